// Part of the replacement backend: the cart, checkout, payment and addresses.
package server;

class Buying {

    static void register() {
    }

    /** An order is paid: status 20, then its deliveries and the referrer's reward. */
    static void paid(Store store, Store.Order order, Store.User payer, String payId) {
        order.order_status = "20";
        order.pay_id = payId;
        order.payer_id = payer.user_id;
        order.pay_time = Store.now();
        if ("5".equals(order.flow_type)) {
            Deliveries.schedule(store, order);
        }
        Wallet.orderPaid(store, order);
    }
}
