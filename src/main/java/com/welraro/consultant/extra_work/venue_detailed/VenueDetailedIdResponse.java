/*
 * Gson fills this holder from the VenueDetailById JSON reply: the IsSuccess and Message envelope
 * and a Data object of fourteen text fields. Those fields describe the venue's location,
 * construction, playing surface and client. Each getter returns its field unchanged, with no
 * formatting and no default value.
 */
package com.welraro.consultant.extra_work.venue_detailed;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Assessment/VenueDetailById: a venue as it was added, with its client's contact.
 */
public class VenueDetailedIdResponse {

    @SerializedName("Data")
    private Data mData;
    /**
     * Boxed, so it is null when the reply omits IsSuccess.
     */
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public Data getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public static class Data {
        /**
         * Every field is a String, so any key missing from the reply yields null, and code that
         * displays these values must handle null.
         */
        @SerializedName("CompleteAddress")
        private String mCompleteAddress;
        @SerializedName("TypeofSport")
        private String mTypeofSport;
        @SerializedName("TypeofConstructionName")
        private String mTypeofConstructionName;
        @SerializedName("City")
        private String mCity;
        @SerializedName("ContractorUsedForRenovations")
        private String mContractorUsedForRenovations;
        @SerializedName("Hemisphere")
        private String mHemisphere;
        @SerializedName("Description")
        private String mDescription;
        /**
         * Capacity and FieldSize are also Strings. Gson's string reading accepts a JSON number, so
         * a value of 5000 in the reply is read as "5000".
         */
        @SerializedName("Capacity")
        private String mCapacity;
        @SerializedName("FieldSize")
        private String mFieldSize;
        /**
         * The country arrives as a name, not an id.
         */
        @SerializedName("CountryName")
        private String mCountryName;
        /**
         * The client's contact details come in the same object as the venue, so one call supplies
         * both.
         */
        @SerializedName("ClientContactNo")
        private String mClientContactNo;
        @SerializedName("ClientEmail")
        private String mClientEmail;
        @SerializedName("GrassType")
        private String mGrassType;
        @SerializedName("ClientName")
        private String mClientName;

        public String getCompleteAddress() {
            return mCompleteAddress;
        }

        public String getTypeofSport() {
            return mTypeofSport;
        }

        public String getTypeofConstructionName() {
            return mTypeofConstructionName;
        }

        public String getCity() {
            return mCity;
        }

        public String getContractorUsedForRenovations() {
            return mContractorUsedForRenovations;
        }

        public String getHemisphere() {
            return mHemisphere;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getCapacity() {
            return mCapacity;
        }

        public String getFieldSize() {
            return mFieldSize;
        }

        public String getCountryName() {
            return mCountryName;
        }

        public String getClientContactNo() {
            return mClientContactNo;
        }

        public String getClientEmail() {
            return mClientEmail;
        }

        public String getGrassType() {
            return mGrassType;
        }

        public String getClientName() {
            return mClientName;
        }
    }
}
