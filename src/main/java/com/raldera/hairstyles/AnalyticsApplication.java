package com.raldera.hairstyles;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.analytics.Tracker;

/**
 * Creates the favourites table before any screen reads it, and holds the screens' tracker.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        SQLiteDatabase db = openOrCreateDatabase("names", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Mehendifav(namef VARCHAR)");
        db.close();
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
