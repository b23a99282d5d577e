package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body for changing the correct options of a test paper, one per question in order.
 */
public class UpdateTestPaperRequestWebModel {
    @SerializedName("Id")
    private long id;
    @SerializedName("CorrectOptions")
    private List<String> correctOptions;

    public void setId(long id) {
        this.id = id;
    }

    public void setCorrectOptions(List<String> correctOptions) {
        this.correctOptions = correctOptions;
    }
}
