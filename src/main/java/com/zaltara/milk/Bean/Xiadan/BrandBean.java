/*
 * Holds a brand's id and name, readable only through its getters.
 */
package com.zaltara.milk.Bean.Xiadan;

/*品牌*/
public class BrandBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
