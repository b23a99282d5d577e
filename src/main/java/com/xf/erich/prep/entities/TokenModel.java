/*
 * Keeps a token pair with its lifetime and answers whether it has expired or is due for refresh.
 * Built from a token web response, it turns the relative expiresIn seconds into an absolute
 * expiration in epoch milliseconds. Both checks compare the current time against that instant.
 */
package com.xf.erich.prep.entities;

import com.xf.erich.prep.entities.webModels.TokenWebModel;

import java.util.Date;

public class TokenModel {

    private String userName;
    private String accessToken;
    private String refreshToken;
    /**
     * Lifetime in seconds as received; expiration holds the absolute end in epoch milliseconds.
     */
    private int expiresIn;
    private long expiration;
    /**
     * The web-model constructor leaves this false; only the setter changes it.
     */
    private boolean isProfileFulfilled;

    /**
     * With expiration left at 0, both hasExpired() and willExpireSoon() report true until the
     * fields are set.
     */
    public TokenModel() {
        //NO CODE
    }

    public TokenModel(TokenWebModel tokenWebModel) {
        userName = tokenWebModel.getUserName();
        accessToken = tokenWebModel.getAccessToken();
        refreshToken = tokenWebModel.getRefreshToken();
        expiresIn = tokenWebModel.getExpiresIn();
        // For example, expiresIn 3600 at time T gives expiration T + 3,600,000 ms.
        expiration =
                new Date(new Date().getTime() + (tokenWebModel.getExpiresIn() * 1000)).getTime();
    }

    public boolean hasExpired() {
        Date now = new Date();
        return now.after(new Date(expiration));
    }

    public boolean willExpireSoon() {
        Date now = new Date();
        // The refresh point lies one third of the lifetime before expiration. With expiresIn 3600,
        // refreshDate is expiration - 1,200,000 ms, so this turns true 40 minutes into a one-hour
        // token.
        Date refreshDate = new Date(expiration - expiresIn * 1000 / 3);

        return now.after(refreshDate);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public boolean isProfileFulfilled() {
        return isProfileFulfilled;
    }

    public void setIsProfileFulfilled(boolean profileFulfilled) {
        isProfileFulfilled = profileFulfilled;
    }
}
