/*
 * Builds the apprentice QR-code payload from a user profile and turns it into a URL. The object is
 * serialized to JSON through the shared Gson instance, then Base64-encoded, then URL-encoded, and
 * finally appended to a fixed query prefix. getUser() goes the other way and rebuilds a user model
 * that holds only the user name and name.
 */
package com.xf.erich.prep.entities;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.utilities.GsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QrCodeData {
    public final static String ACTION_APPRENTICE = "Apprentice";
    public final static int APPRENTICE_CURRENT_VERSION = 1;
    public final static String QR_CODE_URL_PREFIX = "http://app.quizapp.example:8090/api/app/qrcode?d=";
    public final static String QR_CODE_URL_PATH = "api/app/qrcode?d=";

    @SerializedName("Action")
    //行为，例如："Apprentice"(拜师)
    private String action = ACTION_APPRENTICE;
    @SerializedName("Ver")
    //版本号
    private int version = APPRENTICE_CURRENT_VERSION;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Name")
    private String name;
    @SerializedName("Role")
    //Teacher(1): 老师，Student(2): 学生
    private PrepRole role;

    /**
     * Only the first role in the profile's list is kept. An empty role list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public QrCodeData(UserProfileWebModel profile) {
        this.userName = profile.getUser().getUserName();
        this.name = profile.getUser().getName();
        this.role = profile.getRoles().get(0);
    }

    public UserWebModel getUser() {
        UserWebModel user = new UserWebModel();
        user.setUserName(this.userName);
        user.setName(this.name);
        return user;
    }

    //将QrCodeData转化为可以用于生成二维码的URL
    public String toUrl() {
        Gson gson = GsonHelper.getGson();
        String data = gson.toJson(this);
        try {
            // NO_WRAP keeps the Base64 text on one line. The URL encoding then escapes its '+',
            // '/' and '=' characters so they survive as a query value.
            data =Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return QR_CODE_URL_PREFIX + data;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PrepRole getRole() {
        return role;
    }

    public void setRole(PrepRole role) {
        this.role = role;
    }
}
