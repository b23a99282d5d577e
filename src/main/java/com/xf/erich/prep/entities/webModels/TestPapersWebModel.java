package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is used for deserialization from json
 * It is basically used as a wrapper
 */
public class TestPapersWebModel {
    /**
     * Stays null when the JSON has no TestPapers key; an empty array gives an empty list.
     */
    @SerializedName("TestPapers")
    private List<TestPaperWebModel> testPapers;

    public List<TestPaperWebModel> getTestPapers() {
        return testPapers;
    }

    public void setTestPapers(List<TestPaperWebModel> testPapers) {
        this.testPapers = testPapers;
    }


}
