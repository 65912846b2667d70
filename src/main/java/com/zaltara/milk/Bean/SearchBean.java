/*
 * One search string stored as a LitePal row via DataSupport, set through setSearch.
 */
package com.zaltara.milk.Bean;

import org.litepal.crud.DataSupport;

/*搜索历史*/
public class SearchBean extends DataSupport {

    private String search;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
