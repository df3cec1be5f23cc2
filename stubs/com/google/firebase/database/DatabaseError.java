// Stand-in for Firebase Realtime Database (see FirebaseDatabase.java). The local tree never
// refuses a read, so nothing makes one here; the app's onCancelled callbacks take it.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Here this is a plain RuntimeException, whereas Firebase returns a DatabaseException.
     */
    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
