// Part of the replacement backend: the wallet, recharges, withdrawals, rewards and messages.
package server;

class Wallet {

    static void register() {
    }

    /** An order has been paid: the user's message and the referrer's reward. */
    static void orderPaid(Store store, Store.Order order) {
    }
}
