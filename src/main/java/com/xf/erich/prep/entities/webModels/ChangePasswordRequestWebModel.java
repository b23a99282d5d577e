/*
 * Write-only request body: setters fill both passwords, and Gson serializes them under OldPassword
 * and NewPassword; with no getters, only serialization reads them.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for changing the signed-in user's password.
 */
public class ChangePasswordRequestWebModel {
    @SerializedName("OldPassword")
    private String oldPassword;
    @SerializedName("NewPassword")
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
