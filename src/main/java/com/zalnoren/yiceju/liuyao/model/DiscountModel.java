/*
 * Pairs Base with a list of Discount records, each tying its own id, validity window and use
 * status to a nested Coupon template. Values stay as received: the window bounds and the money
 * amounts are strings, so any date or numeric work falls to callers, and nothing checks that start
 * precedes end.
 */
package com.zalnoren.yiceju.liuyao.model;

import java.io.Serializable;
import java.util.List;

public class DiscountModel extends Base {

    /**
     * Null until set; getData returns this same list, so changes a caller makes to it show up
     * here.
     */
    public List<Discount> data;

    public List<Discount> getData() {
        return data;
    }

    public void setData(List<Discount> data) {
        this.data = data;
    }

    /**
     * Discount extends BaseData while Coupon implements Serializable in its own declaration; a
     * Discount reaches its Coupon only through coupon_template.
     */
    public static class Discount extends BaseData{

        private int id;
        private String coupon_time_start;
        private String coupon_time_end;
        /**
         * Kept as a raw int code; no values are defined or checked here.
         */
        private int use_status;
        /**
         * Null when no template is set, so callers must check before reading its fields.
         */
        private Coupon coupon_template;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCoupon_time_start() {
            return coupon_time_start;
        }

        public void setCoupon_time_start(String coupon_time_start) {
            this.coupon_time_start = coupon_time_start;
        }

        public String getCoupon_time_end() {
            return coupon_time_end;
        }

        public void setCoupon_time_end(String coupon_time_end) {
            this.coupon_time_end = coupon_time_end;
        }

        public int getUse_status() {
            return use_status;
        }

        public void setUse_status(int use_status) {
            this.use_status = use_status;
        }

        public Coupon getCoupon_template() {
            return coupon_template;
        }

        public void setCoupon_template(Coupon coupon_template) {
            this.coupon_template = coupon_template;
        }
    }

    public static class Coupon implements Serializable{

        private int id;
        private String title;
        private int use_range;
        /**
         * Held as a string rather than a number, so comparing or adding amounts needs parsing
         * first, and a malformed value only fails at that point.
         */
        private String coupon_money;
        private String how_money_use;
        /**
         * A plain int with no unit stated in this class.
         */
        private int duration;
        private String use_range_describe;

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

        public int getUse_range() {
            return use_range;
        }

        public void setUse_range(int use_range) {
            this.use_range = use_range;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getHow_money_use() {
            return how_money_use;
        }

        public void setHow_money_use(String how_money_use) {
            this.how_money_use = how_money_use;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getUse_range_describe() {
            return use_range_describe;
        }

        public void setUse_range_describe(String use_range_describe) {
            this.use_range_describe = use_range_describe;
        }
    }
}
