/*
 * Describes one rating band as Gson reads it from lower-case JSON keys: its bounds, label, rating,
 * type and colour code. The bounds, rating and colour are untyped, so each accessor passes through
 * whatever object Gson built.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ranges implements Serializable {

    /**
     * Gson fills an Object field by the kind of JSON value it meets. By default,
     * {"from":0,"to":2.5} gives getFrom() a Double 0.0 and getTo() a Double 2.5, while a quoted
     * bound arrives as a String. Callers therefore test with instanceof before casting to Number.
     */
    @SerializedName("from")
    @Expose
    private Object From;
    @SerializedName("colorCode")
    @Expose
    private Object colorCode;
    @SerializedName("label")
    @Expose
    private String Label;
    @SerializedName("rating")
    @Expose
    private Object Rating;
    @SerializedName("to")
    @Expose
    private Object To;
    /**
     * Type and Label are typed as String, so a JSON number in either reads as its text.
     */
    @SerializedName("type")
    @Expose
    private String Type;

    /**
     * 
     * @param Type
     *     The Type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * 
     * @return
     *     The Type
     */
    public String getType() {
        return Type;
    }
    /**
     * 
     * @param Rating
     *     The Rating
     */
    public void setRating(Object Rating) {
        this.Rating = Rating;
    }

    /**
     * 
     * @return
     *     The Rating
     */
    public Object getRating() {
        return Rating;
    }

    /**
     * 
     * @param Label
     *     The Label
     */
    public void setLabel(String Label) {
        this.Label = Label;
    }

    /**
     * 
     * @return
     *     The Label
     */
    public String getLabel() {
        return Label;
    }

    /**
     * 
     * @param From
     *     The From
     */
    public void setFrom(Object From) {
        this.From = From;
    }

    /**
     * 
     * @return
     *     The From
     */
    public Object getFrom() {
        return From;
    }

    /**
     * 
     * @param To
     *     The To
     */
    public void setTo(Object To) {
        this.To = To;
    }

    /**
     * 
     * @return
     *     The To
     */
    public Object getTo() {
        return To;
    }

    public Object getColorCode() {
        return colorCode;
    }

    public void setColorCode(Object colorCode) {
        this.colorCode = colorCode;
    }
}
