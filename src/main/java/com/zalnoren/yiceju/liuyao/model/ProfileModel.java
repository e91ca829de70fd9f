/*
 * Server reply whose Profile holds the mobile, display name and avatar URL. Profile is the type
 * that LiuYaoApp keeps as the shared signed-in profile.
 */
package com.zalnoren.yiceju.liuyao.model;

/**
 * Reply whose data is the user's profile.
 */
public class ProfileModel extends Base {

    public Profile data;

    public Profile getData() {
        return data;
    }

    public static class Profile extends BaseData {

        private String mobile;
        private String name;
        private String headimgurl;

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
