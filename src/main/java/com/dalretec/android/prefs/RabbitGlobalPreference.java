/*
 * Keeps app-wide settings and session values in one shared instance backed by SharedPreferences.
 * The store is the encrypted variant when Utils.hasMarshMellow is true and creating it succeeds,
 * and otherwise the plain file of the same name. load copies every stored key into a public field.
 * Each setter updates its field and writes through the one shared editor, some with apply and some
 * with commit. Getters return the cached field and never re-read storage, so callers must get the
 * instance, call load once, and only then use setters.
 */
package com.dalretec.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.dalretec.android.utils.Utils;

public class RabbitGlobalPreference {

    /**
     * Both stay null until load runs, and every setter dereferences editor, so a setter called
     * before load throws NullPointerException.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;


    /**
     * clearSession nulls all three; isLoggedin reads userId and accessToken but not refreshToken.
     */
    public String accessToken = null;
    public String refreshToken = null;
    public String userId = null;

    //settings

    public String newRabbitHost = null;
    public String newRabbitApiKey = null;
    public String newRabbitApiVersion = null;
    public String newRabbitDeskKey = null;
    public String newRabbitSecretKey = null;
    public String newRabbitScheduleHour = null;
    public boolean overlayShown;

    public String subscriptionType;
    /**
     * Epoch milliseconds, since isSubscribed compares it with System.currentTimeMillis; 0 is both
     * the load default and the cleared value.
     */
    public long subscriptionEndDate;
    public long lastSubscriptionFetched;


    /**
     * The update services store System.currentTimeMillis here only when the server reports a newer
     * version code.
     */
    public long lastAppUpdateFetched;
    public long lastCdnUpdateFetched;
    public String cdnURL = null;

    public Context context;
    /**
     * A boxed Boolean that starts as false; load replaces it with the stored value or false.
     */
    public Boolean keyStoreFetched = false;
    public String rsKey;
    public String vsKey;
    public boolean appLockEnable;
    public int appLockPin;
    public boolean hevcSupport = false;
    public boolean hevcHardwareSupport = false;
    public boolean hardwareReadStatus = false;

    public RabbitGlobalPreference() {

    }

    public static RabbitGlobalPreference instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the context from
     * the first call is kept and later contexts are ignored. load is not called here, so the
     * fields keep their initial values until someone calls it.
     */
    public static synchronized RabbitGlobalPreference getInstance(Context context) {

        if (instance == null) {
            instance = new RabbitGlobalPreference(context);
        }
        return instance;
    }


    public boolean isOverLayShown() {
        return overlayShown;
    }

    public RabbitGlobalPreference(Context context) {
        this.context = context;
    }

