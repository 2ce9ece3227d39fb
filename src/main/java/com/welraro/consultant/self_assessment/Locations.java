/*
 * Describes one measuring location under a question, with its name, id, sort order, input type,
 * server-supplied values, the user's edited entries, and per-entry focus flags. Gson fills the
 * annotated fields from JSON. userEditError carries neither annotation and holds UI state on the
 * object. The lists are handed out and taken in by reference, so a caller that edits a returned
 * list edits this location's data directly.
 */
package com.welraro.consultant.self_assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Locations implements Serializable {

    @SerializedName("sortOrder")
    @Expose
    private Long sortOrder;
    /**
     * The key "InputValue" (capital I, single value) is separate from "inputValues" below. Both
     * can appear in the same JSON.
     */
    @SerializedName("InputValue")
    @Expose
    private Integer InputValue;
    @SerializedName("inputValues")
    @Expose
    private ArrayList<String> inputValues;
    @SerializedName("inputType")
    @Expose
    private String inputType;
    /**
     * Holds what the user typed, separate from inputValues, which holds what the server sent. The
     * two lists are not tied together here.
     */
    @Expose
    @SerializedName("userEditInput")
    private ArrayList<String> userEditInput;


    @Expose
    @SerializedName("locationId")
    private Integer locationId;
    /**
     * A boxed Integer, so it is null when the key is missing. Code reading it must check for null
     * before unboxing.
     */
    @Expose
    @SerializedName("totalNumberOfReading")
    private Integer totalNumberOfReading;
    @Expose
    @SerializedName("locationName")
    private String locationName;
    private int userEditError = 1;

    /**
     * Starts as an empty list so callers can append without a null check. Gson replaces it when
     * the "userInputFoucs" key is present, and that spelling must match the server exactly.
     */
    @Expose
    @SerializedName("userInputFoucs")
    private ArrayList<Boolean> userInputFoucs = new ArrayList<>();

    /**
     * @return The sortOrder
     */
    public Long getSortOrder() {
        return sortOrder;
    }

    /**
     * @param sortOrder The SortOrder
     */
    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * @return The InputValue
     */
    public Integer getInputValue() {
        return InputValue;
    }

    /**
     * @param InputValue The InputValue
     */
    public void setInputValue(Integer InputValue) {
        this.InputValue = InputValue;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setTotalNumberOfReading(Integer totalNumberOfReading) {
        this.totalNumberOfReading = totalNumberOfReading;
    }

    public Integer getTotalNumberOfReading() {
        return totalNumberOfReading;
    }

    /**
     * @param locationName
     * The LocationName
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }

    public ArrayList<String> getInputValues() {
        return inputValues;
    }

    public void setInputValues(ArrayList<String> inputValues) {
        this.inputValues = inputValues;
    }

    public ArrayList<String> getUserEditInput() {
        return userEditInput;
    }

    public void setUserEditInput(ArrayList<String> userEditInput) {
        this.userEditInput = userEditInput;
    }

    public int getUserEditError() {
        return userEditError;
    }

    public void setUserEditError(int userEditError) {
        this.userEditError = userEditError;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Boolean> getUserInputFoucs() {
        return userInputFoucs;
    }

    public void setUserInputFoucs(ArrayList<Boolean> userInputFoucs) {
        this.userInputFoucs = userInputFoucs;
    }
}
