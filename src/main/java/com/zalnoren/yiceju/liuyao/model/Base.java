package com.zalnoren.yiceju.liuyao.model;

import com.selratra.agile.framework.async.DZiResponse;

/**
 * Every server reply: a status code (200 means success) and a message.
 */
public class Base implements DZiResponse {

    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
