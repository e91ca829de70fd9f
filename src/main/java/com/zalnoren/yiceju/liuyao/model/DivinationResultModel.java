/*
 * Pairs Base with one DivinationResult, which carries five time strings, name, sexs, a record id,
 * pricing fields, a title, a PaiPan and a list of Content title and text pairs. PaiPan groups
 * string fields with seven lists, two of Integer and five of String, all passed in and out by
 * reference. The only logic is getHexagramDatetime, which joins the five time strings into one
 * display line; everything else is plain storage with no validation.
 */
package com.zalnoren.yiceju.liuyao.model;

import java.util.List;

public class DivinationResultModel extends Base {

    /**
     * Public and also reachable through getData and setData; both paths share the one reference,
     * which is null until set.
     */
    public DivinationResult data;

    public DivinationResult getData() {
        return data;
    }

    public void setData(DivinationResult data) {
        this.data = data;
    }

    /**
     * Extends BaseData; every field keeps its default, null or 0 for the ints, until a setter
     * fills it.
     */
    public static class DivinationResult extends BaseData {


        /**
         * The five current fields are strings, so no range or padding is enforced;
         * getHexagramDatetime prints them exactly as stored.
         */
        private String currentyear;
        private String currentmonth;
        private String currentday;
        private String currenthour;
        private String currentminute;
        /**
         * Free strings; nothing here validates name or sexs.
         */
        private String name;
        private String sexs;
        private int record_id;
        private String title;
        /**
         * An int flag rather than a boolean; this class gives no meaning to particular values.
         */
        private int has_free;
        /**
         * An int with no unit or currency given here, unlike the string amounts in DiscountModel.
         */
        private int price;
        private String shade_content;
        private PaiPan paipan;
        /**
         * Stored and returned as the same list instance, so a caller that edits the list edits
         * this model; null until set.
         */
        private List<Content> divination_res;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSexs() {
            return sexs;
        }

        public void setSexs(String sexs) {
            this.sexs = sexs;
        }

        public int getRecord_id() {
            return record_id;
        }

        public void setRecord_id(int record_id) {
            this.record_id = record_id;
        }

        public String getCurrentyear() {
            return currentyear;
        }

        public void setCurrentyear(String currentyear) {
            this.currentyear = currentyear;
        }

        public String getCurrentmonth() {
            return currentmonth;
        }

        public void setCurrentmonth(String currentmonth) {
            this.currentmonth = currentmonth;
        }

        public String getCurrentday() {
            return currentday;
        }

        public void setCurrentday(String currentday) {
            this.currentday = currentday;
        }

        public String getCurrenthour() {
            return currenthour;
        }

        public void setCurrenthour(String currenthour) {
            this.currenthour = currenthour;
        }

        public String getCurrentminute() {
            return currentminute;
        }

        public void setCurrentminute(String currentminute) {
            this.currentminute = currentminute;
        }

        public int getHas_free() {
            return has_free;
        }

