/*
 * Wraps a server reply around one assessment record: a success flag, a message, a status code and
 * the record itself under the key "Data". Gson maps the capitalized keys to the fields of the same
 * names, and each accessor only reads or replaces one of them.
 */
package com.welraro.consultant.viewonly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetaDataResponse {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * This class sits in the viewonly package and imports no other Data, so the type Data here is
     * com.welraro.consultant.viewonly.Data, not the model class of the same simple name.
     */
    @SerializedName("Data")
    @Expose
    private Data Data;
    @SerializedName("StatusCode")
    @Expose
    private Integer StatusCode;

    /**
     * 
     * @param IsSuccess
     *     The IsSuccess
     */
    public void setIsSuccess(Boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * 
     * @return
     *     The IsSuccess
     */
    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    /**
     * 
     * @param Message
     *     The Message
     */
    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * 
     * @return
     *     The Message
     */
    public String getMessage() {
        return Message;
    }

    /**
     * 
     * @param Data
     *     The Data
     */
    public void setData(Data Data) {
        this.Data = Data;
    }

    /**
     * 
     * @return
     *     The Data
     */
    public Data getData() {
        return Data;
    }

    /**
     * 
     * @param StatusCode
     *     The StatusCode
     */
    public void setStatusCode(Integer StatusCode) {
        this.StatusCode = StatusCode;
    }

    /**
     * 
     * @return
     *     The StatusCode
     */
    public Integer getStatusCode() {
        return StatusCode;
    }

}
