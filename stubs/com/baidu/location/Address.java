// Stand-in for Baidu Location SDK com.baidu.location.Address: the address of a fix.
package com.baidu.location;

public class Address {
    public String city;
}
