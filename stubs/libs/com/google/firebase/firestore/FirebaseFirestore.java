// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore, not served by any
// registry). A client of the document store of the backend replacement (stubs/server):
// GET/PUT <consultant.server>firestore/<collection>/<document>, body = the document's JSON.
// Network runs on one background thread; task and snapshot callbacks arrive on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** One thread, so reads and writes reach the server in the order they were made. */
    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "firestore");
        t.setDaemon(true);
        return t;
    });
    final Handler main = new Handler(Looper.getMainLooper());
    /** Listeners per document path, and the document JSON they were last shown ("" = absent). */
    final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new ConcurrentHashMap<>();
    final Map<String, String> shown = new ConcurrentHashMap<>();
    private String server;

    private FirebaseFirestore() {
        // Changes made by other clients reach the listeners by polling each watched document.
        worker.scheduleWithFixedDelay(() -> {
            for (String path : listeners.keySet()) {
                try {
                    String json = read(path);
                    if (!json.equals(shown.get(path))) notify(path, json);
                } catch (Exception ignored) {
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** A removed listener gets no further events, not even ones already on their way. */
    ListenerRegistration listen(String path, EventListener<DocumentSnapshot> l) {
        base();
        List<EventListener<DocumentSnapshot>> ls = listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
        ls.add(l);
        worker.execute(() -> {
            try {
                String json = read(path);
                shown.put(path, json);
                main.post(() -> {
                    if (ls.contains(l)) l.onEvent(new DocumentSnapshot(path, json), null);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (ls.contains(l)) l.onEvent(null, new FirebaseFirestoreException(e.toString()));
                });
            }
        });
        return () -> ls.remove(l);
    }

    /** Runs on the worker: hands the new state to every listener of the path. */
    void notify(String path, String json) {
        shown.put(path, json);
        List<EventListener<DocumentSnapshot>> ls = listeners.get(path);
        if (ls == null) return;
        for (EventListener<DocumentSnapshot> l : ls) {
            main.post(() -> {
                if (ls.contains(l)) l.onEvent(new DocumentSnapshot(path, json), null);
            });
        }
    }

    /** The document's JSON, or "" when there is none. */
    String read(String path) throws Exception {
        HttpURLConnection c = open(path, "GET");
        int code = c.getResponseCode();
        if (code == 404) return "";
        String body = body(c, code);
        return body.trim().equals("null") ? "" : body;
    }

    void write(String path, String json) throws Exception {
        HttpURLConnection c = open(path, "PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        body(c, c.getResponseCode());
    }

    /** The server's address; the listeners of an earlier server are dropped with it. */
    private synchronized String base() {
        String base = System.getProperty("consultant.server", "http://localhost:8080/");
        if (!base.endsWith("/")) base += "/";
        if (!base.equals(server)) {
            listeners.clear();
            shown.clear();
            server = base;
        }
        return base;
    }

    private HttpURLConnection open(String path, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + "firestore/" + path).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        return c;
    }

    private static String body(HttpURLConnection c, int code) throws Exception {
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = i.read(buf)) > 0; ) b.write(buf, 0, n);
            }
        }
        String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
        if (code >= 400) throw new FirebaseFirestoreException("HTTP " + code + " " + s);
        return s;
    }
}
