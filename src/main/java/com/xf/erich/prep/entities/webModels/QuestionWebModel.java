package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A question of a test paper: its 1-based number and its correct option, "A" to "D".
 */
@Parcel
public class QuestionWebModel {
    /**
     * Package-private so the Parcelable wrappers in this package can read and write them.
     */
    @SerializedName("Number")
    int number;
    @SerializedName("CorrectOption")
    String correctOption;

    public int getNumber() {
        return number;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }
}
