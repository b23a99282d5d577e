package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body for a student's answers to a test paper, one option per question in order.
 */
public class AnswerRequestWebModel {
    @SerializedName("TestPaperId")
    private long testPaperId;
    @SerializedName("Answers")
    private List<String> answers;

    public void setTestPaperId(long testPaperId) {
        this.testPaperId = testPaperId;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }
}
