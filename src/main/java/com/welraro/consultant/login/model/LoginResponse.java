/*
 * A Gson model for the login reply, with a nested Data holding the user's id, email and collection
 * path. Every field has a getter and a setter, so the object can be read after parsing or built
 * and changed in code. @Expose matters only to a Gson built to exclude fields without it. There it
 * keeps all six fields for both reading and writing.
 */
package com.welraro.consultant.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Api/Consultant/Login. Stored raw as LOGIN_RESPONSE; its presence means a user is
 * signed in.
 */
public class LoginResponse {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("Data")
    @Expose
    private Data Data;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(Boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Data getData() {
        return Data;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    /**
     * The signed-in consultant.
     */
    public static class Data {

        /**
         * Both the JSON key and the field are spelled UserId, and SerializedName fixes the key
         * even if the field is renamed.
         */
        @SerializedName("UserId")
        @Expose
        private String UserId;
        @SerializedName("Email")
        @Expose
        private String Email;
        /**
         * Name of the consultant's Firestore collection.
         */
        @SerializedName("FirestoreCollectionPath")
        @Expose
        private String FirestoreCollectionPath;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getFirestoreCollectionPath() {
            return FirestoreCollectionPath;
        }

        public void setFirestoreCollectionPath(String FirestoreCollectionPath) {
            this.FirestoreCollectionPath = FirestoreCollectionPath;
        }
    }
}
