package com.xf.erich.prep.entities;

/**
 * One question slot of a test paper: its zero-based index, the chosen option and, once marked,
 * whether that option is correct (null while unmarked).
 */
public class Question {
    private int index;
    private String answer;
    private Boolean isCorrect;

    public Question(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(Boolean isCorrect) {
        this.isCorrect = isCorrect;
    }
}
