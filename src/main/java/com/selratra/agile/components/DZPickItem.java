/*
 * Holds the title text of one entry in a pick list.
 */
package com.selratra.agile.components;

/**
 * 【说明】列表选择框中的一项
 */
public class DZPickItem {
    private String title;

    public DZPickItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
