/*
 * Declares no fields or methods; instances carry no state.
 */
package com.zaltara.milk.Bean.Order;

public class OrderConBean {
}
