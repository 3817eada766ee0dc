/*
 * Writes JSON-formatted entries to three SLF4J loggers looked up by name. exceptionToJsonLog turns
 * an exception and its whole cause chain into a Jackson tree through exceptionToLog and logs it at
 * error level on EXCEPTION_LOG, while miniprogramAccesstokenLog serializes a map and logs it on
 * MINIPROGRAM_WORKING_LOG. Jackson failures are reported through java.util.logging instead of
 * being thrown to the caller.
 */
package com.rl.accounts.permission.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionJsonUtil {

    /**
     * Loggers are obtained by name rather than by class, so the logging configuration can route
     * each stream to its own output by these names.
     */
    public static final Logger EXCEPTION_LOG = LoggerFactory.getLogger("EXCEPTION_LOG");
    public static final Logger MINIPROGRAM_WORKING_LOG = LoggerFactory.getLogger("MINIPROGRAM_WORKING_LOG");
    public static final Logger BUSINESS_MESSAGE_LOG = LoggerFactory.getLogger("BUSINESS_MESSAGE_LOG");

    public static void exceptionToJsonLog(Exception exception) {
        ObjectNode exceptionNode = exceptionToLog(exception);
        EXCEPTION_LOG.error(exceptionNode.toString());
    }

    /**
     * When serialization fails, the failure goes to java.util.logging and exceptionNode stays
     * null, so the error call below still runs with a null message.
     */
    public static void miniprogramAccesstokenLog(Map exception) {
        String exceptionNode = null;
        try {
            exceptionNode = JsonMapper.TREE_MAPPER.writeValueAsString(exception);
        } catch (JsonProcessingException ex) {
            java.util.logging.Logger.getLogger(ExceptionJsonUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        MINIPROGRAM_WORKING_LOG.error(exceptionNode);
    }

    private static ObjectNode exceptionToLog(Exception exception) {
        ObjectNode exceptionNode = JsonMapper.TREE_MAPPER.createObjectNode();
        ArrayNode exceptionCauseArray = JsonMapper.TREE_MAPPER.createArrayNode();
        // The walk starts at the exception itself and follows getCause() until it reaches null,
        // adding one node per level; a wrapper around an IOException gives a two-element "cause"
        // array, outermost first.
        Throwable cause = exception;
        while (cause != null) {
            ObjectNode trackNode = JsonMapper.TREE_MAPPER.createObjectNode();
            StackTraceElement[] stackTrace = cause.getStackTrace();
            String stackTraceJson = null;
            try {
                // The stack trace array is written to a JSON string and then parsed back with
                // readTree so it can be attached as a tree node under "trackArray".
                stackTraceJson = JsonMapper.TREE_MAPPER.writeValueAsString(stackTrace);
            } catch (JsonProcessingException ex) {
                java.util.logging.Logger.getLogger(ExceptionJsonUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                trackNode.set("trackArray", JsonMapper.TREE_MAPPER.readTree(stackTraceJson));
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(ExceptionJsonUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
            trackNode.put("class", cause.getClass().toString());
            trackNode.put("message", cause.getMessage());
            exceptionCauseArray.add(trackNode);
            cause = cause.getCause();
        }
        exceptionNode.set("cause", exceptionCauseArray);
        // The timestamp comes from TimeUtil.getNowDate() at the moment of logging, not from when
        // the exception was thrown.
        exceptionNode.put("timestamp", TimeUtil.getNowDate());
        return exceptionNode;
    }
}
