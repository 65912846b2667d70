/*
 * Middle level of a tree: a named node whose child list holds ChildBean2 leaves.
 */
package com.zaltara.milk.Bean.GroupBean;

import java.util.List;

public class ChildBean {

    private String name;
    private List<ChildBean2> child;

    public String getName() {
        return name;
    }

    public List<ChildBean2> getChild() {
        return child;
    }
}
