/*
 * Gson maps the country list reply onto this class: the success flag, the message and a list of
 * countries, each with an id and a name.
 */
package com.welraro.consultant.extra_work.country;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of GetCountryList. The spinner shows each country through toString.
 */
public class CountryResponse {

    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public ArrayList<Datum> getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public static class Datum {
        @SerializedName("Id")
        private String mId;
        @SerializedName("CountryName")
        private String mCountryName;

        public String getId() {
            return mId;
        }

        public String getCountryName() {
            return mCountryName;
        }

        @Override
        public String toString() {
            // Returns null for a country without CountryName.
            return mCountryName;
        }
    }
}
