/*
 * Holds the list of users parsed from the "Users" JSON key; the list may be null, and Parceler
 * copies it field by field.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class UsersWebModel {
    @SerializedName("Users")
    List<UserWebModel> users;

    public List<UserWebModel> getUsers() {
        return users;
    }

    public void setUsers(List<UserWebModel> users) {
        this.users = users;
    }
}
