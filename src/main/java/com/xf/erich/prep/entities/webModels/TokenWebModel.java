/*
 * Gson maps the OAuth snake_case keys, except userName, which the JSON gives in camel case; with
 * only getters, values come from deserialization alone.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

/**
 * Token response of the OAuth token endpoint. expiresIn is in seconds.
 */
public class TokenWebModel {
    @SerializedName("userName")
    private String userName;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * A lifetime, not a timestamp; the test server sends 3600, one hour.
     */
    @SerializedName("expires_in")
    private int expiresIn;

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