    /**
     * Overwrites every field from storage. The key strings here must match the setters' keys
     * exactly, odd spellings included, or values written earlier would no longer be found.
     */
    public void load() {
        if (Utils.hasMarshMellow()) {
            try {
                // Any exception while getting the master key or creating the encrypted file falls
                // back to the plain private file below.
                prefs = EncryptedSharedPreferences
                        .create("com.dalretec.android.global_pref",
                                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                                context,
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {

                prefs = context.getSharedPreferences("com.dalretec.android.global_pref", Context.MODE_PRIVATE);
            }
        } else {
            prefs = context.getSharedPreferences("com.dalretec.android.global_pref", Context.MODE_PRIVATE);
        }
        // One editor serves the object's whole life and is shared by all setters; each apply or
        // commit also writes any other edit still pending on it.
        editor = prefs.edit();

        accessToken = prefs.getString("accesstoken", null);
        refreshToken = prefs.getString("refreshtoken", null);
        userId = prefs.getString("userid", null);
        // These defaults ("free", 0, 0) are what clearSubscriptionDetails writes back, so a
        // cleared state reads the same as an empty store.
        subscriptionType = prefs.getString("subscription_type", "free");
        subscriptionEndDate = prefs.getLong("subscription_end_date", 0);
        lastSubscriptionFetched = prefs.getLong("last_subscription_fetch", 0);

        newRabbitHost = prefs.getString("rabit_host", null);
        newRabbitApiKey = prefs.getString("rabit_api_key", null);
        newRabbitApiVersion = prefs.getString("rabit_api_version", null);
        newRabbitDeskKey = prefs.getString("rabit_desk_key", null);
        newRabbitSecretKey = prefs.getString("rabit_secret_key", null);
        newRabbitScheduleHour = prefs.getString("rabit_schedule_hour", null);
        overlayShown = prefs.getBoolean("iscast_overlay_shown", false);

        cdnURL = prefs.getString("cdn_url", null);
        lastAppUpdateFetched = prefs.getLong("last_app_update_fected", 0);
        lastCdnUpdateFetched = prefs.getLong("last_cdn_update_fetched", 0);
        keyStoreFetched = prefs.getBoolean("key_store_fetched", false);
        rsKey = prefs.getString("rs_key", null);
        vsKey = prefs.getString("vi_key", null);
        appLockEnable = prefs.getBoolean("app_lock", false);
        appLockPin = prefs.getInt("app_lock_pin", 0);
        hevcSupport = prefs.getBoolean("hevc_key", false);
        hevcHardwareSupport = prefs.getBoolean("hevc_hardware_key",false);
        hardwareReadStatus = prefs.getBoolean("read_device_hardware_inform",false);
    }



    public String getSubscriptionType() {
        return subscriptionType;
    }

    /**
     * apply updates the in-memory store at once and writes to disk in the background, so the call
     * returns before the disk write ends.
     */
    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
        editor.putString("subscription_type", subscriptionType);
        editor.apply();
    }

    public long getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(long subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
        editor.putLong("subscription_end_date", subscriptionEndDate);
        editor.apply();
    }

    public void setOverlayShown(boolean overlayShown) {
        this.overlayShown = overlayShown;
        editor.putBoolean("iscast_overlay_shown", overlayShown);
        editor.apply();
    }

    public long getLastappUpdateFetched() {
        return lastAppUpdateFetched;
    }

    public void setLastappUpdateVersionFetched(long lastAppUpateFetched) {
        this.lastAppUpdateFetched = lastAppUpateFetched;
        editor.putLong("last_app_update_fected", lastAppUpateFetched);
        // Uses commit, which blocks until the value is written and returns a success flag that is
        // ignored here.
        editor.commit();
    }

    public String getNewRabbitApiVersion() {
        return newRabbitApiVersion;
    }

    public void setNewRabbitApiVersion(String newRabbitApiVersion) {
        this.newRabbitApiVersion = newRabbitApiVersion;
        editor.putString("rabit_api_version", newRabbitApiVersion);
        editor.commit();
    }


    public long getLastCdnUpdateFetched() {
        return lastCdnUpdateFetched;
    }

    public void setLastCdnUpdateFetched(long lastCdnUpdateFetched) {
        this.lastCdnUpdateFetched = lastCdnUpdateFetched;
        editor.putLong("last_cdn_update_fetched", lastCdnUpdateFetched);
        editor.apply();
    }

    public void clearSession() {

        // Each setter commits a null string, which SharedPreferences treats as removing the key,
        // so the next load reads null back.
        setAccessToken(null);
        setRefreshToken(null);
        setUserId(null);
    }

    public void clearSubscriptionDetails() {
        setSubscriptionType("free");
        setSubscriptionEndDate(0);
        setLastSusbcriptionFetched(0);
    }

    public void clearScreenLock(){
        // Pin 0 is also the load default, so a cleared lock reads back the same as one that was
        // never set.
        setAppLockEnable(false);
        setAppLockPin(0);
    }

    public void setLastSusbcriptionFetched(long lastSubscriptionFetched) {
        this.lastSubscriptionFetched = lastSubscriptionFetched;
        editor.putLong("last_subscription_fetch", lastSubscriptionFetched);
        editor.apply();
    }

    public String getUserId() {

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        editor.putString("userid", userId);
        editor.commit();
    }

    public String getAccessTokem() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accesstoken) {
        this.accessToken = accesstoken;
        editor.putString("accesstoken", accesstoken);
        editor.commit();
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        editor.putString("refreshtoken", refreshToken);
        editor.commit();
    }

    public String getAPIkey() {
        return newRabbitApiKey;
    }

    public String getDesKey() {
        return newRabbitDeskKey;
    }

    public String getSecretKey() {
        return newRabbitSecretKey;
    }


    public boolean isLoggedin() {
        // Only userId and the access token are checked, so a missing refresh token still counts as
        // logged in.
        return (getUserId() != null && getAccessTokem() != null);
    }

    public boolean isSubscribed() {
        // All three conditions must hold: logged in, type exactly "paid", and an end date after
        // now. Example: paid with an end date one hour ahead gives true. After
        // clearSubscriptionDetails the type is "free" and the end date is 0, which gives false.
        return isLoggedin() && (getSubscriptionType() != null && getSubscriptionType().equals("paid") && getSubscriptionEndDate() > System.currentTimeMillis());
    }

