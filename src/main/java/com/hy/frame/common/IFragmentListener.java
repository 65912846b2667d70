/*
 * Callback that passes an integer message ID with an untyped payload.
 */
package com.hy.frame.common;

public interface IFragmentListener {
    void sendMsg(int msgID, Object obj);
}
