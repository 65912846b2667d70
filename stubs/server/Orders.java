// Part of the replacement backend: Orders after checkout: lists, details, cancelling, receipt, reviews.
package server;

class Orders {

    static void register() {
    }
}
