/*
 * Holds one user as parsed by Gson, with each field mapped to a capitalized JSON key, and is
 * marked for Parceler so the wrapper class can set its package-private fields directly. Equality
 * is decided by userName alone, and the display helpers fall back from name to userName.
 */
package com.xf.erich.prep.entities.webModels;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xf.erich.prep.utilities.StringUtil;

import org.parceler.Parcel;

@Parcel
public class UserWebModel {

    @SerializedName("UserName")
    String userName;
    @SerializedName("Name")
    String name;
    @SerializedName("Avatar")
    String avatar;
    @SerializedName("AvatarId")
    int avatarId;

    /**
     * Concatenates avatar and avatarId as strings, so "pic" and 7 give "pic7", and a null avatar
     * gives "null7".
     */
    public String getAvatarUid() {
        return getAvatar() + getAvatarId();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UserWebModel) {
            // Two models with the same userName are equal even if name or avatar differ, and
            // TextUtils.equals also counts two null userNames as equal.
            return TextUtils.equals(this.userName, ((UserWebModel) o).getUserName());
        }
        // Any non-UserWebModel argument falls back to Object's identity comparison.
        return super.equals(o);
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

    public String getDisplayName() {
        // A null or empty name falls back to userName.
        return StringUtil.isNullOrEmpty(name) ? userName : name;
    }

    public String getFullName() {
        // For name "Ann" and userName "ann1" this gives "Ann (ann1)"; with an empty name it gives
        // "ann1 (ann1)".
        return String.format("%1$s (%2$s)", getDisplayName(), userName);
    }
}
