package com.welraro.consultant.utility;

import android.content.DialogInterface;

/**
 * Receives the buttons of a confirmation dialog.
 */
public interface IAlertListener {

    void onPositiveClick(DialogInterface dialog, int which);

    void onNegativeClick(DialogInterface dialog, int which);
}
