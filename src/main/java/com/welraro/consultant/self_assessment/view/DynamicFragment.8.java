package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nex3z.flowlayout.FlowLayout;
import com.welraro.consultant.R;
import com.welraro.consultant.multiple_image_list.view.ImageListAdapter;
import com.welraro.consultant.multiple_image_list.view.interfaces.OnCloseBtnClickListener;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.webservice.ApiCallbacks;
import java.util.ArrayList;

/**
 * Fragment that builds a photo section per question category and shows the category's images in up
 * to six fixed slots, plus a dialog that lists all of them in a grid.
 */
public class DynamicFragment extends Fragment implements
        MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private Data localData;
    private Activity mAct;
    /**
     * These slot views are looked up again on every updatePhotoSection call, so they always point
     * at the section that was updated last.
     */
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;

    private FrameLayout root1;
    private FrameLayout root2;
    private FrameLayout root3;
    private FrameLayout root4;
    private FrameLayout root5;
    private FrameLayout root6;
    private ImageView btn_close1;
    private ImageView btn_close2;
    private ImageView btn_close3;
    private ImageView btn_close4;
    private ImageView btn_close5;
    private ImageView btn_close6;
    private String venueName;
    private LinearLayout mainLayout;
    private RecyclerView imageRecyclerView;

    private OnCloseBtnClickListener onCloseBtnClickListener;

    private ImageListAdapter imageListAdapter;
    private TextView noImageTv;

    /**
     * Stores the given list on localData and then redraws the six slots from it. With n images,
     * slots 1..n show an image and a close button, and slot n+1 shows the add icon. With five
     * images slot 6 is the add slot; with six there is none.
     */
    private void updatePhotoSection(QuestionCategories categories,ArrayList<AssessmentImages> list)
    {
        localData.setAssessmentImages(list);
        // The tag has to match the one set in addPhotoSection (category name plus "images"). If no
        // section carries that tag, view is null and the next line throws.
        View view=mainLayout.findViewWithTag(categories.getQuestionCategoryName()+"images");
        FlowLayout layout= view.findViewById(R.id.flowlayout);
        ImageView headerCollapseView=view.findViewById(R.id.headerCollapseView);
        img1=view.findViewById(R.id.img1);
        img2=view.findViewById(R.id.img2);
        img3=view.findViewById(R.id.img3);
        img4=view.findViewById(R.id.img4);
        img5=view.findViewById(R.id.img5);
        img6=view.findViewById(R.id.img6);

        root1=view.findViewById(R.id.root1);
        root2=view.findViewById(R.id.root2);
        root3=view.findViewById(R.id.root3);
        root4=view.findViewById(R.id.root4);
        root5=view.findViewById(R.id.root5);
        root6=view.findViewById(R.id.root6);
        btn_close1=view.findViewById(R.id.btn_close1);
        btn_close2=view.findViewById(R.id.btn_close2);
        btn_close3=view.findViewById(R.id.btn_close3);
        btn_close4=view.findViewById(R.id.btn_close4);
        btn_close5=view.findViewById(R.id.btn_close5);
        btn_close6=view.findViewById(R.id.btn_close6);

        // Drop images whose URL is null or blank.
        if(localData.getAssessmentImages()!=null)
        {
            // Filtering happens before the slots are chosen, so the slot index, the list index and
            // the index passed to removeImageAlert all refer to the same filtered list. localData
            // keeps this new list, not the one passed in.
            ArrayList<AssessmentImages> pureList = new ArrayList<>();
            for(int k=0 ; k<localData.getAssessmentImages().size() ; k++)
            {
                if((localData.getAssessmentImages().get(k).getFileUrl()!=null) && (!localData.getAssessmentImages().get(k).getFileUrl().equalsIgnoreCase("")))
                {
                    pureList.add(localData.getAssessmentImages().get(k));
                }
            }
            localData.setAssessmentImages(pureList);
        }

        if(localData.getAssessmentImages()!=null) {

            // Only sizes one through six have a branch below.
            if (localData.getAssessmentImages().size() > 0)
            {
                if (localData.getAssessmentImages().size() == 1)
                {
                    // One image: root2 stays visible as the add slot, but only slot 1 gets a close
                    // button.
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

                    // Visibility is already set at this point. If loading throws, the later slots
                    // keep whatever image they showed before, and the error is only printed.
                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        // Unused visible slots get the add icon and border again because the same
                        // ImageViews are reused across calls.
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 2)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 3)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 4)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 5)
                {
                    // Five images: root6 is shown as the add slot while btn_close6 stays hidden.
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 6)
                {
                    // Six images fill every slot, so no add slot is left.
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // This is for the condition that all the image get deleted
            }
            else
            {
                // The list is empty after filtering, for example once every image has been
                // removed. Only slot 1 stays, as an add slot.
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

                // This comes after the GONE set above, so INVISIBLE wins and the hidden button
                // still takes up its layout space.
                btn_close1.setVisibility(View.INVISIBLE);

            }
        }
        else
        {
            // With no list at all, only slot 1 and its close button are touched. The other slots
            // keep their previous visibility.
            root1.setVisibility(View.VISIBLE);
            btn_close1.setVisibility(View.INVISIBLE);
        }

        // The fixed indices 0 to 5 match the order in which img1..img6 were filled from the list.
        // Reordering slots means changing both places.
        btn_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,0);
            }
        });

        btn_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,1);
            }
        });

        btn_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,2);
            }
        });

        btn_close4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,3);
            }
        });

        btn_close5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,4);
            }
        });

        btn_close6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,5);
            }
        });
    }

    /**
     * Loads url into img through Glide, which ties the request to mAct's lifecycle. The decode is
     * capped at 1600x1600 px, and loadingb shows while the image loads.
     */
    private void ImageLoading(String url,ImageView img)
    {
        Glide.with(mAct).asBitmap().load(url)
                .apply(new RequestOptions().override(1600,1600)
                        .placeholder(R.drawable.loadingb))
                .into(new BitmapImageViewTarget(img)
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        // The base target already puts the bitmap on img, so the following call
                        // sets the same bitmap a second time.
                        super.onResourceReady(resource,transition);
                        img.setImageBitmap(resource);

                    }
                });
    }

    /**
     * Adds one photo section per category to mainLayout. Tapping the header opens the dialog with
     * all images.
     */
    private void addPhotoSection(QuestionCategories categories)
    {
        LayoutInflater layoutInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the view is inflated with a null parent, the root's XML layout params are not
        // applied. addView then gives it mainLayout's defaults.
        View address_layout = layoutInflater.inflate(R.layout.layout_photo_upload, null);
        RelativeLayout rlHeader=address_layout.findViewById(R.id.rlHeader);
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAllImageDialog();

            }
        });
        // updatePhotoSection finds the section by this tag. Two categories with the same name
        // would share one tag, and the lookup returns the first match.
        address_layout.setTag(categories.getQuestionCategoryName()+"images");
        mainLayout.addView(address_layout);
    }
    /**
     * Builds a fresh dialog on every call. imageRecyclerView, noImageTv and
     * onCloseBtnClickListener are replaced each time, so callbacks act on the dialog that was
     * opened last.
     */
    private void openAllImageDialog(){
        final Dialog filterDialog = new Dialog(mAct);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setCancelable(true);
        filterDialog.setContentView(R.layout.dialog_all_image);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that only width, height and gravity
        // change. The dialog then spans the screen width and wraps its content height.
        layoutParams.copyFrom(filterDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        filterDialog.getWindow().setAttributes(layoutParams);
        imageRecyclerView = filterDialog.findViewById(R.id.imageRecyclerView);
        Button addImageBtn=filterDialog.findViewById(R.id.addImage);
        noImageTv=filterDialog.findViewById(R.id.noImageTv);
        ImageButton btnClose=filterDialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog.dismiss();
            }
        });
        // Images are shown three per row.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(mAct, 3));

        // The adapter reports removals and list changes through this listener. Both paths change
        // localData.getAssessmentImages() directly.
        onCloseBtnClickListener = new OnCloseBtnClickListener() {
            @Override
            public void onClose(int position) {
                // From The Image Adapter
                if (localData.getAssessmentImages() != null) {
                    if (localData.getAssessmentImages().size() > 0) {
                        try {
                            // position must index the current list. An out-of-range value throws
                            // here, is caught and printed, and the list is left unchanged.
                            localData.getAssessmentImages().remove(position);
                            // The adapter is rebuilt on the same list instance after the removal,
                            // not on a copy, so it shows the shortened list.
                            imageListAdapter = new ImageListAdapter(localData.getAssessmentImages(), mAct, onCloseBtnClickListener,false,venueName);
                            imageRecyclerView.setAdapter(imageListAdapter);
                            // The empty text replaces the grid only when the last image is
                            // removed. In every other case the visibility set when the dialog
                            // opened still holds.
                            if(localData.getAssessmentImages().size()==0) {
                                noImageTv.setVisibility(View.VISIBLE);
                                imageRecyclerView.setVisibility(View.GONE);
                            }
                            updateRealTime(0);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            }

            @Override
            public void onUpdate(ArrayList<AssessmentImages> assessmentImages) {
                try {
                    // A null or empty list is ignored here, so this path never clears localData's
                    // images. Emptying the list only happens through onClose.
                    if (assessmentImages != null) {
                        if (assessmentImages.size() > 0) {
                            localData.setAssessmentImages(assessmentImages);
                            updateRealTime(0);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        // The empty text shows when the list is missing or has no entries. Otherwise the grid
        // shows and is bound to localData's own list.
        if(localData.getAssessmentImages()!=null) {

            ArrayList<AssessmentImages> assessmentImages = localData.getAssessmentImages();
            if (assessmentImages != null) {
                if (assessmentImages.size() > 0) {
                    noImageTv.setVisibility(View.GONE);
                    imageRecyclerView.setVisibility(View.VISIBLE);
                    imageListAdapter = new ImageListAdapter(assessmentImages, mAct, onCloseBtnClickListener, false, venueName);
                    imageRecyclerView.setAdapter(imageListAdapter);
                } else {
                    noImageTv.setVisibility(View.VISIBLE);
                    imageRecyclerView.setVisibility(View.GONE);
                }
            } else {
                noImageTv.setVisibility(View.VISIBLE);
                imageRecyclerView.setVisibility(View.GONE);
            }
        }
        else
        {
            noImageTv.setVisibility(View.VISIBLE);
            imageRecyclerView.setVisibility(View.GONE);
        }
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromCamera();
            }
        });
        filterDialog.show();
    }

}
