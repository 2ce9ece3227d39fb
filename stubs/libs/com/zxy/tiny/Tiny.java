// Stand-in for com.zxy.android:tiny (image compression), which no registry serves. It scales a
// Bitmap or an image file down and writes it as a JPEG file in the cache, off the main thread, and
// calls back on the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tiny {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 76;
    private static final Tiny INSTANCE = new Tiny();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Job source(Bitmap bitmap) {
        return new Job(bitmap, null);
    }

    public Job source(String filePath) {
        return new Job(null, filePath);
    }

    public static class FileCompressOptions {
    }

    /** One compression: its source, then asFile().withOptions(...).compress(callback). */
    public class Job {
        private final Bitmap bitmap;
        private final String filePath;

        Job(Bitmap bitmap, String filePath) {
            this.bitmap = bitmap;
            this.filePath = filePath;
        }

        public Job asFile() {
            return this;
        }

        /**
         * In this stub the options argument is ignored, unlike Tiny, where the settings in
         * FileCompressOptions, such as quality and output file, shape the result. Here every job
         * writes a JPEG at quality 76, with its longer side capped at 1280, into the cache's tiny
         * folder.
         */
        public Job withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileCallback callback) {
            run(new Result() {
                public void deliver(boolean ok, Bitmap bitmap, String outfile, Throwable t) {
                    callback.callback(ok, outfile, t);
                }
            });
        }

        public void compress(final FileWithBitmapCallback callback) {
            run(new Result() {
                public void deliver(boolean ok, Bitmap bitmap, String outfile, Throwable t) {
                    callback.callback(ok, bitmap, outfile, t);
                }
            });
        }

        private void run(final Result result) {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                public void run() {
                    Bitmap out = null;
                    String path = null;
                    Throwable error = null;
                    try {
                        out = scaled(bitmap != null ? bitmap : decode(filePath));
                        File file = new File(outputDir(), UUID.randomUUID() + ".jpg");
                        try (OutputStream stream = new FileOutputStream(file)) {
                            if (!out.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                                throw new IOException("JPEG compression failed");
                            }
                        }
                        path = file.getAbsolutePath();
                    } catch (Exception e) {
                        error = e;
                    }
                    final Bitmap b = out;
                    final String p = path;
                    final Throwable t = error;
                    main.post(new Runnable() {
                        public void run() {
                            result.deliver(t == null, t == null ? b : null, p, t);
                        }
                    });
                }
            });
        }
    }

    private interface Result {
        void deliver(boolean ok, Bitmap bitmap, String outfile, Throwable t);
    }

    private static Bitmap decode(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }

    private static Bitmap scaled(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    private File outputDir() {
        File base = application != null ? application.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "tiny");
        dir.mkdirs();
        return dir;
    }
}
