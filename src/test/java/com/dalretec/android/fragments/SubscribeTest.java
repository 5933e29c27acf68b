/*
 * Drives MoreOptionsActivity's subscription flow, one payment gateway per test, against an
 * ApiServer on which SignedInUser has signed a user in. A test either picks a gateway from the
 * list or pushes a SubscribeFragment through order. It then waits through plans for the three
 * plans and clicks the first. It answers the gateway through a static hook set beforehand
 * (CFPaymentService.testResult, Instamojo.testPaymentId, PaymentSheet.testCompleted) or by handing
 * the activity a result for the screen it started. Ids added to server.paidPayments are the
 * payments the server is expected to accept. Every check goes through waitFor, which keeps running
 * the main looper so the app's callbacks arrive.
 */
package com.dalretec.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.CFPaymentService;
import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.LaunchTest;
import com.dalretec.android.LockScreenActivity;
import com.dalretec.android.MainActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.MoreScreenTest;
import com.dalretec.android.PlayerJobsTest;
import com.dalretec.android.R;
import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;
import com.dalretec.android.SignedInUser;
import com.dalretec.android.RabbitApplication;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.instamojo.android.Instamojo;
import com.selbevo.sdk.SelbevoApiCall;
import com.stripe.android.paymentsheet.PaymentSheet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.ApiServer;

