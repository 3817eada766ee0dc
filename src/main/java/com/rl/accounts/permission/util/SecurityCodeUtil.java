/*
 * Produces a four-digit numeric verification code from SecureRandom.
 */
package com.rl.accounts.permission.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机验证码生成类
 */
public class SecurityCodeUtil {

    //生成新验证码
    public static String getSecurityCode() {
        // 生成随机数
        Random random = new SecureRandom();
        // nextInt(9000) yields 0 to 8999; adding 1000 shifts this to 1000 to 9999, so the code
        // always has four digits and never a leading zero.
        int num = random.nextInt(9000)+1000;
        String sRand = String.valueOf(num);

        return sRand;
    }
}
