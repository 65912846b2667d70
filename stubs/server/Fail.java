// Part of the replacement backend: an error answer, {"status":"error","msg":<message>}.
package server;

public class Fail extends RuntimeException {

    public Fail(String msg) {
        super(msg);
    }
}
