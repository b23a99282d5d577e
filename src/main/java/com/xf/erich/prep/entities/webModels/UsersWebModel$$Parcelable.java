/*
 * Wraps a UsersWebModel for an Android Parcel, flattening its list of users in order and
 * rebuilding a new model with an ArrayList on read. The layout is an outer flag (-1 null, 1
 * present), then the list size or -1 for a null list, then for each element a flag and, for
 * non-null ones, avatarId, name, avatar and userName. Each read helper must mirror its write
 * helper exactly, and the per-user pair uses the same field order as the single-user wrapper.
 * Android reaches the Parcel constructor through CREATOR, and getParcel returns the wrapped model.
 */
package com.xf.erich.prep.entities.webModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;

public class UsersWebModel$$Parcelable implements Parcelable, ParcelWrapper<com.xf.erich.prep.entities.webModels.UsersWebModel> {

    private com.xf.erich.prep.entities.webModels.UsersWebModel usersWebModel$$1;
    public static final Creator CREATOR = new Creator();

    public UsersWebModel$$Parcelable(android.os.Parcel parcel$$6) {
        // A -1 outer flag gives a null model; otherwise the list section follows.
        usersWebModel$$1 = parcel$$6.readInt() == -1 ?
                null : readcom_xf_erich_prep_entities_webModels_UsersWebModel(parcel$$6);
    }

    /**
     * Keeps the given model as is; null is written as the -1 outer flag.
     */
    public UsersWebModel$$Parcelable(com.xf.erich.prep.entities.webModels.UsersWebModel usersWebModel$$3) {
        usersWebModel$$1 = usersWebModel$$3;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$7, int flags) {
        if (usersWebModel$$1 == null) {
            parcel$$7.writeInt(-1);
        } else {
            parcel$$7.writeInt(1);
            writecom_xf_erich_prep_entities_webModels_UsersWebModel(usersWebModel$$1, parcel$$7, flags);
        }
    }

    /**
     * Reads one user's fields in the order the matching write helper wrote them; the element flag
     * has already been consumed by the caller.
     */
    private com.xf.erich.prep.entities.webModels.UserWebModel readcom_xf_erich_prep_entities_webModels_UserWebModel(android.os.Parcel parcel$$8) {
        com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$0 = new com.xf.erich.prep.entities.webModels.UserWebModel();
        userWebModel$$0.avatarId = (int)parcel$$8.readInt();
        userWebModel$$0.name = parcel$$8.readString();
        userWebModel$$0.avatar = parcel$$8.readString();
        userWebModel$$0.userName = parcel$$8.readString();
        return userWebModel$$0;
    }

    private com.xf.erich.prep.entities.webModels.UsersWebModel readcom_xf_erich_prep_entities_webModels_UsersWebModel(android.os.Parcel parcel$$9) {
        com.xf.erich.prep.entities.webModels.UsersWebModel usersWebModel$$2 = new com.xf.erich.prep.entities.webModels.UsersWebModel();
        List<com.xf.erich.prep.entities.webModels.UserWebModel> list$$1;
        {
            // This int is either the element count or a negative marker for a null list.
            int int$$1 = parcel$$9.readInt();
            // Any negative value, not only -1, gives a null list, while zero gives an empty list,
            // so null and empty stay distinct after a round trip.
            if (int$$1 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new ArrayList<com.xf.erich.prep.entities.webModels.UserWebModel>();
                for (int int$$2 = 0; int$$2 < int$$1; int$$2++) {
                    // Each element carries its own flag, so null entries are kept at their
                    // original positions.
                    com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$4 = parcel$$9.readInt() == -1 ?
                            null : readcom_xf_erich_prep_entities_webModels_UserWebModel(parcel$$9);
                    list$$1 .add(userWebModel$$4);
                }
            }
        }
        // After a read the list is always an ArrayList, whatever List type was written.
        usersWebModel$$2.users = list$$1;
        return usersWebModel$$2;
    }

    private void writecom_xf_erich_prep_entities_webModels_UserWebModel(com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$6, android.os.Parcel parcel$$10, int flags) {
        parcel$$10.writeInt(userWebModel$$6.avatarId);
        parcel$$10.writeString(userWebModel$$6.name);
        parcel$$10.writeString(userWebModel$$6.avatar);
        parcel$$10.writeString(userWebModel$$6.userName);
    }

    /**
     * For users [u, null] this writes 2, then 1 and u's four fields, then -1; reading it back
     * yields a two-element list whose second entry is null.
     */
    private void writecom_xf_erich_prep_entities_webModels_UsersWebModel(com.xf.erich.prep.entities.webModels.UsersWebModel usersWebModel$$5, android.os.Parcel parcel$$11, int flags) {
        if (usersWebModel$$5.users == null) {
            parcel$$11.writeInt(-1);
        } else {
            // The size goes before the elements so the reader knows how many flag groups follow.
            parcel$$11.writeInt(usersWebModel$$5.users.size());
            for (com.xf.erich.prep.entities.webModels.UserWebModel userWebModel$$7 : usersWebModel$$5.users) {
                if (userWebModel$$7 == null) {
                    parcel$$11.writeInt(-1);
                } else {
                    parcel$$11.writeInt(1);
                    writecom_xf_erich_prep_entities_webModels_UserWebModel(userWebModel$$7, parcel$$11, flags);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.xf.erich.prep.entities.webModels.UsersWebModel getParcel() {
        // Returns null when a null model was wrapped or read.
        return usersWebModel$$1;
    }

    /**
     * createFromParcel always builds a wrapper, even for a null model, so the result of getParcel
     * must be checked.
     */
    static private class Creator implements Parcelable.Creator<com.xf.erich.prep.entities.webModels.UsersWebModel$$Parcelable> {
        
        @Override
        public com.xf.erich.prep.entities.webModels.UsersWebModel$$Parcelable createFromParcel(android.os.Parcel parcel$$12) {
            return new com.xf.erich.prep.entities.webModels.UsersWebModel$$Parcelable(parcel$$12);
        }

        @Override
        public com.xf.erich.prep.entities.webModels.UsersWebModel$$Parcelable[] newArray(int size) {
            return new com.xf.erich.prep.entities.webModels.UsersWebModel$$Parcelable[size];
        }
    }
}
