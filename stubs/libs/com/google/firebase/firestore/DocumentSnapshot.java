// Stand-in for Firebase Cloud Firestore's DocumentSnapshot (see FirebaseFirestore.java).
package com.google.firebase.firestore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class DocumentSnapshot {

    private final String path;
    private final JsonObject data;

    DocumentSnapshot(String path, String json) {
        this.path = path;
        this.data = json.isEmpty() ? null : new JsonParser().parse(json).getAsJsonObject();
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields as a map (numbers as Long or Double), or null when the document is absent. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) Mapper.plain(data);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : valueType.cast(Mapper.fromTree(data, valueType));
    }
}
