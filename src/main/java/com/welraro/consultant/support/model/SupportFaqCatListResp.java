package com.welraro.consultant.support.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of Api/Consultant/Support/FaqList: the FAQ category tree. A category whose
 * SubCategoryList is empty is a leaf and holds questions.
 */
public class SupportFaqCatListResp {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Data")
    @Expose
    private ArrayList<Datum> Data;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public ArrayList<Datum> getData() {
        return Data;
    }

    /**
     * A top-level category; it has the same members as the levels below it.
     */
    public static class Datum extends SubCategoryList {
    }

    public static class SubCategoryList implements Serializable {
        @SerializedName("Id")
        @Expose
        private Long Id;
        @SerializedName("Name")
        @Expose
        private String Name;
        @SerializedName("SubCategoryList")
        @Expose
        private ArrayList<SubCategoryList> SubCategoryList = new ArrayList<>();

        public Long getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public ArrayList<SubCategoryList> getSubCategoryList() {
            return SubCategoryList;
        }
    }
}
