/*
 * Root of a three-level tree: GroupBean holds ChildBean nodes, each holding ChildBean2 leaves.
 */
package com.zaltara.milk.Bean.GroupBean;

import java.util.List;

public class GroupBean {

    private String name;
    private List<ChildBean> child;

    public String getName() {
        return name;
    }

    public List<ChildBean> getChild() {
        return child;
    }
}
