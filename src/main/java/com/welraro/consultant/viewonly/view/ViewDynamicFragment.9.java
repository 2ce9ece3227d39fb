package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import com.nex3z.flowlayout.FlowLayout;
import com.welraro.consultant.R;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.webservice.ApiCallbacks;
import java.util.ArrayList;

/**
 * Fragment that builds category sections into mainLayout. Each photo section shows up to six image
 * slots plus an add slot.
 */
public class ViewDynamicFragment extends Fragment implements ApiCallbacks, MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    private long id;

    /**
     * Slot fields are numbered 1 to 6. Slot k shows list index k-1, using root k, image k and
     * close button k together.
     */
    private ImageView img1, img2, img3, img4, img5, img6;
    private ImageView btn_close1, btn_close2, btn_close3, btn_close4, btn_close5, btn_close6;


    private LinearLayout mainLayout;

    private Data localData;
    private FrameLayout root1, root2, root3, root4, root5, root6;

    private Activity mAct;

    /**
     * Stores the given list in localData, drops entries without a URL, and redraws the six-slot
     * photo section of category. mAct must be set, because its resources supply the slot
     * backgrounds.
     */
    private void updatePhotoSection(QuestionCategories category, ArrayList<AssessmentImages> imagesArray) {
        localData.setAssessmentImages(imagesArray);
        // The tag must equal the one set in addPhotoSection, which is the category name plus
        // "images". If no such section was added, view is null and the next lookup throws. If two
        // categories share a name, the first matching view is used.
        final View view = mainLayout.findViewWithTag(category.getQuestionCategoryName() + "images");
        FlowLayout mFlowLayout = view.findViewById(R.id.flowlayout);
        ImageView btnClear = view.findViewById(R.id.headerCollapseView);

        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);
        img6 = view.findViewById(R.id.img6);

        root1 = view.findViewById(R.id.root1);
        root2 = view.findViewById(R.id.root2);
        root3 = view.findViewById(R.id.root3);
        root4 = view.findViewById(R.id.root4);
        root5 = view.findViewById(R.id.root5);
        root6 = view.findViewById(R.id.root6);

        btn_close1 = view.findViewById(R.id.btn_close1);
        btn_close2 = view.findViewById(R.id.btn_close2);
        btn_close3 = view.findViewById(R.id.btn_close3);
        btn_close4 = view.findViewById(R.id.btn_close4);
        btn_close5 = view.findViewById(R.id.btn_close5);
        btn_close6 = view.findViewById(R.id.btn_close6);

        if (localData.getAssessmentImages() != null) {
            // Entries with a null or empty file URL are dropped into a new list, so imagesArray
            // itself is not modified. Example: [a, "", b] becomes [a, b], which fills slots 1 and
            // 2.
            ArrayList<AssessmentImages> image = new ArrayList<>();
            for (int i = 0; i < localData.getAssessmentImages().size(); i++) {
                if ((localData.getAssessmentImages().get(i).getFileUrl() != null) && (!localData.getAssessmentImages().get(i).getFileUrl().equalsIgnoreCase(""))) {
                    image.add(localData.getAssessmentImages().get(i));
                }
            }
            // After this replacement, localData holds only images with a non-empty URL. List index
            // i is then always the image shown in slot i+1, and the close buttons and
            // removeImageAlert depend on that match.
            localData.setAssessmentImages(image);
        }

        // With n images (1 to 6), the first n slots show them with close buttons. Slot n+1, if it
        // exists, shows the add icon. Example: 3 images make roots 1 to 4 visible, with close
        // buttons 1 to 3, and slot 4 shows the add icon. More than six images match no branch, so
        // every slot keeps its previous state.
        if (localData.getAssessmentImages() != null) {
            if (localData.getAssessmentImages().size() > 0) {
                if (localData.getAssessmentImages().size() == 1) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.GONE);
                    root4.setVisibility(View.GONE);
                    root5.setVisibility(View.GONE);
                    root6.setVisibility(View.GONE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.GONE);
                    btn_close3.setVisibility(View.GONE);
                    btn_close4.setVisibility(View.GONE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);
                    // If one load throws, the rest of this block is skipped. Later slots then keep
                    // whatever image and background they showed before, and the exception is only
                    // printed.
                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        img2.setImageResource(R.drawable.ic_add);
                        img2.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img3.setImageResource(R.drawable.ic_add);
                        img3.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (localData.getAssessmentImages().size() == 2) {

                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.GONE);
                    root5.setVisibility(View.GONE);
                    root6.setVisibility(View.GONE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.GONE);
                    btn_close4.setVisibility(View.GONE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);

                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        img3.setImageResource(R.drawable.ic_add);
                        img3.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localData.getAssessmentImages().size() == 3) {

                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.GONE);
                    root6.setVisibility(View.GONE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.GONE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);

                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localData.getAssessmentImages().size() == 4) {

                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.GONE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.VISIBLE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);

                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        ImageLoading(localData.getAssessmentImages().get(3).getFileUrl(), img4);
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (localData.getAssessmentImages().size() == 5) {

                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.VISIBLE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.VISIBLE);
                    btn_close5.setVisibility(View.VISIBLE);
                    btn_close6.setVisibility(View.GONE);

                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        ImageLoading(localData.getAssessmentImages().get(3).getFileUrl(), img4);
                        ImageLoading(localData.getAssessmentImages().get(4).getFileUrl(), img5);
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localData.getAssessmentImages().size() == 6) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.VISIBLE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.VISIBLE);
                    btn_close5.setVisibility(View.VISIBLE);
                    btn_close6.setVisibility(View.VISIBLE);

                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        ImageLoading(localData.getAssessmentImages().get(3).getFileUrl(), img4);
                        ImageLoading(localData.getAssessmentImages().get(4).getFileUrl(), img5);
                        ImageLoading(localData.getAssessmentImages().get(5).getFileUrl(), img6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // When the list is empty, only slot 1 shows, as an add button with no close
                // button.
                root1.setVisibility(View.VISIBLE);
                root2.setVisibility(View.GONE);
                root3.setVisibility(View.GONE);
                root4.setVisibility(View.GONE);
                root5.setVisibility(View.GONE);
                root6.setVisibility(View.GONE);

                btn_close1.setVisibility(View.GONE);
                btn_close2.setVisibility(View.GONE);
                btn_close3.setVisibility(View.GONE);
                btn_close4.setVisibility(View.GONE);
                btn_close5.setVisibility(View.GONE);
                btn_close6.setVisibility(View.GONE);

                img1.setImageResource(R.drawable.ic_add);
                img1.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img2.setImageResource(R.drawable.ic_add);
                img2.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));

                img3.setImageResource(R.drawable.ic_add);
                img3.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img4.setImageResource(R.drawable.ic_add);
                img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img5.setImageResource(R.drawable.ic_add);
                img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img6.setImageResource(R.drawable.ic_add);
                img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));

                // INVISIBLE, unlike the GONE set above, hides the close button but keeps its space
                // in the layout.
                btn_close1.setVisibility(View.INVISIBLE);
            }
        } else {
            // When the list is null, only slot 1 is made visible. The other slots, images and
            // close buttons keep whatever state they had.
            root1.setVisibility(View.VISIBLE);

            btn_close1.setVisibility(View.INVISIBLE);
        }
        // These listeners are rebound on every call. Slot k's button always asks to remove list
        // index k-1.
        btn_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 0);

            }
        });

        btn_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 1);
            }
        });

        btn_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 2);
            }
        });

        btn_close4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 3);
            }
        });

        btn_close5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 4);
            }
        });

        btn_close6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 5);

            }
        });
    }

    /**
     * Asks for confirmation. On Yes, it removes the image at position from localData and calls
     * updateRealTime(0). Any exception while building or showing the dialog is ignored, so in that
     * case nothing appears.
     */
    public void removeImageAlert(final Activity mActivity, final int position) {
        try {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mActivity);
            // Not cancelable, so the dialog closes only through Yes or No.
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.viewdyn_remove);
            alertDialog.setMessage(R.string.viewdyn_removemsg);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setPositiveButton(R.string.viewdyn_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // position was bound to a slot when the close buttons were set up, so it
                    // indexes the filtered list in slot order.
                    localData.getAssessmentImages().remove(position);
                    updateRealTime(0);
                }
            });
            alertDialog.setNegativeButton(R.string.viewdyn_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Inflates one photo section for category and appends it to mainLayout. The tag set here is
     * how updatePhotoSection finds the section again.
     */
    private void addPhotoSection(QuestionCategories category) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the XML root are not applied. The view
        // gets mainLayout's default layout parameters when it is added.
        View dialogView = inflater.inflate(R.layout.layout_photo_upload, null);

        RelativeLayout rlHeader = dialogView.findViewById(R.id.rlHeader);

        // Tapping the section header opens openAllImageDialog.
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAllImageDialog();
            }
        });
        dialogView.setTag(category.getQuestionCategoryName() + "images");
        mainLayout.addView(dialogView);
    }
}
