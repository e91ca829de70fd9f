/*
 * Pairs Base with a Login as data; Login extends BaseData and adds no fields or methods, so all it
 * carries comes from BaseData.
 */
package com.zalnoren.yiceju.liuyao.model;

public class LoginModel extends Base {

    public Login data;

    public Login getData() {
        return data;
    }

    public void setData(Login data) {
        this.data = data;
    }

    public static class Login extends BaseData {
    }
}
