package com.welraro.consultant.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.firebase.firestore.FirebaseFirestore;
import com.welraro.consultant.MyApplication;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: server date formatting, image scaling and bytes,
 * connectivity, keyboard, e-mail check, toasts and the signed-in user.
 */
public class Utility {

    /** Longest side, in pixels, of an image after autocompressImage. */
    private static final int MAX_IMAGE_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    /** e.g. "2020-05-04T10:22:33.123" -> "04 May 2020, 10:22 AM" */
    public static String newFormattedDate(String serverDate) {
        return format(serverDate, "dd MMM yyyy, hh:mm a");
    }

    /** e.g. "2020-05-04T10:22:33" -> "04 May 2020" */
    public static String newFormattedDateWithoutTime(String serverDate) {
        return format(serverDate, "dd MMM yyyy");
    }

    /** e.g. "2020-05-04T10:22:33" -> "04/05/2020" */
    public static String newFormattedDateAssessment(String serverDate) {
        return format(serverDate, "dd/MM/yyyy");
    }

    /** e.g. "2020-05-04T10:22:33" -> "04/05/2020 10:22 AM" */
    public static String newFormattedDateAssessmentDemo(String serverDate) {
        return format(serverDate, "dd/MM/yyyy hh:mm a");
    }

    /** Short axis label, e.g. "2020-05-04T10:22:33" -> "04 May" */
    public static String newGraphDate(String serverDate) {
        return format(serverDate, "dd MMM");
    }

    /**
     * Reads a server date ("yyyy-MM-dd", optionally followed by "T" or a space and the time, with
     * any fraction of seconds or zone after it) and writes it in the given pattern. A value that
     * is not such a date is returned unchanged, null as "".
     */
    private static String format(String serverDate, String pattern) {
        if (serverDate == null) {
            return "";
        }
        String value = serverDate.trim().replace(' ', 'T');
        try {
            Date date;
            if (value.length() >= 19) {
                date = parse(value.substring(0, 19), "yyyy-MM-dd'T'HH:mm:ss");
            } else if (value.length() >= 16) {
                date = parse(value.substring(0, 16), "yyyy-MM-dd'T'HH:mm");
            } else {
                date = parse(value.substring(0, Math.min(10, value.length())), "yyyy-MM-dd");
            }
            return new SimpleDateFormat(pattern, Locale.US).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    private static Date parse(String value, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format.parse(value);
    }

    /**
     * Decodes the image at a file:// or content:// URI, scaled down so that its longest side is
     * at most MAX_IMAGE_SIDE pixels. Null when it cannot be read.
     */
    public static Bitmap autocompressImage(String uriString, Context context) {
        try {
            Uri uri = Uri.parse(uriString);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_IMAGE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_IMAGE_SIDE) {
                float scale = (float) MAX_IMAGE_SIDE / side;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The bitmap as JPEG bytes; null for a null bitmap. */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    public static boolean isInternetPresent(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInternet(Context context) {
        return isInternetPresent(context);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showToastMessage(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** UserId of the stored login, or null when nobody is signed in. */
    public static String getLoginUserId() {
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(MyApplication.context, "LOGIN_RESPONSE", LoginResponse.class);
        if (loginResponse == null || loginResponse.getData() == null) {
            return null;
        }
        return loginResponse.getData().getUserId();
    }

    public static FirebaseFirestore getFireBaseDatabase() {
        return FirebaseFirestore.getInstance();
    }
}
