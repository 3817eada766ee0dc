/*
 * Concrete paging result that adds a JSON summary of its paging figures.
 */
package com.rl.accounts.permission.util.page;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collection;

/**
 * 响应页面参数
 *
 * @param <T>
 */
public class PageData<T> extends APageUtil<T> {

    public PageData() {
        // Zero count and size lead the parent to set the page count, page number and row range to
        // 0.
        super(0, 0, 0, null);
    }

    public PageData(long dataCount, int pageSize, int pageNumber, Collection<T> data) {
        super(dataCount, pageSize, pageNumber, data);
    }

    /**
     * 返回此Json格式{@code 
     * 
     * {
     * "paging": {
     * "dataCount": <int>,
     * "pageSize": <int>,
     * "pageNumber": <int>,
     * "pagingLength": <int>,
     * }
     * 
     * }
     * 
     * }
     *
     * @return
     */
    public ObjectNode pagingJson() {

        ObjectNode pagingValue = TREE_MAPPER.createObjectNode();
        pagingValue.put("dataCount", getDataCount());
        pagingValue.put("pageSize", getPageSize());
        pagingValue.put("pageNumber", getPageNumber());
        // pagingLength is always 20, whatever the page size.
        pagingValue.put("pagingLength", 20);
        ObjectNode jsono = TREE_MAPPER.createObjectNode();
        // Only dataCount, pageSize and pageNumber are nested under "paging"; the page count and
        // row range are not included.
        jsono.put("paging", pagingValue);
        return jsono;
    }

}
