/*
 * Shows the subscription packages the server offers and takes the user through buying one with the
 * payment gateway chosen before this screen. onCreate reads the chosen channel, prepares that
 * gateway's SDK and requests the package list. Every server reply comes back through
 * processResponse, which switches on the response code. A package list fills the adapter, a row
 * tap creates an order, and the order reply launches the gateway named in it; an order update then
 * triggers a subscription check, and a valid subscription is saved and returned to the calling
 * activity. The static countryCode set from the package reply decides which price each row shows
 * and which price is ordered.
 */
package com.dalretec.android.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.cashfree.pg.CFPaymentService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.instamojo.android.Instamojo;
import com.selbevo.sdk.SelbevoApiCall;
import com.selbevo.sdk.SelbevoTransaction;
import com.selbevo.sdk.PaymentMethods;
import com.selbevo.sdk.PaymentTypes;
import com.dalretec.android.CustomerPersonalInfoActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.R;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.OrderResponse;
import com.dalretec.android.models.SubscribePackageResponse;
import com.dalretec.android.models.UpdateOrderResponse;
import com.dalretec.android.models.UserValidResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;
import com.razorpay.Checkout;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.callback.SabpaisaCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allow user to select a subscription plan.
 */
public class SubscribeFragment extends NetworkFragment implements  SubscribeAdapterEvent{

	public static final String logTag = SubscribeFragment.class.getSimpleName();

	/**
	 * Loaded in onCreate; supplies the user id and access token sent with every order, update and
	 * validity request.
	 */
	public RabbitGlobalPreference preference = null;

	/**
	 * Static so the static adapter can read it. It is set from the package reply and then picks
	 * both the shown price and the ordered price, so rows and orders agree. It stays empty until
	 * that reply arrives.
	 */
	public static String countryCode = "";
	/**
	 * Gateway name taken from the fragment arguments. It selects which SDK onCreate prepares, and
	 * whether a row tap goes to the customer info screen or straight to createOrder.
	 */
	public String paymentChannel = null;

	public SubscribeAdapter adapter = null;


	/**
	 * The same list object is handed to the adapter, so adding to adapter.packages also fills this
	 * field.
	 */
	public List<SubscribePackageResponse.SubscriptionPackage> packages = new ArrayList<>();

	/**
	 * Shared by showProgress and hideProgress; it is not cancelable, so the user cannot dismiss it
	 * while a request runs.
	 */
	public ProgressDialog progressDialog;

	// HTML entities for the currency symbols, keyed by currency code
	public static Map<String, String> currencySymbols = Collections.unmodifiableMap(new ArrayMap<String, String>()
	{
		{
			put("INR", "&#8377;");
			put("USD", "&#36;");
			put("SAR", "&#65020;");
			put("PKR", "&#8360;");
			put("BDT", "&#2547;");

			put("GBP", "&#163;");

		}
	});

