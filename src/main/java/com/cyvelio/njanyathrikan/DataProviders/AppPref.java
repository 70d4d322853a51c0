/*
 * Keeps a handful of per-user strings (login-remember flag, author name, profile picture URL, FCM
 * id, user id) in the app-private SharedPreferences file named "AppPref". Each setter puts one key
 * through the shared editor and commits it at once. Each getter reads the same key back and yields
 * null when that key was never written. Separate instances opened on the same file see the same
 * stored values.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;

    public AppPref(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app; the name "AppPref" is what ties every instance
        // to the same store.
        sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        // One editor is made here and reused by every setter, so each setter's put is followed by
        // its own commit.
        editor = sharedPreferences.edit();
    }

    public void SetLoginRemember(String Status) {
        editor.putString("LoginRemember", Status);
        // commit writes synchronously and returns a success flag, which is discarded here.
        editor.commit();
    }

    public String GetLoginRemember() {
        // A null result means the flag was never stored, as distinct from any stored string.
        return sharedPreferences.getString("LoginRemember", null);
    }
    public void SetAuthorName(String AuthorName) {
        editor.putString("AuthorName", AuthorName);
        editor.commit();
    }

    public String GetAuthorName() {
        return sharedPreferences.getString("AuthorName", null);
    }
    public void SetDp(String dp_url) {
        // The key is "DPURL", and only Getdp_url reads it back.
        editor.putString("DPURL", dp_url);
        editor.commit();
    }

    public String Getdp_url() {
        return sharedPreferences.getString("DPURL", null);
    }
    public void SetFcmId(String fcm_id) {
        editor.putString("fcm_id", fcm_id);
        editor.commit();
    }
    public String GetFcmId() {
        return sharedPreferences.getString("fcm_id", null);
    }

    public void SetUId(String uid) {
        editor.putString("uid", uid);
        editor.commit();
    }
    public String GetUId() {
        return sharedPreferences.getString("uid", null);
    }
}
