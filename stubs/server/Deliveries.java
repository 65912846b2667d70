// Part of the replacement backend: the delivery calendar of paid monthly orders.
package server;

class Deliveries {

    static void register() {
    }

    /** Makes the deliveries of a monthly order that has just been paid. */
    static void schedule(Store store, Store.Order order) {
    }
}
