/*
 * Derives fixed paging figures from a total row count, page size and requested page. The page
 * count comes from ceiling division, the page number is clamped into range, and the first and last
 * 1-based row numbers of that page follow from it.
 */
package com.rl.accounts.permission.util.page;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;

/**
 * 页面参数
 *
 * @param <T>
 */
public abstract class APageUtil<T> {

    public static final ObjectMapper TREE_MAPPER = new ObjectMapper();

    private long dataCount;
    private int pageCount;
    private int pageSize;
    private int pageNumber;
    private long starDataNum;
    private long endDataNum;
    private Collection<T> data;

    private APageUtil() {
    }

    /**
     * 总数
     *
     * @param dataCount
     * @param pageSize
     * @param pageNumber
     */
    public APageUtil(long dataCount, int pageSize, int pageNumber, Collection<T> data) {
        this.dataCount = dataCount;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.data = data;

        // A zero count or page size gives no pages and avoids dividing by zero.
        if (dataCount == 0 || pageSize == 0) {
            this.pageCount = 0;
        } else if (dataCount % pageSize > 0) {
            this.pageCount = (int) (dataCount / pageSize + 1);
        } else {
            this.pageCount = (int) (dataCount / pageSize);
        }

        if (this.pageNumber <= 0) {
            this.pageNumber = 1;
        }

        // This runs after the lower bound, so with no pages the number drops from 1 to 0.
        if (this.pageNumber > pageCount) {
            this.pageNumber = pageCount;
        }

        if(pageCount==0){
            starDataNum = 0;
            endDataNum = 0;
        }else{
            // Page 2 of size 20 spans rows 21 to 40; page 3 of 45 rows gives 41 to 60, past the
            // last row.
            starDataNum = (this.pageNumber - 1) * pageSize + 1;
            endDataNum = this.pageNumber * pageSize;
        }
    }

    public long getDataCount() {
        return dataCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public long getEndDataNum() {
        return endDataNum;
    }

    public long getStarDataNum() {
        return starDataNum;
    }

    public Collection<T> getData() {
        return data;
    }

}
