/*
 * Subclasses share one progress dialog that is built on first use and then reused. showProgress
 * shows it only when hidden, and hideProgress dismisses it only when showing, so calls may repeat.
 * onDestroy hides it before the activity goes away.
 */
package com.welraro.consultant.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.welraro.consultant.R;

/**
 * Base activity: a blocking progress dialog for web calls, a snackbar and screen changes.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showProgress() {
        // A finishing activity can no longer host a dialog window, so the call is skipped.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage(getString(R.string.core_please_wait));
            // Back cannot close it, so it stays up until hideProgress runs.
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showSnackBar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void goOtherActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * Starts the screen and finishes the given activity, which need not be this one, so that
     * activity leaves the back stack.
     */
    public void goOtherActivityFinish(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
