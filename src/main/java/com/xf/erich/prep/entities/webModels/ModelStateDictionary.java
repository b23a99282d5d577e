package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Validation error body: the messages of each invalid field, keyed by field name.
 */
public class ModelStateDictionary {
    @SerializedName("Message")
    private String message;
    @SerializedName("ModelState")
    private Map<String, String[]> modelState;

    public Map<String, String[]> getModelState() {
        return modelState;
    }
}
