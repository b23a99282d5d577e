/*
 * Request body for creating a new test paper. Gson serializes it under the PascalCase names in
 * @SerializedName: a paper name, the total question count and the list of correct options.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewTestPaperRequestWebModel {
    @SerializedName("Name")
    private String name;
    @SerializedName("QuestionTotal")
    private int questionTotal;
    /**
     * Nothing here ties the size of this list to questionTotal; callers set both.
     */
    @SerializedName("CorrectOptions")
    private List<String> correctOptions;

    public NewTestPaperRequestWebModel() {
        //NO CODE
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestionTotal() {
        return questionTotal;
    }

    public void setQuestionTotal(int questionTotal) {
        this.questionTotal = questionTotal;
    }

    public List<String> getCorrectOptions() {
        return correctOptions;
    }

    public void setCorrectOptions(List<String> correctOptions) {
        this.correctOptions = correctOptions;
    }
}
