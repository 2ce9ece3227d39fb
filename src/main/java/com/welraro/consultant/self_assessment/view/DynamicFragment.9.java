package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.welraro.consultant.R;
import com.welraro.consultant.are.AREditText;
import com.welraro.consultant.are.styles.toolbar.IARE_Toolbar;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Bold;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_ListBullet;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Underline;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.webservice.ApiCallbacks;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.RichEditor;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Hosts the assessment form inside mainLayout. Question views are found by tag rather than kept in
 * fields, so the tags set here and elsewhere must stay in step.
 */
public class DynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {
    private LinearLayout mainLayout;
    private ProgressDialog progressDialog;
    private Data localData;

    StorageReference storageRef;
    private Dialog dialog;
    /**
     * Number of question entries in tempMap, keyed "1" to "collas". CloseHeaderCollapseView walks
     * exactly that range.
     */
    int collas = 0;
    HashMap<String, Questions> tempMap = new HashMap<>();
    private Activity mAct;
    /**
     * When true, editing the observation or executive summary changes only localData and the
     * on-screen editor; updateRealTime is not called.
     */
    boolean fromSnapShot = false;
    private SharedPreferences permissionStatus;

    /**
     * Only request code 100 is handled. The "Grant" button below asks again with the same code, so
     * the answer comes back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 100: {
                // Starts false, so an empty grantResults array counts as not granted.
                boolean allgranted = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }

                if (allgranted) {
                    takePhotoFromCamera();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(mAct, RTPermissionHelper.permissionsRequired[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                    builder.setTitle("Need Multiple Permissions");
                    builder.setMessage("Need Permissions for Camera!");
                    builder.setPositiveButton("Grant", (dialog, which) -> {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(mAct, RTPermissionHelper.permissionsRequired, 100);
                    });
                    builder.setNegativeButton("Cancel", (dialog12, which12) -> dialog12.cancel());
                    builder.show();
                } else {
                    takePhotoFromCamera();
                }
                break;

            }
        }
    }

    /**
     * Collapses every question panel and resets its icon to ic_add. Every key from "1" to collas
     * must be in tempMap, and a view tagged with that question's id must exist; otherwise this
     * throws a NullPointerException. With collas at 0 the loop body never runs, so the Observation
     * and executive summary panels are also left as they are.
     */
    private void CloseHeaderCollapseView() {
        if (mainLayout != null) {
            for (int j = 1; j <= collas; j++) {
                Questions question = tempMap.get("" + j);
                View child = mainLayout.findViewWithTag(question.getQuestionId());
                LinearLayout ll_middle = child.findViewById(R.id.ll_middle);
                final ImageView headerCollapseView = child.findViewById(R.id.headerCollapseView);
                if (question.isExpand()) {
                    ll_middle.setVisibility(View.GONE);
                    question.setExpand(false);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                }
                // This runs on each pass of the loop, but after the first pass the panel is
                // already GONE, so nothing more changes.
                View childObservation = mainLayout.findViewWithTag("Observation");
                if (childObservation != null) {
                    LinearLayout ll_middleObservation = childObservation.findViewById(R.id.llExecutive);
                    final ImageView headerCollapseViewRichObservation = childObservation.findViewById(R.id.headerCollapseView);
                    if (ll_middleObservation.getVisibility() == View.VISIBLE) {
                        ll_middleObservation.setVisibility(View.GONE);
                        headerCollapseViewRichObservation.setImageResource(R.drawable.ic_add);
                    }
                }
                View childExecutive = mainLayout.findViewWithTag("executiveSummary");
                if (childExecutive != null) {
                    LinearLayout ll_middleExecutive = childExecutive.findViewById(R.id.llExecutive);
                    final ImageView headerCollapseViewRichExecutive = childExecutive.findViewById(R.id.headerCollapseView);
                    if (ll_middleExecutive.getVisibility() == View.VISIBLE) {
                        ll_middleExecutive.setVisibility(View.GONE);
                        headerCollapseViewRichExecutive.setImageResource(R.drawable.ic_add);
                    }
                }
            }
        }
    }


    @Override
    public void selectedIndices(List<Integer> indices) {

    }

