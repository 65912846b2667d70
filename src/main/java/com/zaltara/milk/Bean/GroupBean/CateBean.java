/*
 * Read-only id and name pair, both strings that stay null unless filled.
 */
package com.zaltara.milk.Bean.GroupBean;

/*一级分类*/
public class CateBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
