// Stand-in for EasyImage (pl.aprilapps:easyimage), which no registry serves. It opens a chooser of
// the gallery and the camera and hands the picked image back as a file in the app's cache.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    /** Request code of the chooser: REQ_PICK + type (type 0..255). */
    private static final int REQ_PICK = 0x7700;
    private static final String PREFS = "easyimage";
    private static final String KEY_CAMERA_URI = "camera_uri";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    /**
     * Starts, for a result on the activity, a chooser titled chooserTitle of the gallery and the
     * camera. The camera writes to a new MediaStore entry when one can be made; otherwise it
     * returns its thumbnail.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri cameraUri = null;
        try {
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (cameraUri != null) {
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CAMERA_URI, cameraUri == null ? null : cameraUri.toString()).apply();
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        activity.startActivityForResult(chooser, REQ_PICK + (type & 0xFF));
    }

    /**
     * Handles the chooser's result (other request codes are ignored): a gallery pick or the
     * camera's picture is copied to a file in the cache and handed to onImagePicked. A cancelled
     * pick calls nothing. The camera's MediaStore entry is removed afterwards.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if ((requestCode & ~0xFF) != REQ_PICK) {
            return;
        }
        int type = requestCode & 0xFF;
        String stored = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CAMERA_URI, null);
        Uri cameraUri = stored == null ? null : Uri.parse(stored);
        Uri picked = data == null ? null : data.getData();
        ImageSource source = picked != null && !picked.equals(cameraUri) ? ImageSource.GALLERY : ImageSource.CAMERA;
        try {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            File file = new File(activity.getCacheDir(), "EasyImage");
            file.mkdirs();
            file = new File(file, System.currentTimeMillis() + ".jpg");
            Bitmap thumbnail = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            if (source == ImageSource.GALLERY) {
                copy(activity, picked, file);
            } else if (thumbnail != null) {
                try (OutputStream out = new FileOutputStream(file)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else if (cameraUri != null) {
                copy(activity, cameraUri, file);
            } else {
                throw new IOException("No image was returned");
            }
            callback.onImagePicked(file, source, type);
        } catch (IOException | RuntimeException e) {
            callback.onImagePickerError(e, source, type);
        } finally {
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_CAMERA_URI).apply();
            if (cameraUri != null) {
                try {
                    activity.getContentResolver().delete(cameraUri, null, null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copy(Activity activity, Uri from, File to) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                throw new IOException("Cannot read " + from);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
