/*
 * Parcelable wrapper for the PrepRole enum in Parceler's ParcelWrapper form. A role is written to
 * the parcel as its constant name, or as null, and read back with Enum.valueOf. The numeric value
 * plays no part, so renaming a constant breaks reading parcels that were written under the old
 * name.
 */
package com.xf.erich.prep.entities.webModels;

import android.os.Parcelable;

public class PrepRole$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.xf.erich.prep.entities.webModels.PrepRole> {

	private com.xf.erich.prep.entities.webModels.PrepRole prepRole$$0;

	public PrepRole$$Parcelable(android.os.Parcel parcel$$0) {
		String string = parcel$$0.readString();
		// A null string restores a null role. A name with no matching constant makes Enum.valueOf
		// throw IllegalArgumentException.
		prepRole$$0 = string == null ? null : (com.xf.erich.prep.entities.webModels.PrepRole)Enum.valueOf(com.xf.erich.prep.entities.webModels.PrepRole.class, string);
	}

	public PrepRole$$Parcelable(com.xf.erich.prep.entities.webModels.PrepRole prepRole$$1) {
		prepRole$$0 = prepRole$$1;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
		parcel$$1.writeString(prepRole$$0 == null ? null : ((com.xf.erich.prep.entities.webModels.PrepRole) prepRole$$0).name());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.xf.erich.prep.entities.webModels.PrepRole getParcel() {
		return prepRole$$0;
	}

    /**
     * CREATOR is the static field Android looks up to rebuild this wrapper from a Parcel.
     */
    public static final Parcelable.Creator<PrepRole$$Parcelable> CREATOR = new Parcelable.Creator<PrepRole$$Parcelable>() {

		@Override
		public PrepRole$$Parcelable[] newArray(int size) {
			return new PrepRole$$Parcelable[size];
		}

		@Override
		public PrepRole$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
			return new PrepRole$$Parcelable(parcel$$2);
		}
	};
}
