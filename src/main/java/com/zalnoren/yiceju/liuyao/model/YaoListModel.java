/*
 * Holds a list of Hexagram entries; unlike the other classes here with a public data field, it
 * does not extend Base. Each Hexagram keeps two ids, a title, a name and an int resource id, all
 * mutable.
 */
package com.zalnoren.yiceju.liuyao.model;

import java.util.List;

public class YaoListModel {

    /**
     * Null until set; getData hands back the same list instance.
     */
    public List<Hexagram> data;

    public List<Hexagram> getData() {
        return data;
    }

    public void setData(List<Hexagram> data) {
        this.data = data;
    }

    public static class Hexagram {
        private int id;
        private String title;
        private int hexagramResId;
        private String hexagramName;
        /**
         * Separate from id; nothing here keeps the two in step.
         */
        private int hexagramId;

        /**
         * Sets only title and id; hexagramResId and hexagramId stay 0 and hexagramName null until
         * their setters run, and there is no no-argument constructor.
         */
        public Hexagram(String title, int id) {
            this.title = title;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getHexagramResId() {
            return hexagramResId;
        }

        public void setHexagramResId(int hexagramResId) {
            this.hexagramResId = hexagramResId;
        }

        public String getHexagramName() {
            return hexagramName;
        }

        public void setHexagramName(String hexagramName) {
            this.hexagramName = hexagramName;
        }

        public int getHexagramId() {
            return hexagramId;
        }

        public void setHexagramId(int hexagramId) {
            this.hexagramId = hexagramId;
        }
    }
}
