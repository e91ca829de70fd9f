/*
 * Server reply carrying the WeChat prepay values. The Prepay fields are all strings and line up
 * with the arguments of WXPayManager.pay. Code and message come from Base, so isSuccess can be
 * checked before data is read.
 */
package com.zalnoren.yiceju.liuyao.model;

/**
 * Reply whose data holds what WeChat needs to pay an order.
 */
public class PrepayModel extends Base {

    public Prepay data;

    public Prepay getData() {
        return data;
    }

    public static class Prepay extends BaseData {

        private String prepayid;
        private String partnerid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
