/*
 * Read-only trio of city, district and key strings, null unless filled reflectively.
 */
package com.zaltara.milk.Bean;

public class MapSearchBean {

    private String city;
    private String district;
    private String key;

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getKey() {
        return key;
    }
}
