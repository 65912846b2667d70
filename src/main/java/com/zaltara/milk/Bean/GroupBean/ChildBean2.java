/*
 * Leaf of the GroupBean tree with id, name and image strings and no children.
 */
package com.zaltara.milk.Bean.GroupBean;

public class ChildBean2 {

    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
