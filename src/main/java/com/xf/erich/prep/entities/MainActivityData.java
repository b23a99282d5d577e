/*
 * Holds the two things the main screen shows: the user's profile and the app package info. Each is
 * set on its own and stays null until set.
 */
package com.xf.erich.prep.entities;

import com.xf.erich.prep.entities.webModels.ApkInfoWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;

/**
 * MainActivity 的显示数据
 *
 */
public class MainActivityData {

    private UserProfileWebModel userProfileWebModel;
    private ApkInfoWebModel apkInfoWebModel;

    public UserProfileWebModel getUserProfileWebModel() {
        return userProfileWebModel;
    }

    public void setUserProfileWebModel(UserProfileWebModel userProfileWebModel) {
        this.userProfileWebModel = userProfileWebModel;
    }

    public ApkInfoWebModel getApkInfoWebModel() {
        return apkInfoWebModel;
    }

    public void setApkInfoWebModel(ApkInfoWebModel apkInfoWebModel) {
        this.apkInfoWebModel = apkInfoWebModel;
    }
}
