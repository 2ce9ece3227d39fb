/*
 * Gson model of one assessment page, holding its category name, its questions and its position.
 * The no-argument constructor and the setters let Gson or callers fill it field by field. For Java
 * serialization of a filled list, each Questions element must be serializable as well.
 */
package com.welraro.consultant.self_assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an assessment. index is the category's 0-based position in
 * Data.getQuestionCategories().
 */
public class QuestionCategories implements Serializable {

    @SerializedName("questionCategoryName")
    @Expose
    private String questionCategoryName;
    @SerializedName("questions")
    @Expose
    private List<Questions> questions;
    /**
     * This is a primitive int, so when the key is absent from the JSON it stays 0, which is the
     * same as the first category.
     */
    @SerializedName("index")
    @Expose
    private int index;

    public QuestionCategories() {
    }

    public String getQuestionCategoryName() {
        return questionCategoryName;
    }

    public void setQuestionCategoryName(String questionCategoryName) {
        this.questionCategoryName = questionCategoryName;
    }

    public List<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
