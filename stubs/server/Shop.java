// Part of the replacement backend: Browsing: home, categories, goods, comments, favourites, delivery areas.
package server;

class Shop {

    static void register() {
    }
}
