package com.dalretec.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.R;
import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.ApiServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    static int users;
    RabbitGlobalPreference preference;

    /** A signed-in user in India, as the sign-in screens would leave the preferences. */
    @Before
    public void signIn() throws Exception {
        ApiServer server = StandIns.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        RabbitGlobalPreference.instance = null;
        VolleyQueue.instance = null;
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.base() + "api/v2.0/login").openConnection();
        c.setRequestProperty("signature", Utils.SHA1(app));
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"userid\":\"payer" + ++users + "\",\"email\":\"payer" + users
                + "@example.com\",\"name\":\"Payer\",\"permission\":[\"google\"]}").getBytes());
        JSONObject session = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("data");
        preference = RabbitGlobalPreference.getInstance(app);
        preference.load();
        preference.setNewRabbitHost(server.host + ":" + server.port);
        preference.setUserId(session.getString("id"));
        preference.setAccessToken(session.getString("accessToken"));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void packagesOrderAndTheSabpaisaForm() throws Exception {
        MoreOptionsActivity activity = Robolectric.buildActivity(MoreOptionsActivity.class,
                new Intent().putExtra("action", 2)).setup().get();
        ListView gateways = activity.findViewById(R.id.list_payment_gateway);
        assertEquals(4, gateways.getCount());
        gateways.performItemClick(gateways.getAdapter().getView(3, null, gateways), 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plans = activity.findViewById(R.id.recycler_view);
        waitFor(() -> plans.getAdapter().getItemCount() == 3);
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 2000);
        System.out.println("PRICE " + ((android.widget.TextView) plans.getChildAt(0).findViewById(R.id.price)).getText());
        plans.getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sheet") != null);
        SabpaisaCustomerDetailsBottomSheet<?, ?> sheet = (SabpaisaCustomerDetailsBottomSheet<?, ?>) activity.getSupportFragmentManager().findFragmentByTag("sheet");
        shadowOf(Looper.getMainLooper()).idle();
        sheet.fullNameInput.setText("Al");
        System.out.println("ERR " + sheet.nameInputLayout.getError() + " " + sheet.payButton.isEnabled());
        sheet.fullNameInput.setText("Asha Rao");
        sheet.emailInput.setText("asha@example.com");
        sheet.phoneInput.setText("9876543210");
        sheet.pinInput.setText("560001");
        System.out.println("BTN " + sheet.payButton.isEnabled() + " " + sheet.payButton.getText());
        sheet.payButton.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
    }
}
