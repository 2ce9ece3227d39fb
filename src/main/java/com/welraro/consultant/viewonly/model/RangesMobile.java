/*
 * Describes one rating band in the capitalized-key shape. It has the same fields as Ranges but
 * reads them from "From", "To", "Label", "Rating", "Type" and "ColorCode". The bounds, rating and
 * colour are untyped Objects holding whatever Gson built, such as a Double for a JSON number.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RangesMobile implements Serializable {

    @SerializedName("From")
    @Expose
    private Object From;
    @SerializedName("Label")
    @Expose
    private String Label;
    @SerializedName("Rating")
    @Expose
    private Object Rating;
    @SerializedName("To")
    @Expose
    private Object To;
    @SerializedName("Type")
    @Expose
    private String Type;
    @SerializedName("ColorCode")
    private Object colorCode;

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
