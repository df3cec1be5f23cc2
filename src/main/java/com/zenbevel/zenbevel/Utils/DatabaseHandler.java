/*
 * Hands out one shared Firebase database instance with local disk persistence turned on.
 */
package com.zenbevel.zenbevel.Utils;

import com.google.firebase.database.FirebaseDatabase;

public class DatabaseHandler {

    private static FirebaseDatabase database;
    public static final String HOROSCOPE_REF_KEY = "horoscopes";

    public static FirebaseDatabase getDatabase(){
        if(database==null){
            database = FirebaseDatabase.getInstance();
            // Firebase accepts this only before the instance is first used, so it runs once, at
            // creation.
            database.setPersistenceEnabled(true);
            return database;
        }
        else
            return database;
    }

}