    public String getNewRabbitHost() {
        return newRabbitHost;
    }

    public void setNewRabbitHost(String newRabbitHost) {
        this.newRabbitHost = newRabbitHost;
        editor.putString("rabit_host", newRabbitHost);
        editor.commit();
    }

    public String getNewRabbitApiKey() {
        return newRabbitApiKey;
    }

    public void setNewRabbitApiKey(String newRabbitApiKey) {
        this.newRabbitApiKey = newRabbitApiKey;
        editor.putString("rabit_api_key", newRabbitApiKey);
        editor.commit();
    }

    public String getNewRabbitDeskKey() {
        return newRabbitDeskKey;
    }

    public void setNewRabbitDeskKey(String newRabbit_desk_key) {
        this.newRabbitDeskKey = newRabbit_desk_key;
        editor.putString("rabit_desk_key", newRabbit_desk_key);
        editor.commit();
    }

    public String getNewRabbitSecretKey() {
        return newRabbitSecretKey;
    }

    public void setNewRabbitSecretKey(String newRabbitSecretKey) {
        this.newRabbitSecretKey = newRabbitSecretKey;
        editor.putString("rabit_secret_key", newRabbitSecretKey);
        editor.commit();
    }

    public String getNewRabbitScheduleHour() {
        return newRabbitScheduleHour;
    }

    public void setNewRabbitScheduleHour(String newRabbitScheduleHour) {
        this.newRabbitScheduleHour = newRabbitScheduleHour;
        editor.putString("rabit_schedule_hour", newRabbitScheduleHour);
        editor.commit();
    }


    public long getLastSusbcriptionFetched() {
        return lastSubscriptionFetched;
    }

    public String getCdnURL() {
        return cdnURL;
    }

    public void setCdnURL(String cdnURL) {
        this.cdnURL = cdnURL;
        editor.putString("cdn_url", cdnURL);
        editor.commit();
    }

    public boolean isKeyStoreFetched() {
        return keyStoreFetched;
    }

    /**
     * The argument must not be null: the field is set first, then putBoolean unboxes the value and
     * throws.
     */
    public void setKeyStoreFetched(Boolean keyStoreFetched) {
        this.keyStoreFetched = keyStoreFetched;
        editor.putBoolean("key_store_fetched", keyStoreFetched);
        editor.commit();
    }

    public void setRsKey(String rsKey) {
        this.rsKey = rsKey;
        editor.putString("rs_key", rsKey);
        editor.apply();
    }

    /**
     * Stored under "vi_key", the same key load reads into vsKey.
     */
    public void setVsKey(String vsKey) {
        this.vsKey = vsKey;
        editor.putString("vi_key", vsKey);
        editor.apply();
    }

    public String getRsKey() {
        return rsKey;
    }

    public String getVsKey() {
        return vsKey;
    }

    public boolean isAppLockEnable() {
        return appLockEnable;
    }

    public void setAppLockEnable(boolean appLockEnable) {
        this.appLockEnable = appLockEnable;
        editor.putBoolean("app_lock", appLockEnable);
        editor.commit();
    }

    public int getAppLockPin() {
        return appLockPin;
    }

    /**
     * Held as an int, so a pin entered with leading zeros such as 0042 is stored and read back as
     * 42.
     */
    public void setAppLockPin(int appLockPin) {
        this.appLockPin = appLockPin;
        editor.putInt("app_lock_pin", appLockPin);
        editor.commit();
    }

    public boolean isHevcSupport() {
        return hevcSupport;
    }

    public void setHevcSupport(boolean hevcSupport) {
        this.hevcSupport = hevcSupport;
        editor.putBoolean("hevc_key", hevcSupport);
        editor.apply();
    }

    public boolean isHevcHardwareSupport() {
        return hevcHardwareSupport;
    }

    /**
     * The setter's name differs from its getter's, but both use the field read from
     * "hevc_hardware_key".
     */
    public void setHevcHardwareCodecSupport(boolean hevcHardwareSupport) {
        this.hevcHardwareSupport = hevcHardwareSupport;
        editor.putBoolean("hevc_hardware_key", hevcHardwareSupport);
        editor.apply();
    }

    public boolean getHardwareReadStatus() {
        return hardwareReadStatus;
    }

    /**
     * Uses apply, like the other HEVC setters, so the write reaches disk in the background.
     */
    public void setHardwareReadStatus(boolean hardwareReadStatus) {
        this.hardwareReadStatus = hardwareReadStatus;
        editor.putBoolean("read_device_hardware_inform", hardwareReadStatus);
        editor.apply();
    }
}
