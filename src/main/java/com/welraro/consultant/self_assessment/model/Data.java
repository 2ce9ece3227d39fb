/*
 * Carries one file entry from an image response: description, file extension, file name, and the
 * file content. It is the Data held by ImageResponse, distinct from the assessment Data one
 * package up.
 */
package com.welraro.consultant.self_assessment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

	@SerializedName("Description")
	@Expose
	private String Description;
	@SerializedName("FileExt")
	@Expose
	private String FileExt;
	@SerializedName("FileName")
	@Expose
	private String FileName;
	/**
	 * Typed as Object, so Gson keeps whatever JSON shape arrives: a String for text, a map for an
	 * object, a list for an array. The caller must decide how to read it.
	 */
	@SerializedName("FileData")
	@Expose
	private Object FileData;

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public String getDescription() {
		return Description;
	}

	public void setFileExt(String FileExt) {
		this.FileExt = FileExt;
	}

	public String getFileExt() {
		return FileExt;
	}

	public void setFileName(String FileName) {
		this.FileName = FileName;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileData(Object FileData) {
		this.FileData = FileData;
	}

	public Object getFileData() {
		return FileData;
	}

}
