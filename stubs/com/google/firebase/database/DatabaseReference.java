// Stand-in for Firebase Realtime Database (see FirebaseDatabase.java).
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** The path may hold several keys joined by "/". */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.keys(this.path, path));
    }

    /** Stores a Map, a String, number or boolean, or a bean read through its getters; null removes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
