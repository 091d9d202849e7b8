// Stand-in for the maker's framework library (com.we.core): paging handed to DAO methods and
// filled with the rows and totals (see PageInterceptor). A page size of 0 means no paging.
package com.we.core.db.page;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Page<T> implements Serializable {
    private int currentPage = 1;
    private int pageSize;
    private int totalCount;
    private int pageCount;
    private List<T> list;

    public Page() {
    }

    public Page(int currentPage) {
        this.currentPage = currentPage;
    }

    public Page<T> setList(List list) {
        this.list = list;
        if (pageSize <= 0 && list != null && totalCount < list.size()) {
            setTotalCount(list.size());
        }
        return this;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        this.pageCount = pageSize > 0 ? (totalCount + pageSize - 1) / pageSize : (totalCount > 0 ? 1 : 0);
    }

    public int offset() {
        return (Math.max(currentPage, 1) - 1) * pageSize;
    }
}
