package com.welraro.consultant.extra_work.get_construction_type;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of GetConstructionTypesList. Datum is an inner class because AddVenueActivity builds its
 * placeholder row with getConstResponse.new Datum(); the spinner shows each row through toString.
 */
public class GetConstResponse {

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

    public class Datum {
        @SerializedName("Id")
        private Long mId;
        @SerializedName("Name")
        private String mName;

        public Long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