    /**
     * position indexes getAssessmentImages(). The dialog cannot be cancelled, so the image is
     * removed and updateRealTime(0) is called only on "Yes".
     */
    public void removeImageAlert(Activity c, final int position) {
        try {
            android.app.AlertDialog.Builder builder = null;
            builder = new android.app.AlertDialog.Builder(c);
            builder.setCancelable(false);
            builder.setTitle("Remove");
            builder.setMessage("Are you sure want to remove this image ?");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    localData.getAssessmentImages().remove(position);
                    updateRealTime(0);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            Log.d("", "Show Dialog: " + e.getMessage());
        }
    }

    /**
     * Both counts should be at least 1 so the quantifier bounds stay non-negative. For (5, 3) the
     * pattern is "[0-9]{0,4}+((\.[0-9]{0,2})?)||(\.)?". The empty middle alternative means an
     * empty field also matches.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The test runs on dest, the text as it was before this edit, not on the result.
            // Returning "" drops the typed input; returning null keeps it.
            if (!mPattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }
    }

    /*#######################################OBERSVATION LAYOUT ########################################################################################*/

    private void addObservations() {
        // Adds two read-only panels, Observation and then executive summary. The tags
        // "Observation" and "executiveSummary" are what CloseHeaderCollapseView,
        // updateObservations and updateExecutiveSummary look up.
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childOne = inflater.inflate(R.layout.obersation_layout_consultant, null);
        LinearLayout summaryLayout = childOne.findViewById(R.id.summaryLayout);
        /*Editor*/
        RichEditor richEditor = childOne.findViewById(R.id.richEditor);
        LinearLayout llExecutive = childOne.findViewById(R.id.llExecutive);
        ImageView headerCollapseView = childOne.findViewById(R.id.headerCollapseView);

        // The preview editor cannot be edited directly. Text changes only through the dialog
        // opened by tapping summaryLayout.
        richEditor.setFocusable(false);
        richEditor.setEnabled(false);
        richEditor.setClickable(false);

        // Panels start collapsed. ic_add always pairs with GONE and ic_remove_black_24dp with
        // VISIBLE, and the toggle relies on that pairing.
        llExecutive.setVisibility(View.GONE);
        headerCollapseView.setImageResource(R.drawable.ic_add);
        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llExecutive.getVisibility() == View.VISIBLE) {
                    llExecutive.setVisibility(View.GONE);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                } else {
                    llExecutive.setVisibility(View.VISIBLE);
                    headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(richEditor.getHtml())) {
                    openObservationDialog("", richEditor);
                } else {
                    openObservationDialog(richEditor.getHtml(), richEditor);
                }
            }
        });
        childOne.setTag("Observation");
        mainLayout.addView(childOne);

        View child = inflater.inflate(R.layout.excutive_layout, null);
        LinearLayout summaryLayout1 = child.findViewById(R.id.summaryLayout);
        /*Editor*/
        RichEditor richEditor1 = child.findViewById(R.id.richEditor);
        LinearLayout llExecutive1 = child.findViewById(R.id.llExecutive);
        ImageView headerCollapseView1 = child.findViewById(R.id.headerCollapseView);

        richEditor1.setFocusable(false);
        richEditor1.setEnabled(false);
        richEditor1.setClickable(false);

        llExecutive1.setVisibility(View.GONE);
        headerCollapseView1.setImageResource(R.drawable.ic_add);
        headerCollapseView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llExecutive1.getVisibility() == View.VISIBLE) {
                    llExecutive1.setVisibility(View.GONE);
                    headerCollapseView1.setImageResource(R.drawable.ic_add);
                } else {
                    llExecutive1.setVisibility(View.VISIBLE);
                    headerCollapseView1.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });
        summaryLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (TextUtils.isEmpty(richEditor1.getHtml())) {
                        openSummaryDialog("", richEditor1);
                    } else {
                        openSummaryDialog(richEditor1.getHtml().toString(), richEditor1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        child.setTag("executiveSummary");
        mainLayout.addView(child);
    }


    /**
     * Opens an editor dialog seeded with content. A null or empty string leaves the editor blank.
     * Tapping OK writes the HTML to localData and to the preview editor.
     */
    private void openSummaryDialog(String content, RichEditor summaryEditor) {

        try {
            Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            // The decor background is made transparent so only the dialog layout's own background
            // shows. The copied attributes are then widened to full width and centred.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar toolbar = dialog.findViewById(R.id.areToolbar);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            AREditText mEditText = dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold tb_bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline tb_underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet tb_bullet = new ARE_ToolItem_ListBullet();

            toolbar.addToolbarItem(tb_bold);
            toolbar.addToolbarItem(tb_underline);
            toolbar.addToolbarItem(tb_bullet);
            // The toolbar holds bold, underline and bullet only.
            mEditText.setToolbar(toolbar);

            if (content != null && !content.equalsIgnoreCase("")) {
                mEditText.fromHtml(content);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localData.setExecutiveSummary(mEditText.getHtml());
                    summaryEditor.setHtml(mEditText.getHtml());
                    // Skipped when fromSnapShot is true, so the change stays local.
                    if (!fromSnapShot) {
                        updateRealTime(0);
                    }
                    dialog.dismiss();
                }
            });
            // Set on the live attributes before show(), so it applies to this showing.
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and flow as openSummaryDialog, but with a different heading and it writes to the
     * observation field.
     */
    private void openObservationDialog(String content, RichEditor summaryEditor) {

        try {
            Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar toolbar = dialog.findViewById(R.id.areToolbar);
            TextView dialogHead = dialog.findViewById(R.id.dialogHead);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            AREditText mEditText = dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold tb_bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline tb_underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet tb_bullet = new ARE_ToolItem_ListBullet();
            dialogHead.setText(R.string.dyn_obs_summary);
            toolbar.addToolbarItem(tb_bold);
            toolbar.addToolbarItem(tb_underline);
            toolbar.addToolbarItem(tb_bullet);
            mEditText.setToolbar(toolbar);

            if (content != null && !content.equalsIgnoreCase("")) {
                mEditText.fromHtml(content);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localData.setObservation(mEditText.getHtml());
                    summaryEditor.setHtml(mEditText.getHtml());
                    if (!fromSnapShot) {
                        updateRealTime(0);
                    }
                    dialog.dismiss();
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addObservations must have run first; without the tagged view, findViewWithTag returns null
     * and the next line throws.
     */
    private void updateExecutiveSummary() {
        /*Excutive Summary */
        View childExecutive = mainLayout.findViewWithTag("executiveSummary");
        RichEditor execSectionRichEditor = childExecutive.findViewById(R.id.richEditor);
        execSectionRichEditor.setHtml(localData.getExecutiveSummary());

    }

    private void updateObservations() {
        View childObservation = mainLayout.findViewWithTag("Observation");
        RichEditor fixedSectionRichEditor = childObservation.findViewById(R.id.richEditor);
        fixedSectionRichEditor.setHtml(localData.getObservation());
    }

    //Select source method
    private void takePhotoFromCamera() {
        // mAct is passed to EasyImage, so the chosen image comes back to the activity rather than
        // this fragment.
        permissionStatus = mAct.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        // The chooser opens only when the helper returns false.
        if (!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(mAct)) {
            EasyImage.openChooserWithGallery(mAct, "Select photo", 0);
        }
    }


    public static Uri getImageContentUri(Context context, File f) {
        String filePath = f.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * A null Uri does nothing. Each upload gets a random UUID name under "images/", so two uploads
     * do not land on the same path.
     */
    private void uploadImage(Uri filePath) {

        if (filePath != null) {

            // This local dialog shadows the progressDialog field; only this one is shown and
            // dismissed here.
            final ProgressDialog progressDialog = new ProgressDialog(mAct);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            StorageReference ref = storageRef.child("images/"+ UUID.randomUUID().toString());
            ref.putFile(filePath).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            Toast.makeText(mAct, "Uploaded", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(mAct, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // For example, 512 of 2048 bytes gives 25.0, shown as "25%". If both
                            // counts are still 0 the result is NaN, and the cast turns it into 0.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded " + (int) progress + "%");
                        }
                    });
        }
    }
}
