package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * A student's completed test paper: the student and one answer per question in order.
 */
@Parcel
public class StudentPaperWebModel {
    /**
     * Package-private so the Parcelable wrappers in this package can read and write them.
     */
    @SerializedName("Student")
    UserWebModel student;
    @SerializedName("Answers")
    List<String> answers;

    public UserWebModel getStudent() {
        return student;
    }

    public List<String> getAnswers() {
        return answers;
    }
}
