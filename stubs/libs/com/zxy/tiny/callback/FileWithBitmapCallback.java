// Stand-in for com.zxy.android:tiny (callback with the compressed bitmap and its file's path).
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {

    void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t);
}
