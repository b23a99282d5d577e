/*
 * Stores the token model and the user profile as JSON strings in one private SharedPreferences
 * file, using the shared Gson from GsonHelper. Each public save/load pair goes through save or
 * load, which convert objects to JSON and back. Those call saveValue or loadString, which open the
 * file from the application context on every call. clear removes every key in that file. Writes
 * use apply, so they are queued rather than committed before the method returns.
 */
package com.xf.erich.prep.utilities;

import android.app.Activity;
import android.content.SharedPreferences;

import com.xf.erich.prep.App;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;

public class SharedPreferencesUtil {
    public static final String TOKEN_MODEL_KEY = "token_model";
    public static final String USER_PROFILE_KEY = "user_profile";
    private static final String NAME = "prepPreferences";

    public static void clear() {
        SharedPreferences mySharedPreferences = App.getContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void saveTokenModel(TokenModel tokenModel) {
        save(SharedPreferencesUtil.TOKEN_MODEL_KEY, tokenModel);
    }

    public static TokenModel loadTokenModel() {
        return load(SharedPreferencesUtil.TOKEN_MODEL_KEY, TokenModel.class);
    }

    public static void saveUserProfile(UserProfileWebModel userProfile) {
        save(SharedPreferencesUtil.USER_PROFILE_KEY, userProfile);
    }

    public static UserProfileWebModel loadUserProfile() {
        return load(SharedPreferencesUtil.USER_PROFILE_KEY, UserProfileWebModel.class);
    }

    private static void save(String key, Object obj) {
        String json = GsonHelper.getGson().toJson(obj);
        saveValue(key, json);
    }

    /**
     * A missing key reads back as an empty string, which maps to null instead of being passed to
     * Gson; stored JSON that does not parse makes fromJson throw.
     */
    private static <T> T load(String key, Class<T> tClass) {
        String str = loadString(key);

        return StringUtil.isNullOrEmpty(str) ? null : GsonHelper.getGson().fromJson(str, tClass);
    }

    /**
     * Only String, Boolean, Integer and Long are written; any other type falls through, and apply
     * commits an empty edit, so the key keeps its old value.
     */
    private static void saveValue(String key, Object value) {
        SharedPreferences mySharedPreferences = App.getContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        editor.apply();
    }

    private static String loadString(String key) {
        SharedPreferences mySharedPreferences = App.getContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);
        // The empty-string default makes an absent key and an empty value behave the same in load.
        return mySharedPreferences.getString(key, "");
    }

    /**
     * The boolean, int and long readers return false, 0 and 0 when the key is absent.
     */
    private static boolean loadBoolean(String key) {
        SharedPreferences mySharedPreferences = App.getContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);
        return mySharedPreferences.getBoolean(key, false);
    }

    private static int loadInt(String key) {
        SharedPreferences mySharedPreferences = App.getContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);
        return mySharedPreferences.getInt(key, 0);
    }

    private static long loadLong(String key) {
        SharedPreferences mySharedPreferences = App.getContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);
        return mySharedPreferences.getLong(key, 0);
    }
}
