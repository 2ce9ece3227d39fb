/*
 * Holds the body of one self-assessment as Gson maps it to and from JSON: notes, summary, type,
 * submission state, weather at start and end, venue and request ids, images, and a list of
 * QuestionCategories that leads down to the questions. Each JSON key is fixed by @SerializedName,
 * so Java field names can change freely but the annotation strings must match the server. It
 * arrives inside MetaDataResponse. It implements Serializable, so Java serialization of an
 * instance also writes the lists and weather objects it refers to, and those types must be
 * serializable too.
 */
package com.welraro.consultant.self_assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    /**
     * Starts as "" rather than null, so a new instance, or a parse whose JSON lacks the key, still
     * yields an empty string. The no-argument constructor is what lets Gson run this initializer.
     */
    @SerializedName("observation")
    @Expose
    private String observation="";

    /**
     * The declared type is Object, so Gson picks the runtime type from the JSON. A number such as
     * 3 becomes the Double 3.0, text becomes a String, and a nested object becomes a map. Callers
     * must check the type before casting.
     */
    public Object getInfiltrationAverage() {
        return infiltrationAverage;
    }

    public void setInfiltrationAverage(Object infiltrationAverage) {
        this.infiltrationAverage = infiltrationAverage;
    }

    @SerializedName("infiltrationAverage")
    @Expose
    private Object infiltrationAverage;

    /**
     * Like observation, this defaults to "" when the key is absent.
     */
    @SerializedName("executiveSummary")
    @Expose
    private String executiveSummary="";
    @SerializedName("assessmentTypeId")
    @Expose
    private Integer assessmentTypeId;
    @SerializedName("questionCategories")
    @Expose
    private List<QuestionCategories> questionCategories;
    @SerializedName("startWeather")
    @Expose
    private WeatherData startWeather;
    @SerializedName("endWeather")
    @Expose
    private WeatherData endWeather;
    /**
     * Primitive int, so a missing key leaves 0 rather than null. The getter and setter pass the
     * raw int through without checking it.
     */
    @SerializedName("isSubmitted")
    @Expose
    private int isSubmitted;
    @SerializedName("assessmentRequestId")
    @Expose
    private Long assessmentRequestId;
    @SerializedName("assessmentType")
    @Expose
    private String assessmentType;
    /**
     * The JSON key starts with a capital S, unlike the other keys. The field name copies it.
     */
    @SerializedName("SubmittedBy")
    @Expose
    private String SubmittedBy;
    @SerializedName("venueId")
    @Expose
    private Long venueId;
    /**
     * Declared as the concrete ArrayList, so the setter and the constructor-free parse path both
     * require that class and not just any List.
     */
    @SerializedName("assessmentImages")
    @Expose
    private ArrayList<AssessmentImages> assessmentImages;

    /**
     * Needed so Gson, and any manual caller, get the field initializers: observation and
     * executiveSummary start as "" and everything else as null or 0.
     */
    public Data() {
    }

    /**
     * Sets nine of the twelve fields. observation and executiveSummary keep their "" defaults, and
     * infiltrationAverage and assessmentImages stay null until their setters are called.
     */
    public Data(Integer assessmentTypeId, List<QuestionCategories> questionCategories, WeatherData startWeather, WeatherData endWeather, int isSubmitted, Long assessmentRequestId, String assessmentType, String submittedBy, Long venueId) {

        this.assessmentTypeId = assessmentTypeId;
        this.questionCategories = questionCategories;
        this.startWeather = startWeather;
        this.endWeather = endWeather;
        this.isSubmitted = isSubmitted;
        this.assessmentRequestId = assessmentRequestId;
        this.assessmentType = assessmentType;
        this.SubmittedBy = submittedBy;
        this.venueId = venueId;
    }

    /**
     * @return The executiveSummary
     */
    public String getExecutiveSummary() {
        return executiveSummary;
    }

    /**
     * @param executiveSummary The executiveSummary
     */
    public void setExecutiveSummary(String executiveSummary) {
        this.executiveSummary = executiveSummary;
    }


    /**
     * @return The assessmentTypeId
     */
    public Integer getAssessmentTypeId() {
        return assessmentTypeId;
    }

    /**
     * @param assessmentTypeId The assessmentTypeId
     */
    public void setAssessmentTypeId(Integer assessmentTypeId) {
        this.assessmentTypeId = assessmentTypeId;
    }

    /**
     * @return The questionCategories
     */
    public List<QuestionCategories> getQuestionCategories() {
        return questionCategories;
    }

    /**
     * @param questionCategories The questionCategories
     */
    public void setQuestionCategories(List<QuestionCategories> questionCategories) {
        this.questionCategories = questionCategories;
    }

    /**
     * @return The startWeather
     */
    public WeatherData getStartWeather() {
        return startWeather;
    }

    /**
     * @param startWeather The startWeather
     */
    public void setStartWeather(WeatherData startWeather) {
        this.startWeather = startWeather;
    }

    /**
     * @return The endWeather
     */
    public WeatherData getEndWeather() {
        return endWeather;
    }

    /**
     * @param endWeather The endWeather
     */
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
        return SubmittedBy;
    }

    /**
     * Writes the capitalised field that backs the "SubmittedBy" key; the lower-case parameter is a
     * different name.
     */
    public void setSubmittedBy(String submittedBy) {
        SubmittedBy = submittedBy;
    }

    public Long getVenueId() {
        return venueId;
    }

    public void setVenueId(Long venueId) {
        this.venueId = venueId;
    }

    /**
     * Returns the stored list itself, so adding to it changes what this object serialises.
     */
    public ArrayList<AssessmentImages> getAssessmentImages() {
        return assessmentImages;
    }

    public void setAssessmentImages(ArrayList<AssessmentImages> assessmentImages) {
        this.assessmentImages = assessmentImages;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
