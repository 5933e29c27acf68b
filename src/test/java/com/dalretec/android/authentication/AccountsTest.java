/*
 * Drives the sign-up, sign-in, password and Google sign-in screens under Robolectric against the
 * ApiServer from StandIns.start(). api() acts as a second client that creates accounts and checks
 * which password the server now accepts. setUp resets the preference singleton and launches
 * LockScreenActivity, so each test starts with the fetched key and config and no stored session.
 * Tests type into views and click, shown() idles the main looper before reading
 * R.id.fragment_area, and until() waits for server replies. Mail and SMS the server would send are
 * read back with lastMessageTo to get OTPs and links.
 */
package com.dalretec.android.authentication;

import static com.dalretec.android.LaunchTest.started;
import static com.dalretec.android.LaunchTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.LockScreenActivity;
import com.dalretec.android.LoginActivity;
import com.dalretec.android.MainActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.PlaceHolderActivity;
import com.dalretec.android.R;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.ApiServer;
import standin.StandIns;

/** Sign-up, sign-in, social sign-in, forgotten and changed passwords, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    ApiServer server;
    Application app;
    RabbitGlobalPreference prefs;
    /**
     * Added to the clock value in account() so two accounts made in the same run never share a
     * number.
     */
    static int accounts;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        RabbitGlobalPreference.instance = null;
        Robolectric.buildActivity(LockScreenActivity.class).setup(); // the start fetches key and config
        started();
        // Fetched after the reset and the launch, so the tests read the same instance the screens
        // write to.
        prefs = RabbitGlobalPreference.getInstance(app);
    }

    Fragment shown(FragmentActivity activity) throws InterruptedException {
        // Fragment transactions are committed through the main looper, so it is idled first;
        // without this the previous fragment would still be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_area);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A request to the stand-in server's API as another copy of the app would send it. */
    JSONObject api(String name, String body) throws Exception {
        // getInputStream throws on an HTTP error status, so the codes checked in the tests are the
        // "code" field of a reply body that came back with a success status.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "api/v2.0/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("signature", Utils.SHA1(app));
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** An activated account {email, mobile}, password "secret123". */
    String[] account() throws Exception {
        // Example: a clock remainder of 999999999 plus counter 1 gives n = 1000000000, whose
        // remainder is 0, so the mobile is "9000000000"; the mobile is always "9" followed by nine
        // digits.
        String n = String.valueOf(System.nanoTime() % 1_000_000_000L + ++accounts), email = "user" + n + "@example.com", mobile = "9" + String.format("%09d", Long.parseLong(n) % 1_000_000_000L);
        api("registration", "{\"name\":\"A\",\"email\":\"" + email + "\",\"mobile\":\"" + mobile + "\",\"password\":\"secret123\"}");
        // Every non-digit of the SMS is removed, so the OTP is read correctly only when the code
        // is the only number in the message.
        String otp = server.lastMessageTo(mobile).replaceAll("\\D", "");
        assertEquals(200, api("activateMobile", "{\"mobile\":\"" + mobile + "\",\"otp\":\"" + otp + "\"}").getInt("code"));
        return new String[]{email, mobile};
    }

    /** LoginActivity opened by a caller, on its email sign-in screen. */
    LoginActivity emailSignIn() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((SocialMediaSignInFragment) shown(activity)).emailLoginButton.performClick();
        assertTrue(shown(activity) instanceof SignInFragment);
        return activity;
    }

    @Test
    @Config(qualifiers = "tr-rTR") // a Turkish device: the address below keeps its dotted i
    public void signUpThenActivationByOtpWrongCodeRefused() throws Exception {
        LoginActivity activity = emailSignIn();
        activity.findViewById(R.id.lbl_btn_and_swipe_register).performClick();
        assertTrue(shown(activity) instanceof SignUpFragment);
        type(activity, R.id.edit_name_sign_up, "New User");
        type(activity, R.id.edit_email_sign_up, "New.User.Ilker@example.com");
        type(activity, R.id.edit_phone_sign_up, "9876501234");
        type(activity, R.id.edit_passwordsignup, "secret123");
        type(activity, R.id.edit_newConfPasswordregister, "secret123");
        assertFalse(activity.findViewById(R.id.btn_register_sign_up).isEnabled()); // not before the terms are accepted
        activity.findViewById(R.id.checkBox_term_and_condition).performClick();
        activity.findViewById(R.id.btn_register_sign_up).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_area) instanceof OTPFragment);
        assertNotNull(server.lastMessageTo("new.user.ilker@example.com"));

        // Picks a code that cannot match the real OTP: "111111" if the real one is "000000",
        // otherwise "000000".
        type(activity, R.id.edit_otp, "000000".equals(server.lastMessageTo("9876501234").replaceAll("\\D", "")) ? "111111" : "000000");
        activity.findViewById(R.id.btn_verify_otp).performClick();
        until(() -> "The OTP is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.edit_otp, server.lastMessageTo("9876501234").replaceAll("\\D", ""));
        activity.findViewById(R.id.btn_verify_otp).performClick();
        // A correct OTP returns the user to the sign-up screen instead of signing them in.
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_area) instanceof SignUpFragment);
        assertEquals("Your mobile number is verified", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWrongPasswordRefusedRightOneStoresTheSessionAndLogoutClearsIt() throws Exception {
        String[] account = account();
        LoginActivity activity = emailSignIn();
        type(activity, R.id.edit_login_name, account[0]);
        type(activity, R.id.edit_password, "wrong-password");
        activity.findViewById(R.id.btn_registersign_in).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The password is wrong", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A refused sign-in must leave no access token behind.
        assertNull(prefs.getAccessTokem());

        type(activity, R.id.edit_password, "secret123");
        activity.findViewById(R.id.btn_registersign_in).performClick();
        // A successful sign-in closes the activity with RESULT_OK for its caller.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(prefs.getAccessTokem());
        assertTrue(prefs.isLoggedin());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        // The More tab fills its list asynchronously, so the test waits until the list holds at
        // least one row.
        until(() -> main.findViewById(R.id.recyclerView) != null && ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() > 0);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // Login/Logout is the last row
        View[] logout = new View[1];
        // Only rows that are laid out are children of the RecyclerView, which is why the list was
        // scrolled to its end before this search.
        until(() -> {
            for (int i = 0; i < rows.getChildCount(); i++)
                if (((TextView) rows.getChildAt(i).findViewById(R.id.description)).getText().toString().equals("Logout")) logout[0] = rows.getChildAt(i);
            return logout[0] != null;
        });
        logout[0].performClick();
        assertTrue(main.isFinishing());
        // Logout must clear both the logged-in flag and the refresh token.
        assertTrue(!prefs.isLoggedin() && prefs.getRefreshToken() == null);
    }

    @Test
    public void forgottenPasswordResetThroughTheMailedLink() throws Exception {
        String[] account = account();
        LoginActivity activity = emailSignIn();
        activity.findViewById(R.id.lbl_btn_ForgetPassword).performClick();
        assertTrue(shown(activity) instanceof ResetPasswordFragment);
        type(activity, R.id.edit_reset_email, account[0]);
        activity.findViewById(R.id.btn_reset_password).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_area) instanceof SignInFragment);

        // The greedy leading .* makes this keep the last https link in the message. Because . does
        // not match line breaks, a message with several lines does not match, and the whole text
        // is kept.
        String link = server.lastMessageTo(account[0]).replaceAll("^.*(https://\\S+).*$", "$1");
        // The link reaches MainActivity as a VIEW intent, the way a tapped mail link would arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent[] reset = new Intent[1];
        // Robolectric records started activities without launching them, so the reset screen is
        // built by hand from the recorded intent.
        until(() -> (reset[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PlaceHolderActivity.class.getName(), reset[0].getComponent().getClassName());
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, reset[0]).setup().get();
        type(screen, R.id.edit_newPassword_fset, "newsecret1");
        type(screen, R.id.edit_newConfPassword_fset, "newsecret1");
        screen.findViewById(R.id.btn_UpdatePass_fset).performClick();
        until(screen::isFinishing);
        assertEquals(400, api("login", "{\"email\":\"" + account[0] + "\",\"password\":\"newsecret1\"}").getInt("code"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // the settings list sits below the download options
    public void changePasswordWithAWrongOldPasswordIsRefused() throws Exception {
        String[] account = account();
        // The session is set directly from an API login, so only the change-password screen is
        // driven through the UI.
        JSONObject session = api("login", "{\"email\":\"" + account[0] + "\",\"password\":\"secret123\"}").getJSONObject("data");
        prefs.setAccessToken(session.getString("accessToken"));
        prefs.setUserId(session.getString("id"));
        MoreOptionsActivity activity = Robolectric.buildActivity(MoreOptionsActivity.class, new Intent(app, MoreOptionsActivity.class).putExtra("action", 1)).setup().get();
        until(() -> activity.findViewById(R.id.list_view2) != null && ((ListView) activity.findViewById(R.id.list_view2)).getChildCount() > 0);
        ListView settings = activity.findViewById(R.id.list_view2);
        // The first row of the second settings list opens the change-password screen.
        settings.performItemClick(settings.getChildAt(0), 0, 0);
        assertTrue(shown(activity) instanceof ChangePasswordFragment);
        type(activity, R.id.edit_oldPassword, "not-the-password");
        type(activity, R.id.edit_newPassword, "newsecret2");
        type(activity, R.id.edit_newConfPassword, "newsecret2");
        activity.findViewById(R.id.btn_UpdatePass).performClick();
        until(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity) instanceof ChangePasswordFragment);
        // The server still refuses the new password, so a wrong old password changed nothing on
        // the server.
        assertEquals(401, api("login", "{\"email\":\"" + account[0] + "\",\"password\":\"newsecret2\"}").getInt("code"));
    }

    @Test
    public void googleSignInEndsInTheServerLogin() throws Exception {
        AppSettingGlobalPreference.getInstance(app).setRabbitAgeRestrict(18);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((SocialMediaSignInFragment) shown(activity)).googleButton.performClick();
        // The Google button starts an activity for a result; its intent is kept so the result can
        // be answered below.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;

        // what Google's sign-in screen does: keeps the account and returns it
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-4711\",\"tokenId\":\"id-token\",\"email\":\"google.user@example.com\","
                + "\"displayName\":\"Google User\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"g-4711\"}");
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account); // its process-wide store
        // The account and a success status are returned as the reply to that request, under the
        // extra keys the sign-in reply is read from.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The Google account must leave the app signed in, after the same RESULT_OK finish as an
        // email sign-in.
        assertTrue(prefs.isLoggedin());
        assertEquals(400, api("login", "{\"userid\":\"g-4711\",\"name\":\"Google User\",\"permission\":[\"google\"]}").getInt("code"));
    }
}
