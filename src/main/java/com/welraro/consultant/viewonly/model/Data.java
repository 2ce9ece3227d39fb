/*
 * Carries the payload of a report reply: the request, venue and assessment-type ids, a venue
 * description, and the per-question report rows that Gson builds as
 * AssessmentReportOutputViewModel objects. Each accessor reads or replaces one field directly, and
 * a list is returned as it is stored.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shares its simple name with com.welraro.consultant.viewonly.Data. That class uses Long ids and
 * this one uses Integer, so an id above 2147483647 fails to parse here but not there.
 */
public class Data {

    @SerializedName("AssessmentRequestId")
    @Expose
    private Integer AssessmentRequestId;
    @SerializedName("VenueId")
    @Expose
    private Integer VenueId;
    @SerializedName("AssessmentTypeId")
    @Expose
    private Integer AssessmentTypeId;
    @SerializedName("VenueInfo")
    @Expose
    private VenueInfo VenueInfo;
	/**
	 * The field shares its name with its element type; Java tells the two apart by context, and
	 * Gson reads the field from the key of the same name. An absent key leaves it null rather than
	 * an empty list, so a loop over the getter's result needs a null check.
	 */
	@SerializedName("AssessmentReportOutputViewModel")
	@Expose
	private List<AssessmentReportOutputViewModel> AssessmentReportOutputViewModel;


    public void setAssessmentTypeId(Integer AssessmentTypeId) {
        this.AssessmentTypeId = AssessmentTypeId;
    }

    public Integer getAssessmentTypeId() {
        return AssessmentTypeId;
    }

    public void setVenueInfo(VenueInfo VenueInfo) {
        this.VenueInfo = VenueInfo;
    }

    public VenueInfo getVenueInfo() {
        return VenueInfo;
    }

    public void setAssessmentRequestId(Integer AssessmentRequestId) {
        this.AssessmentRequestId = AssessmentRequestId;
    }

    public Integer getAssessmentRequestId() {
        return AssessmentRequestId;
    }

    public void setVenueId(Integer VenueId) {
        this.VenueId = VenueId;
    }

    public Integer getVenueId() {
        return VenueId;
    }

	/**
	 * 
	 * @param AssessmentReportOutputViewModel
	 *            The AssessmentReportOutputViewModel
	 */
	public void setAssessmentReportOutputViewModel(List<AssessmentReportOutputViewModel> AssessmentReportOutputViewModel) {
		this.AssessmentReportOutputViewModel = AssessmentReportOutputViewModel;
	}

	/**
	 * 
	 * @return The AssessmentReportOutputViewModel
	 */
	public List<AssessmentReportOutputViewModel> getAssessmentReportOutputViewModel() {
		return AssessmentReportOutputViewModel;
	}
}
