/*
 * Gson serializes username under the key UserName and password under Password. A name that is
 * already taken is refused with status 400 and a model error naming it.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for registering a new account.
 */
public class RegisterRequestWebModel {
    @SerializedName("UserName")
    private String username;
    @SerializedName("Password")
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
