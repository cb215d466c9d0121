package com.nortetro.swipetask;

import android.app.Application;
import android.content.Context;

import com.nortetro.swipetask.database.DatabaseCommands;

/**
 * The application: gives the rest of the app its context and opens the local database, which
 * every DatabaseCommands call needs.
 */
public class SwipeTaskApp extends Application {
    private static SwipeTaskApp sInstance;

    public static SwipeTaskApp getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DatabaseCommands.Create(getApplicationContext());
    }
}
