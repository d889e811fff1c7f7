package com.dalrolio.timeline.manager;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The realtime databases of the forum: common (coreData, freeData), config (regulation, head
 * boxes) and open (what the app writes). A package name containing "inner" selects the test
 * stores, as FirebaseManager's store URLs say.
 */
public class FirebaseDatabaseMgr {
    private static FirebaseDatabaseMgr instance;
    private final DatabaseReference common;
    private final DatabaseReference config;
    private final DatabaseReference open;

    private FirebaseDatabaseMgr(Context context) {
        String suffix = context.getPackageName().contains("inner") ? "-test.example/" : ".example/";
        common = FirebaseDatabase.getInstance("https://store1" + suffix).getReference();
        config = FirebaseDatabase.getInstance("https://store2" + suffix).getReference();
        open = FirebaseDatabase.getInstance("https://store3" + suffix).getReference();
    }

    public static synchronized FirebaseDatabaseMgr getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseDatabaseMgr(context);
        }
        return instance;
    }

    public DatabaseReference getCommon() {
        return common;
    }

    /** The common store's freeData: per-user lists such as favourites. */
    public DatabaseReference getCommonFree() {
        return common.child(FirebaseManager.FreeData);
    }

    public DatabaseReference getConfig() {
        return config;
    }

    public DatabaseReference getOpen() {
        return open;
    }
}
