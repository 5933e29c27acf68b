/*
 * Opens MoreOptionsActivity with different "action" extras, the More tab of MainActivity and
 * CustomerPersonalInfoActivity, and checks the rows, settings, help ticket, terms page,
 * personal-info checks and the age sheet. open() builds the activity through its full setup with
 * the given action. clickRow fires a ListView item click on a row view it builds itself, then
 * idles the looper so any fragment transaction the click starts is committed. rows() lays out the
 * More list and reads the description text of each row. Tests that need the server call
 * SignedInUser.signIn first, and they read server-side effects from the ApiServer's tickets list.
 */
package com.dalretec.android;

import static com.dalretec.android.SignedInUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.authentication.ChangePasswordFragment;
import com.dalretec.android.fragments.AgeRestrictionFragment;
import com.dalretec.android.fragments.TermsofUse;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

/** The screens MoreOptionsActivity opens by its "action" extra. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {

    /**
     * The tests use action 1 for app settings, 3 for help and 4 for the terms list.
     */
    static MoreOptionsActivity open(int action) {
        return Robolectric.buildActivity(MoreOptionsActivity.class, new Intent().putExtra("action", action)).setup().get();
    }

    static void clickRow(ListView list, int position) {
        // The list is not attached to a window, so getView builds a fresh row to pass to
        // performItemClick; the position is passed as the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A spec of 0 is UNSPECIFIED with size 0; the fixed layout of 1000 by 2000 is what creates
        // the row children read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        // Only rows that fit inside the 2000-pixel layout are read, which covers the five rows of
        // the More list.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(R.id.description)).getText().toString());
        return texts;
    }

    /** Signed out: Login is the last row; after signing in the header shows the profile, which opens; then Logout. */
    @Test
    public void moreTabLoginProfileAndLogout() throws Exception {
        SignedInUser.signIn(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the fifth row (index 4) is Login.
        assertEquals(Arrays.asList("App Setting", "Subscribe", "Help & Support", "Terms & Conditions", "Login"), rows(main));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.getChildAt(4).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login is done before RESULT_OK is delivered, so the screen finds a signed-in user
        // when it refreshes.
        SignedInUser.logIn("Asha");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        TextView name = main.findViewById(R.id.user_name_more_screen);
        // The header name is filled in after the result is handled, so the test waits for any text
        // before comparing it.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Asha", name.getText().toString());
        assertEquals("Logout", rows(main).get(4));
        main.findViewById(R.id.forword_btn).performClick();
        // The forward button starts a MoreOptionsActivity for the profile, which is built here
        // from the intent it started.
        MoreOptionsActivity profile = Robolectric.buildActivity(MoreOptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Asha", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // The login type shown is Google for this signed-in user.
        assertEquals("Google", ((TextView) profile.findViewById(R.id.txt_login_type)).getText().toString());

        // The same row, now Logout, clears the user id, finishes the activity and starts
        // MainActivity again.
        list.getChildAt(4).performClick();
        assertNull(RabbitGlobalPreference.getInstance(main).getUserId());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsAreStoredAndReadBackAndChangePasswordOpens() throws Exception {
        SignedInUser.signIn("Ravi");
        MoreOptionsActivity settings = open(1);
        Switch notifications = settings.findViewById(R.id.switchRabbitNotification);
        Switch wifi = settings.findViewById(R.id.switchRabbitWifi);
        // The defaults are notifications on and Wi-Fi only off; each click toggles one of them.
        assertTrue(notifications.isChecked());
        assertFalse(wifi.isChecked());
        notifications.performClick();
        wifi.performClick();

        // Clearing the singleton and loading again makes the next read come from storage instead
        // of memory, so the asserted values prove the switches were saved.
        AppSettingGlobalPreference.instance = null;
        AppSettingGlobalPreference.getInstance(settings).load();
        MoreOptionsActivity again = open(1);
        assertFalse(((Switch) again.findViewById(R.id.switchRabbitNotification)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switchRabbitWifi)).isChecked());
        // The first row of the second list opens ChangePasswordFragment in fragment_area.
        clickRow(again.findViewById(R.id.list_view2), 0);
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fragment_area) instanceof ChangePasswordFragment);
    }

    @Test
    public void helpTicketIsValidatedThenStoredOnTheServer() throws Exception {
        ApiServer server = SignedInUser.signIn("Meera");
        MoreOptionsActivity help = open(3);
        EditText description = help.findViewById(R.id.textArea);
        EditText email = help.findViewById(R.id.edit_email_sign_up);
        // Submitting with empty fields sets errors on the description and e-mail fields and sends
        // nothing.
        help.findViewById(R.id.btn_help).performClick();
        assertEquals("Field can't be empty", description.getError().toString());
        assertEquals("Field can't be empty", email.getError().toString());

        ((EditText) help.findViewById(R.id.edit_name_sign_up)).setText("Meera Iyer");
        email.setText("meera@example.com");
        ((EditText) help.findViewById(R.id.edit_mobile_sign_up)).setText("9876543210");
        ((Spinner) help.findViewById(R.id.spinner)).setSelection(2);
        description.setText("The video stops after a minute");
        // The count before submitting is also the index at which the new ticket will appear.
        int tickets = server.tickets.size();
        help.findViewById(R.id.btn_help).performClick();
        // The confirmation dialog shows only after the server has replied.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        JsonObject ticket = server.tickets.get(tickets);
        // The ten-digit mobile number is sent with the +91 prefix.
        assertEquals("+919876543210", ticket.get("mobile").getAsString());
        assertEquals("Playback", ticket.get("issuetype").getAsString());
        assertEquals(tickets + 1, server.tickets.size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button finishes the activity with RESULT_OK once the looper has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }

    @Test
    public void termsListOpensTheBundledPageOfTheRow() {
        MoreOptionsActivity terms = open(4);
        // Row 1 of the terms list opens a TermsofUse page that loads the bundled
        // privacyPolicy.html.
        clickRow(terms.findViewById(R.id.list_view1), 1);
        TermsofUse page = (TermsofUse) terms.getSupportFragmentManager().findFragmentById(R.id.fragment_area);
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void personalInfoReturnsEmailAndMobileOnlyWhenValid() {
        CustomerPersonalInfoActivity info = Robolectric.buildActivity(CustomerPersonalInfoActivity.class).setup().get();
        info.emailEdit.setText("asha@example.com");
        // A five-digit number is refused with an error, and the activity stays open.
        info.phoneEdit.setText("98765");
        info.checkoutButton.performClick();
        assertEquals("Not a valid number", info.phoneEdit.getError().toString());
        assertFalse(info.isFinishing());
        info.phoneEdit.setText("9876543210");
        info.checkoutButton.performClick();
        // A ten-digit number is accepted, and both values are returned unchanged in the result
        // intent.
        Intent result = shadowOf(info).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("asha@example.com", result.getStringExtra("email"));
        assertEquals("9876543210", result.getStringExtra("mobile"));
    }

    @Test
    public void ageIsStoredAndOnlyAdultsGetAVerifyTime() throws Exception {
        SignedInUser.signIn(null);
        MoreOptionsActivity host = open(4);
        AppSettingGlobalPreference settings = AppSettingGlobalPreference.getInstance(host);
        AgeRestrictionFragment sheet = new AgeRestrictionFragment();
        // The sheet needs a host activity; idling the looper creates its views so that the spinner
        // and button exist.
        sheet.show(host.getSupportFragmentManager(), "age");
        shadowOf(Looper.getMainLooper()).idle();
        sheet.ageSpinner.setSelection(sheet.ageOptions.indexOf("17"));
        sheet.confirmButton.performClick();
        assertEquals(17, settings.getRabbitAgeRestrict());
        // For 17 the age is stored and the verify time stays 0.
        assertEquals(0, settings.getAgeVerifyTime());

        AgeRestrictionFragment again = new AgeRestrictionFragment();
        again.show(host.getSupportFragmentManager(), "age");
        shadowOf(Looper.getMainLooper()).idle();
        again.ageSpinner.setSelection(again.ageOptions.indexOf("70+"));
        again.confirmButton.performClick();
        // The option "70+" is stored as 71, and only this adult choice records a verify time.
        assertEquals(71, settings.getRabbitAgeRestrict());
        assertTrue(settings.getAgeVerifyTime() > 0);
    }
}
