/*
 * Pairs Base with a data field whose OSSParams holds four strings: a bucket name, a security
 * token, an access key id and an access key secret. The outer class adds only that field, and
 * OSSParams extends BaseData with plain getters and setters and no checks on any value.
 */
package com.zalnoren.yiceju.liuyao.model;

public class AliyunOSSModel extends Base{

    /**
     * Public as well as reachable through getData and setData, so both routes read and write the
     * same reference; it stays null until set.
     */
    public OSSParams data;

    public OSSParams getData() {
        return data;
    }

    public void setData(OSSParams data) {
        this.data = data;
    }

    public static class OSSParams extends BaseData {

        /**
         * The field names start with a capital letter while the setter parameters do not, which is
         * why each setter can assign without writing this.
         */
        private String BucketName;
        private String SecurityToken;
        private String AccessKeyId;
        private String AccessKeySecret;

        public String getBucketName() {
            return BucketName;
        }

        public void setBucketName(String bucketName) {
            BucketName = bucketName;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public void setSecurityToken(String securityToken) {
            SecurityToken = securityToken;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            AccessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            AccessKeySecret = accessKeySecret;
        }
    }
}
