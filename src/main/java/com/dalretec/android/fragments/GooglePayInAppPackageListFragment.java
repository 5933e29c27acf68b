/*
 * Lists the Google Play one-time products supplied by the billing ViewModel and runs each purchase
 * through the app's own order server. A tapped row calls onSkuSelected, which posts createOrder
 * and remembers the SkuDetails in selectedSku. A 1300 reply stores the server order id under the
 * SKU in default SharedPreferences and then launches the billing flow. Purchases reported back go
 * through handlePurchases, which reads that stored id and posts updateOrder. A 1304 reply consumes
 * the purchase token, and a successful consumption triggers an isValid request. A 1601 reply saves
 * the subscription details and finishes the activity with RESULT_OK.
 */
package com.dalretec.android.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.FirstLinkClickListener;
import app.ui.callback.PackageListClickListener;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.R;
import com.dalretec.android.RabbitApplication;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.gpaybilling.GpayBillingClientLifecycle;
import com.dalretec.android.gpaybilling.MySKUListener;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.OrderResponse;
import com.dalretec.android.models.UpdateOrderResponse;
import com.dalretec.android.models.UserValidResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;
import com.dalretec.android.viewmodels.GPayBillingViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayInAppPackageListFragment extends NetworkFragment implements MySKUListener {
    /**
     * This is the class name of GpayBillingClientLifecycle, not of this fragment, so this
     * fragment's log lines share the billing lifecycle's tag.
     */
    public static final String logTag = GpayBillingClientLifecycle.class.getName();
  public AppCompatActivity activity = null;
  public GpayBillingClientLifecycle billingClientLifecycle;
  public GPayBillingViewModel   billingViewModel = null;
  public RecyclerView recyclerView;
  public SkuAdapter skuAdapter = null;
  public TextView    firstLinkView;
  public ProgressBar progressBar = null;
  public LinearLayout listFooter = null;
  public TextView secondLinkView;
  public ProgressDialog progressDialog;
  public SkuDetails selectedSku = null;
  public RabbitGlobalPreference rabbitPreference = null;
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The host must be an AppCompatActivity, or this cast throws. onCreate relies on this field
    // being set here first.
    activity = (AppCompatActivity) context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Construct the GoogleBillingLifeCycle and the ViewModel.
    billingClientLifecycle = ((RabbitApplication)activity.getApplication()).getBillingClientLifecycle();
    // The billing lifecycle is a single instance held by the application. Adding it as an observer
    // lets it follow this fragment's lifecycle events.
    getLifecycle().addObserver(billingClientLifecycle);
    // The ViewModel is scoped to this fragment, so it and its LiveData survive configuration
    // changes while the fragment lives.
    billingViewModel = ViewModelProviders.of(this).
      get(GPayBillingViewModel.class);
    // The adapter is built before any view exists and reports row taps back to this fragment
    // through MySKUListener.
    skuAdapter = new SkuAdapter(activity, this);
    rabbitPreference = RabbitGlobalPreference.getInstance(activity);
    // The progress dialog cannot be cancelled, so the user cannot dismiss it while a request is in
    // flight.
    progressDialog = new ProgressDialog(activity);
    progressDialog.setCancelable(false);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.layout_gpay_onetimepackage_list, container, false);

    // Create the UI.
    recyclerView = v.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(skuAdapter);
    progressBar = v.findViewById(R.id.progressBarLarge);
    listFooter = v.findViewById(R.id.list_footer);

    firstLinkView = v.findViewById(R.id.textView1);
    // Underline
    firstLinkView.setPaintFlags(firstLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    secondLinkView = v.findViewById(R.id.textView3);
    // Underline
    secondLinkView.setPaintFlags(secondLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    // Both a link movement method and a click listener are set, so links inside the text and taps
    // on the whole view are each handled.
    firstLinkView.setMovementMethod(LinkMovementMethod.getInstance());
    firstLinkView.setOnClickListener(new FirstLinkClickListener(this));
    secondLinkView.setMovementMethod(LinkMovementMethod.getInstance());
    secondLinkView.setOnClickListener(new PackageListClickListener(this));
    // The spinner stays up until the first SKU list arrives in the observer set in
    // onActivityCreated.
    progressBar.setVisibility(View.VISIBLE);

    return  v;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // These observers are bound to the view lifecycle owner, so they detach when the view is
    // destroyed. They are registered here because the views from onCreateView already exist at
    // this point.
    billingViewModel.getSkuDetails().observe(getViewLifecycleOwner(), new Observer() {
      @Override
      public void onChanged(Object o) {
        List<SkuDetails> skus = (List<SkuDetails>) o;
        progressBar.setVisibility(View.GONE);
        // The footer is shown only once a non-empty list arrives. Nothing here hides it again.
        if (skus.size() > 0) {
          listFooter.setVisibility(View.VISIBLE);
        }
        // The list is refilled in place so the adapter and its view holders keep the same list
        // reference.
        skuAdapter.skus.clear();
        skuAdapter.skus.addAll(skus);
        skuAdapter.notifyDataSetChanged();
      }
    });

    billingViewModel.getPurchases().observe(getViewLifecycleOwner(), new Observer() {
      @Override
      public void onChanged(Object o) {
        List<Purchase> purchases = (List<Purchase>) o;
        handlePurchases(GooglePayInAppPackageListFragment.this, purchases);
      }
    });

    billingViewModel.getErrorEvent().observe(getViewLifecycleOwner(), new Observer() {
      @Override
      public void onChanged(Object o) {
        String message = (String) o;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
      }
    });

    billingViewModel.getConsumptionStatus().observe(getViewLifecycleOwner(), new Observer() {
      @Override
      public void onChanged(Object o) {
       // Consumption status is set after consumeTheProduct runs for a 1304 reply. True starts the
       // subscription check, and the answer comes back as code 1601.
       boolean status = (Boolean) o;
        if (status) {
          Log.i(logTag, "fetchSubscription");
          String userId = rabbitPreference.getUserId();
          JSONObject jsonBody = new JSONObject();
          try {
            jsonBody.put("userId", userId);
            HashMap<String, String> headers = new HashMap<>();
            String accessToken = RabbitGlobalPreference.getInstance(activity).getAccessTokem();
            headers.put("accesstoken", accessToken);
            getServerData(1, "api/v2.0/isValid", jsonBody, headers,
              UserValidResponse.class, new ResponseListener<>(), new ErrorListener());
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(activity, "Subscription Failed, please contact customer support", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * The method is static and takes the fragment explicitly, so it reaches the fragment's fields
   * and listeners through that reference. A null or empty list does nothing. Each purchased item
   * that is unacknowledged and has a token is reported with its own updateOrder request. Pending
   * and unspecified states only show a toast.
   */
  public static void handlePurchases(GooglePayInAppPackageListFragment fragment, List<Purchase> purchases) {
    if (purchases != null) {
      if (purchases.size() > 0) {
        for (Purchase purchase : purchases) {
          if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged() && purchase.getPurchaseToken() != null) {
              Log.d(logTag, "PURCHASED,Acknowledge purchase");
              JSONObject jsonBody = new JSONObject();
              SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
              try {
                // orderId - our database orderId
                jsonBody.put("orderId", preferences.getString(purchase.getSkus().get(0), ""));
                jsonBody.put("productId", purchase.getSkus().get(0));
                jsonBody.put("purchaseStatus", purchase.getPurchaseState());
                jsonBody.put("paymentId", purchase.getPurchaseToken());
                jsonBody.put("signature", purchase.getSignature());
                jsonBody.put("googleinApporderId", purchase.getOrderId());
                jsonBody.put("userid", fragment.rabbitPreference.getUserId());
                jsonBody.put("gateway", "google pay");
              } catch (Exception e) {
                e.printStackTrace();
              }
              HashMap<String, String> headers = new HashMap<>();
              // These are inner classes of the fragment, so they need the fragment.new syntax to
              // be created from static code.
              fragment.getServerData(1, "api/v2.0/updateOrder", jsonBody, headers,
                UpdateOrderResponse.class, fragment.new ResponseListener<>(), fragment.new ErrorListener());
            }
          } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d(logTag, "PENDING");
            fragment.showToast(fragment.getString(R.string.inapp_payment_pending));
          } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            fragment.showToast(fragment.getString(R.string.inapp_payment_failed));
          }
        }
      }
    }
  }

  @Override
  public void onSkuSelected(SkuDetails skuDetails) {
    // processResponse reads this later, when createOrder answers 1300, to build the billing flow.
    selectedSku = skuDetails;
    String country_code = Utils.getCountryCodeOrName(activity);
    JSONObject jsonBody = new JSONObject();
    try {
      // The price is sent in micro-units, where 1,000,000 micros make one currency unit. For
      // example, a price of 4.99 is sent as 4990000.
      jsonBody.put("amount", selectedSku.getOriginalPriceAmountMicros());
      jsonBody.put("currency", selectedSku.getPriceCurrencyCode());
      jsonBody.put("package_id", selectedSku.getSku());
      jsonBody.put("platform", "android");
      jsonBody.put("userId", rabbitPreference.getUserId());
      jsonBody.put("gateway", "google pay");
      jsonBody.put("country_code", country_code);

    } catch (Exception e) {
      e.printStackTrace();
      // If the body cannot be built, no order is created.
      return;
    }
    HashMap<String, String> headers = new HashMap<>();
    String accessToken = rabbitPreference.getAccessTokem();
    headers.put("accesstoken", accessToken);
    getServerData(1, "api/v2.0/createOrder", jsonBody, headers, OrderResponse.class,
      new ResponseListener<>(), new ErrorListener());
  }
  /**
   * handlePurchases uses this to report pending or failed payments from static code.
   */
  public final void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

  @Override
  public void hideProgress() {
    // The dialog is left alone while the activity is finishing.
    if (progressDialog != null && !activity.isFinishing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void showProgress() {
    // The isShowing check stops overlapping requests from calling show again.
    if (progressDialog != null && !activity.isFinishing() && !progressDialog.isShowing()) {
      progressDialog.setMessage("Loading ...");
      progressDialog.show();
    }
  }

  @Override
  public void processResponse(BaseResponse response) {
    int resCode = response.code;
    if (resCode == 1300) {
      OrderResponse ordersResponse = (OrderResponse) response;
      OrderResponse.Order order = ordersResponse.order;

      Bundle bundle = new Bundle();
      bundle.putString("transaction_id", "" + order._id);
      bundle.putString("currency", order.currency);
      bundle.putInt("value", order.amount);
      bundle.putString("medium", order.payment_gateway);
      FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
      mFirebaseAnalytics.logEvent("begin_checkout", bundle);

      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
      editor.putString(selectedSku.getSku() , order.order_id);
      // commit writes synchronously, so the order id is stored before the billing flow starts and
      // before a purchase can come back to handlePurchases.
      editor.commit();

      BillingFlowParams purchaseParams =
        BillingFlowParams.newBuilder()
          .setSkuDetails(selectedSku)
          .setObfuscatedProfileId(rabbitPreference.getUserId())
          .setObfuscatedAccountId(order.receipt)
          .build();

      int response1 = billingClientLifecycle.launchBillingFlow(activity, purchaseParams);
      // A nonzero code is only logged, and the user sees no message.
      if (response1 != 0) {
        Log.e(logTag, "Error in launching billing flow" + response1);
      }

    } else if (resCode == 1304) {
      UpdateOrderResponse updateOrders = (UpdateOrderResponse)response;
      Bundle bundle = new Bundle();
      bundle.putString("item_id" , ""+updateOrders.order.package_id);
      FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
      mFirebaseAnalytics.logEvent("checkout_completed", bundle);
      String purchaseToken = updateOrders.order.inappPurchaseToken;
      // Consuming the token makes the consumption-status observer fire, and that starts the
      // isValid request.
      billingClientLifecycle.consumeTheProduct(purchaseToken);
    } else if (resCode == 1601) {
      UserValidResponse ur = (UserValidResponse) response;
      if (ur.userValidData != null) {
        Toast.makeText(activity.getApplicationContext(), "Thank you for subscribing Acme Stream", Toast.LENGTH_LONG).show();
        UserValidResponse.UserValidData data = ur.userValidData;
        String subscriptionType = data.userType;
        long subscriptionEndDate = data.endDate;
        // mRabbitPreference is inherited from the superclass and is a separate field from
        // rabbitPreference above.
        mRabbitPreference.setSubscriptionType(subscriptionType);
        mRabbitPreference.setSubscriptionEndDate(subscriptionEndDate);
        mRabbitPreference.setLastSusbcriptionFetched(System.currentTimeMillis());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("data", ur.userValidData);
        // The host activity receives the validation data in the "data" extra with RESULT_OK and
        // then closes.
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
      }
    } else {
      Toast.makeText( activity, response.message, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The fragment replaces skus directly when new details arrive. Taps go to skuListener, while the
   * Context argument is not kept.
   */
  public static final class SkuAdapter extends RecyclerView.Adapter {
    public List<SkuDetails> skus = new ArrayList<>();
    public MySKUListener skuListener = null;


    public SkuAdapter(Context context, MySKUListener listener) {
      skuListener = listener;
    }

    @Override
    public int getItemCount() {
      return skus.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      SkuViewHolder vh = (SkuViewHolder)holder;
      SkuDetails sk = skus.get(position);
      vh.planView.setText(sk.getTitle());
      // The price is shown as the currency code, a space and the formatted price, as in "USD
      // $1.99".
      vh.priceView.setText(sk.getPriceCurrencyCode() + " " + sk.getPrice());
      // The description is split on "|" and each part becomes its own line, prefixed by the
      // character from the HTML entity. For example, "A|B" becomes two marked lines, "A" and "B",
      // each ending in a newline.
      String[] descriptionLines = sk.getDescription().split("\\|");
      String desc = "";
      for (String item : descriptionLines) {
        desc += Html.fromHtml("&#x2714;") + " " + item + "\n";
      }
      vh.detailsView.setText(desc);
      vh.descriptionView.setVisibility(View.GONE);
      vh.daysView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View rView = LayoutInflater.from(parent.getContext()).
        inflate(R.layout.subscribe_item, parent, false);
      return new SkuViewHolder(rView);
    }

    /**
     * This is a non-static inner class, so its click handler reads the adapter's skus and
     * skuListener directly.
     */
    public class SkuViewHolder extends RecyclerView.ViewHolder {
      public TextView    planView;
      public TextView    priceView;
      public TextView    descriptionView;
      public TextView    detailsView;
      public TextView daysView ;

      public SkuViewHolder(@NonNull View skuView) {
        super(skuView);
        planView = skuView.findViewById(R.id.plan);
        priceView = skuView.findViewById(R.id.price);
        descriptionView = skuView.findViewById(R.id.description);
        detailsView = skuView.findViewById(R.id.text_details);
        daysView = skuView.findViewById(R.id.days_text);
        skuView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int pos = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the row is being removed or rebound,
            // and such taps are ignored.
            if (pos != RecyclerView.NO_POSITION) {
              SkuDetails sk = skus.get(pos);

              skuListener.onSkuSelected(sk);
            }
          }
        });
      }

    }
  }



}
