package com.zalnoren.yiceju.liuyao.model;

/**
 * Reply whose data is a lucky-day result; data is null when none is stored yet.
 */
public class LuckDayModel extends Base {

    public LuckDay data;

    public LuckDay getData() {
        return data;
    }

    public static class LuckDay extends BaseData {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
