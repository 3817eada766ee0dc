/*
 * Serializes objects to JSON strings with one shared ObjectMapper and rethrows Jackson's checked
 * error as IllegalArgumentException.
 */
package com.rl.accounts.permission.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具
 */
public class JsonMapper {

    /**
     * The mapper is public and shared, so any change to its configuration affects every caller.
     */
    public static final ObjectMapper TREE_MAPPER = new ObjectMapper();

    /**
     * 对象转JSON字符串
     *
     * @param object
     * @return
     */
    public static String toJsonString(Object object) {
        try {
            return TREE_MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
