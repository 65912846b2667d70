// Part of the replacement backend: its state, held in memory for as long as the server runs.
package server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The seed catalogue and what the app's calls create. Handlers reach it as req.store, tests as
 * MilkServer.store().
 */
public class Store {

    public static class User {
        public String user_id;
        public String tel;
        public String password;
        public String token;
    }

    public final Catalog catalog;
    /** By user_id, in the order they were made. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Token to user; a user's old token leaves when a new one is issued. */
    public final Map<String, User> tokens = new HashMap<>();
    private int lastId;

    Store(Catalog catalog) {
        this.catalog = catalog;
    }

    /** A new id for any row the server makes ("1", "2", ...). */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    /** Gives the user a new token, the only one that then answers for them. */
    public String newToken(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        return user.token;
    }
}
