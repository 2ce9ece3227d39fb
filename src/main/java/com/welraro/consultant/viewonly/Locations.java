/*
 * Describes one measurement location that Gson maps from JSON: its order, input kind, id, name,
 * expected reading count and two lists of string inputs. It also keeps an error flag that lives
 * only on the Java side. Each getter and setter reads or replaces one field directly, so a list
 * handed out is the stored one and a caller's changes to it show here.
 */
package com.welraro.consultant.viewonly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Locations implements Serializable {

    /**
     * Declared Long, while locationId and totalNumberOfReading are Integer, so a sort order above
     * 2147483647 still parses.
     */
    @SerializedName("sortOrder")
    @Expose
    private Long sortOrder;
    @SerializedName("inputType")
    @Expose
    private String inputType;
    @SerializedName("locationId")
    @Expose
    private Integer locationId;
    @SerializedName("totalNumberOfReading")
    @Expose
    private Integer totalNumberOfReading;
    @SerializedName("locationName")
    @Expose
    private String locationName;
    /**
     * Gson fills these ArrayList fields with ArrayList instances, and its String reading also
     * accepts JSON numbers, so [1, 2.5] arrives as "1" and "2.5".
     */
    @SerializedName("userEditInput")
    @Expose
    private ArrayList<String> userEditInput;
    @SerializedName("inputValues")
    @Expose
    private ArrayList<String> inputValues;
    private int userEditError = 1;

    /**
     * 
     * @return
     *     The sortOrder
     */
    public Long getSortOrder() {
        return sortOrder;
    }

    /**
     * 
     * @param sortOrder
     *     The sortOrder
     */
    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     *
     * @param inputType
     * The inputType
     */
    public void setInputType(String inputType) {
        this.inputType=inputType;
        }

    /**
     * 
     * @return
     *     The inputType
     */
    public String getInputType() {
        return this.inputType;
    }

    /**
     * 
     * @param locationId
     *     The locationId
     */
    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    /**
     * 
     * @return
     *     The locationId
     */
    public Integer getLocationId() {
        return locationId;
    }

    /**
     * 
     * @param totalNumberOfReading
     *     The totalNumberOfReading
     */
    public void setTotalNumberOfReading(Integer totalNumberOfReading) {
        this.totalNumberOfReading = totalNumberOfReading;
    }

    /**
     * 
     * @return
     *     The totalNumberOfReading
     */
    public Integer getTotalNumberOfReading() {
        return totalNumberOfReading;
    }

    /**
     * 
     * @param locationName
     *     The locationName
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * 
     * @return
     *     The locationName
     */
    public String getLocationName() {
        return locationName;
    }

    /**
     * 
     * @return
     *     The inputValues
     */
    public ArrayList<String> getInputValues() {
        return inputValues;
    }

    /**
     * 
     * @param inputValues
     *     The inputValues
     */
    public void setInputValues(ArrayList<String> inputValues) {
        this.inputValues = inputValues;
    }

    /**
     * 
     * @return
     *     The userEditInput
     */
    public ArrayList<String> getUserEditInput() {
        return userEditInput;
    }

    /**
     * 
     * @param userEditInput
     *     The userEditInput
     */
    public void setUserEditInput(ArrayList<String> userEditInput) {
        this.userEditInput = userEditInput;
    }

    public int getUserEditError() {
        return userEditError;
    }

    public void setUserEditError(int userEditError){
        this.userEditError = userEditError;
    }
}
