/*
 * Shows a four-digit PIN lock screen in front of MainActivity, and on first run fetches a key
 * store and remote configuration before the keypad appears. onCreate hashes the app's first
 * signing signature into keyStoreSignature, then runs KeyStoreFetchTask followed by
 * ConfigFetchTask, or only ConfigFetchTask, or goes straight to checkLoginOrInflate. Only a
 * logged-in user gets the ViewStub inflated, and its inflate listener wires the keypad through
 * initLockView. Each key press appends a digit to passcode; at four digits onClick either stores a
 * new PIN or compares it with the saved one. authenticateUser tries biometrics, then the device
 * credential, then LoginActivity, and any success ends in resetPin.
 */
package com.dalretec.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.security.KeyStoreParameter;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.IOUtils;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.common.Rsa;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.AES256;
import com.dalretec.android.utils.CustomSSLContext;
import com.dalretec.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import app.rabbit.ui.LockScreenClickListener;
import app.rabbit.ui.config.ConfigFetchHelper;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = LockScreenActivity.class.getName();
    /**
     * Request codes passed to startActivityForResult by authenticateUser and matched in
     * onActivityResult; they are not final, so any code that changes them changes both sides.
     */
    public static int REQUEST_KEYGUARD = 500;
    public static int REQUEST_LOGIN = 501;


    public Button   digitButton0, digitButton1, digitButton2,digitButton3,
             digitButton4, digitButton5, digitButton6,digitButton7,
             digitButton8, digitButton9;
    public Button forgetPinButton;
    public ImageView dotImage1, dotImage2, dotImage3,dotImage4;
    public ImageView clearPasscodeButton;
    public TextView lockInfoView;
    public List<ImageView> dotViews;
    /**
     * Digits typed so far. Between clicks it holds 0 to 4 characters, because onClick restarts
     * entry as soon as a fifth digit arrives; refreshDots relies on that bound.
     */
    public String passcode = "";
    public ViewStub lockViewStub;
    public RabbitGlobalPreference preferences;
    /**
     * Built in onCreate with authCallback and the main executor; authenticateUser reads this
     * field, so it must not run before onCreate.
     */
    public BiometricPrompt biometricPrompt = null;
    public KeyguardManager keyguardManager;
    /**
     * Hash of the app signature from Utils.getSHA1, sent as the apikey header when
     * KeyStoreFetchTask downloads the key store.
     */
    public String  keyStoreSignature;
    /**
     * Read from the "isLauncher" extra, defaulting to true; when false, gotoMainScreenClose only
     * finishes, so the caller's activity comes back instead of a new MainActivity task.
     */
    public boolean launchedFromLauncher = true;




    /**
     * Runs from the stub's inflate listener, because these views live in the stub's layout and
     * findViewById cannot find them before inflation.
     */
    public void initLockView() {
        digitButton0  = findViewById(R.id.btn0);
        digitButton1  = findViewById(R.id.btn1);
        digitButton2  = findViewById(R.id.btn2);
        digitButton3  = findViewById(R.id.btn3);
        digitButton4  = findViewById(R.id.btn4);
        digitButton5  = findViewById(R.id.btn5);
        digitButton6  = findViewById(R.id.btn6);
        digitButton7  = findViewById(R.id.btn7);
        digitButton8  = findViewById(R.id.btn8);
        digitButton9  = findViewById(R.id.btn9);
        clearPasscodeButton= findViewById(R.id.btn_clear_passcode);
        dotImage1     = findViewById(R.id.dot_1);
        dotImage2     = findViewById(R.id.dot_2);
        dotImage3     = findViewById(R.id.dot_3);
        dotImage4     = findViewById(R.id.dot_4);

        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);

        forgetPinButton = findViewById(R.id.btn_forget_pin);
        lockInfoView = findViewById(R.id.lock_info);


        // List order maps index i to the i-th typed digit, which refreshDots relies on.
        dotViews = new ArrayList<>();
        dotViews.add(dotImage1);
        dotViews.add(dotImage2);
        dotViews.add(dotImage3);
        dotViews.add(dotImage4);

        // With no PIN stored, the forget button turns into an unclickable "Enter new Pin" label,
        // and onClick stores the first four digits typed as the new PIN.
        if(!preferences.isAppLockEnable()) {
            forgetPinButton.setText("Enter new Pin");
            forgetPinButton.setClickable(false);
            lockInfoView.setVisibility(View.VISIBLE);
        } else {
            lockInfoView.setVisibility(View.GONE);
            forgetPinButton.setText(Html.fromHtml(getString(R.string.forget_pin)));
            forgetPinButton.setClickable(true);
            forgetPinButton.setOnClickListener(new LockScreenClickListener(this));

        }


        List<Button> buttons = new ArrayList<>();
        clearPasscodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearText();
            }
        });
    }

    /**
     * Fills the first passcode.length() dots and dims the rest; for "12", dots 0 and 1 are filled
     * and dots 2 and 3 dimmed. A passcode longer than 4 would make dotViews.get(4) throw, which
     * onClick prevents by restarting entry.
     */
    public final void refreshDots() {
        for (int i = 0; i < passcode.length(); i++) {
            dotViews.get(i).setImageResource(R.drawable.ic_circle_passcode);
        }

        if(passcode.length() < 4) {
            for (int i = passcode.length(); i < 4; i++) {
                dotViews.get(i).setImageResource(R.drawable.ic_circle_passcode_disable);
            }
        }

    }
    /**
     * Appends the digit matching the pressed view's id; an unknown id is only logged and leaves
     * passcode unchanged.
     */
    public final void handleKeyPress(int id){
        switch(id) {
            case R.id.btn1:
                passcode += "1";
                break;
            case R.id.btn2:
                passcode += "2";
                break;
            case R.id.btn3:
                passcode += "3";
                break;
            case R.id.btn4:
                passcode += "4";
                break;
            case R.id.btn5:
                passcode += "5";
                break;
            case R.id.btn6:
                passcode += "6";
                break;
            case R.id.btn7:
                passcode += "7";
                break;
            case R.id.btn8:
                passcode += "8";
                break;
            case R.id.btn9:
                passcode += "9";
                break;
            case R.id.btn0:
                passcode += "0";
                break;
            default:
                Log.e("TAG","getStringCode: def");
                break;

        }
    }

    /**
     * Drops the last digit and redraws; on an empty passcode it does nothing.
     */
    public void onClearText() {
        if (0 < passcode.length()) {
            passcode = removeLast(passcode);
            refreshDots();
        }
    }
    /**
     * NEW_TASK with CLEAR_TASK starts MainActivity as the root of a fresh task, replacing whatever
     * task stack existed, before this screen finishes.
     */
    public void gotoMainScreenClose() {
        if (launchedFromLauncher) {
            Intent intent = new Intent(LockScreenActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        finish();

    }
    /**
     * Returns null or an empty string unchanged; "123" becomes "12".
     */
    private String removeLast(String s) {
        return (s != null && s.length() != 0)
                ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * setIntent makes later getIntent calls return the new intent, then the login check runs again
     * for the reused activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkLoginOrInflate();
    }

    /**
     * Reached after config loading, or directly from onCreate when no fetch is needed; a
     * logged-out user never sees the keypad and is sent on through gotoMainScreenClose.
     */
    public final void checkLoginOrInflate(){
        if (preferences.isLoggedin())
            lockViewStub.setVisibility(View.VISIBLE); // inflates the stub the first time only
        else
            gotoMainScreenClose();
    }

    /**
     * Entry point used by ConfigFetchTask.onPostExecute once configuration has loaded.
     */
    public static void onConfigLoaded(LockScreenActivity activity) {
        activity.checkLoginOrInflate();
    }

    /**
     * Turns the app lock off and stores 0, so the next four digits go through onClick's
     * not-enabled branch and become the new PIN.
     */
    public final void resetPin() {
        forgetPinButton.setText(getString(R.string.set_new_pin));

        preferences.setAppLockEnable(false);
        preferences.setAppLockPin(0);
        passcode = "";
        refreshDots();
        forgetPinButton.setClickable(false);

    }
    /**
     * Only success acts; errors and failed attempts defer to the base class and leave the PIN
     * untouched.
     */
    public BiometricPrompt.AuthenticationCallback authCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // The prompt was built with the main executor, so resetPin's view changes run on the
            // main thread.
            LockScreenActivity.onAuthenticated(LockScreenActivity.this);
        }
    };

    public static void onAuthenticated(LockScreenActivity activity){
        activity.resetPin();
    }

    /**
     * Picks the first method the device supports: a biometric prompt that also accepts the device
     * credential, otherwise the keyguard confirmation screen when a secure lock exists on Lollipop
     * or later, otherwise LoginActivity. The last two report back through onActivityResult.
     */
    public static void authenticateUser(LockScreenActivity activity) {
        if (Utils.canDeviceAuthWithBiometric(activity.getApplicationContext())) {

            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(activity.getString(R.string.app_name))
                    .setSubtitle(activity.getString(R.string.reset_pin_using))
                    .setDeviceCredentialAllowed(true)
                    .build();

            activity.biometricPrompt.authenticate(promptInfo);

        } else if (Utils.isDeviceHaveSecureLock(activity.getApplicationContext()) && Utils.hasLollyPop() && (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SECURE_LOCK_SCREEN))) {
            activity.keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

            Intent intent = activity.keyguardManager.createConfirmDeviceCredentialIntent(activity.getString(R.string.app_name), activity.getString(R.string.reset_pin_using_phone));

            activity.startActivityForResult(intent, REQUEST_KEYGUARD);

        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK clears the PIN; a cancelled keyguard or login screen leaves the stored
        // PIN in place.
        if(requestCode == REQUEST_KEYGUARD && resultCode == RESULT_OK) {
            resetPin();
        }
        else if(requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            resetPin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and content view
        // are created.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lock_main_screen);
        launchedFromLauncher = getIntent().getBooleanExtra("isLauncher", true);
        biometricPrompt = new BiometricPrompt(this,
                ContextCompat.getMainExecutor(this), authCallback);
        lockViewStub = findViewById(R.id.stub);
        GifImageView rabbitLogo = findViewById(R.id.rabbit_anim_logo);
        rabbitLogo.bringToFront();
        preferences = RabbitGlobalPreference.getInstance(this);
        preferences.load();
        // Codec support is probed once and then remembered through the hardware-read flag, so
        // later launches skip the probe.
        if(!preferences.getHardwareReadStatus()) {
            preferences.setHevcSupport(Utils.checkForHevcCodecSupport("video/hevc"));
            preferences.setHevcHardwareCodecSupport(Utils.checkForHevcHardwareCodecSupport("video/hevc"));
            preferences.setHardwareReadStatus(true);
        }
        // close the screen if the app signature cannot be read

        String appSignature = "";
        try {
            // Only the first signature's character form is hashed; an app with no signatures
            // leaves appSignature empty.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures =  packageInfo.signatures;
            if(signatures.length > 0)
                appSignature = signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
        }
        // finish() does not return from onCreate, so the steps below still run with whatever
        // appSignature holds.
        if(appSignature.isEmpty()) finish();
        try {
            // A missing hash algorithm is only logged, leaving keyStoreSignature null and the
            // screen open; any other exception closes the screen.
            keyStoreSignature = Utils.getSHA1(appSignature);
            Log.d(TAG, "keyStoreSignature "+keyStoreSignature);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Fires once, when checkLoginOrInflate first makes the stub visible: the keypad is raised,
        // wired, and the animated logo placeholder is removed from its parent.
        lockViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub viewStub, View inflated) {
                inflated.bringToFront();
                initLockView();
                ViewGroup parent = (ViewGroup) rabbitLogo.getParent();
                parent.removeView(rabbitLogo);
            }
        });

        // Three paths: key store present and config stale loads config; key store present and
        // config fresh checks login at once; otherwise the key store is fetched, and on success
        // that task chains into loadAPIConfig.
        if(Utils.isKeyStoreFetched(preferences)) {

            if (Utils.isCdnUpdateNeeded(LockScreenActivity.this))
                loadAPIConfig();
            else
                checkLoginOrInflate();
        } else {
            // Zeroes the stored CDN update time before the fresh key store fetch starts.
            preferences.setLastCdnUpdateFetched(0L);
            new KeyStoreFetchTask(LockScreenActivity.this, keyStoreSignature).execute();
        }

    }



    /**
     * Holds the activity only weakly, so a finished activity can be collected while the request
     * runs, and takes preferences from the application context for the same reason.
     */
    public static class KeyStoreFetchTask extends AsyncTask<Void, Void, Boolean> {
        public WeakReference<LockScreenActivity> activityRef = null;
        public String apiKey =null;
        public RabbitGlobalPreference preferences = null;
        public CustomSSLContext sslContext = null;

        public KeyStoreFetchTask(LockScreenActivity activityContext, String cdnKey) {
            activityRef = new WeakReference<>(activityContext);
            apiKey = cdnKey;
            preferences = RabbitGlobalPreference.getInstance(activityContext.getApplicationContext());
        }

        @Override
        public Boolean doInBackground(Void... params) {
            HttpsURLConnection httpurlConnection = null;
            ByteArrayOutputStream baos = null;
            FileInputStream keyStoreFileInputStream =null;
            try {
                // GET request carrying keyStoreSignature as the apikey header; any non-200
                // response falls through to return FALSE.
                URL url = new URL(AppUtils.getKeyStoreCertUrl("prod"));
                httpurlConnection = (HttpsURLConnection) url.openConnection();
                httpurlConnection.setRequestMethod("GET");
                httpurlConnection.setRequestProperty("apikey", apiKey);
                httpurlConnection.setRequestProperty("User-Agent", "Sample;Mobile");

                if (HttpURLConnection.HTTP_OK == httpurlConnection.getResponseCode()) {



                    // A missing Content-Length header makes parseInt throw, which the catch below
                    // turns into FALSE.
                    int contentLength = Integer.parseInt(httpurlConnection.getHeaderField("Content-Length"));
                    String fileName = httpurlConnection.getHeaderField("fileName");

                    baos = new ByteArrayOutputStream();
                    IOUtils.copyStream(httpurlConnection.getInputStream(),baos);
                    byte[] zipData = baos.toByteArray();
                    String checkSum = Utils.getSHA1(zipData);
                    // Both the byte count must equal the header value and the hash must equal
                    // AppUtils.getFileCheckSum(); either mismatch skips the import and returns
                    // FALSE.
                    if(zipData.length == contentLength && checkSum.equals(AppUtils.getFileCheckSum())) {
                        // write data to file and extract
                        File filesDir = activityRef.get().getFilesDir();
                        // The server-supplied name is prefixed with a dot and must resolve inside
                        // filesDir; a fileName of "/../x" gives "./../x", which resolves outside
                        // and throws.
                        File rp12File = new File(filesDir, "."+fileName);
                        String filesDirPath = filesDir.getCanonicalPath() + File.separator;
                        if (!rp12File.getCanonicalPath().startsWith(filesDirPath)) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        FileOutputStream outputStream = new FileOutputStream(rp12File);
                        outputStream.write(zipData);
                        outputStream.close();

                        // After a successful parse the code expects a key store file named .rabbit
                        // in filesDir.
                        boolean isExtracted  =  AppUtils.parseFile(rp12File.getAbsolutePath());
                        if(isExtracted) {
                            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                            File keyStoreFile = new File(activityRef.get().getFilesDir(), ".rabbit");
                            keyStoreFileInputStream = new FileInputStream(keyStoreFile);
                            // Opened with the platform default key store type and the password
                            // from AppUtils.
                            keyStore.load(keyStoreFileInputStream, AppUtils.getKeyStorePass().toCharArray());

                            // copy the extracted key pair into the Android key store
                            KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                            // The Android key store must be loaded, with a null parameter, before
                            // entries can be written.
                            androidKeyStore.load(null);

                            // Marshmallow and later store the entry with KeyProtection limited to
                            // encrypt and decrypt with RSA PKCS1 padding in ECB mode; older
                            // versions use KeyStoreParameter. Both copy the "rabbitt" private key
                            // and its single certificate under the alias from AppUtils.getEntry().
                            if (Utils.hasMarshMellow()) {
                                KeyProtection keyProtection = new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                                        .build();
                                androidKeyStore.setEntry(AppUtils.getEntry(), new KeyStore.PrivateKeyEntry((PrivateKey) keyStore.getKey("rabbitt", AppUtils.getKeyStorePass().toCharArray()), new Certificate[]{keyStore.getCertificate("rabbitt")}), keyProtection);
                            } else {
                                KeyStoreParameter keyStoreParameter = new KeyStoreParameter.Builder(activityRef.get()).setEncryptionRequired(false).build();
                                androidKeyStore.setEntry(AppUtils.getEntry(), new KeyStore.PrivateKeyEntry((PrivateKey) keyStore.getKey("rabbitt", AppUtils.getKeyStorePass().toCharArray()), new Certificate[]{keyStore.getCertificate("rabbitt")}), keyStoreParameter);
                            }
                            keyStoreFileInputStream.close();
                            // The extracted key store file is deleted once its key is in the
                            // Android key store.
                            keyStoreFile.delete();
                            // Records success so later onCreate calls pass Utils.isKeyStoreFetched
                            // and skip this download.
                            preferences.setKeyStoreFetched(Boolean.TRUE);
                            Log.d(TAG, "Certfifetched");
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
                if (null != baos){
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(keyStoreFileInputStream!=null){
                    try {
                        keyStoreFileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every failed check and every caught exception ends here.
            return Boolean.FALSE;
        }

        /**
         * Runs on the main thread and acts only while the activity is alive and not finishing;
         * success chains into the config fetch, failure shows a toast and closes the screen.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            if(activityRef.get()!=null) {
                if(!activityRef.get().isFinishing()) {
                    if (aBoolean) {
                        activityRef.get().loadAPIConfig();
                    } else {
                        Toast.makeText(activityRef.get(), "No internet connection", Toast.LENGTH_SHORT).show();
                        activityRef.get().finish();
                    }
                }
            }
        }
    }

    /**
     * Runs ConfigFetchHelper.fetchConfig off the main thread and reports its boolean result to
     * onPostExecute.
     */
    public static class ConfigFetchTask extends AsyncTask<Void, Void, Boolean> {
        public WeakReference<LockScreenActivity> activityRef = null;
        public RabbitGlobalPreference preferences = null;
        public CustomSSLContext sslContext = null;

        public ConfigFetchTask(LockScreenActivity activityContext) {
            activityRef = new WeakReference<>(activityContext);
            preferences = RabbitGlobalPreference.getInstance(activityContext.getApplicationContext());
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return ConfigFetchHelper.fetchConfig(sslContext, preferences);
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Same guard as the key store task: nothing happens once the activity is gone or
            // finishing; success moves on to the login check.
            if(activityRef.get()!=null) {
                if(!activityRef.get().isFinishing()) {
                    if (aBoolean) {
                        LockScreenActivity.onConfigLoaded(activityRef.get());
                    } else {
                        Toast.makeText(activityRef.get(), "No interenet connection", Toast.LENGTH_SHORT).show();
                        activityRef.get().finish();
                    }
                }
            }
        }
    }

    /**
     * Starts a new task on each call, because an AsyncTask instance can execute only once.
     */
    public void  loadAPIConfig() {
        new ConfigFetchTask(LockScreenActivity.this).execute();
    }

    /**
     * Example: with PIN 1234 stored, typing 1, 2, 3, 4 leaves the screen; after a wrong "1235",
     * pressing 5 makes "12355", which is cut back to "5" as the start of a new entry.
     */
    @Override
    public void onClick(View v) {
        handleKeyPress(v.getId());
        if (passcode.length() == 4) {

            int actualKey = preferences.getAppLockPin();
            if (!preferences.isAppLockEnable()) { // no PIN set yet: a stored 0 may be the PIN 0000
                // Integer.valueOf turns "0042" into 42, which is the value stored.
                preferences.setAppLockPin(Integer.valueOf(passcode));
                preferences.setAppLockEnable(true);
                Toast.makeText(getApplicationContext(), "PIN set successfully", Toast.LENGTH_SHORT).show();
                gotoMainScreenClose();
            } else if (Integer.parseInt(passcode) == actualKey) {
                // the PIN is stored as a number, so leading zeros are compared numerically
                gotoMainScreenClose();
            } else {
                Toast.makeText(getApplicationContext(), "Wrong PIN, please try again", Toast.LENGTH_SHORT).show();
            }
        } else if (passcode.length() > 4) {
            passcode = "";
            handleKeyPress(v.getId());
        }
        // Redrawn after every press so the filled dots always match passcode's length.
        refreshDots();

    }
}