/** Subscribing from the More screen's gateway list against the stand-in server and the gateways' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    /**
     * Made by SignedInUser.signIn; tests add accepted payment ids to its paidPayments and post to
     * it directly.
     */
    ApiServer server;
    /**
     * The app's preference object, read after a payment to see whether the subscription was
     * stored.
     */
    RabbitGlobalPreference preference;
    MoreOptionsActivity activity;
    /**
     * Kept so a test can recreate the screen; activity must then be replaced with the new
     * instance.
     */
    ActivityController<MoreOptionsActivity> screen;

    /** A new signed-in user in India, as the sign-in screens leave the preferences. */
    @Before
    public void signIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the sign-in and the screen are built, so anything they read of the SIM
        // country already sees India.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        server = SignedInUser.signIn("Payer");
        preference = RabbitGlobalPreference.getInstance(app);
        // setup() takes the activity through create, start, resume and visible, so the gateway
        // list can be clicked as soon as a test begins.
        screen = Robolectric.buildActivity(MoreOptionsActivity.class, new Intent().putExtra("action", 2)).setup();
        activity = screen.get();
    }

    /** A request of the test's own, with the given access token (none when null). */
    JSONObject post(String api, String json, String accessToken) throws Exception {
        // Uses the same server and API version as the app, so the answers show the server's own
        // state rather than the screen's.
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.base() + "api/v2.0/" + api).openConnection();
        c.setRequestProperty("signature", Utils.SHA1(RuntimeEnvironment.getApplication()));
        // With no token the request does not come from the order's owner, which the made-up
        // payment test relies on.
        if (accessToken != null) c.setRequestProperty("accesstoken", accessToken);
        // Enabling output and writing a body turns the request into a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes());
        // getInputStream throws on an HTTP error status, so refusals are read from the code and
        // message fields of a normal answer.
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    /**
     * Polls up to 400 times, sleeping 20 ms between checks, so at most about 8 seconds of sleep.
     * Each round idles the main looper so that callbacks the app posted from its network threads
     * run. The final assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts; one left from an earlier step with the same text would
        // satisfy this at once.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    RecyclerView plans() throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        RecyclerView plans = activity.findViewById(R.id.recycler_view);
        // A RecyclerView makes no child views until it is measured and laid out. measure(0, 0)
        // passes unspecified specs, and the 1000 by 3000 bounds leave room for the first plan, so
        // getChildAt(0) is not null.
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 3000);
        return plans;
    }

    /** Opens the plans for a gateway as the gateway list does, and picks the first plan. */
    void order(String gateway) throws InterruptedException {
        SubscribeFragment subscribe = new SubscribeFragment();
        Bundle args = new Bundle();
        args.putString("payment_selected", gateway);
        subscribe.setArguments(args);
        // commit() is asynchronous; the fragment appears when plans() idles the looper.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_area, subscribe, "SubscribeFragment").addToBackStack(null).commit();
        plans().getChildAt(0).performClick();
    }

    String currentOrder() {
        // Empty until the app has stored an order, which razorpayAnswers waits for before building
        // its answer.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("current_order", "");
    }

    SabpaisaCustomerDetailsBottomSheet<?, ?> sheet() throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sheet") != null);
        // The extra idle after the sheet is found lets it create its views, so the inputs can be
        // reached.
        shadowOf(Looper.getMainLooper()).idle();
        return (SabpaisaCustomerDetailsBottomSheet<?, ?>) activity.getSupportFragmentManager().findFragmentByTag("sheet");
    }

    static void fill(SabpaisaCustomerDetailsBottomSheet<?, ?> sheet) {
        // Each value passes the sheet's checks; the SabPaisa test shows that values just short of
        // these are refused.
        sheet.fullNameInput.setText("Asha Rao");
        sheet.emailInput.setText("asha@example.com");
        sheet.phoneInput.setText("9876543210");
        sheet.pinInput.setText("560001");
    }

    /** The order was confirmed, the subscription re-checked and stored, and the screen returns it. */
    void assertSubscribed() throws InterruptedException {
        // Waiting for the screen to finish comes first; the checks below then read what it left.
        waitFor(activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for subscribing"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("paid", preference.getSubscriptionType());
        assertTrue(preference.isSubscribed());
    }

    void assertFailedAndReported(String message) throws InterruptedException {
        waitForToast("The payment did not go through: " + message);
        // Searches every dialog shown so far, not only the latest.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MoreOptionsActivity.SubscriptionResponseDialog));
        // The screen stays open, which lets the UPI test pick a plan again after a cancel.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gatewaysPackagesOrderAndTheSabpaisaFormUnpaid() throws Exception {
        ListView gateways = activity.findViewById(R.id.list_payment_gateway);
        assertEquals(4, gateways.getCount()); // card, UPI, Google Pay, SabPaisa
        // getView builds a fresh row for the click; position 3 is SabPaisa by the order noted
        // above.
        gateways.performItemClick(gateways.getAdapter().getView(3, null, gateways), 3, 0);
        RecyclerView plans = plans();
        // The first plan's price, with currency code and symbol, is the same text the pay button
        // repeats below.
        assertEquals("INR 199.00 ₹", ((TextView) plans.getChildAt(0).findViewById(R.id.price)).getText().toString());
        plans.getChildAt(0).performClick();

        SabpaisaCustomerDetailsBottomSheet<?, ?> sheet = sheet();
        assertEquals("Pay INR 199.00 ₹", sheet.payButton.getText().toString());
        // Stays disabled until all four inputs hold valid values.
        assertFalse(sheet.payButton.isEnabled());
        fill(sheet);
        assertTrue(sheet.payButton.isEnabled());
        // Each input is made just invalid: a two-letter name, an email with no domain, nine phone
        // digits and five PIN digits.
        sheet.fullNameInput.setText("Al");
        sheet.emailInput.setText("asha@");
        sheet.phoneInput.setText("987654321");
        sheet.pinInput.setText("56000");
        assertEquals("Not a valid Name", sheet.nameInputLayout.getError());
        assertEquals("Not a valid email", sheet.emailInputLayout.getError());
        assertEquals("Not a valid mobile", sheet.phoneInputLayout.getError());
        assertEquals("Not a valid PIN number", sheet.pinInputLayout.getError());
        assertFalse(sheet.payButton.isEnabled());
        fill(sheet);
        // Refilling clears the errors set above.
        assertEquals(null, sheet.nameInputLayout.getError());
        sheet.payButton.performClick();
        // No SabPaisa hook is set, so the payment fails with transaction_failed.
        assertFailedAndReported("transaction_failed");
    }

    @Test
    public void cashfreePaid() throws Exception {
        HashMap<String, String> paid = new HashMap<>();
        // These extras override the FAILED status CFPaymentService puts in by default, so the
        // payment reads as successful with reference cf_1.
        paid.put("txStatus", "SUCCESS");
        paid.put("referenceId", "cf_1");
        CFPaymentService.testResult = paid;
        // Registered before ordering, because the app confirms while the test waits and the id
        // must already be there.
        server.paidPayments.add("cf_1");
        order("cashfree");
        // Cashfree also collects the customer's details in the sheet before paying.
        SabpaisaCustomerDetailsBottomSheet<?, ?> sheet = sheet();
        fill(sheet);
        sheet.payButton.performClick();
        assertSubscribed();
    }

    /** What Razorpay's checkout screen returns for an order paid with paymentId. */
    void razorpayAnswers(String paymentId) throws InterruptedException {
        order("razorpay");
        // The answer must name the stored order id, so the test waits for it first.
        waitFor(() -> !currentOrder().isEmpty());
        // Answers the checkout screen the app started, using result code 1 and a JSON string. The
        // order id in that JSON is read from preferences at this moment.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1, new Intent().putExtra("RESULT",
                "{\"razorpay_payment_id\":\"" + paymentId + "\",\"razorpay_order_id\":\"" + currentOrder() + "\",\"razorpay_signature\":\"s\"}"));
    }

    /** Paid: the More tab drops its Subscribe row, and an episode of a title that is not free plays. */
    @Test
    public void razorpayPaidThenATitleThatIsNotFreePlays() throws Exception {
        // Registered before the checkout answer so that the confirmation finds it.
        server.paidPayments.add("pay_1");
        razorpayAnswers("pay_1");
        assertSubscribed();

        // The subscriber starts the app: the start fetches the key and the config, a first PIN opens the main screen.
        Context app = RuntimeEnvironment.getApplication();
        // The lock screen starts with background work, so the test waits for its keypad before
        // typing the PIN.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        PlayerJobsTest.until(() -> lock.findViewById(R.id.btn1) != null);
        LaunchTest.type(lock, "1234");
        // Built with the intent LaunchTest.started() gives, as the lock screen would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LaunchTest.started()).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        shadowOf(Looper.getMainLooper()).idle();
        // The Subscribe row is gone once the user has paid.
        assertEquals(java.util.Arrays.asList("App Setting", "Help & Support", "Terms & Conditions", "Logout"), MoreScreenTest.rows(main));

        // A one-element array lets the polling lambda keep the content it finds.
        ContentEntity[] content = new ContentEntity[1];
        // Retries until the content is in the database, read through PlayerJobsTest.onDatabase.
        PlayerJobsTest.until(() -> (content[0] = PlayerJobsTest.onDatabase(() -> ((RabbitApplication) app).getRepository().getContentWithID("c105"))) != null);
        assertFalse(content[0].freelyAvailable);
        ContentDetailActivity details = Robolectric.buildActivity(ContentDetailActivity.class,
                new Intent(app, ContentDetailActivity.class).putExtra("content", content[0])).setup().get();
        PlayerJobsTest.until(() -> details.episode != null);
        details.findViewById(R.id.play_button).performClick();
        PlayerJobsTest.until(() -> PlayerJobsTest.ready(details.player));
        // The playback URL carries a token for the episode's stream, so playback was granted for a
        // title that is not free.
        assertTrue(details.authUrl.contains("/m105-1-1/master.m3u8?token="));
    }

    /** A payment id no gateway confirmed, and an update without the owner's token, pay nothing. */
    @Test
    public void madeUpPaymentAndUpdateWithoutTheOwnersTokenLeaveTheOrderUnpaid() throws Exception {
        // made-up-123 is never registered, so confirmation fails and the toast names it.
        razorpayAnswers("made-up-123");
        waitForToast("The payment did not go through: no payment made-up-123 was received");
        assertFalse(activity.isFinishing());
        String order = "{\"orderId\":\"" + currentOrder() + "\",\"paymentId\":\"pay_2\"}";
        server.paidPayments.add("pay_2");
        // Without the access token the update is refused with code 1002. The confirm call below
        // shows that pay_2 was not attached to the order, even though pay_2 is registered.
        assertEquals(1002, post("updateOrder", order, null).getInt("code"));
        assertEquals("The payment for this order was not received", post("confirmOrder", order, preference.getAccessTokem()).getString("message"));
        // isValid still reports the free type, and the app's preference agrees.
        assertEquals("free", post("isValid", "{}", preference.getAccessTokem()).getJSONObject("data").getString("subscription_type"));
        assertFalse(preference.isSubscribed());
    }

    /** Turned while the customer sheet is open: the screen is made again, and the sheet, which kept no order, closes. */
    @Test
    public void cashfreeSheetClosesWhenTheScreenIsMadeAgain() throws Exception {
        order("cashfree");
        // Waits for the sheet to open before the screen is recreated.
        sheet();
        // The old instance is destroyed, so the field now points at the recreated one.
        activity = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("sheet"));
    }

    @Test
    public void selbevoUnpaid() throws Exception {
        order("selbevo");
        // No hook is set, so the Selbevo path reports its cancelled message.
        assertFailedAndReported("Your Transaction is cancelled");
    }

    @Test
    public void instamojoPaidAfterTheCustomerDetails() throws Exception {
        // The payment id the Instamojo SDK returns here; it is registered so the server accepts
        // it.
        Instamojo.testPaymentId = "im_1";
        server.paidPayments.add("im_1");
        order("instamojo");
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        // Before paying, the app starts a screen for the customer's email and mobile with request
        // code 400.
        assertEquals(400, details.requestCode);
        // The answer carries back the package from the request together with the two details,
        // after which the Instamojo payment goes through.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent()
                .putExtra("package", details.intent.getSerializableExtra("package"))
                .putExtra("email", "asha@example.com").putExtra("mobile", "9876543210"));
        assertSubscribed();
    }

    @Test
    public void cardUnpaidThenPaidAndConfirmedAfterTheWait() throws Exception {
        ListView gateways = activity.findViewById(R.id.list_payment_gateway);
        gateways.performItemClick(gateways.getAdapter().getView(0, null, gateways), 0, 0);
        plans().getChildAt(0).performClick();
        // PaymentSheet.testCompleted is still false, so this first attempt fails.
        waitForToast("Payment Failed");

        // Static and never reset here, so the next attempt completes.
        PaymentSheet.testCompleted = true;
        plans().getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("paymentprogressFragment") != null);
        // The payment is told to the server, as Stripe's notice to the real server would
        server.paidPayments.add("pi_1");
        post("updateOrder", "{\"orderId\":\"" + currentOrder() + "\",\"paymentId\":\"pi_1\"}", preference.getAccessTokem());
        // Advances the paused main looper's clock by 46 seconds and runs every task posted within
        // that span, so the app's delayed re-check of the order happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertSubscribed();
    }

    @Test
    public void upiAppNotSetUpThenCancelledThenPaid() throws Exception {
        // Installs PhonePe so it is the only UPI app offered.
        shadowOf(activity.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.phonepe.app"; }});
        ListView gateways = activity.findViewById(R.id.list_payment_gateway);
        gateways.performItemClick(gateways.getAdapter().getView(1, null, gateways), 1, 0);
        plans().getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("upiFragment") != null);
        ListView apps = activity.findViewById(R.id.list_payment_gateway);
        assertEquals(1, apps.getCount());
        // With activity checks on, starting an intent that no installed activity handles throws;
        // the installed package has no activities, and the screen turns that failure into the
        // toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        apps.performItemClick(null, 0, 0);
        assertEquals("Please configure UPI inPhonePe", ShadowToast.getTextOfLatestToast());

        // With checks off, the start is only recorded, and the test answers it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        apps.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.phonepe.app", pay.intent.getPackage());
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertFailedAndReported("Customer cancelled the transactions");

        // The screen stayed open, so a plan can be picked again.
        plans().getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("upiFragment") != null);
        ((ListView) activity.findViewById(R.id.list_payment_gateway)).performItemClick(null, 0, 0);
        pay = shadowOf(activity).getNextStartedActivityForResult();
        // txnRef=R1 and txnId=T1 in the response below give the id R1/T1, joined by a slash.
        server.paidPayments.add("R1/T1");
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=T1&txnRef=R1&Status=SUCCESS"));
        assertSubscribed();
    }

    @Test
    public void googlePlayBillingUnavailableWithoutThePlayStore() throws Exception {
        ListView gateways = activity.findViewById(R.id.list_payment_gateway);
        // With no Play Store on the test device, billing is reported unavailable and the large
        // progress bar is hidden again.
        gateways.performItemClick(gateways.getAdapter().getView(2, null, gateways), 2, 0);
        waitForToast("Google Play billing is not available on this device");
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBarLarge).getVisibility());
    }
}
