// Stand-in for Firebase Cloud Storage's UploadTask (see FirebaseStorage.java).
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadTask {

    private final Task<TaskSnapshot> task;
    private final List<OnProgressListener<? super TaskSnapshot>> progress = new CopyOnWriteArrayList<>();

    UploadTask(String path, Uri uri) {
        TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
        task = source.getTask();
        new Thread(() -> {
            try {
                byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
                String base = System.getProperty("consultant.server", "http://localhost:8080/");
                HttpURLConnection c = (HttpURLConnection) new URL(base + "storage/" + path).openConnection();
                c.setRequestMethod("PUT");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("{\"FileData\":\"" + Base64.getEncoder().encodeToString(bytes) + "\"}").getBytes(StandardCharsets.UTF_8));
                }
                if (c.getResponseCode() >= 400) throw new Exception("HTTP " + c.getResponseCode());
                TaskSnapshot s = new TaskSnapshot(bytes.length);
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (OnProgressListener<? super TaskSnapshot> l : progress) l.onProgress(s);
                });
                source.setResult(s);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "storage-upload").start();
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progress.add(listener);
        return this;
    }

    public class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
