package com.zalnoren.yiceju.liuyao.model;

import java.util.List;

/**
 * Reply whose data is the divination items of one category.
 */
public class KindsListModel extends Base {

    public List<Kinds> data;

    public List<Kinds> getData() {
        return data;
    }

    public static class Kinds extends BaseData {

        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
