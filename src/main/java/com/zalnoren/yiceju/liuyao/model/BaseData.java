package com.zalnoren.yiceju.liuyao.model;

import java.io.Serializable;

/**
 * Common fields of a reply's data: the login token, or the WeChat openid of an account that has no
 * phone bound yet.
 */
public class BaseData implements Serializable {

    private String token;
    private String openid;

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
