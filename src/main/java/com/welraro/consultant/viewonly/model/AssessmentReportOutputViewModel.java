/*
 * Carries one question's report row as Gson reads it. A row holds the question and its category,
 * two sort orders, scores and averages, per-location inputs, graph points, the venue and two lists
 * of rating ranges. One range list sits under the key "Ranges" and the other under "RangesMobile".
 * Each accessor reads or replaces one field directly, with no checks or conversion, and returns a
 * list as it is stored. Inside this package, the names Locations, LocationGraph, Ranges and
 * RangesMobile resolve to the model classes beside it.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssessmentReportOutputViewModel {

    @SerializedName("QuestionCategory")
    @Expose
    private String QuestionCategory;

    public double getPreviousAverage() {
        return PreviousAverage;
    }

    public void setPreviousAverage(double previousAverage) {
        PreviousAverage = previousAverage;
    }

    /**
     * Primitive double, like AwardedScore and AwardedPercentage below. An absent key leaves 0.0,
     * and Gson skips a JSON null for a primitive field, so that case also stays 0.0.
     */
    @SerializedName("PreviousAverage")
    @Expose
    private double PreviousAverage;
    
    @SerializedName("AwardedScore")
	@Expose
	private double AwardedScore;

	@SerializedName("AwardedPercentage")
	@Expose
	private double AwardedPercentage;
	
    /**
     * Two sort keys are kept: QuestionSortOrder under its own key and SortOrder under "SortOrder";
     * nothing here orders a list by either one.
     */
    @SerializedName("QuestionSortOrder")
    @Expose
    private Integer QuestionSortOrder;
    @SerializedName("QuestionId")
    @Expose
    private Integer QuestionId;
    @SerializedName("QuestionName")
    @Expose
    private String QuestionName;
    @SerializedName("Locations")
    @Expose
    private List<Locations> Locations;
    /**
     * Integer, unlike the double averages above. Gson's Integer reading accepts 4.0 as 4 but
     * throws a JsonSyntaxException for 3.5, which makes the whole fromJson call fail.
     */
    @SerializedName("Average")
    @Expose
    private Integer Average;
    @SerializedName("SortOrder")
    @Expose
    private Integer SortOrder;
    @SerializedName("LocationGraph")
    @Expose
    private List<LocationGraph> LocationGraph;
    @SerializedName("VenueId")
    @Expose
    private Integer VenueId;
    @SerializedName("Ranges")
    @Expose
    private List<Ranges> Ranges;
    /**
     * The elements of this list use capitalized keys such as "From", while the Ranges list above
     * holds elements with lower-case keys, so the two lists read differently shaped entries.
     */
    @SerializedName("RangesMobile")
    @Expose
    private List<RangesMobile> rangesMobile;

    public void setQuestionCategory(String questionCategory){
        this.QuestionCategory=questionCategory;
    }
    public String getQuestionCategory(){
        return this.QuestionCategory;
    }
	/**
     * 
     * @param rangesMobile
     *     The RangesMobile
     */
    public void setRangesMobile(List<RangesMobile> rangesMobile) {
        this.rangesMobile = rangesMobile;
    }

    /**
     * 
     * @return
     *     The RangesMobile
     */
    public List<RangesMobile> getRangesMobile() {
        return rangesMobile;
    }
    /**
     * 
     * @param Ranges
     *     The Ranges
     */
    public void setRanges(List<Ranges> Ranges) {
        this.Ranges = Ranges;
    }

    /**
     * 
     * @return
     *     The Ranges
     */
    public List<Ranges> getRanges() {
        return Ranges;
    }

    /**
     * 
     * @param QuestionSortOrder
     *     The QuestionSortOrder
     */
    public void setQuestionSortOrder(Integer QuestionSortOrder) {
        this.QuestionSortOrder = QuestionSortOrder;
    }

    /**
     * 
     * @return
     *     The QuestionSortOrder
     */
    public Integer getQuestionSortOrder() {
        return QuestionSortOrder;
    }

    /**
     * 
     * @param QuestionId
     *     The QuestionId
     */
    public void setQuestionId(Integer QuestionId) {
        this.QuestionId = QuestionId;
    }

    /**
     * 
     * @return
     *     The QuestionId
     */
    public Integer getQuestionId() {
        return QuestionId;
    }

    /**
     * 
     * @param QuestionName
     *     The QuestionName
     */
    public void setQuestionName(String QuestionName) {
        this.QuestionName = QuestionName;
    }

    /**
     * 
     * @return
     *     The QuestionName
     */
    public String getQuestionName() {
        return QuestionName;
    }

    /**
     * 
     * @param Locations
     *     The Locations
     */
    public void setLocations(List<Locations> Locations) {
        this.Locations = Locations;
    }

    /**
     * 
     * @return
     *     The Locations
     */
    public List<Locations> getLocations() {
        return Locations;
    }

    /**
     * 
     * @param Average
     *     The Average
     */
    public void setAverage(Integer Average) {
        this.Average = Average;
    }

    /**
     * 
     * @return
     *     The Average
     */
    public Integer getAverage() {
        return Average;
    }

    /**
     * 
     * @param SortOrder
     *     The SortOrder
     */
    public void setSortOrder(Integer SortOrder) {
        this.SortOrder = SortOrder;
    }

    /**
     * 
     * @return
     *     The SortOrder
     */
    public Integer getSortOrder() {
        return SortOrder;
    }

	/**
     * 
     * @param LocationGraph
     *     The LocationGraph
     */
    public void setLocationGraph(List<LocationGraph> LocationGraph) {
        this.LocationGraph = LocationGraph;
    }

    /**
     * 
     * @return
     *     The LocationGraph
     */
    public List<LocationGraph> getLocationGraph() {
        return LocationGraph;
    }

    /**
     * 
     * @param VenueId
     *     The VenueId
     */
    public void setVenueId(Integer VenueId) {
        this.VenueId = VenueId;
    }

    /**
     * 
     * @return
     *     The VenueId
     */
    public Integer getVenueId() {
        return VenueId;
    }

	/**
	 * AwardedPercentage is stored as given and is not derived from AwardedScore here, so if the
	 * two are meant to agree, a caller changing one sets the other too.
	 */
	public double getAwardedPercentage() {
		return AwardedPercentage;
	}

	public void setAwardedPercentage(double awardedPercentage) {
		AwardedPercentage = awardedPercentage;
	}

	public double getAwardedScore() {
		return AwardedScore;
	}

	public void setAwardedScore(double awardedScore) {
		AwardedScore = awardedScore;
	}

}
