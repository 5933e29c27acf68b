/*
 * Builds a GET to the "prod" config URL, reads the gzip body fully into memory, decrypts it with
 * AES256 using a key and IV that Rsa.decrypt recovers first, parses the JSON and, on success,
 * writes each value through the preference setters. It blocks on network I/O on the caller's
 * thread and reports the outcome only through its Boolean result.
 */
package app.rabbit.ui.config;

import android.util.Log;

import com.dalretec.android.common.AppUtils;
import com.dalretec.android.common.Rsa;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.AES256;
import com.dalretec.android.utils.CustomSSLContext;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Fetches the encrypted config, decrypts it and stores it in the preferences. Shared by the launch
 * (LockScreenActivity.ConfigFetchTask) and the background refresh (IConfigfetcher).
 */
public class ConfigFetchHelper {
    public static final String TAG = ConfigFetchHelper.class.getSimpleName();

    /**
     * Runs on the caller's thread. The connection uses sslContext when one is given.
     */
    public static Boolean fetchConfig(CustomSSLContext sslContext, RabbitGlobalPreference preferences) {
            // Declared outside the try so the finally block can disconnect whatever connection was
            // opened, even when a later step throws.
            HttpsURLConnection httpurlConnection = null;
            try {
                URL url = new URL(AppUtils.getConfigUrl("prod"));
                httpurlConnection = (HttpsURLConnection) url.openConnection();
                if (sslContext != null) {
                    httpurlConnection.setSSLSocketFactory(sslContext.getSSLContext().getSocketFactory());
                }
                httpurlConnection.setRequestMethod("GET");
                httpurlConnection.setRequestProperty("Accept-Encoding","gzip");
                httpurlConnection.setRequestProperty("User-Agent", "Sample;Mobile");
                httpurlConnection.setRequestProperty("apikey", AppUtils.getConfigAPIKey());
                if (HttpURLConnection.HTTP_OK == httpurlConnection.getResponseCode()) {
                    // The body is always read through a gzip stream, matching the Accept-Encoding
                    // request above; a body that is not gzip makes the constructor throw, which
                    // ends in the catch and a FALSE result.
                    GZIPInputStream gzipStream = new GZIPInputStream(httpurlConnection.getInputStream());
                    Log.d(TAG, "ac"+gzipStream.available());
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] data = new byte[4096 ];
                    int byteRead;
                    while( ( byteRead = gzipStream.read(data)) != -1 ){
                        Log.d("TAG", "byte read"+byteRead);
                        outputStream.write(data, 0, byteRead);
                    }
                    String decryptedKey= Rsa.decrypt(AppUtils.getConfigParserKey());
                    String decryptedIv= Rsa.decrypt(AppUtils.getConfigParserIv());
                    byte[] decrypted = AES256.decrypt(outputStream.toByteArray(),decryptedKey,decryptedIv);
                    // ISO-8859-1 maps every byte to exactly one char, so this conversion cannot
                    // fail on any byte sequence; only the JSON parse below can reject the data.
                    String json = new String(decrypted, "ISO-8859-1");
                    JSONObject responseObject = new JSONObject(json);
                    // Both checks must pass: code equal to 0 and error false. Either key missing
                    // throws JSONException. A key missing among the values below also throws,
                    // after the setters before it have already stored their values.
                    if (responseObject.getInt("code") == 0) {
                        if (!responseObject.getBoolean("error")) {
                            preferences.setNewRabbitHost(responseObject.getString("apiHostname"));
                            preferences.setNewRabbitApiKey(responseObject.getString("apiKey"));
                            preferences.setNewRabbitApiVersion(responseObject.getString("apiVersion"));
                            preferences.setNewRabbitDeskKey(responseObject.getString("desKey"));
                            preferences.setNewRabbitSecretKey(responseObject.getString("secretKey"));
                            preferences.setNewRabbitScheduleHour(responseObject.getString("schduleAlarmSubscriptionHour"));
                            preferences.setCdnURL(responseObject.getString("cdnUrl"));
                            preferences.setRsKey(responseObject.getString("rskey"));
                            preferences.setVsKey(responseObject.getString("vikey"));
                            // Written last, so the fetch time is recorded only when every value
                            // above was stored.
                            preferences.setLastCdnUpdateFetched(System.currentTimeMillis());
                            return Boolean.TRUE;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != httpurlConnection) {
                    httpurlConnection.disconnect();
                }
            }
            return Boolean.FALSE;
    }
}
