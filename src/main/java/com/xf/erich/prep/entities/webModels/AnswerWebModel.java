package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One answer of a student with whether it matches the correct option.
 */
@Parcel
public class AnswerWebModel {
    /**
     * Package-private so the Parcelable wrappers in this package can read and write them.
     */
    @SerializedName("Content")
    String content;
    @SerializedName("IsCorrect")
    boolean isCorrect;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }
}
