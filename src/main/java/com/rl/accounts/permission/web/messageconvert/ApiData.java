/*
 * Simple mutable bean carrying an error code and message, with getters and setters so serializers
 * can read and write it.
 */
package com.rl.accounts.permission.web.messageconvert;

/**
 * 接口返回的错误信息
 */
public class ApiData {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
