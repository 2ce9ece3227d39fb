package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.are.AREditText;
import com.welraro.consultant.are.styles.toolbar.IARE_Toolbar;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Bold;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_ListBullet;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Underline;
import com.welraro.consultant.multiple_image_list.view.ImageListAdapter;
import com.welraro.consultant.multiple_image_list.view.interfaces.OnCloseBtnClickListener;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.webservice.ApiCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.RichEditor;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * This fragment shows assessment data read-only. The observation and executive summary are edited
 * through pop-up editor dialogs, and images are listed in a grid dialog.
 */
public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener,
        ApiCallbacks {

    private Dialog dialog;
    private long id;
    private ImageListAdapter imageListAdapter;
    private RecyclerView imageRecyclerView;
    private Data localData;
    private Activity mAct;
    private LinearLayout mainLayout;
    private TextView noImageTv;
    private OnCloseBtnClickListener onCloseBtnClickListener;
    private SharedPreferences permissionStatus;
    private RichEditor richEditor;
    private String venueName;
    /**
     * An empty value means no editor is asked to take focus.
     */
    String focusID = "";
    /**
     * This is the number of entries in tempMap. Its keys are "1" to this value as strings.
     */
    int collas = 0;
    HashMap<String, Questions> tempMap = new HashMap<>();
    /**
     * When true, saving a summary or observation dialog updates localData and the preview but
     * skips updateRealTime.
     */
    boolean fromSnapShot = false;

    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // The pattern allows up to digitsBeforeZero-1 digits, then optionally a dot with up to
            // digitsAfterZero-1 digits. It also matches an empty string or a lone dot. For
            // example, (5, 3) builds "[0-9]{0,4}+((\.[0-9]{0,2})?)||(\.)?", which accepts
            // "1234.56" but not "12345".
            mPattern = Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // This matches the text already in the field (dest), not the text being typed
            // (source). An edit is judged by the field's state before the edit.
            Matcher matcher=mPattern.matcher(dest);
            // Returning "" drops the incoming characters. Returning null below keeps the edit
            // unchanged.
            if(!matcher.matches())
                return "";
            return null;
        }

    }



    /**
     * The dialog's views are stored in fields, so the close listener below always acts on the most
     * recently opened dialog.
     */
    private void openAllImageDialog() {
        final Dialog tempDialog = new Dialog(mAct);
        tempDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tempDialog.setCancelable(true);
        tempDialog.setContentView(R.layout.dialog_all_image);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(tempDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        tempDialog.getWindow().setAttributes(lp);

        imageRecyclerView = (RecyclerView) tempDialog.findViewById(R.id.imageRecyclerView);
        Button addImage = (Button) tempDialog.findViewById(R.id.addImage);
        noImageTv = tempDialog.findViewById(R.id.noImageTv);
        ImageButton cancelPopup = (ImageButton) tempDialog.findViewById(R.id.btn_close);
        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempDialog.dismiss();

            }
        });
        // The images are laid out in three columns.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(mAct, 3));
        onCloseBtnClickListener = new OnCloseBtnClickListener() {
            @Override
            public void onClose(int position) {
                // position must be a valid index into the image list, or remove() throws. Any
                // exception here is printed and the list is left as it was at the point of
                // failure.
                if (localData.getAssessmentImages() != null && localData.getAssessmentImages().size() > 0) {
                    try {
                        localData.getAssessmentImages().remove(position);
                        // The adapter is rebuilt on the same list after each removal instead of
                        // just being notified of the change.
                        imageListAdapter = new ImageListAdapter(localData.getAssessmentImages(), mAct, onCloseBtnClickListener,false,venueName);
                        imageRecyclerView.setAdapter(imageListAdapter);
                        // Removing the last image switches to the "no image" text.
                        if (localData.getAssessmentImages().size() == 0) {
                            noImageTv.setVisibility(View.VISIBLE);
                            imageRecyclerView.setVisibility(View.GONE);
                        }
                        updateRealTime(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onUpdate(ArrayList<AssessmentImages> assessmentImages) {
                try {
                    // A null or empty list is ignored, so this callback never clears the stored
                    // images.
                    if (assessmentImages != null && assessmentImages.size() > 0) {
                        localData.setAssessmentImages(assessmentImages);
                        updateRealTime(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // A null image list and an empty one show the same "no image" state.
        if (localData.getAssessmentImages() != null) {
            ArrayList<AssessmentImages> assessmentImages = localData.getAssessmentImages();
            if (assessmentImages != null && assessmentImages.size() > 0) {
                noImageTv.setVisibility(View.GONE);
                imageRecyclerView.setVisibility(View.VISIBLE);
                imageListAdapter = new ImageListAdapter(assessmentImages, mAct, onCloseBtnClickListener,false,venueName);
                imageRecyclerView.setAdapter(imageListAdapter);
            } else {
                noImageTv.setVisibility(View.VISIBLE);
                imageRecyclerView.setVisibility(View.GONE);
            }
        } else {
            noImageTv.setVisibility(View.VISIBLE);
            imageRecyclerView.setVisibility(View.GONE);
        }
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhotoFromCamera();
            }
        });
        tempDialog.show();
    }

    private void addObservations() {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View observationView = inflater.inflate(R.layout.observation_layout, null);
        RelativeLayout rlHeaderObservation = (RelativeLayout) observationView.findViewById(R.id.rlHeaderObservation);
        RichEditor observationValueEt = (RichEditor) observationView.findViewById(R.id.observationValue);
        LinearLayout llObservation = (LinearLayout) observationView.findViewById(R.id.llObservation);
        LinearLayout summaryLayout = (LinearLayout) observationView.findViewById(R.id.summaryLayout);
        final ImageView headerCollapseView = (ImageView) observationView.findViewById(R.id.headerCollapseView);

        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (llObservation.getVisibility() == View.VISIBLE) {
                    llObservation.setVisibility(View.GONE);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                } else {
                    llObservation.setVisibility(View.VISIBLE);
                    headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });


        // The observation section always starts collapsed, showing the add icon, whatever
        // visibility the layout declares.
        if (llObservation.getVisibility() == View.VISIBLE) {
            llObservation.setVisibility(View.GONE);
            headerCollapseView.setImageResource(R.drawable.ic_add);
        }

        // The observation editor must have a tag set in observation_layout, or getTag().toString()
        // throws. Focus is requested before the editor is made non-focusable just below.
        if (!focusID.isEmpty() && focusID.equalsIgnoreCase(observationValueEt.getTag().toString())) {

            observationValueEt.requestFocus();
        }
        // The preview is read-only. Edits go only through openObservationDialog when summaryLayout
        // is clicked.
        observationValueEt.setFocusable(false);
        observationValueEt.setFocusableInTouchMode(false);
        observationValueEt.setEnabled(false);
        observationValueEt.setClickable(false);
        observationValueEt.setInputEnabled(false);
        observationValueEt.setOnTouchListener(null);
        observationValueEt.setLongClickable(false);

        if (localData.getObservation() != null) {
            observationValueEt.setHtml(localData.getObservation().toString());
        }

        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(observationValueEt.getHtml())) {
                    openObservationDialog("", observationValueEt);

                } else {
                    openObservationDialog(observationValueEt.getHtml().toString(), observationValueEt);

                }
            }
        });


        // updateObservations and CloseHeaderCollapseView look this view up by this exact tag, so
        // the tags must stay in step.
        observationView.setTag("Observation");
        mainLayout.addView(observationView);


        LayoutInflater executiveInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View excutiveSummaryView = executiveInflater.inflate(R.layout.excutive_layout, null);
        LinearLayout executiveSummaryLayout = (LinearLayout) excutiveSummaryView.findViewById(R.id.summaryLayout);
        // This assigns the field, so the last call to addObservations decides which editor
        // openSummaryDialog writes back to.
        richEditor = (RichEditor) excutiveSummaryView.findViewById(R.id.richEditor);
        final LinearLayout llExecutive = (LinearLayout) excutiveSummaryView.findViewById(R.id.llExecutive);
        final ImageView headerCollapseViewExecutive = (ImageView) excutiveSummaryView.findViewById(R.id.headerCollapseView);

        richEditor.setFocusable(false);
        richEditor.setFocusableInTouchMode(false);
        richEditor.setEnabled(false);
        richEditor.setClickable(false);
        richEditor.setInputEnabled(false);
        richEditor.setOnTouchListener(null);
        richEditor.setLongClickable(false);

        // The executive section also starts collapsed.
        llExecutive.setVisibility(View.GONE);
        headerCollapseViewExecutive.setImageResource(R.drawable.ic_add);
        headerCollapseViewExecutive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llExecutive.getVisibility() == View.VISIBLE) {
                    llExecutive.setVisibility(View.GONE);
                    headerCollapseViewExecutive.setImageResource(R.drawable.ic_add);
                } else {
                    llExecutive.setVisibility(View.VISIBLE);
                    headerCollapseViewExecutive.setImageResource(R.drawable.ic_remove_black_24dp);
                }

            }
        });

        executiveSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (TextUtils.isEmpty(richEditor.getHtml())) {
                        openSummaryDialog("", richEditor);
                    } else {
                        openSummaryDialog(richEditor.getHtml().toString(), richEditor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // updateExecutiveSummary and CloseHeaderCollapseView find this view by this tag.
        excutiveSummaryView.setTag("executiveSummary");
        mainLayout.addView(excutiveSummaryView);
    }

    private void openSummaryDialog(String text, final RichEditor richEditor) {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar areToolbar = (IARE_Toolbar) dialog.findViewById(R.id.areToolbar);

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            final AREditText mEditText = (AREditText) dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold mToolItem_Bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline mToolItem_Underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet mToolItem_ListBullet = new ARE_ToolItem_ListBullet();

            areToolbar.addToolbarItem(mToolItem_Bold);
            areToolbar.addToolbarItem(mToolItem_Underline);
            areToolbar.addToolbarItem(mToolItem_ListBullet);

            mEditText.setToolbar(areToolbar);

            // An empty string leaves the editor blank instead of parsing empty HTML.
            if (text != null && !text.equalsIgnoreCase("")) {
                mEditText.fromHtml(text);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The model and the on-screen preview both get the same HTML. In snapshot mode
                    // nothing is pushed through updateRealTime.
                    localData.setExecutiveSummary(mEditText.getHtml());
                    richEditor.setHtml(mEditText.getHtml());
                    if (!fromSnapShot)
                        updateRealTime(0);


                    dialog.dismiss();
                }
            });
            // The animation is set on the live window attributes before show(), so the opening
            // animation uses it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only valid after addObservations has added the tagged view and localData holds a non-null
     * executive summary. Otherwise this throws.
     */
    private void updateExecutiveSummary() {
        View excutiveSummaryView = mainLayout.findViewWithTag("executiveSummary");
        RichEditor richEditor = (RichEditor) excutiveSummaryView.findViewById(R.id.richEditor);
        richEditor.setHtml(localData.getExecutiveSummary().toString());
    }

    /**
     * Needs the "Observation" view already added and a non-null observation in localData.
     */
    private void updateObservations() {
        View observationView = mainLayout.findViewWithTag("Observation");
        RichEditor observationValueEt = (RichEditor) observationView.findViewById(R.id.observationValue);
        observationValueEt.setHtml(localData.getObservation().toString());
    }

    private void openObservationDialog(String text, final RichEditor richEditor) {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar areToolbar = (IARE_Toolbar) dialog.findViewById(R.id.areToolbar);

            TextView heading = (TextView) dialog.findViewById(R.id.dialogHead);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            final AREditText mEditText = (AREditText) dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold mToolItem_Bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline mToolItem_Underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet mToolItem_ListBullet = new ARE_ToolItem_ListBullet();
            heading.setText(R.string.dyn_obs_summary);
            areToolbar.addToolbarItem(mToolItem_Bold);
            areToolbar.addToolbarItem(mToolItem_Underline);
            areToolbar.addToolbarItem(mToolItem_ListBullet);

            mEditText.setToolbar(areToolbar);

            if (text != null && !text.equalsIgnoreCase("")) {
                mEditText.fromHtml(text);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This mirrors openSummaryDialog, but writes the observation field instead of
                    // the executive summary.
                    localData.setObservation(mEditText.getHtml());
                    richEditor.setHtml(mEditText.getHtml());
                    if (!fromSnapShot)
                        updateRealTime(0);


                    dialog.dismiss();
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The preferences handle is refreshed on every call. The chooser opens with request type 0.
     */
    private void takePhotoFromCamera() {
        permissionStatus = mAct.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(mAct)) {
        } else {
            EasyImage.openChooserWithGallery(mAct,getString(R.string.viewdyn_select_photos), 0);
        }
    }
    /**
     * This looks up the MediaStore row whose DATA column equals the file's absolute path and
     * returns its content URI built from _ID. If there is no row and the file exists, a new row is
     * inserted and its URI returned. If there is no row and no file, it returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        // 100 must match the request code passed to requestPermissions below.
        if (requestCode == 100) {
            // an empty result counts as not granted
            boolean valid = grantResults.length > 0;
            // Every requested permission must be granted. A single denial takes the rationale
            // path.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                takePhotoFromCamera();
            } else {
                // Only the first required permission decides whether the rationale dialog is
                // shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mAct, RTPermissionHelper.permissionsRequired[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                    builder.setTitle(R.string.viewdyns_needmultiple_permission);
                    builder.setMessage(R.string.viewdyns_permission_for_camera);
                    builder.setPositiveButton(R.string.viewdyns_grant, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(mAct, RTPermissionHelper.permissionsRequired, 100);
                        }
                    });
                    builder.setNegativeButton(R.string.viewdyns_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    takePhotoFromCamera();
                }
            }
        }
    }

    /**
     * Keys in tempMap must run from "1" to String.valueOf(collas), and each must map to a
     * Questions whose question id is a view tag in mainLayout. A missing key or tag fails with a
     * NullPointerException. When collas is 0 the loop body never runs, so the observation and
     * executive sections are not collapsed either.
     */
    private void CloseHeaderCollapseView() {

        if (mainLayout != null) {
            for (int i = 1; i <= collas; i++) {
                Questions localData = tempMap.get(i + "");
                View view = mainLayout.findViewWithTag(localData.getQuestionId());
                LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.ll_middle);
                ImageView headerCollapseView = (ImageView) view.findViewById(R.id.headerCollapseView);
                if (localData.isExpand()) {
                    mLayout.setVisibility(View.GONE);
                    localData.setExpand(false);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                }
                // This runs on every pass of the loop, but collapsing is a no-op once the section
                // is already GONE.
                View observationView = mainLayout.findViewWithTag("Observation");
                if (observationView != null) {
                    LinearLayout llObservation = (LinearLayout) observationView.findViewById(R.id.llObservation);
                    ImageView headerCollapse = (ImageView) observationView.findViewById(R.id.headerCollapseView);
                    if (llObservation.getVisibility() == View.VISIBLE) {
                        llObservation.setVisibility(View.GONE);
                        headerCollapse.setImageResource(R.drawable.ic_add);
                    }
                }
                View excutiveSummary = mainLayout.findViewWithTag("executiveSummary");
                if (excutiveSummary != null) {
                    LinearLayout llExecutive = (LinearLayout) excutiveSummary.findViewById(R.id.llExecutive);
                    ImageView headerCollapseViewExecutive = (ImageView) excutiveSummary.findViewById(R.id.headerCollapseView);
                    if (llExecutive.getVisibility() == View.VISIBLE) {
                        llExecutive.setVisibility(View.GONE);
                        headerCollapseViewExecutive.setImageResource(R.drawable.ic_add);
                    }
                }
            }
        }
    }

    @Override
    public void onError(JsonObject response, String message) {

    }

    @Override
    public void selectedIndices(List<Integer> indices) {

    }
}
