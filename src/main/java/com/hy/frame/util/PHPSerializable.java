/*
 * Contract for objects that convert themselves to and from byte arrays.
 */
package com.hy.frame.util;

public interface PHPSerializable {
    byte[] serialize();
    void unserialize(byte[] data);
}
