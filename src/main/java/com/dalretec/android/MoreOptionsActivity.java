/*
 * Hosts the secondary screens picked by the "action" extra and is the callback target for several
 * payment SDKs: Razorpay, Stripe PaymentSheet, Instamojo, SabPaisa, Selbevo, Cashfree, and a UPI
 * app result returned through onActivityResult. Each success or failure is turned into a
 * JSONObject keyed by orderId, and most failure paths also show SubscriptionResponseDialog. All
 * these objects go through updateSubscribeOrder, which hands them to the fragment tagged
 * "SubscribeFragment" only while it is added. When a gateway returns no order id, the value saved
 * under "current_order" in the default SharedPreferences is used, so that key must be written
 * before a payment starts.
 */
package com.dalretec.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.cashfree.pg.CFPaymentService;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.instamojo.android.Instamojo;
import com.selbevo.sdk.PaymentMessage;
import com.selbevo.sdk.helper.SelbevoHelper;
import com.selbevo.sdk.helper.SelbevoResponseListener;
import com.selbevo.sdk.logonsquare.Transaction;
import com.dalretec.android.fragments.AppSettingFragment;
import com.dalretec.android.fragments.HelpAndSupportFragment;
import com.dalretec.android.fragments.MoreOptionFragment;
import com.dalretec.android.fragments.PaymentProgressFragment;
import com.dalretec.android.fragments.PaymentSelectionFragment;
import com.dalretec.android.fragments.SubscribeFragment;
import com.dalretec.android.fragments.TermsAndConditionFragment;
import com.dalretec.android.fragments.UserProfileFragment;
import com.dalretec.android.models.SubscribePackageResponse;
import com.dalretec.android.models.UserProfileResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.stripe.android.paymentsheet.PaymentSheetResultCallback;

