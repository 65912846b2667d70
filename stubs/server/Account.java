// Part of the replacement backend: Accounts: register, log in, passwords, invite codes, the profile, feedback.
package server;

class Account {

    static void register() {
    }
}
