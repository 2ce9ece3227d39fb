// Part of the Firebase Cloud Firestore stand-in (see FirebaseFirestore.java): turns objects into
// document JSON and back by their bean properties (getX/isX and setX, name = x), as Firestore does.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

class Mapper {

    static final Gson GSON = new Gson();

    static JsonElement toTree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof String) return new JsonPrimitive((String) o);
        if (o instanceof Number) return new JsonPrimitive((Number) o);
        if (o instanceof Boolean) return new JsonPrimitive((Boolean) o);
        if (o instanceof Character || o instanceof Enum) return new JsonPrimitive(o.toString());
        if (o instanceof Map) {
            JsonObject j = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(String.valueOf(e.getKey()), toTree(e.getValue()));
            return j;
        }
        if (o instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object e : (Collection<?>) o) a.add(toTree(e));
            return a;
        }
        JsonObject j = new JsonObject();
        for (Method m : o.getClass().getMethods()) {
            String name = property(m, 0);
            if (name == null || m.getName().startsWith("set")) continue;
            try {
                j.add(name, toTree(m.invoke(o)));
            } catch (Exception e) {
                throw new IllegalArgumentException("Could not read " + m, e);
            }
        }
        return j;
    }

    /** The property a public getter (0 parameters) or setter (1 parameter) stands for, or null. */
    private static String property(Method m, int params) {
        String n = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != params
                || m.getDeclaringClass() == Object.class) return null;
        int p = params == 1 ? (n.startsWith("set") ? 3 : 0)
                : n.startsWith("get") ? 3
                : n.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
        if (p == 0 || n.length() == p) return null;
        return Character.toLowerCase(n.charAt(p)) + n.substring(p + 1);
    }

    static Object fromTree(JsonElement e, Type type) {
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (e == null || e.isJsonNull()) return null;
        if (c == Object.class) return plain(e);
        if (c == String.class) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        if (c == Integer.class || c == int.class) return e.getAsNumber().intValue();
        if (c == Long.class || c == long.class) return e.getAsNumber().longValue();
        if (c == Double.class || c == double.class) return e.getAsNumber().doubleValue();
        if (c == Float.class || c == float.class) return e.getAsNumber().floatValue();
        if (c == Boolean.class || c == boolean.class) return e.getAsBoolean();
        if (c.isEnum()) return GSON.fromJson(e, c);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (Collection.class.isAssignableFrom(c)) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(fromTree(x, args == null ? Object.class : args[0]));
            return list;
        }
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
                map.put(x.getKey(), fromTree(x.getValue(), args == null ? Object.class : args[1]));
            return map;
        }
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object o = k.newInstance();
            JsonObject j = e.getAsJsonObject();
            for (Method m : c.getMethods()) {
                String name = property(m, 1);
                if (name == null || !j.has(name) || j.get(name).isJsonNull()) continue;
                m.invoke(o, fromTree(j.get(name), m.getGenericParameterTypes()[0]));
            }
            return o;
        } catch (Exception x) {
            throw new IllegalArgumentException("Could not map the document to " + c.getName(), x);
        }
    }

    /** Maps, lists, String, Boolean, Long (whole numbers) and Double. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) map.put(x.getKey(), plain(x.getValue()));
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(plain(x));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        return d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d;
    }
}
