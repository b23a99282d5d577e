/*
 * Gson fills the snake_case keys error and error_description; a wrong password, for instance,
 * gives error "invalid_grant".
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the OAuth token endpoint.
 */
public class OauthError {
    @SerializedName("error")
    private String error;
    @SerializedName("error_description")
    private String errorDescription;

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
