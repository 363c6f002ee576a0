// Stand-in for the outside UpAnalysis library: a user id made once and kept in SharedPreferences, the app's
// package name as the product id, and no open id (there is no sign-in here).
package com.up.channel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UpAnalysis {

    private static final String PREFS = "up_analysis";
    private static final String KEY_USER_ID = "user_id";

    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }

    public static String getProductId(Context context) {
        return context.getPackageName();
    }

    public static String getOpenId(Context context) {
        return null;
    }
}
