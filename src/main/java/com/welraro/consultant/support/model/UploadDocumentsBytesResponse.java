package com.welraro.consultant.support.model;

import com.welraro.consultant.self_assessment.model.ImageResponse;

/**
 * Reply of the document-upload endpoints; the same envelope as ImageResponse, whose Data holds
 * the stored FileName.
 */
public class UploadDocumentsBytesResponse extends ImageResponse {
}
