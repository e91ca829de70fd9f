/*
 * Mutable bean for one price-detail line: an id, a description and an amount kept as text, so no
 * number formatting or rounding happens here.
 */
package com.zalnoren.yiceju.liuyao.model;

/**
 * One line of the order's price details.
 */
public class Price {

    private int id;
    private String desc;
    private String amount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
