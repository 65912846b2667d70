/*
 * Service area record with id, name and open status, all kept as strings.
 */
package com.zaltara.milk.Bean;

/*服务区域 status:0未开通 1已开通*/
public class AreaBean {

    private String id;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
