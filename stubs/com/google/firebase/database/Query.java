// Stand-in for Firebase Realtime Database (see FirebaseDatabase.java): a place in the local tree
// that listeners attach to.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Called with the node's value now, then after each change at or under it, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(path, listener);
    }

    /** Called with each child there now, then as children are added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.stopListening(path, listener);
    }

    /** Accepted and ignored: the data is always local. */
    public void keepSynced(boolean keepSynced) {
    }
}
