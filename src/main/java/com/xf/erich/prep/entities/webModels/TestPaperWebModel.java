/*
 * Holds a test paper as delivered by the server. Gson fills the fields from the JSON keys named in
 * @SerializedName, and @Parcel pairs the class with TestPaperWebModel$$Parcelable, which reads and
 * assigns these package-private fields directly. Every field has a plain getter and setter.
 */
package com.xf.erich.prep.entities.webModels;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Test paper as received from the web server. Gson maps downloaded
 * data to this class.
 */
@Parcel
public class TestPaperWebModel {
    /**
     * The JSON keys are capitalised and set here, so renaming a Java field leaves the mapping
     * intact, but changing an annotation string breaks it.
     */
    @SerializedName("Id")
    long id;
    @SerializedName("Name")
    String name;
    @SerializedName("Creator")
    UserWebModel creator;
    @SerializedName("CreatedAt")
    Date createdAt;
    /**
     * questionTotal is stored on its own; nothing in this class ties it to questions.size().
     */
    @SerializedName("QuestionTotal")
    int questionTotal;
    /**
     * Fields stay package-private because the parcel wrapper in the same package touches them
     * directly; making them private would break it.
     */
    @SerializedName("StudentPapers")
    List<StudentPaperWebModel> studentPapers;
    @SerializedName("Questions")
    List<QuestionWebModel> questions;
    /**
     * completed and isCompleted are boxed, so a key missing from the JSON leaves them null rather
     * than 0 or false, and the parcel wrapper keeps that null.
     */
    @SerializedName("Completed")
    Integer completed;
    @SerializedName("IsCompleted")
    Boolean isCompleted;
    @SerializedName("Answers")
    List<AnswerWebModel> answers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserWebModel getCreator() {
        return creator;
    }

    public void setCreator(UserWebModel creator) {
        this.creator = creator;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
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

    public List<StudentPaperWebModel> getStudentPapers() {
        return studentPapers;
    }

    public void setStudentPapers(List<StudentPaperWebModel> studentPapers) {
        this.studentPapers = studentPapers;
    }

    public List<QuestionWebModel> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionWebModel> questions) {
        this.questions = questions;
    }

    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public List<AnswerWebModel> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerWebModel> answers) {
        this.answers = answers;
    }


}
