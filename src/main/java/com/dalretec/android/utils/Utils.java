/*
 * Static helpers shared across the app. They cover building API URLs and request headers, hashing,
 * platform-level checks, day boundaries, refresh timing from stored preferences, dialogs and
 * notifications, form validation, and codec and storage queries. Most read their inputs from
 * RabbitGlobalPreference or AppUtils at call time, so changed preferences take effect on the next
 * call. Network work either goes through the shared VolleyQueue or, for notification images,
 * through an AsyncTask that downloads on a background thread and posts on the main thread. Each
 * validator sets or clears the EditText error and returns whether the field passes, so a form can
 * call several and show all errors at once.
 */
package com.dalretec.android.utils;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.dalretec.android.R;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.http.request.GsonRequest;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Log tag, used by the token update callbacks.
     */
    public static final String TAG = Utils.class.getSimpleName();

    /** Ten digits, without country code. */
    public static final Pattern MOBILE_NUMBER = Pattern.compile("^[0-9]{10}$");

    /**
     * Milliseconds in a day, 86,400,000. The 24L makes the arithmetic long, so multiples such as 7
     * * ONE_DAY cannot overflow int.
     */
    public static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /** API base URL: the host stored from the config, so relative paths like "api/v2.0/login" resolve against it. */
    public static String getHost(Context context) {
        return "https://" + RabbitGlobalPreference.getInstance(context).getNewRabbitHost() + "/";
    }

    /** Raw resource of the client PKCS12 keystore. */
    public static int getCertficateConfig(String env) {
        // The env argument is not used: every environment gets the same resource.
        return R.raw.rabbit_client;
    }

    /** Raw resource of the CA certificate. */
    public static int getTrustStoreConfig(String env) {
        return R.raw.rabbit_ca;
    }

    public static String KeystorePass(String env) {
        // Only the exact string "prod" selects the production getter; any other value, null
        // included, selects staging. Calling equals on the literal keeps a null env from throwing.
        return "prod".equals(env) ? AppUtils.getConfigKeystorePassProduction() : AppUtils.getConfigKeystorePassStaging();
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollyPop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshMellow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static String getSHA1(byte[] data) throws NoSuchAlgorithmException {
        // A SHA-1 digest is 20 bytes, so the result is always 40 lowercase hex characters.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // For a negative byte, %02x formats the unsigned value, so -1 gives "ff" and every
            // byte yields exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String getSHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Encoding as UTF-8 makes the hash independent of the device's default charset.
        return getSHA1(text.getBytes("UTF-8"));
    }

    /** SHA-1 of the app's signing certificate, sent as the "signature" header. */
    public static String SHA1(Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // If the package lookup fails, the hash is taken of empty input instead of throwing.
        String appSignature = "";
        try {
            // Only the first signature counts when the app has several.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures.length > 0)
                appSignature = signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return getSHA1(appSignature);
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        // Expects an even-length hex string: an odd length makes the last pass read past the end
        // and throw. A non-hex character gives Character.digit -1 and a wrong byte. For example,
        // "1f" becomes (1 << 4) + 15 = 31.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String covertPaisaToRs(int paisa) {
        // Locale.US keeps the decimal point a '.' on every device: 12345 paise gives "123.45", and
        // 5 gives "0.05".
        return String.format(Locale.US, "%.2f", paisa / 100.0);
    }

    public static String convertTimestampToDate(Context context, long timestamp) {
        // Date only, in the user's locale and date format; the time of day is dropped.
        return DateFormat.getDateFormat(context).format(timestamp);
    }

    /** The midnight that ends today: ComingSoonFragment labels releases before it "Today". */
    public static long getTodymidnightTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        // Clearing the time fields and then adding one day gives the coming midnight, so a call at
        // 14:30 returns the next 00:00. Calendar.add rolls over the month and year as needed.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    public static long getTomorrowsMidNightTimstamp() {
        // Adds a fixed 24 hours to the coming midnight, rather than a calendar day.
        return getTodymidnightTimeStamp() + ONE_DAY;
    }

    public static long getSevenDaysMidNightTimstamp() {
        return getTodymidnightTimeStamp() + 7 * ONE_DAY;
    }

    /** The fetch interval from AppUtils is in hours. */
    public static boolean isSubscriptionfetchNeeded(long lastFetchedTime) {
        // The interval is converted from hours to milliseconds: an interval of 6 gives 21,600,000
        // ms. The comparison is strict, so exactly one interval after the last fetch is not yet
        // due.
        return System.currentTimeMillis() - lastFetchedTime > AppUtils.getSubscriptionFetchInterval() * 60L * 60 * 1000;
    }

    public static boolean isKeyStoreFetched(RabbitGlobalPreference preferences) {
        return preferences.isKeyStoreFetched();
    }

    /** The config is fetched again once a day. */
    public static boolean isCdnUpdateNeeded(Context context) {
        // True only when strictly more than 24 hours have passed since the stored fetch time.
        return System.currentTimeMillis() - RabbitGlobalPreference.getInstance(context).getLastCdnUpdateFetched() > ONE_DAY;
    }

    public static String getCountryCodeOrName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's country is preferred; a missing telephony service or an empty value falls back
        // to the default locale's country.
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Lowercased with Locale.US so the result does not depend on the device language.
        return country.toLowerCase(Locale.US);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 only tests whether the package exists; the lookup throwing is the "not
            // installed" answer.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        // A single button with the system OK label; the listener may be null.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, okListener).show();
    }

    public static void showDialog(Context context, String message, DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener, String positiveText, String negativeText) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
    }

    public static void showNotification(Context context, String channelId, int notificationId, String title,
                                        String shortText, String longText, PendingIntent pendingIntent) {
        // Auto-cancel removes the notification when it is tapped. Posting again with the same
        // notificationId replaces the earlier one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                .setContentTitle(title)
                .setContentText(shortText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longText))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }

    /** Downloads the message's image, then shows it in a BigPictureStyle notification. */
    public static class GeneratePictureStyleNotification extends AsyncTask<Void, Void, Bitmap> {
        public final Context context;
        public final String title, oneLineText, multiLineText, imageUrl, channelId;
        public final int notificationId;
        public final PendingIntent pendingIntent;

        public GeneratePictureStyleNotification(Context context, String title, String oneLineText, String multiLineText,
                                                String imageUrl, String channelId, int notificationId, PendingIntent pendingIntent) {
            this.context = context;
            this.title = title;
            this.oneLineText = oneLineText;
            this.multiLineText = multiLineText;
            this.imageUrl = imageUrl;
            this.channelId = channelId;
            this.notificationId = notificationId;
            this.pendingIntent = pendingIntent;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // Stream errors and non-image data both end with a null bitmap.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // try-with-resources has closed the stream before this finally runs, so the
                    // connection is dropped only after reading.
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure gives null, and onPostExecute still builds and posts the
                // notification, without the picture.
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread after doInBackground; bitmap may be null here.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                    .setContentTitle(title)
                    .setContentText(oneLineText)
                    .setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(multiLineText))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
        }
    }

    /** Sends the FCM token ({"userId", "gcmToken"}) to the server with the stored access token. */
    public static void sendGCMTokenToServer(Context context, JSONObject jsonObject) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("accesstoken", RabbitGlobalPreference.getInstance(context).getAccessTokem());
            // SHA1 can throw; the catch below then drops the whole request, leaving only a stack
            // trace.
            headers.put("signature", SHA1(context));
            headers.put("User-Agent", "Rabbit;Mobile");
            // Queued asynchronously with the JSONObject as the POST body. The reply and any error
            // are only logged, with no retry here.
            VolleyQueue.getInstance(context).addToRequestQueue(new GsonRequest<>(Request.Method.POST,
                    getHost(context) + "api/v2.0/updateGcmToken", BaseResponse.class, headers,
                    response -> Log.d(TAG, "gcm token update: " + response),
                    error -> Log.e(TAG, "gcm token update failed", error), jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean validateUsername(EditText editText, int maxLength) {
        // Trimmed first, so a name of only spaces counts as empty, and the length limit applies to
        // the trimmed text.
        String name = editText.getText().toString().trim();
        if (name.isEmpty()) {
            editText.setError("Field can't be empty");
            return false;
        } else if (name.length() > maxLength) {
            editText.setError("Maximum " + maxLength + " characters allowed");
            return false;
        }
        // Clears an error left from an earlier failed check.
        editText.setError(null);
        return true;
    }

    public static boolean validateUserEmail(EditText editText, int maxLength) {
        String email = editText.getText().toString().trim();
        if (email.isEmpty()) {
            editText.setError("Field can't be empty");
            return false;
        } else if (email.length() > maxLength) {
            editText.setError("Maximum " + maxLength + " characters allowed");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError(editText.getContext().getString(R.string.not_valid_mail));
            return false;
        }
        editText.setError(null);
        return true;
    }

    public static boolean validateUserPhone(EditText editText) {
        String phone = editText.getText().toString().trim();
        if (phone.isEmpty()) {
            editText.setError("Field can't be empty");
            return false;
        } else if (!MOBILE_NUMBER.matcher(phone).matches()) {
            editText.setError("Not a valid number");
            return false;
        }
        editText.setError(null);
        return true;
    }

    public static boolean validateNewPassWord(EditText editText, int minLength, int maxLength) {
        // Not trimmed: only the empty test ignores spaces, so "  ab" has length 4 for the bounds.
        String password = editText.getText().toString();
        if (password.trim().isEmpty()) {
            editText.setError("Field can't be empty");
            return false;
        } else if (password.length() < minLength) {
            editText.setError("Password must have at least " + minLength + " characters");
            return false;
        } else if (password.length() > maxLength) {
            editText.setError("Maximum " + maxLength + " characters allowed");
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * Checks the confirm field against the password field's raw text. No maximum is checked here,
     * so a confirm longer than the limit can pass only through the match.
     */
    public static boolean validateNewConfPassWord(EditText passwordEdit, EditText confirmEdit, int minLength) {
        String confirm = confirmEdit.getText().toString();
        if (confirm.trim().isEmpty()) {
            confirmEdit.setError("Field can't be empty");
            return false;
        } else if (confirm.length() < minLength) {
            confirmEdit.setError("Password must have at least " + minLength + " characters");
            return false;
        } else if (!confirm.equals(passwordEdit.getText().toString())) {
            confirmEdit.setError("Passwords do not match");
            return false;
        }
        confirmEdit.setError(null);
        return true;
    }

    public static Map<String, String> splitQuery(String query) {
        // LinkedHashMap keeps the pairs in query order; for a repeated name, the last value wins.
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int idx = pair.indexOf('=');
            // idx > 0 drops pieces without '=' and pieces with an empty name, but keeps an empty
            // value. For example, "a=1&flag&=x&b=x%20y" gives {a=1, b=x y}.
            if (idx > 0) {
                map.put(Uri.decode(pair.substring(0, idx)), Uri.decode(pair.substring(idx + 1)));
            }
        }
        return map;
    }

    public static String IntentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        // Intended for logging: the intent's own toString, followed by each extra as " key=value".
        StringBuilder sb = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }

    public static String getDeviceDetails() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static boolean isDeviceHaveSecureLock(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null service counts as no lock. isKeyguardSecure is true for a PIN, pattern or
        // password.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    public static boolean canDeviceAuthWithBiometric(Context context) {
        // Any other answer, such as no hardware or nothing enrolled, gives false.
        return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean checkForHevcCodecSupport(String mimeType) {
        // Works for any MIME type, despite the name. Only decoders count, and a software decoder
        // is enough.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && supportsType(info, mimeType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkForHevcHardwareCodecSupport(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && supportsType(info, mimeType)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? info.isHardwareAccelerated() : !info.getName().startsWith("OMX.google."))) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportsType(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            // Case-insensitive: "video/HEVC" matches a codec listing "video/hevc".
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /** Path of the first removable (or non-removable) storage volume, or null when there is none. */
    public static String getExternalStoragePath(Context context, boolean removable) throws InvocationTargetException {
        // StorageManager.getVolumeList and the StorageVolume methods are reached by reflection,
        // found by name at run time.
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");
            Object volumes = getVolumeList.invoke(storageManager);
            for (int i = 0; i < Array.getLength(volumes); i++) {
                Object volume = Array.get(volumes, i);
                // Returns the first volume whose removable flag equals the argument, in the order
                // the list gives them.
                if ((Boolean) isRemovable.invoke(volume) == removable) {
                    return (String) getPath.invoke(volume);
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Free space at the path, in GB. */
    public static double getStorageOfExternalOrInternalFreeSpace(String path) {
        StatFs statFs = new StatFs(path);
        // Bytes available to the app divided by 2^30: 5,368,709,120 bytes gives 5.0.
        return statFs.getAvailableBytes() / (1024.0 * 1024 * 1024);
    }
}
