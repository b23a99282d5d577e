/*
 * Wraps a UserWebModel so it can travel in an Android Parcel, writing it as a presence flag
 * followed by its four fields and rebuilding a new instance from the same sequence. writeToParcel
 * and the Parcel constructor are two ends of one format: an int of -1 means null, 1 means a model
 * follows, then avatarId, name, avatar and userName in that order. Android reaches the Parcel
 * constructor through the CREATOR field when unparceling, and getParcel hands back the wrapped
 * model.
 */
package com.xf.erich.prep.entities.webModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserWebModel$$Parcelable implements Parcelable, ParcelWrapper<com.xf.erich.prep.entities.webModels.UserWebModel> {

    private com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$0;
    public static final Creator CREATOR = new Creator();

    public UserWebModel$$Parcelable(android.os.Parcel parcel$$4) {
        // Reads the flag that writeToParcel wrote first; -1 yields a null model, and any other
        // value goes on to read the four fields.
        userWebModel$$0 = parcel$$4.readInt() == -1 ?
                null : readcom_xf_erich_prep_entities_webModels_UserWebModel(parcel$$4);
    }

    /**
     * Holds the given model as is; null is allowed and is later written as the -1 flag.
     */
    public UserWebModel$$Parcelable(com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$2) {
        userWebModel$$0 = userWebModel$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$5, int flags) {
        if (userWebModel$$0 == null) {
            parcel$$5.writeInt(-1);
        } else {
            parcel$$5.writeInt(1);
            writecom_xf_erich_prep_entities_webModels_UserWebModel(userWebModel$$0, parcel$$5, flags);
        }
    }

    /**
     * The reads must stay in the same order as the writes in the method below, because a Parcel
     * carries no field names; swapping two readString calls would silently swap name and avatar.
     */
    private com.xf.erich.prep.entities.webModels.UserWebModel readcom_xf_erich_prep_entities_webModels_UserWebModel(android.os.Parcel parcel$$6) {
        com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$1 = new com.xf.erich.prep.entities.webModels.UserWebModel();
        userWebModel$$1.avatarId = (int)parcel$$6.readInt();
        userWebModel$$1.name = parcel$$6.readString();
        userWebModel$$1.avatar = parcel$$6.readString();
        userWebModel$$1.userName = parcel$$6.readString();
        return userWebModel$$1;
    }

    /**
     * Any of the three strings may be null, since writeString and readString carry null through a
     * Parcel.
     */
    private void writecom_xf_erich_prep_entities_webModels_UserWebModel(com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$3, android.os.Parcel parcel$$7, int flags) {
        parcel$$7.writeInt(userWebModel$$3.avatarId);
        parcel$$7.writeString(userWebModel$$3.name);
        parcel$$7.writeString(userWebModel$$3.avatar);
        parcel$$7.writeString(userWebModel$$3.userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.xf.erich.prep.entities.webModels.UserWebModel getParcel() {
        // Returns null when a null model was wrapped or the flag read was -1.
        return userWebModel$$0;
    }

    /**
     * createFromParcel builds a wrapper even when the flag says null, so callers must still check
     * what getParcel returns.
     */
    static private class Creator implements Parcelable.Creator<com.xf.erich.prep.entities.webModels.UserWebModel$$Parcelable> {
        
        @Override
        public com.xf.erich.prep.entities.webModels.UserWebModel$$Parcelable createFromParcel(android.os.Parcel parcel$$8) {
            return new com.xf.erich.prep.entities.webModels.UserWebModel$$Parcelable(parcel$$8);
        }

        @Override
        public com.xf.erich.prep.entities.webModels.UserWebModel$$Parcelable[] newArray(int size) {
            return new com.xf.erich.prep.entities.webModels.UserWebModel$$Parcelable[size];
        }
    }
}
