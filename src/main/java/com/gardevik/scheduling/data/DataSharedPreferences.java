/*
 * Persists login, user, enterprise, place and device data in the app's default SharedPreferences,
 * storing entities as Gson JSON and plain values under fixed keys. Each call fetches the
 * preferences through App.getInstance(), so none of these methods can run before the Application's
 * onCreate has set that instance. Writes use apply(), which updates the in-memory map at once and
 * writes to disk in the background. String readers fall back to an empty string, and the entity
 * getters turn that empty string into null through Gson. clearLoginInfo resets the Net token and
 * blanks the login-related keys.
 */
package com.gardevik.scheduling.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.entity.MyEnterpriseEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.Net;

public class DataSharedPreferences {

    /**
     * These key strings are what is stored on the device; renaming one leaves data saved under the
     * old name unread.
     */
    private static final String USER_INFO = "USER_INFO";
    private static final String USER_TOKEN = "USER_TOKEN";
    private static final String LOCATION_DEFULT = "LOCATION_DEFULT";
    private static final String deviceId = "deviceId";
    private static final String ENTERPRISE = "ENTERPRISE";
    /**
     * Public so callers can pass it to saveFirstIn, isFirstIn or the generic boolean methods.
     */
    public static final String IS_FIRST_COMEIN = "IS_FIRST_COMEIN";
    private static final String JPUSH_ID = "JPUSH_ID";
    private static final String LOGIN_RESULT = "LOGIN_RESULT";
    private static final String LOGIN_NAME = "LOGIN_NAME";

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext());
    }

    private static void saveUserString(String str) {
        getPreferences().edit().putString(USER_INFO, str).apply();
    }

    private static String getUserString() {
        return getPreferences().getString(USER_INFO, "");
    }

    public static void saveUserBean(UserEntity entity) {
        // A new Gson is made per call; a null entity is stored as the text null, which reads back
        // as null.
        saveUserString(new Gson().toJson(entity));
    }

    public static void saveEnterpriseBean(MyEnterpriseEntity entity) {
        getPreferences().edit().putString(ENTERPRISE, new Gson().toJson(entity)).apply();
    }

    private static String getEnterpriseString() {
        return getPreferences().getString(ENTERPRISE, "");
    }

    public static MyEnterpriseEntity getEnterpriseBean() {
        return new Gson().fromJson(getEnterpriseString(), MyEnterpriseEntity.class);
    }

    public static UserEntity getUserBean() {

        // Yields null when the key is missing or was blanked by clearLoginInfo or cleareUserbean,
        // because Gson maps empty input to null; App.onCreate checks for this.
        return new Gson().fromJson(getUserString(), UserEntity.class);
    }

    private static void saveLocationDefuleString(String str) {
        getPreferences().edit().putString(LOCATION_DEFULT, str).apply();
    }

    private static String getLocationDefultString() {
        return getPreferences().getString(LOCATION_DEFULT, "");
    }

    public static void saveDeviceID(String str) {
        getPreferences().edit().putString(deviceId, str).apply();
    }

    public static String getDeviceID() {
        return getPreferences().getString(deviceId, "");
    }

    public static void saveLocationDefult(PlaceChooseEntity entity) {
        saveLocationDefuleString(new Gson().toJson(entity));
    }

    public static PlaceChooseEntity getLocationDefult() {
        // Like the other entity getters, this returns null after cleareDefaultPlace or
        // clearLoginInfo.
        return new Gson().fromJson(getLocationDefultString(), PlaceChooseEntity.class);
    }

    public static void saveToken(String token) {
        getPreferences().edit().putString(USER_TOKEN, token).apply();
    }

    public static String getToken() {
        // Returns an empty string when no token is saved, and App.onCreate passes that to Net
        // unchanged.
        return getPreferences().getString(USER_TOKEN, "");
    }

    public static void saveLoginName(String loginName) {
        getPreferences().edit().putString(LOGIN_NAME, loginName).apply();
    }

    public static String getLoginName() {
        return getPreferences().getString(LOGIN_NAME, "");
    }

    /**
     * Uses the same store as the fixed keys above, so passing one of those key names overwrites
     * that entry.
     */
    public static void saveString(String key, String str) {
        getPreferences().edit().putString(key, str).apply();
    }

    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void saveBoolean(String key, boolean bo) {
        getPreferences().edit().putBoolean(key, bo).apply();
    }

    public static boolean getBoolean(String key, boolean bo) {
        return getPreferences().getBoolean(key, bo);
    }


    /**
     * Uses the same storage as saveBoolean, so the two pairs read and write the same values for
     * any key.
     */
    public static void saveFirstIn(String key, boolean bo) {
        getPreferences().edit().putBoolean(key, bo).apply();
    }

    public static boolean isFirstIn(String key, boolean bo) {
        return getPreferences().getBoolean(key, bo);
    }

    public static void setPushRegisterId(String regId) {
        getPreferences().edit().putString(JPUSH_ID, regId).apply();
    }

    public static String getJPushId() {
        return getPreferences().getString(JPUSH_ID, "");
    }

    public static void clearLoginInfo() {
        // The token is cleared in Net's memory as well as in storage, so both the running process
        // and the next launch start without it.
        Net.getInstance().setToken("");
        saveUserString("");
        saveLocationDefuleString("");
        saveToken("");
        // The enterprise and device id entries are blanked inline because there is no private save
        // helper for them.
        getPreferences().edit().putString(ENTERPRISE, "").apply();
        // JPUSH_ID, LOGIN_NAME and any boolean flags are left in place.
        getPreferences().edit().putString(deviceId, "").apply();

    }

    public static void cleareUserbean() {
        saveUserString("");
    }

    public static void clearEnterprise() {
        getPreferences().edit().putString(ENTERPRISE, "").apply();
    }

    public static void cleareDefaultPlace() {
        saveLocationDefuleString("");
    }

}
