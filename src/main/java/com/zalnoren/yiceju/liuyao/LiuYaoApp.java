/*
 * Application subclass that publishes itself through a static field set in onCreate, so both
 * static getters return null before then. It also holds the signed-in profile, which is null until
 * setProfile runs, and a network flag.
 */
package com.zalnoren.yiceju.liuyao;

import android.app.Application;

import com.zalnoren.yiceju.liuyao.model.ProfileModel;

/**
 * The application: holds the network status and the signed-in user's profile for every screen.
 */
public class LiuYaoApp extends Application {

    private static LiuYaoApp app;

    private boolean netStatus;
    private ProfileModel.Profile profile;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static LiuYaoApp getApp() {
        return app;
    }

    public static LiuYaoApp getLiuYaoApp() {
        return app;
    }

    public void setNetStatus(boolean netStatus) {
        this.netStatus = netStatus;
    }

    public ProfileModel.Profile getProfile() {
        return profile;
    }

    public void setProfile(ProfileModel.Profile profile) {
        this.profile = profile;
    }
}
