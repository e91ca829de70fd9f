/*
 * Pairs Base with a data field typed as BaseData itself, with no subclass adding fields.
 */
package com.zalnoren.yiceju.liuyao.model;

public class SimpleTokenModel extends Base {

    public BaseData data;

    public BaseData getData() {
        return data;
    }

    public void setData(BaseData data) {
        this.data = data;
    }
}
