// Part of the replacement backend: Staff ordering for a customer.
package server;

class Agent {

    static void register() {
    }
}
