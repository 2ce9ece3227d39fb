/*
 * Callback with two hooks: one receives a list position, the other a whole ArrayList of
 * AssessmentImages.
 */
package com.welraro.consultant.multiple_image_list.view.interfaces;

import com.welraro.consultant.self_assessment.AssessmentImages;

import java.util.ArrayList;

public interface OnCloseBtnClickListener {

    void onClose(int position);

    void onUpdate(ArrayList<AssessmentImages> assessmentImages);
}
