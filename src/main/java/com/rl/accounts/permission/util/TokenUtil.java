/*
 * Builds a token from 32 random hex characters, the user id in decimal and 32 more, and reads the
 * id back by cutting 32 characters off each end.
 */
package com.rl.accounts.permission.util;

import java.util.UUID;

/**
 * Token 工具类
 */
public class TokenUtil {

    //从token中解析用户id，解析失败返回-1
    public static int getIdByToken(String token) {
        int userId = -1;
        // Over 64 characters leaves at least one id digit between the random parts; id 7 gives a
        // 65-character token, and a non-numeric middle yields -1.
        if (token != null && token.length() > 64) {
            token = token.substring(32);
            String userIdStr = token.substring(0, token.length() - 32);
            try {
                userId = Integer.parseInt(userIdStr);
            } catch (Exception e) {
                userId = -1;
            }
        }
        return userId;
    }

    //生成新Token
    public static String createNewToken(int id) {
        String newRandom = newStrRandom();
        newRandom = newRandom + id + newStrRandom();
        return newRandom;
    }

    /**
     * 获取新字符串随机数
     *
     * @return
     */
    public static String newStrRandom() {
        String random = UUID.randomUUID().toString().replace("-", "");
        return random;
    }
}
