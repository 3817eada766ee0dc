/*
 * String helpers for checking that parameters are filled in and for printing every request header
 * to standard output.
 */
package com.rl.accounts.permission.util;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class StringUtil {

    /**
     * 判断参数是否完整
     *
     * @param args 需要验证的变量
     * @return
     */
    public static boolean paramIsIntact(Object... args) {
        boolean flag = true;
        for (Object temp : args) {
            // An argument fails when it is null, blank after trim, or exactly the quoted text
            // "\"null\""; the bare text null without quotes passes. With no arguments the loop
            // never runs and the result is true.
            if (temp == null || "".equals(temp.toString().trim()) || "\"null\"".equals(temp.toString())) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 输出 request 全部的Header信息
     *
     * @param request
     */
    public static void systemOutRequestHeader(HttpServletRequest request) {

        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String nextElement = headerNames.nextElement();
            // A blank header name ends the whole listing rather than being skipped, so headers
            // after it are not printed.
            if (StringUtil.paramIsIntact(nextElement)) {
                System.out.println(nextElement + ":" + request.getHeader(nextElement));
            } else {
                break;
            }
        }
    }

}
