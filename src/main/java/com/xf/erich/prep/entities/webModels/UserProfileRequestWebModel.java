package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for updating the signed-in user's profile. A null role is left out of the JSON.
 */
public class UserProfileRequestWebModel {
    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("Role")
    private PrepRole role;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PrepRole getRole() {
        return role;
    }

    public void setRole(PrepRole role) {
        this.role = role;
    }
}
