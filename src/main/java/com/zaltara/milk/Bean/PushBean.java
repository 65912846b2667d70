/*
 * Holds one int type, which defaults to 0 when absent.
 */
package com.zaltara.milk.Bean;

/*极光推送extra*/
public class PushBean {

    private int type;

    public int getType() {
        return type;
    }
}
