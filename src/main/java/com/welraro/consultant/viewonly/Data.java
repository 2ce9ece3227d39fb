/*
 * Holds one assessment record that Gson reads from JSON and writes back. The record covers the
 * assessment type, its question categories, weather at the start and end, a submitted flag,
 * request and venue ids, and who submitted it. An instance is filled either by Gson through the
 * empty constructor or by the nine-argument constructor. After that, the getters and setters read
 * or replace one field each, with no checks or conversion.
 */
package com.welraro.consultant.viewonly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.self_assessment.WeatherData;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs the question category and weather objects it holds
 * to be serializable at runtime, not only this class.
 */
public class Data implements Serializable {
    public Integer getAssessmentTypeId() {
        return assessmentTypeId;
    }

    /**
     * Returns whatever Gson built for the untyped field, which depends on the JSON value: by
     * Gson's default a number comes back as a Double, a string as a String and an object as a map.
     * For example, 2.5 arrives as Double 2.5, so callers test the type before casting.
     */
    public Object getInfiltrationAverage() {
        return infiltrationAverage;
    }

    public void setInfiltrationAverage(Object infiltrationAverage) {
        this.infiltrationAverage = infiltrationAverage;
    }

    /**
     * Gson uses this empty constructor, so a field missing from the JSON keeps its Java default:
     * null for the boxed and object fields and 0 for isSubmitted.
     */
    public Data() {
    }

    @Expose
    @SerializedName("infiltrationAverage")
    private Object infiltrationAverage;

    @Expose
    @SerializedName("assessmentTypeId")
    private Integer assessmentTypeId;

    @Expose
    @SerializedName("questionCategories")
    private List<QuestionCategories> questionCategories;

    @Expose
    @SerializedName("startWeather")
    private WeatherData startWeather;

    @Expose
    @SerializedName("endWeather")
    private WeatherData endWeather;

    /**
     * A primitive int, so an absent key reads as 0 and cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("isSubmitted")
    private int isSubmitted;

    @Expose
    @SerializedName("assessmentRequestId")
    private Long assessmentRequestId;

    @Expose
    @SerializedName("assessmentType")
    private String assessmentType;

    /**
     * The JSON key starts with a capital S, unlike its neighbours, and Gson matches keys by exact
     * case, so a payload keyed "submittedBy" leaves this null.
     */
    @Expose
    @SerializedName("SubmittedBy")
    private String submittedBy;

    @Expose
    @SerializedName("venueId")
    private Long venueId;


    /**
     * Sets every field except infiltrationAverage, which stays null until setInfiltrationAverage
     * is called; the list is stored as given, not copied.
     */
    public Data(Integer assessmentTypeId, List<QuestionCategories> questionCategories, WeatherData startWeather, WeatherData endWeather, int isSubmitted, Long assessmentRequestId, String assessmentType, String submittedBy, Long venueId) {
        this.assessmentTypeId = assessmentTypeId;
        this.questionCategories = questionCategories;
        this.startWeather = startWeather;
        this.endWeather = endWeather;
        this.isSubmitted = isSubmitted;
        this.assessmentRequestId = assessmentRequestId;
        this.assessmentType = assessmentType;
        this.submittedBy = submittedBy;
        this.venueId = venueId;
    }

    public void setAssessmentTypeId(Integer assessmentTypeId) {
        this.assessmentTypeId = assessmentTypeId;
    }

    public List<QuestionCategories> getQuestionCategories() {
        return questionCategories;
    }

    public void setQuestionCategories(List<QuestionCategories> questionCategories) {
        this.questionCategories = questionCategories;
    }

    public WeatherData getStartWeather() {
        return startWeather;
    }

    public void setStartWeather(WeatherData startWeather) {
        this.startWeather = startWeather;
    }

    public WeatherData getEndWeather() {
        return endWeather;
    }

    public void setEndWeather(WeatherData endWeather) {
        this.endWeather = endWeather;
    }

    public int getIsSubmitted() {
        return isSubmitted;
    }

    public void setIsSubmitted(int isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public Long getAssessmentRequestId() {
        return assessmentRequestId;
    }

    public void setAssessmentRequestId(Long assessmentRequestId) {
        this.assessmentRequestId = assessmentRequestId;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public Long getVenueId() {
        return venueId;
    }

    public void setVenueId(Long venueId) {
        this.venueId = venueId;
    }
}