        public void setHas_free(int has_free) {
            this.has_free = has_free;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getShade_content() {
            return shade_content;
        }

        public void setShade_content(String shade_content) {
            this.shade_content = shade_content;
        }

        public PaiPan getPaipan() {
            return paipan;
        }

        public void setPaipan(PaiPan paipan) {
            this.paipan = paipan;
        }

        public List<Content> getDivination_res() {
            return divination_res;
        }

        public void setDivination_res(List<Content> divination_res) {
            this.divination_res = divination_res;
        }

        /**
         * Concatenates year, month and day, each followed by its 年, 月 or 日 suffix, then two
         * spaces, then hour and minute joined by a colon. No padding is added, so hour "9" and
         * minute "5" give "9:5". A null field becomes the text "null" through string concatenation
         * instead of throwing, so the result is never null.
         */
        public String getHexagramDatetime() {
            return currentyear + "年" + currentmonth + "月" + currentday + "日  " + currenthour + ":" + currentminute;
        }

        /**
         * An ordinary accessor for the record title; DivinationResult and Content each keep a
         * separate title field.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A bare title and text pair; unlike DivinationResult it extends nothing and declares no
     * Serializable.
     */
    public static class Content {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Declares only fields and accessors; nothing here ties the lengths of its lists together or
     * keeps them non-null, so code reading several lists at one shared index has to cope with
     * unequal lengths or null.
     */
    public static class PaiPan {

        private String bianshi;
        private String bianying;
        /**
         * These two lists hold Integer, so a caller assigning an element to an int throws
         * NullPointerException on a null entry.
         */
        private List<Integer> zhuguayaoarr;
        private List<Integer> bianguayaoarr;
        private String zhuguashiying;
        private String fushen;
        private String zhuguaming;
        private String bianguaming;

        /**
         * Plain strings, stored and returned unchanged.
         */
        private String kongwang;
        private String nianzhu;
        private String yuezhu;
        private String rizhu;
        private String shizhu;
        private String guagong;

        /**
         * Each list getter returns the stored instance itself, with no defensive copy.
         */
        private List<String> bianguadizhiarr;
        private List<String> zhuguadizhiarr;
        private List<String> biangualiuqinarr;
        private List<String> zhugualiuqinarr;
        private List<String> liushenarr;

        public List<String> getLiushenarr() {
            return liushenarr;
        }

        public void setLiushenarr(List<String> liushenarr) {
            this.liushenarr = liushenarr;
        }

        public List<String> getZhugualiuqinarr() {
            return zhugualiuqinarr;
        }

        public void setZhugualiuqinarr(List<String> zhugualiuqinarr) {
            this.zhugualiuqinarr = zhugualiuqinarr;
        }

        public List<String> getBiangualiuqinarr() {
            return biangualiuqinarr;
        }

        public void setBiangualiuqinarr(List<String> biangualiuqinarr) {
            this.biangualiuqinarr = biangualiuqinarr;
        }

        public List<String> getZhuguadizhiarr() {
            return zhuguadizhiarr;
        }

        public void setZhuguadizhiarr(List<String> zhuguadizhiarr) {
            this.zhuguadizhiarr = zhuguadizhiarr;
        }

        public List<String> getBianguadizhiarr() {
            return bianguadizhiarr;
        }

        public void setBianguadizhiarr(List<String> bianguadizhiarr) {
            this.bianguadizhiarr = bianguadizhiarr;
        }

        public List<Integer> getZhuguayaoarr() {
            return zhuguayaoarr;
        }

        public void setZhuguayaoarr(List<Integer> zhuguayaoarr) {
            this.zhuguayaoarr = zhuguayaoarr;
        }

        public List<Integer> getBianguayaoarr() {
            return bianguayaoarr;
        }

        public void setBianguayaoarr(List<Integer> bianguayaoarr) {
            this.bianguayaoarr = bianguayaoarr;
        }

        public String getZhuguashiying() {
            return zhuguashiying;
        }

        public void setZhuguashiying(String zhuguashiying) {
            this.zhuguashiying = zhuguashiying;
        }

        public String getFushen() {
            return fushen;
        }

        public void setFushen(String fushen) {
            this.fushen = fushen;
        }

        public String getZhuguaming() {
            return zhuguaming;
        }

        public void setZhuguaming(String zhuguaming) {
            this.zhuguaming = zhuguaming;
        }

        public String getBianguaming() {
            return bianguaming;
        }

        public void setBianguaming(String bianguaming) {
            this.bianguaming = bianguaming;
        }

        public String getKongwang() {
            return kongwang;
        }

        public void setKongwang(String kongwang) {
            this.kongwang = kongwang;
        }

        public String getNianzhu() {
            return nianzhu;
        }

        public void setNianzhu(String nianzhu) {
            this.nianzhu = nianzhu;
        }

        public String getYuezhu() {
            return yuezhu;
        }

        public void setYuezhu(String yuezhu) {
            this.yuezhu = yuezhu;
        }

        public String getRizhu() {
            return rizhu;
        }

        public void setRizhu(String rizhu) {
            this.rizhu = rizhu;
        }

        public String getShizhu() {
            return shizhu;
        }

        public void setShizhu(String shizhu) {
            this.shizhu = shizhu;
        }

        public String getGuagong() {
            return guagong;
        }

        public void setGuagong(String guagong) {
            this.guagong = guagong;
        }

        public String getBianshi() {
            return bianshi;
        }

        public void setBianshi(String bianshi) {
            this.bianshi = bianshi;
        }

        public String getBianying() {
            return bianying;
        }

        public void setBianying(String bianying) {
            this.bianying = bianying;
        }
    }
}
