// Stand-in for Firebase Realtime Database, written from this app's calls (see README): one local
// tree of data per process, standing for the server too. Nothing is sent anywhere.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The tree: nested maps of keys to String, Long, Double or Boolean leaves; never changed in place. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    /** Accepted and ignored: the data is always local. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, keys(new ArrayList<String>(), path));
    }

    static List<String> keys(List<String> parent, String path) {
        List<String> keys = new ArrayList<>(parent);
        for (String key : path.split("/"))
            if (!key.isEmpty())
                keys.add(key);
        return keys;
    }

    synchronized void write(List<String> path, Object value) {
        Object old = root;
        root = with(old, path, 0, toTree(value));
        for (Registration registration : new ArrayList<>(registrations))
            registration.changed(at(old, registration.path), at(root, registration.path));
    }

    synchronized void readOnce(List<String> path, final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot(path, at(root, path));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void listen(List<String> path, Object listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        if (listener instanceof ValueEventListener)
            registration.deliver(snapshot(path, at(root, path)), null, "value");
        else
            registration.changed(null, at(root, path));
    }

    synchronized void stopListening(List<String> path, Object listener) {
        for (Registration registration : new ArrayList<>(registrations))
            if (registration.listener == listener && registration.path.equals(path))
                registrations.remove(registration);
    }

    private synchronized boolean isListening(Registration registration) {
        return registrations.contains(registration);
    }

    /** Callbacks come on the main thread after the call that caused them returns. */
    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static DataSnapshot snapshot(List<String> path, Object value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    private static Object at(Object node, List<String> path) {
        for (String key : path)
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** A copy of node with value at path[i..]; empty maps are dropped, as Firebase keeps no empty node. */
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size())
            return value;
        // Keys sort as plain strings, so "10" comes before "2". Firebase orders keys that parse as
        // integers numerically and before other keys, which changes child order and
        // previousChildName.
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map)
            copy.putAll(asMap(node));
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null)
            copy.remove(path.get(i));
        else
            copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Maps, Strings, numbers and booleans as they are; a bean as the map of its getters' values. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Number) {
            boolean whole = value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
            return whole ? (Object) ((Number) value).longValue() : (Object) ((Number) value).doubleValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(entry.getKey()), toTree(entry.getValue()));
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                // Only "get" methods count here. Firebase's mapper also reads boolean "is" getters
                // and public fields.
                if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                        && getter.getParameterTypes().length == 0 && !Modifier.isStatic(getter.getModifiers()))
                    map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(invoke(getter, value)));
            }
        }
        map.values().removeAll(Arrays.asList((Object) null));
        return map.isEmpty() ? null : map;
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
    }

    /** One attached value or child listener and the node it watches. */
    private class Registration {
        final List<String> path;
        final Object listener;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }

        void changed(Object before, Object after) {
            if (listener instanceof ValueEventListener) {
                if (!Objects.equals(before, after))
                    deliver(snapshot(path, after), null, "value");
                return;
            }
            Map<String, Object> old = asMap(before), now = asMap(after);
            String previous = null;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                DataSnapshot snapshot = snapshot(keys(path, child.getKey()), child.getValue());
                if (!old.containsKey(child.getKey()))
                    deliver(snapshot, previous, "added");
                else if (!Objects.equals(old.get(child.getKey()), child.getValue()))
                    deliver(snapshot, previous, "changed");
                previous = child.getKey();
            }
            for (Map.Entry<String, Object> child : old.entrySet())
                if (!now.containsKey(child.getKey()))
                    deliver(snapshot(keys(path, child.getKey()), child.getValue()), null, "removed");
        }

        private void deliver(final DataSnapshot snapshot, final String previous, final String event) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isListening(Registration.this))
                        return;
                    if (listener instanceof ValueEventListener) {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                        return;
                    }
                    ChildEventListener children = (ChildEventListener) listener;
                    if (event.equals("added"))
                        children.onChildAdded(snapshot, previous);
                    else if (event.equals("changed"))
                        children.onChildChanged(snapshot, previous);
                    else
                        children.onChildRemoved(snapshot);
                }
            });
        }
    }
}