	/**
	 * Created only when the channel is stripe. The stripe branch of processResponse presents it,
	 * so that branch relies on the channel and the order's gateway matching.
	 */
	public PaymentSheet paymentSheet;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.subscribe_fragment, container , false);

		progressDialog = new ProgressDialog(this.mActivity);
		progressDialog.setCancelable(false);

		RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.mActivity);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter is built over the still-empty packages list; rows appear once
		// processResponse adds the fetched packages and notifies it.
		adapter = new SubscribeAdapter(this.mActivity, packages, SubscribeFragment.this);
		recyclerView.setAdapter(adapter);

		Toolbar toolbar =  rootView.findViewById(R.id.toolbar);
		// The toolbar's back arrow closes the whole host activity, not just this fragment.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before any request because createOrder, updateOrder and the validity check read
		// the user id and access token from it.
		preference = RabbitGlobalPreference.getInstance(this.mActivity);
		preference.load();

		// The caller must pass the channel under "payment_selected"; without it the fragment fails
		// at creation rather than later, when a row is tapped.
		paymentChannel = getArguments().getString("payment_selected");
		if ( paymentChannel == null ) {
			throw new IllegalArgumentException("Need a payment channel");
		}

		if (paymentChannel.equalsIgnoreCase("stripe")) {
			// PaymentSheet registers for an activity result, which has to happen while the
			// fragment is being created, so it cannot wait for the order reply. Its result is
			// delivered to the host, which must be a MoreOptionsActivity.
			PaymentConfiguration.init(mActivity.getApplicationContext(), AppUtils.getStripeClientKey());
			paymentSheet = new PaymentSheet(this, (MoreOptionsActivity)mActivity);
		}

		// configure app instamojo at first
		if (paymentChannel.equalsIgnoreCase("instamojo")){
			// Instamojo is set up for production here so startInstamojoCheckout can launch a
			// payment without further setup.
			Instamojo.getInstance().initialize(this.mActivity,
					Instamojo.Environment.PRODUCTION);
		}





		String country = Utils.getCountryCodeOrName(mActivity);
		// When no country can be found, the request asks for the "in" packages: a null or empty
		// result becomes "in".
		if ( country == null || country.length() == 0 ) {
			country = "in";
		}

		// With country "in" this gives "api/v2.0/getPackages?platform=mobile&country_code=in"; the
		// reply is parsed as SubscribePackageResponse and handled under code 950.
		String url = MessageFormat.format("api/v2.0/getPackages?platform={0}&country_code={1}", "mobile", country);

		this.getServerData(Request.Method.GET, url, null, new HashMap<String, String>(),
				SubscribePackageResponse.class, new ResponseListener<>(),
				new ErrorListener());


	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void processResponse(BaseResponse response) {
		// Dispatches on the server's code. Each branch casts the response to the type its request
		// asked for, so a code must only arrive with that type.
		if (response.code == 950) {

			SubscribePackageResponse packageResponse = (SubscribePackageResponse)response;
			List<SubscribePackageResponse.SubscriptionPackage> packages = packageResponse.subscriptionPackages;
			// The country the server answered for replaces the static countryCode before any row
			// is bound.
			countryCode = packageResponse.requestedCountry;
			Log.d(logTag, "country got"+ countryCode);

			if (packages != null && packages.size() > 0) {

				adapter.packages.addAll(packages);

				// A code that is empty or not two letters, such as "IND", is replaced with "in",
				// so the adapter looks up an "IN" price. This only happens when the list is
				// non-empty.
				if (countryCode.isEmpty() || countryCode.length() != 2)
				{
					countryCode = "in"; // fall back.
				}

				//reload

				adapter.notifyDataSetChanged();
			}

		} else if (response.code == 1300) {

			// An order reply is logged as a begin-checkout event with the order id, currency and
			// amount, then handed to the gateway named in the order. A gateway matching none of
			// the branches gets only the analytics event.
			OrderResponse or = (OrderResponse) response;

			Bundle analyticsBundle = new Bundle();
			analyticsBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, "" + or.order._id);
			analyticsBundle.putString(FirebaseAnalytics.Param.CURRENCY, or.order.currency);
			analyticsBundle.putInt(FirebaseAnalytics.Param.VALUE, or.order.amount);

			FirebaseAnalytics.getInstance(mActivity).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, analyticsBundle);

			OrderResponse.Order order = or.order;

			// start cash free order
			if ( order.payment_gateway  != null && order.payment_gateway.equals("cashfree") ) {
				startcashFreeCheckout(order);
			} else if ( order.payment_gateway  != null && order.payment_gateway.equals("selbevo") ) {
				Log.d(logTag, "order palced"+order.toString());

				// Each gateway branch stores the order id under "current_order" in the default
				// preferences before opening the payment UI. commit writes it synchronously, so it
				// is on disk before the app leaves for the gateway.
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
				edit.putString("current_order", order.order_id);
				edit.commit();

				HashMap<PaymentTypes, PaymentMethods> paymentMethodsHashMap = new HashMap<>();
				// UPI is the only payment method given to the SDK, enabled and marked preferred.
				PaymentMethods paymentMethods = new PaymentMethods();
				paymentMethods.enable = true;
				paymentMethods.priority = 1;
				paymentMethods.set_as_prefered = true;
				paymentMethodsHashMap.put(PaymentTypes.UPI, paymentMethods);

				String selbevoMerchant = AppUtils.getSelbevoMerchantId();
				String selbevoApiKey = AppUtils.getSelbevoAccessToken();

				SelbevoTransaction selbevoTransaction = new SelbevoTransaction(selbevoMerchant, selbevoApiKey,true);

				try {
					// Currency is fixed to INR and the customer fields are empty strings, whatever
					// the order's currency.
					selbevoTransaction.setCurrency("INR");
					selbevoTransaction.setCustomer_name("");
					selbevoTransaction.setCustomer_email("");
					selbevoTransaction.setCustomer_phone("");
					selbevoTransaction.setProduct_name("Example-App");
					selbevoTransaction.setOrder_no(order.order_id);
					// The minor-unit amount in whole units with two decimals: 49950 gives "499.50".
					selbevoTransaction.setAmount(Utils.covertPaisaToRs(order.amount_due));
					selbevoTransaction.setLive(true);
					selbevoTransaction.setPayment_methods(paymentMethodsHashMap);

					// The result goes to the host activity, which must be a MoreOptionsActivity;
					// any exception during setup or sending shows the payment failed toast
					// instead.
					new SelbevoApiCall.Builder((MoreOptionsActivity)mActivity).sendJsonObject(selbevoTransaction);

				}catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.payment_failed, Toast.LENGTH_SHORT).show();
				}


			} else if ( order.payment_gateway != null && order.payment_gateway.equalsIgnoreCase(getString(R.string.gpay_upi))) {


				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
				edit.putString("current_order", order.order_id);
				edit.commit();

				// UPI payment happens in UPIAppsListFragment, which receives the whole order
				// serialized. Adding the transaction to the back stack lets the back button return
				// to the package list.
				Fragment fragment = new UPIAppsListFragment();

				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				fragment.setArguments(bundle);

				FragmentTransaction transaction =
						((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_area, fragment, "upiFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			} else if (order.payment_gateway != null && order.payment_gateway.equalsIgnoreCase("stripe")) {
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
				edit.putString("current_order", order.order_id);
				edit.commit();
				// PaymentSheet Section
				OrderResponse.StripePayment orderResponse = order.stripePayment;
				// The server's order carries the Stripe customer id, ephemeral key and payment
				// intent secret. The sheet needs all three, and its outcome goes to the callback
				// registered in onCreate.
				PaymentSheet.CustomerConfiguration customerConfiguration = new PaymentSheet.CustomerConfiguration(
						orderResponse.stripe_customer_id, orderResponse.stripe_ephemeralKey);
				PaymentSheet.Configuration configuration = new PaymentSheet.Configuration(
						"Example Studios Inc"
						, customerConfiguration
				);
				paymentSheet.presentWithPaymentIntent(
						orderResponse.stripe_paymentIntent, configuration
				);

			} else if (order.payment_gateway != null && order.payment_gateway.equalsIgnoreCase("Instamojo")){
				// start instamojo checkout
				startInstamojoCheckout(order);
			} else if (order.payment_gateway != null && order.payment_gateway.equalsIgnoreCase(getString(R.string.sabpaisa))) {

				Log.d(logTag, "startSabPaisaCheckout order palced"+order.toString());

				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
				edit.putString("current_order", order.order_id);
				edit.commit();

				// The bottom sheet collects the customer's details and passes them to
				// SabpaisaCallback, which is given this fragment.
				SabpaisaCustomerDetailsBottomSheet<SubscribeFragment, OrderResponse.Order>
						sabpaisaCustomerDetailsBottomSheet = new SabpaisaCustomerDetailsBottomSheet(new SabpaisaCallback(this), order);

				sabpaisaCustomerDetailsBottomSheet.show(((AppCompatActivity)this.mActivity).getSupportFragmentManager(), "sheet");
			} else if (order.payment_gateway != null && order.payment_gateway.equalsIgnoreCase(getString(R.string.razor_pay))) {
				// The Razorpay path stores the current order itself, and only once its checkout
				// has opened.
				startCheckout(order);
			}


		} else if (response.code == 1304) {
			// An order update succeeded, so an event is logged with the package id. The server is
			// then asked whether the user now has a valid subscription; that reply comes back as
			// code 1601.
			UpdateOrderResponse ur = (UpdateOrderResponse) response;

			Bundle analyticsBundle = new Bundle();
			analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + ur.order.package_id);
			FirebaseAnalytics.getInstance(mActivity)
					.logEvent("checkout_completed", analyticsBundle);


			String userId = preference.getUserId();
			JSONObject json = new JSONObject();
			try {
				json.put("userId", userId);

				HashMap<String, String> headers = new HashMap<>();

				headers.put("accesstoken", RabbitGlobalPreference.getInstance(mActivity).getAccessTokem());
				getServerData(Request.Method.POST, "api/v2.0/isValid", json, headers,
						UserValidResponse.class, new ResponseListener<>(), new ErrorListener());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (response.code == 1306) {


			// The server's message is shown, and the user stays on this screen with a dialog about
			// deducted payments.
			Toast.makeText(mActivity.getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();

			MoreOptionsActivity.SubscriptionResponseDialog rfDialog = new MoreOptionsActivity.SubscriptionResponseDialog(mActivity, "If the subscription is not active," +
					" but if your payment got deducted please create" +
					" a support ticket(Raise a Ticket)");
			rfDialog.show();


		} else if (response.code == 1601) {
			// Only a reply carrying user data counts: its type and end date are saved with the
			// fetch time, and the data is returned to the calling activity as RESULT_OK before it
			// finishes. Without data nothing happens.
			final UserValidResponse uvr = (UserValidResponse) response;
			if (uvr.userValidData != null) {

				Toast.makeText(mActivity.getApplicationContext(), "Thank you for subscribing Example Studios", Toast.LENGTH_LONG).show();
				UserValidResponse.UserValidData userValidData = uvr.userValidData;

				String subscriptionType = userValidData.userType;
				long subscriptionEndDate = userValidData.endDate;

				mRabbitPreference.setSubscriptionType(subscriptionType);
				mRabbitPreference.setSubscriptionEndDate(subscriptionEndDate);
				mRabbitPreference.setLastSusbcriptionFetched(System.currentTimeMillis());


				Intent data = new Intent();
				data.putExtra("data", uvr.userValidData);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}

		} else {
			// Any other code, including failures, only shows the server's message.
			Toast.makeText(this.mActivity, response.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showProgress() {
		// Skips showing when the activity is finishing or the dialog is already up, so overlapping
		// requests show one dialog.
		if (progressDialog != null && !mActivity.isFinishing() && !progressDialog.isShowing()) {
			progressDialog.setMessage("Loading ...");
			progressDialog.show();
		}
	}

	@Override
	public void hideProgress() {
		// Dismissal is skipped while the activity is finishing.
		if (progressDialog != null && !mActivity.isFinishing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSubscribeClick(SubscribePackageResponse.SubscriptionPackage p) {
		// For Instamojo the order needs the user's email and phone, so the package first goes to
		// CustomerPersonalInfoActivity with request code 400; every other channel orders at once.
		if (paymentChannel.equalsIgnoreCase(getString(R.string.instamojo))) {
			Intent intent = new Intent(mActivity, CustomerPersonalInfoActivity.class);
			intent.putExtra("package", p);
			mActivity.startActivityForResult(intent, 400);
		} else {
			createOrder(p, paymentChannel);
		}

	}

	public void createOrder(SubscribePackageResponse.SubscriptionPackage p, String paymentChannel) {
		JSONObject json = new JSONObject();
		try {
			// A package with no price for countryCode is ordered at its US price, as its row shows it.
			String country = p.price.containsKey(countryCode.toUpperCase()) ? countryCode : "us";
			SubscribePackageResponse.PriceDetails pdetails = p.price.get(country.toUpperCase());

			json.put("amount", pdetails.value);
			json.put("currency", pdetails.currency);
			json.put("country_code", country);
			json.put("package_id", p.id);
			json.put("platform", p.platform);
			json.put("userId", preference.getUserId());
			json.put("gateway", paymentChannel);
			// For the UPI channel, currency and country are forced to INR and "in"; the amount
			// still comes from the price entry chosen above.
			if ( paymentChannel.equalsIgnoreCase(getString(R.string.gpay_upi)) ) {
				json.put("currency", "INR");
				json.put("country_code", "in");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		HashMap<String, String> headers = new HashMap<>();
		headers.put("accesstoken", preference.getAccessTokem());
		// The reply is an OrderResponse, handled under code 1300 in processResponse.
		getServerData(Request.Method.POST, "api/v2.0/createOrder", json, headers,
				OrderResponse.class, new ResponseListener<>(), new ErrorListener());
	}

	/**
	 * Builds the same order body as createOrder, plus the email and phone that the Instamojo
	 * payment request needs; the reply also arrives as code 1300.
	 */
	public void createInstamojoOrder( final String userEmail, final String userContact,
			SubscribePackageResponse.SubscriptionPackage p, final String gateWay) {
		 JSONObject json = new JSONObject();
		try {
			String country = p.price.containsKey(countryCode.toUpperCase()) ? countryCode : "us";
			SubscribePackageResponse.PriceDetails pdetails = p.price.get(country.toUpperCase());

			json.put("amount", pdetails.value);
			json.put("currency", pdetails.currency);
			json.put("country_code", country);
			json.put("package_id", p.id);
			json.put("platform", p.platform);
			json.put("userId", preference.getUserId());
			json.put("gateway", gateWay);
			json.put("email", userEmail);
			json.put("phone", userContact);
			if ( gateWay.equalsIgnoreCase(getString(R.string.gpay_upi)) ) {
				json.put("currency", "INR");
				json.put("country_code", "in");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		HashMap<String, String> headers = new HashMap<>();
		headers.put("accesstoken", preference.getAccessTokem());
		getServerData(Request.Method.POST, "api/v2.0/createOrder", json, headers,
				OrderResponse.class, new ResponseListener<>(), new ErrorListener());
	}

	/**
	 * Posts a gateway result supplied by the caller. A successful reply is code 1304, which leads
	 * to the subscription check.
	 */
	public void updateOrder(JSONObject json) {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("accesstoken", preference.getAccessTokem());
		getServerData(Request.Method.POST, "api/v2.0/updateOrder", json, headers,
				UpdateOrderResponse.class, new ResponseListener<>(), new ErrorListener());
	}




	/**
	 * Cashfree needs the customer's phone and email, so the Sabpaisa details sheet is reused to
	 * collect them. Payment starts only once the sheet is filled, and cancelling does nothing.
	 */
	public void startcashFreeCheckout(OrderResponse.Order order) {

		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
		edit.putString("current_order", order.order_id);
		edit.commit();

		SabpaisaCustomerDetailsBottomSheet<SubscribeFragment, OrderResponse.Order>
				sabpaisaCustomerDetailsBottomSheet = new SabpaisaCustomerDetailsBottomSheet(new SabpaisaCustomerDetailsBottomSheet.SabPaisaCustomerInfoStatus() {
			@Override
			public void onFilled(Map<String, String> map, OrderResponse.Order cfOrder) {


				CFPaymentService cashfreePaymentService = CFPaymentService.getCFPaymentServiceInstance();
				cashfreePaymentService.setOrientation(0);

				Map<String, String> dataInput = new HashMap<>();
				dataInput.put("appId", AppUtils.getCashFreeAppProduction());
				dataInput.put("orderId", cfOrder.order_id);
				dataInput.put("orderCurrency", cfOrder.currency);
				// In whole units with two decimals, as the Selbevo branch: an amount_due of 29999 is
				// sent as "299.99".
				dataInput.put("orderAmount", Utils.covertPaisaToRs(cfOrder.amount_due));
				// The user id travels as the order note, and the notify URL points the gateway's
				// server callback at the cashfree capture path on the host stored in preferences.
				dataInput.put("orderNote", preference.getUserId());

				dataInput.put("customerPhone", map.get("payerContact"));
				dataInput.put("customerEmail", map.get("payerEmail"));
				dataInput.put("notifyUrl", "https://" + preference.getNewRabbitHost() + "/capture/cashfree");

				// The order's cashfree token from the server authorises this payment in the
				// production environment.
				cashfreePaymentService.doPayment(mActivity,
						dataInput, cfOrder.cashfree_token, "PROD");
			}

			@Override
			public void onCancelelled() {

			}
		}, order);

		sabpaisaCustomerDetailsBottomSheet.show(((AppCompatActivity)this.mActivity).getSupportFragmentManager(), "sheet");

	}
	public void startInstamojoCheckout(OrderResponse.Order order)  {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
		edit.putString("current_order", order.order_id);
		edit.commit();

		// The payment request id comes from the server's order; Instamojo reports the result to
		// the host, which must be a MoreOptionsActivity.
		Instamojo.getInstance()
				.initiatePayment(mActivity, order.InstmojoPaymentRequestId,(MoreOptionsActivity)mActivity);
	}

	public void startCheckout(OrderResponse.Order order) {
		final Checkout co = new Checkout();
		co.setKeyID(AppUtils.getRazorPayId());

		try {
			JSONObject options = new JSONObject();
			options.put("name", getString(R.string.merchant_name));
			options.put("description", "Invoice No :"+order.receipt);

			options.put("currency", order.currency);
			// Razorpay takes the amount in minor units, so amount_due is sent unconverted, unlike
			// the Selbevo and Cashfree branches.
			options.put("amount", order.amount_due);
			options.put("order_id", order.order_id);

			// The alpha byte is masked off to get a six-digit hex colour: 0xFF3F51B5 becomes
			// "#3F51B5".
			options.put("theme.color", String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this.mActivity, R.color.colorPrimary))));
			co.open(this.mActivity, options);

			// order has been placed. add current order to preference

			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
			edit.putString("current_order", order.order_id);
			edit.commit();

		} catch (Exception e) {
			// A failure here leaves "current_order" unset, since it is only written after open
			// returns.
			Log.e(logTag, "Error in starting Razorpay Checkout", e);
		}
	}


	/**
	 * Static, so it holds no reference to the fragment. It reaches the fragment only through the
	 * event listener, and reads the fragment's static countryCode and currencySymbols.
	 */
	public static final class SubscribeAdapter extends RecyclerView.Adapter  {

		public List<SubscribePackageResponse.SubscriptionPackage> packages = null;
		public SubscribeAdapterEvent eventListener;

		public SubscribeAdapter(Context context,
		                        List<SubscribePackageResponse.SubscriptionPackage> packages,
		                        SubscribeAdapterEvent eventListener) {
			// The list passed in is kept, not copied, so the fragment's additions show after
			// notifyDataSetChanged.
			this.packages = packages;
			this.eventListener = eventListener;
		}

		@Override
		@NonNull
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.subscribe_item, parent, false);
			SubscribeViewHolder viewHolder = new SubscribeViewHolder(itemView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			SubscribeViewHolder vh = (SubscribeViewHolder)holder;

			SubscribePackageResponse.SubscriptionPackage p = packages.get(position);

			vh.planText.setText(p.name);

			HashMap<String, SubscribePackageResponse.PriceDetails> priceDetailsHashMap = p.price;
			vh.periodText.setText(p.period);


			String descString = "";
			// Each description entry becomes one line, prefixed with the symbol from the HTML
			// entity and a space.
			for(String s : p.description) {
				descString += Html.fromHtml("&#x2714;")+ " " + s + "\n";
			}

			vh.descriptionText.setText(descString);

			// Example: currency INR and value 49950 under "IN" gives "INR 499.50 " followed by the
			// INR symbol. A currency missing from currencySymbols gives just "EUR 10.00 " with a
			// trailing space.
			if (priceDetailsHashMap.containsKey(countryCode.toUpperCase())) {
				SubscribePackageResponse.PriceDetails pdetails = priceDetailsHashMap.get(countryCode.toUpperCase());

				String priceTxt = "";

				String unicode = currencySymbols.get(pdetails.currency);
				if ( unicode != null ) {
					priceTxt += Html.fromHtml(unicode);
				} else {
					priceTxt = "";
				}



				priceTxt = "" + pdetails.currency + " " + Utils.covertPaisaToRs(pdetails.value) + " " + priceTxt;
				vh.priceText.setText(priceTxt);
			} else {
				// A row whose price map has no entry for the current country shows its "US" price;
				// createOrder orders it at that price. The other rows keep the country's.
				SubscribePackageResponse.PriceDetails pDetails = priceDetailsHashMap.get("us".toUpperCase());
				String priceText = "";

				priceText += pDetails.currency + " " + Utils.covertPaisaToRs(pDetails.value) + " "
					+ Html.fromHtml("&#36;");

				vh.priceText.setText(priceText);
			}
		}

		@Override
		public int getItemCount() {
			return packages.size();
		}

		/**
		 * Inner, not static, so the click listener reads the adapter's current packages and
		 * eventListener.
		 */
		public class SubscribeViewHolder extends RecyclerView.ViewHolder {
			public TextView planText = null;
			public TextView priceText = null;
			public TextView periodText = null;
			public TextView descriptionText = null;

			public SubscribeViewHolder(@NonNull View itemView) {
				super(itemView);

				planText = itemView.findViewById(R.id.plan);
				priceText = itemView.findViewById(R.id.price);
				periodText = itemView.findViewById(R.id.description);
				descriptionText = itemView.findViewById(R.id.text_details);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at click time, so it follows the list after updates
						// rather than the position at bind.
						int position = getAdapterPosition();
						eventListener.onSubscribeClick(packages.get(position));
					}
				});
			}
		}
	}
}
