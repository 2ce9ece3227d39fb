/*
 * Wraps the server's reply to an image request: a success flag, a message, a status code, and the
 * file details as com.welraro.consultant.self_assessment.model.Data. It mirrors the shape of
 * MetaDataResponse but with a different payload type.
 */
package com.welraro.consultant.self_assessment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageResponse {

	@SerializedName("IsSuccess")
	@Expose
	private Boolean IsSuccess;
	@SerializedName("Message")
	@Expose
	private String Message;
	/**
	 * Resolves to the Data class in this same package, the file model, because no import overrides
	 * it. The name shadows the type inside the setter.
	 */
	@SerializedName("Data")
	@Expose
	private Data Data;
	@SerializedName("StatusCode")
	@Expose
	private Integer StatusCode;

	public void setIsSuccess(Boolean IsSuccess) {
		this.IsSuccess = IsSuccess;
	}

	public Boolean getIsSuccess() {
		return IsSuccess;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public String getMessage() {
		return Message;
	}

	public void setData(Data Data) {
		this.Data = Data;
	}

	public Data getData() {
		return Data;
	}

	public void setStatusCode(Integer StatusCode) {
		this.StatusCode = StatusCode;
	}

	public Integer getStatusCode() {
		return StatusCode;
	}
}
