// Stand-in for LitePal 1.x (org.litepal.LitePal): keeps the application context and opens the one
// SQLite database ("hud") that DataSupport stores its entities in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    /** A new context (e.g. a new Application in the next test) gets its own database. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (app != LitePal.context && helper != null) {
            helper.close();
            helper = null;
        }
        LitePal.context = app;
    }

    /** Tables are created by DataSupport on first use, so the helper creates none itself. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            // The name "hud" and version 1 are fixed here, while LitePal reads both from
            // litepal.xml.
            helper = new SQLiteOpenHelper(context, "hud", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
