/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.zaltara.milk.Bean.GoodBean;

public class GoodCommentScore {
}
