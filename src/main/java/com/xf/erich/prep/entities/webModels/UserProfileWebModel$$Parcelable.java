/*
 * Flattens a UserProfileWebModel into an Android Parcel and rebuilds it, following the same layout
 * rules as the test paper wrapper: a flag int before nullable objects, a size or -1 before lists,
 * and fields read in the exact order they were written. Roles are stored by enum constant name and
 * restored with Enum.valueOf. The user goes through this class's own copy of the user read and
 * write helpers, so a field added to UserWebModel has to be handled here and in
 * TestPaperWebModel$$Parcelable.
 */
package com.xf.erich.prep.entities.webModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class UserProfileWebModel$$Parcelable implements Parcelable, ParcelWrapper<UserProfileWebModel> {
    /**
     * The wrapped profile returned by getParcel; a null profile is written as a lone -1.
     */
    private UserProfileWebModel userProfile;

    public UserProfileWebModel getParcel(){
        return userProfile;
    }

    public UserProfileWebModel$$Parcelable(Parcel source){
        // The flag comes first, and only a value other than -1 leads on to reading the profile
        // body.
        UserProfileWebModel value_userProfile = (source.readInt()==-1)? null: readUserProfileWebModel(source);
        this.userProfile=value_userProfile;
    }

    public UserProfileWebModel$$Parcelable(UserProfileWebModel obj){
        this.userProfile=obj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(userProfile==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            writeUserProfileWebModel(userProfile,dest,flags);
        }
    }


    @Override
    public int describeContents() {
        // No flag is allowed.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, so it must keep that
     * name.
     */
    public static final Creator CREATOR = new Creator();

    private static final class Creator implements Parcelable.Creator<UserProfileWebModel$$Parcelable>{

        @Override
        public UserProfileWebModel$$Parcelable createFromParcel(Parcel source) {
            return new UserProfileWebModel$$Parcelable(source);
        }

        @Override
        public UserProfileWebModel$$Parcelable[] newArray(int size) {
            return new UserProfileWebModel$$Parcelable[size];
        }
    }

    private UserProfileWebModel readUserProfileWebModel(Parcel source){
        UserProfileWebModel userProfile = new UserProfileWebModel();
        // The order mirrors writeUserProfileWebModel: studentCount, roles, user, teacherCount,
        // email.
        int value_studentCount = source.readInt();
        userProfile.studentCount=value_studentCount;
        ArrayList<PrepRole> create_roles = null;
        int create_roles_N = source.readInt();
        if(create_roles_N<0)create_roles=null;
        else{
            create_roles=new ArrayList<>();
            for(int i=0;i<create_roles_N;i++) {
                // Each role is its name string, and null stays null. A name that matches no
                // PrepRole constant makes Enum.valueOf throw IllegalArgumentException. Example:
                // the list [TEACHER, null] is written as 2, "TEACHER", null and read back the
                // same.
                String str_create_roles_item = source.readString();
                PrepRole create_roles_item =
                        (str_create_roles_item==null)?null: Enum.valueOf(PrepRole.class,str_create_roles_item);
                create_roles.add(create_roles_item);
            }
        }
        userProfile.roles=create_roles;
        // The user has its own flag, read before its four fields.
        UserWebModel value_user = (source.readInt()==-1)?null:this.readUserWebModel(source);
        userProfile.user=value_user;
        int value_teacherCount = source.readInt();
        userProfile.teacherCount=value_teacherCount;
        String value_email = source.readString();
        userProfile.email=value_email;
        return userProfile;
    }

    private UserWebModel readUserWebModel(Parcel source){
        UserWebModel user=new UserWebModel();
        int value_avatarId = source.readInt();
        user.avatarId=value_avatarId;
        String value_name = source.readString();
        user.name=value_name;
        String value_avatar = source.readString();
        user.avatar=value_avatar;
        String value_userName = source.readString();
        user.userName=value_userName;
        return user;
    }

    private void writeUserProfileWebModel(UserProfileWebModel userProfile_obj,Parcel dest,int flags){
        dest.writeInt(userProfile_obj.studentCount);
        if(userProfile_obj.roles==null) dest.writeInt(-1);
        else{
            dest.writeInt(userProfile_obj.roles.size());
            for(PrepRole rolesI:userProfile_obj.roles) {
                // name() is used rather than toString() so the stored text is exactly what
                // Enum.valueOf expects when reading.
                dest.writeString((rolesI==null)?null:rolesI.name());
            }
        }
        if(userProfile_obj.user==null) dest.writeInt(-1);
        else{
            dest.writeInt(1);
            writeUserWebModel(userProfile_obj.user, dest, flags);
        }
        dest.writeInt(userProfile_obj.teacherCount);
        dest.writeString(userProfile_obj.email);
    }

    private void writeUserWebModel(UserWebModel user_obj,Parcel dest,int flags){
        dest.writeInt(user_obj.avatarId);
        dest.writeString(user_obj.name);
        dest.writeString(user_obj.avatar);
        dest.writeString(user_obj.userName);
    }
}
