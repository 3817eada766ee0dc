/*
 * Computes an MD5 digest of a string and returns it as lowercase hex.
 */
package com.rl.accounts.permission.util.encryption;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5摘要
 */
public class MD5 {

    /**
     * 返回32位小写十六进制MD5码
     *
     * @param str
     * @return
     */
    public static String change(String str) {
        // Encoding as UTF-8 gives the same hash on every platform; a null str throws
        // NullPointerException.
        return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8));
    }
}