import in.sabpaisa.lib.PaymentResponse;
import in.sabpaisa.lib.SabPaisaPG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoreOptionsActivity extends AppCompatActivity implements PaymentSheetResultCallback,Instamojo.InstamojoPaymentCallback ,SabPaisaPG,SelbevoResponseListener,PaymentResultWithDataListener {
	public static final String TAG = MoreOptionsActivity.class.getSimpleName();

	/**
	 * Razorpay failure callback. It logs checkout_failed with the raw error text, then maps the
	 * known codes to a user string. Codes not listed, such as 1 or 4, keep the generic
	 * payment_failed text.
	 */
	@Override
	public void onPaymentError(int i, String s, PaymentData paymentData) {
		Log.d(TAG,"errorString"+s+"paymentData"+paymentData.getData().toString()+"code"+i);
		Bundle bundle = new Bundle();
		bundle.putString("error",""+s);
		FirebaseAnalytics.getInstance(this).logEvent("checkout_failed",bundle);
		String message = getString(R.string.payment_failed);
		Log.d(TAG,"onPaymentError== "+i);
		// Razorpay error codes
		switch (i) {
			case 0:
				message = getString(R.string.user_canceled_payment);
				break;

			case 2:
				message = getString(R.string.no_internet);
				break;

			case 3:
				message = getString(R.string.invalid_option);
				break;

			case 6:
				message = getString(R.string.old_tls_version);
				break;
		}

		// The dialog is shown before the update is sent. The object carries the stored
		// current_order id and the mapped message, and unlike the other failure paths it has no
		// gateway field.
		JSONObject jsonObject = new JSONObject();
		try{
			new SubscriptionResponseDialog(MoreOptionsActivity.this, "If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)").show();
			jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
			jsonObject.put("error",message);
			updateSubscribeOrder(jsonObject);
		}
		catch (Exception e){
			e.printStackTrace();
		}


	}


	/**
	 * Failure path for the UPI result under request code 199. It shows the support dialog and
	 * builds the failure object from the stored order id. It then pops the top back-stack entry
	 * synchronously, so the fragment lookup in updateSubscribeOrder runs against the restored
	 * screen.
	 */
	public final void reportPaymentFailure(String message) {
		JSONObject jsonObject = new JSONObject();
		try{
			new SubscriptionResponseDialog(MoreOptionsActivity.this, "If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)").show();
			jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
			jsonObject.put("error",message);
			jsonObject.put("gateway","google pay(upi)");
			// Back from the UPI app list to the plans, whose fragment sends the update (as on success)
			getSupportFragmentManager().popBackStackImmediate();
			updateSubscribeOrder(jsonObject);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Single sink for every gateway result. It looks up the fragment by the "SubscribeFragment"
	 * tag and calls updateOrder only when that fragment exists and is attached. Otherwise the
	 * object is discarded and nothing retries it.
	 */
	public final void updateSubscribeOrder(JSONObject jsonObject) {
		SubscribeFragment subscribeFragment =  (SubscribeFragment) getSupportFragmentManager().findFragmentByTag("SubscribeFragment");
		if (subscribeFragment != null && subscribeFragment.isAdded()){
			subscribeFragment.updateOrder(jsonObject);
		}
	}

	/**
	 * Failure dialog with a caller-supplied message. The constructor casts the context to
	 * AppCompatActivity because the support button needs that activity's fragment manager, so
	 * passing any other Activity throws ClassCastException.
	 */
	public static class SubscriptionResponseDialog extends Dialog {
		public MaterialButton contactSupportButton;
		public Dialog dialog;
		public MaterialButton dismissButton;
		public MaterialTextView responseTxt;
		public AppCompatActivity activity;
		public String message;

		public SubscriptionResponseDialog(@NonNull Activity context, String message) {
			super(context);
			activity = (AppCompatActivity) context;
			this.message = message;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Views exist only after setContentView, so the message stored by the constructor is
			// applied here rather than in the constructor.
			setContentView(R.layout.subcription_failed_dialog);
			contactSupportButton = findViewById(R.id.materialButton);
			dismissButton = findViewById(R.id.btn_dismiss);
			responseTxt = findViewById(R.id.materialTextView);
			responseTxt.setText(message);

			contactSupportButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Replaces whatever is in fragment_area with the help screen without adding a
					// back-stack entry, so Back does not return to the replaced screen.
					FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_area, new HelpAndSupportFragment());
					ft.commit();
					dismiss();
				}
			});

			dismissButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});

			// Only tapping outside is blocked. The Back key can still cancel the dialog, because
			// cancelable keeps its default of true.
			setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Dispatches results from external payment screens by request code. Code 400 with RESULT_OK
	 * carries the chosen package and contact data for an Instamojo order.
	 * CFPaymentService.REQ_CODE carries Cashfree fields, and 199 carries a UPI app result. The
	 * preference store is loaded first so getUserId reflects saved data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		RabbitGlobalPreference rabbitGlobalPreference = RabbitGlobalPreference.getInstance(this);
		rabbitGlobalPreference.load();
		if (requestCode == 400 && resultCode == Activity.RESULT_OK && data != null) {
			// The package, email and mobile extras go to the fragment to create the Instamojo
			// order. If the fragment is not attached, nothing happens.
			SubscribePackageResponse.SubscriptionPackage subscriptionPackage = (SubscribePackageResponse.SubscriptionPackage) data.getSerializableExtra("package");
			String email = data.getStringExtra("email");
			String mobile = data.getStringExtra("mobile");
			SubscribeFragment subscribeFragment =  (SubscribeFragment) getSupportFragmentManager().findFragmentByTag("SubscribeFragment");
			if (subscribeFragment != null && subscribeFragment.isAdded()){
				subscribeFragment.createInstamojoOrder(email,mobile,subscriptionPackage,"instamojo");
			}

		}

		else if (data != null && requestCode ==  CFPaymentService.REQ_CODE) {
			// Only string extras are copied into the map; any other extra type is skipped. A
			// txStatus of SUCCESS in any letter case counts as paid, so a missing txStatus is
			// treated as a failure.
			Bundle bundle = data.getExtras();
			Map<String, String> response = new HashMap<>();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					if (bundle.getString(key) != null) {
						response.put(key, bundle.getString(key));
					}
				}
			}

			for (String key : response.keySet()) {
				Log.d(TAG, key + " = " + response.get(key));
			}

			boolean paymentStatus = false;
			String paymentStatusForCashfree = response.get("txStatus");
			if(paymentStatusForCashfree != null && paymentStatusForCashfree.equalsIgnoreCase("SUCCESS")){
				paymentStatus = true;
			}

			if(paymentStatus){
				Bundle b = new Bundle();
				b.putString("transaction_id","" + response.get("referenceId"));
				b.putString("medium","cashfree");
				FirebaseAnalytics.getInstance(this).logEvent("checkout_progress",b);
				// Success fields come straight from the Cashfree extras, including the gateway's
				// own orderId rather than current_order. A key missing from the map gives null,
				// and JSONObject.put with null removes that key instead of storing it.
				JSONObject jsonObject = new JSONObject();
				try{

					jsonObject.put("orderId",response.get("orderId"));
					jsonObject.put("txTime",response.get("txTime"));
					jsonObject.put("paymentId",response.get("referenceId"));
					jsonObject.put("signature",response.get("signature"));
					jsonObject.put("orderAmount",response.get("orderAmount"));
					jsonObject.put("txStatus",response.get("txStatus"));
					jsonObject.put("paymentMode",response.get("paymentMode"));
					jsonObject.put("txMsg",response.get("txMsg"));
					jsonObject.put("userid",rabbitGlobalPreference.getUserId());
					jsonObject.put("gateway","cashfree");
					updateSubscribeOrder(jsonObject);
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
			}else{
				JSONObject jsonObject = new JSONObject();
				try{
					// On failure the stored order id is sent, and the error is the raw txStatus.
					// For example, "FAILED" is sent as is, and an absent status becomes the text
					// "null" through the string concatenation.
					new SubscriptionResponseDialog(MoreOptionsActivity.this, "If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)").show();
					jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
					jsonObject.put("error",""+response.get("txStatus"));
					jsonObject.put("gateway","cashfree");
					updateSubscribeOrder(jsonObject);
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}

		}
		else if(requestCode == 199){
			Log.d(TAG,"Intent to String =" + Utils.IntentToString(data));
			JSONObject jsonObject = new JSONObject();
			// -1 is Activity.RESULT_OK. Any other result code, or OK with no extras, is reported
			// as a customer cancellation.
			if(resultCode == -1) {
				if(data != null && data.getExtras() != null){
					Bundle bundle = data.getExtras();
					String status = bundle.getString("Status");
					String txnRef = bundle.getString("txnRef");
					String txnId = bundle.getString("txnId");
					// Status, txnRef and txnId are first read as separate extras. Only when Status
					// is missing and a "response" extra exists is that string passed to
					// Utils.splitQuery, and then all three values are taken from the returned map,
					// overriding any direct ones.
					if(status == null && bundle.get("response") != null){
						String response = (String) bundle.get("response");
						Map<String,String> map = Utils.splitQuery(response);
						status  = map.get("Status");
						txnRef  = map.get("txnRef");
						txnId  = map.get("txnId");
					}
					// SUCCESS is always accepted. SUBMITTED is accepted only when both txnRef and
					// txnId are present. Every other status, and a null status, goes to
					// reportPaymentFailure.
					if(status != null && (status.equalsIgnoreCase("SUCCESS") || (status.equalsIgnoreCase("SUBMITTED") && txnRef != null  && txnId != null))){
						Log.d(TAG,"Status="+status);
						Log.d(TAG,"txnRef="+txnRef);
						Log.d(TAG,"txnId="+txnId);
						// Joins the two references. For example, txnRef R9 and txnId A1 give
						// "R9/A1", and with SUCCESS but a missing txnId the result is "R9/null".
						String paymentId = txnRef + "/" + txnId;
						Bundle b = new Bundle();
						b.putString("transaction_id",paymentId);
						b.putString("medium","gpay(upi)");
						FirebaseAnalytics.getInstance(this).logEvent("checkout_progress",b);
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

						try{
							jsonObject.put("orderId",sharedPreferences.getString("current_order",""));
							jsonObject.put("paymentId",paymentId);
							jsonObject.put("userid",rabbitGlobalPreference.getUserId());
							jsonObject.put("gateway","google pay(upi)");
							jsonObject.put("status",status.toUpperCase());
							// The pop comes before forwarding, the same as in
							// reportPaymentFailure, so success and failure leave the same screen
							// on top when the fragment handles the update.
							getSupportFragmentManager().popBackStackImmediate();
							updateSubscribeOrder(jsonObject);
						}
						catch (Exception e){
							e.printStackTrace();
						}
					}else {
						reportPaymentFailure("transaction failed");
					}
				}else{
					reportPaymentFailure("Customer cancelled the transactions");
				}
			}else{
				reportPaymentFailure("Customer cancelled the transactions");
			}
		}

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window enter and exit transitions are set before the layout is attached.
		setAnimation();
		setContentView(R.layout.activity_main);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		int action = getIntent().getIntExtra("action",0);
		switch (action){
			case MoreOptionFragment.MoreItemModel.ACTION_SETTINGS:
				ft.replace(R.id.fragment_area,new AppSettingFragment());
				ft.commit();
				break;
			case MoreOptionFragment.MoreItemModel.ACTION_SUBSCRIBE:
				ft.replace(R.id.fragment_area,new PaymentSelectionFragment(),"paymentSelectionFragment");
				ft.commit();
				break;

			case MoreOptionFragment.MoreItemModel.ACTION_HELP_AUPPORT:
				ft.replace(R.id.fragment_area,new HelpAndSupportFragment());
				ft.commit();
				break;
			case MoreOptionFragment.MoreItemModel.ACTION_PROFILE:
				Fragment fragment = new UserProfileFragment();
				// This case requires the launching intent to carry extras containing a "profile"
				// UserProfileResponse.UserDetails. It is passed on as the fragment argument under
				// the same key.
				UserProfileResponse.UserDetails userDetails = (UserProfileResponse.UserDetails) getIntent().getExtras().getSerializable("profile");
				Bundle bundle = new Bundle();
				bundle.putSerializable("profile",userDetails);
				fragment.setArguments(bundle);
				ft.replace(R.id.fragment_area,fragment);
				ft.commit();
				break;
			default:
				ft.replace(R.id.fragment_area,new TermsAndConditionFragment());
				ft.commit();
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onError(String s) {
		JSONObject jsonObject = new JSONObject();
		try{
			new SubscriptionResponseDialog(MoreOptionsActivity.this, "If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)").show();
			jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
			jsonObject.put("error","transaction_failed" + s);
			jsonObject.put("gateway","sabpaisa");
			updateSubscribeOrder(jsonObject);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onInitiatePaymentFailure(String s) {
		Log.i(TAG,"onInitiatePaymentFailure"+ s);
		Bundle bundle = new Bundle();
		bundle.putString("error",""+s);
		FirebaseAnalytics.getInstance(this).logEvent("checkout_failed",bundle);
		JSONObject jsonObject = new JSONObject();
		try{
			new SubscriptionResponseDialog(MoreOptionsActivity.this, "If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)").show();
			jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
			jsonObject.put("error",s);
			jsonObject.put("gateway","instamojo");
			updateSubscribeOrder(jsonObject);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPaymentSheetResult(final PaymentSheetResult paymentSheetResult) {
		if(paymentSheetResult instanceof  PaymentSheetResult.Failed){
			Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
		}else  if(paymentSheetResult instanceof PaymentSheetResult.Completed){
			Toast.makeText(this,"Your order is completed, please wait still we confirm your payment" ,Toast.LENGTH_SHORT).show();
			PaymentProgressFragment paymentProgressFragment = new PaymentProgressFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_area,paymentProgressFragment,"paymentprogressFragment");
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	public void onPaymentSuccess(String s, PaymentData paymentData) {
		Bundle bundle = new Bundle();
		bundle.putString("transaction_id",""+paymentData.getOrderId());
		FirebaseAnalytics.getInstance(this).logEvent("checkout_progress",bundle);
		JSONObject jsonObject = new JSONObject();
		String message = getString(R.string.payment_failed);
		RabbitGlobalPreference rabbitGlobalPreference = RabbitGlobalPreference.getInstance(this);
		rabbitGlobalPreference.load();
		try{
			jsonObject.put("orderId",paymentData.getOrderId());
			jsonObject.put("paymentId",paymentData.getPaymentId());
			jsonObject.put("signature",paymentData.getSignature());
			jsonObject.put("userid",rabbitGlobalPreference.getUserId());
			updateSubscribeOrder(jsonObject);
		}
		catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this,"-"+message,Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onInstamojoPaymentComplete(String orderId, String transactionId, String paymentId, String orderId1) {
		Bundle bundle = new Bundle();
		bundle.putString("transaction_id",""+orderId);
		FirebaseAnalytics.getInstance(this).logEvent("checkout_progress",bundle);
		JSONObject jsonObject = new JSONObject();
		String message = getString(R.string.payment_failed);
		RabbitGlobalPreference rabbitGlobalPreference = RabbitGlobalPreference.getInstance(this);
		rabbitGlobalPreference.load();
		try{
			jsonObject.put("orderId",orderId);
			jsonObject.put("paymentId",paymentId);
			jsonObject.put("userid",rabbitGlobalPreference.getUserId());
			jsonObject.put("gateway","instamojo");
			updateSubscribeOrder(jsonObject);
		}
		catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this,"-"+message,Toast.LENGTH_SHORT).show();
		}
	}



	@Override
	public void paymentResponse(PaymentResponse paymentResponse) {
		String payAuthResp = paymentResponse.getSpRespStatus();
		String spTxResp = paymentResponse.getSabPaisaTxId();
		RabbitGlobalPreference rabbitGlobalPreference = RabbitGlobalPreference.getInstance(this);
		if(spTxResp != null && !TextUtils.isEmpty(spTxResp) && payAuthResp.equalsIgnoreCase("SUCCESS")){
			Bundle bundle = new Bundle();
			bundle.putString("transaction_id",""+spTxResp);
			bundle.putString("medium","selbevo");
			FirebaseAnalytics.getInstance(this).logEvent("checkout_progress",bundle);
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
				jsonObject.put("paymentId",spTxResp);
				jsonObject.put("userid",rabbitGlobalPreference.getUserId());
				jsonObject.put("gateway","sabpaisa");
				updateSubscribeOrder(jsonObject);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}else{
			JSONObject jsonObject = new JSONObject();
			try{
				new SubscriptionResponseDialog(MoreOptionsActivity.this, "If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)").show();
				jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
				jsonObject.put("error","transaction_failed");
				jsonObject.put("gateway","sabpaisa");

				// On failure the transaction id is still attached when one was returned, so the
				// order can be matched to a payment even though the status was not SUCCESS.
				if(spTxResp != null && !TextUtils.isEmpty(spTxResp)) {
					jsonObject.put("paymentId", spTxResp);
				}
				updateSubscribeOrder(jsonObject);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The same 100 ms slide from the right edge, with decelerating motion, is used for both
	 * entering and leaving. It is applied only when Utils.hasLollyPop() returns true.
	 */
	public void setAnimation() {
		if(Utils.hasLollyPop()){
			Slide sd = new Slide();
			sd.setSlideEdge(Gravity.RIGHT);
			sd.setDuration(100);
			sd.setInterpolator(new DecelerateInterpolator());
			getWindow().setExitTransition(sd);
			getWindow().setEnterTransition(sd);
		}

	}

	@Override
	public void onPaymentSuccess(Transaction transaction) {
		String payAuthResp = transaction.getPaymentId();
		RabbitGlobalPreference rabbitGlobalPreference = RabbitGlobalPreference.getInstance(this);
		if(!TextUtils.isEmpty(payAuthResp)){
			Bundle bundle = new Bundle();
			bundle.putString("transaction_id",""+payAuthResp);
			bundle.putString("medium","selbevo");
			FirebaseAnalytics.getInstance(this).logEvent("checkout_progress",bundle);
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
				jsonObject.put("paymentId",payAuthResp);
				jsonObject.put("userid",rabbitGlobalPreference.getUserId());
				jsonObject.put("gateway","selbevo");
				updateSubscribeOrder(jsonObject);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPaymentError(PaymentMessage paymentMessage) {
		String message = getString(R.string.payment_failed);
		if(paymentMessage.getResults().equalsIgnoreCase(SelbevoHelper.MESSAGE_CANCELLED) || paymentMessage.getResults().equalsIgnoreCase(SelbevoHelper.MESSAGE_FAILED)){
			message= "Your Transaction is cancelled";
		}else if(paymentMessage.getResults().equalsIgnoreCase(SelbevoHelper.MESSAGE_NETWORK_NOT_AVAILABLE)){
			message= "Internet Issue";
		}else if(paymentMessage.getResults().equalsIgnoreCase(SelbevoHelper.MESSAGE_SERVER_ISSUE)){
			message= "Server issue";
		}else if(paymentMessage.getResults().equalsIgnoreCase(SelbevoHelper.MESSAGE_ACCESS_TOKEN_MISSING)){
			message= "Access Token missing";
		}else if(paymentMessage.getResults().equalsIgnoreCase(SelbevoHelper.MESSAGE_MERCHANT_ID_MISSING)){
			message= "Merchant Id is missing";
		}else if(paymentMessage.getResults().equalsIgnoreCase(SelbevoHelper.MESSAGE_INVALID_REQUEST)){
			message= "Invalid Request";
		}

			JSONObject jsonObject = new JSONObject();
			try{
				new SubscriptionResponseDialog(MoreOptionsActivity.this, "If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)").show();
				jsonObject.put("orderId",PreferenceManager.getDefaultSharedPreferences(this).getString("current_order",""));
				jsonObject.put("error",message);
				jsonObject.put("gateway","selbevo");
				updateSubscribeOrder(jsonObject);
			}
			catch (Exception e){
				e.printStackTrace();
			}
	}
	@Override
	public void onPaymentCancelled() {

	}
}
