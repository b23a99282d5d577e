/*
 * Holds a user's profile as received from the server, mapped by Gson from the keys in
 * @SerializedName and parcelled through UserProfileWebModel$$Parcelable. Besides plain accessors,
 * it answers role questions from the roles list, treating a null list and an empty one alike.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class UserProfileWebModel {
    @SerializedName("User")
    UserWebModel user;
    @SerializedName("Roles")
    List<PrepRole> roles;
    @SerializedName("Email")
    String email;
    @SerializedName("TeacherCount")
    int teacherCount;
    @SerializedName("StudentCount")
    int studentCount;

    /**
     * User profile is fulfilled if its role is present, otherwise it is not
     */
    public boolean isFulfilled() {
        return roles != null && roles.size() > 0;
    }

    public boolean isTeacher() {
        // contains checks the whole list, while the role-name helpers below look only at the first
        // entry.
        return roles == null || roles.size() == 0 ? false : roles.contains(PrepRole.TEACHER);
    }

    public String getRoleName() {
        // Returns null for a null or empty list; otherwise it returns the first role's toString,
        // so when there are several roles only the first counts.
        return roles == null || roles.size() == 0 ? null : roles.get(0).toString();
    }

    public String getOppositeRoleName() {
        // Delegates to the first role's getOppositeName, and returns null when there are no roles.
        return roles == null || roles.size() == 0 ? null : roles.get(0).getOppositeName();
    }

    public UserWebModel getUser() {
        return user;
    }

    public void setUser(UserWebModel user) {
        this.user = user;
    }

    public List<PrepRole> getRoles() {
        return roles;
    }

    public void setRoles(List<PrepRole> roles) {
        this.roles = roles;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(int teacherCount) {
        this.teacherCount = teacherCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
