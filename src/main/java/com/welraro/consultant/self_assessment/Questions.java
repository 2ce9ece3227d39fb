/*
 * Models one question in an assessment: id, name, type, decimal precision, its Locations, an
 * average, score ranges, awarded score and percentage, a per-location graph, the previous result,
 * and an isExpand flag. Gson builds instances from JSON through the @SerializedName keys, several
 * of which are capitalised. Three range lists lack @Expose, so whether they take part in
 * serialisation depends on how the Gson instance is configured. The locations list nests the
 * per-location readings under the question.
 */
package com.welraro.consultant.self_assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welraro.consultant.viewonly.model.LocationGraph;
import com.welraro.consultant.viewonly.model.Ranges;
import com.welraro.consultant.viewonly.model.RangesMobile;

import java.io.Serializable;
import java.util.List;

public class Questions implements Serializable {

    @SerializedName("questionId")
    @Expose
    private Integer questionId;
    @SerializedName("questionName")
    @Expose
    private String questionName;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * A boxed Integer that is null when the key is absent. It is only stored here and not applied
     * to any value.
     */
    @SerializedName("decimalPosition")
    @Expose
    private Integer decimalPosition;
    @SerializedName("locations")
    @Expose
    private List<Locations> locations;
    /**
     * Typed as Object, so a JSON number arrives as a Double, text as a String, and null or a
     * missing key as null. Readers must test the type before casting.
     */
    @SerializedName("Average")
    @Expose
    private Object Average;
    @SerializedName("ranges")
    private List<Ranges> ranges;
    @SerializedName("rangesInformation")
    private List<Ranges> rangesInformation;
    /**
     * The key "RangesMobile" is capitalised while the field is not. The annotation string is what
     * matters.
     */
    @SerializedName("RangesMobile")
    private List<RangesMobile> rangesMobile;
    /**
     * Primitive doubles, so a missing key yields 0.0. That cannot be told apart from a real zero
     * score.
     */
    @SerializedName("AwardedScore")
    @Expose
    private double AwardedScore;
    @SerializedName("AwardedPercentage")
    @Expose
    private double AwardedPercentage;

    /**
     * The field and the key share the name of the LocationGraph type. The setter assigns the field
     * because the parameter name differs in case.
     */
    @SerializedName("LocationGraph")
    @Expose
    private List<LocationGraph> LocationGraph;

    /**
     * A primitive, so a missing key gives 0.0, like AwardedScore.
     */
    @SerializedName("PreviousAverage")
    @Expose
    private double PreviousAverage;

    @SerializedName("PreviousAwardedColor")
    @Expose
    private String PreviousAwardedColor;

    /**
     * Defaults to true, so a question starts expanded unless the JSON says otherwise. Because it
     * is exposed, the current state is written back when the object is serialised.
     */
    @Expose
    @SerializedName("isExpand")
    private boolean isExpand = true;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The decimalPosition
     */
    public Integer getDecimalPosition() {
        return decimalPosition;
    }

    /**
     * @param decimalPosition The decimalPosition
     */
    public void setDecimalPosition(Integer decimalPosition) {
        this.decimalPosition = decimalPosition;
    }

    /**
     * @return The Average
     */
    public Object getAverage() {
        return Average;
    }

    /**
     * @param Average The Average
     */
    public void setAverage(Object Average) {
        this.Average = Average;
    }

    public List<LocationGraph> getLocationGraph() {
        return LocationGraph;
    }

    public void setLocationGraph(List<LocationGraph> locationGraph) {
        LocationGraph = locationGraph;
    }

    public double getAwardedScore() {
        return AwardedScore;
    }

    public void setAwardedScore(double awardedScore) {
        AwardedScore = awardedScore;
    }

    public double getAwardedPercentage() {
        return AwardedPercentage;
    }

    public void setAwardedPercentage(double awardedPercentage) {
        AwardedPercentage = awardedPercentage;
    }

    public List<RangesMobile> getRangesMobile() {
        return rangesMobile;
    }

    public void setRangesMobile(List<RangesMobile> rangesMobile) {
        this.rangesMobile = rangesMobile;
    }

    public List<Ranges> getRanges() {
        return ranges;
    }

    public void setRanges(List<Ranges> ranges) {
        this.ranges = ranges;
    }

    public List<Ranges> getRangesInformation() {
        return rangesInformation;
    }

    public void setRangesInformation(List<Ranges> rangesInformation) {
        this.rangesInformation = rangesInformation;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }

    public List<Locations> getLocations() {
        return locations;
    }

    /**
     * Named isExpand() rather than getIsExpand(), so bean-style tools see a property called
     * "expand". Gson ignores this and uses the "isExpand" key.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public double getPreviousAverage() {
        return PreviousAverage;
    }

    public void setPreviousAverage(double previousAverage) {
        PreviousAverage = previousAverage;
    }

    public String getPreviousAwardedColor() {
        return PreviousAwardedColor;
    }

    public void setPreviousAwardedColor(String previousAwardedColor) {
        PreviousAwardedColor = previousAwardedColor;
    }
}
