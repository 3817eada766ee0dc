package com.rl.accounts.permission.util.page;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Built on the org.codehaus Jackson tree, not com.fasterxml, so the result is a different node
 * type from the trees used elsewhere.
 */
public class JsonPagingUtil {


    /**
     * 返回此Json格式{@code 
     * 
     * {
     * "paging": {
     * "dataCount": <int>,
     * "pageLength": <int>,
     * "pageNumber": <int>,
     * "pagingLength": <int>
     * }
     * 
     * }
     * 
     * }
     *
     * @param pageNum 页
     * @param pageLength 每页条数
     * @param pagingLength 分页数量
     * @param dataCount 数据总数
     * @return
     */
    public static ObjectNode getPagingJson(int pageNum, int pageLength, int pagingLength, long dataCount) {

        ObjectNode pagingValue = new ObjectNode(JsonNodeFactory.instance);
        // Values are stored exactly as passed; nothing checks their ranges or their consistency
        // with dataCount.
        pagingValue.put("dataCount", dataCount);
        pagingValue.put("pageLength", pageLength);
        pagingValue.put("pageNumber", pageNum);
        pagingValue.put("pagingLength", pagingLength);
        ObjectNode jsono = new ObjectNode(JsonNodeFactory.instance);
        jsono.put("paging", pagingValue);

        return jsono;
    }

}
