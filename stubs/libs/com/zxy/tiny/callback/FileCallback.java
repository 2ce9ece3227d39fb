// Stand-in for com.zxy.android:tiny (callback with the compressed file's path).
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile, Throwable t);
}
