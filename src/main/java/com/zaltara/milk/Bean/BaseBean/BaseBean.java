/*
 * Empty base class with no fields or behavior of its own.
 */
package com.zaltara.milk.Bean.BaseBean;

public class BaseBean {
}
