/*
 * Builds the "more" menu screen: a list of option rows that depends on subscription and login
 * state, a header with the signed-in user's name and email, and the app version label. onCreate
 * builds the row list from stored preferences. onCreateView binds that list to a RecyclerView
 * adapter and sends a profile request. processResponse fills the header and reveals the forward
 * button once the profile arrives. The fragment and the adapter share one row list, so after a
 * child activity returns, onActivityResult runs updateSubscribeItem and updateLoginItem to edit
 * that list in place and then notifies the adapter.
 */
package com.dalretec.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.MainActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.R;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.authentication.SocialMediaSignInFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.UserProfileResponse;
import com.dalretec.android.models.UserValidResponse;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.callback.MoreOptionClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreOptionFragment extends NetworkFragment {
    /**
     * Assigned only in onCreateView, and updateSubscribeItem and updateLoginItem call into it, so
     * those two methods need the view to have been created first.
     */
    public MoreItemAdapter adapter;
    public static final String TAG = MoreOptionFragment.class.getSimpleName();
    /**
     * The adapter holds this same list by reference, so edits here appear after a notify call. The
     * row order is: settings, an optional Subscribe row at index 1, help, terms, then the Login or
     * Logout row last.
     */
    public List<MoreItemModel> moreItems;
    public ImageButton forwardButton;
    public LinearLayoutManager layoutManager;
    public TextView userNameView, userEmailView;
    public RecyclerView recyclerView;
    /**
     * Stays null if the package lookup throws, and the version label is then given null text.
     */
    public String versionName;
    public RabbitGlobalPreference globalPreference = null;
    public UserProfileResponse userProfile;
    /**
     * Reset each time the view is created and set true only by a profile response with code 1701.
     * Until then the forward button ignores clicks.
     */
    public boolean profileLoaded = false;
    public AppSettingGlobalPreference appSettingPreference = null;
    /**
     * Both codes are compared in onActivityResult to tell the more-options result apart from the
     * login result.
     */
    public static final int MORE_OPTION_ACTIVITY_REQUEST_CODE = 5000;
    public static final int LOGIN_ACTIVITY_REQUEST_CODE = 5001;
    /**
     * Static, so every instance shares one client, and each onCreate replaces it.
     */
    public static GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both preference objects are fetched once here and read by every later row decision.
        globalPreference = RabbitGlobalPreference.getInstance(mActivity);
        appSettingPreference = AppSettingGlobalPreference.getInstance(mActivity);
        Scope rabbitScope = new Scope("https://www.googleapis.com/auth/admin.directory.user.readonly");

        // The sign-in options ask for an ID token for the web client ID resource, the email, and
        // the extra scope built above.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestScopes(rabbitScope)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);
        moreItems = new ArrayList<>();
        // Example: a user who is not subscribed and not logged in gets five rows, with Subscribe
        // at index 1 and Login at index 4. A subscribed user with a stored user ID and token gets
        // four rows, ending with Logout.
        moreItems.add(new MoreItemModel("App Setting", R.drawable.app_setting_24dp, MoreItemModel.ACTION_SETTINGS));
        if (!globalPreference.isSubscribed()) {
            moreItems.add(new MoreItemModel("Subscribe", R.drawable.ic_tag_faces_black_24dp, MoreItemModel.ACTION_SUBSCRIBE));
        }
        moreItems.add(new MoreItemModel("Help & Support", R.drawable.help_and_support_24dp, MoreItemModel.ACTION_HELP_AUPPORT));
        moreItems.add(new MoreItemModel("Terms & Conditions", R.drawable.terms_and_condition_24dp, MoreItemModel.ACTION_CONDITIONS));

        // The last row is Logout when a user ID and an access token are both stored, or when
        // either social login flag is set. Otherwise it is Login. updateLoginItem repeats this
        // same rule.
        if (globalPreference.getUserId() != null && globalPreference.getAccessTokem() != null) {
            moreItems.add(new MoreItemModel("Logout", R.drawable.logout_24dp, MoreItemModel.ACTION_LOGOUT));
        }else if(appSettingPreference.isRabbitGoogleLogin() || appSettingPreference.isRabbitFacebookLogin()){
            moreItems.add(new MoreItemModel("Logout", R.drawable.logout_24dp, MoreItemModel.ACTION_LOGOUT));
        }
        else {
            moreItems.add(new MoreItemModel("Login", R.drawable.logout_24dp, MoreItemModel.ACTION_LOGIN));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_option, container, false);
        // Reset before the new request so the forward button stays inert until this view's profile
        // request succeeds.
        profileLoaded = false;
        // The request goes out before the header views are looked up. processResponse writes to
        // userNameView, userEmailView and forwardButton, which are assigned further down in this
        // method.
        fetchUserProfile();
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new MoreItemAdapter(mActivity, moreItems, this, globalPreference);
        TextView versionNameTextView = view.findViewById(R.id.lbl_app_version);
        try {
            versionName = mActivity.getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionNameTextView.setText(versionName);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        userNameView = view.findViewById(R.id.user_name_more_screen);
        userEmailView = view.findViewById(R.id.user_email_id_more_screen);
        forwardButton = view.findViewById(R.id.forword_btn);
        // Hidden until processResponse handles a successful profile.
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the profile has loaded, or with no parsed profile, do nothing.
                // Otherwise the profile details travel as the "profile" extra together with
                // ACTION_PROFILE. The activity is started through the host, which must be a
                // MainActivity, so that the result comes back to this fragment's onActivityResult
                // under MORE_OPTION_ACTIVITY_REQUEST_CODE.
                if (profileLoaded) {
                    if (userProfile == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("profile", userProfile.userDetails);
                    Intent intent = new Intent(mActivity, MoreOptionsActivity.class);
                    intent.putExtra("action", MoreItemModel.ACTION_PROFILE);
                    intent.putExtras(bundle);
                    ((MainActivity) mActivity).startActivityFromFragment(MoreOptionFragment.this, intent, MORE_OPTION_ACTIVITY_REQUEST_CODE);
                }
            }
        });
        return view;
    }

    /**
     * Sends nothing unless a user ID and an access token are both stored. The user ID goes in the
     * JSON body, the token goes in the accesstoken header, and the reply is parsed as
     * UserProfileResponse.
     */
    public final void fetchUserProfile() {
        if (globalPreference.getUserId() != null && globalPreference.getAccessTokem() != null) {
            JSONObject jsonObjectRequest = new JSONObject();
            try {
                jsonObjectRequest.put("userId", RabbitGlobalPreference.getInstance(mActivity).getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("accesstoken", RabbitGlobalPreference.getInstance(mActivity).getAccessTokem());
            Log.d(TAG, "json data" + jsonObjectRequest.toString());
            getServerData(Request.Method.POST, "api/v2.0/getProfile", jsonObjectRequest, headers, UserProfileResponse.class,
                    new ResponseListener<UserProfileResponse>(), new ErrorListener());
        }
    }

    /**
     * Static adapter that reads the fragment's row list by reference. It also keeps the owning
     * fragment and the preference in public fields.
     */
    public static final class MoreItemAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<MoreItemModel> items;
        public MoreOptionFragment owner;
        public SocialMediaSignInFragment signInFragment;
        public RabbitGlobalPreference preference;

        public MoreItemAdapter(Context context, List<MoreItemModel> items, MoreOptionFragment moreOptionFragment, RabbitGlobalPreference preference) {
            this.context = context;
            this.items = items;
            this.owner = moreOptionFragment;
            this.preference = preference;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(R.layout.recyclerview_more_item, viewGroup, false);
            // Each newly created row view replaces this field with a new
            // SocialMediaSignInFragment, so only the most recent one is kept.
            signInFragment = new SocialMediaSignInFragment();
            MoreItemViewHolder viewHolder = new MoreItemViewHolder(v);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int pos) {
            MoreItemViewHolder moreItemViewHolder = (MoreItemViewHolder) viewHolder;
            int image = items.get(pos).getImageResource();
            String desc = items.get(pos).getDescription();
            moreItemViewHolder.iconView.setImageResource(image);
            moreItemViewHolder.descriptionView.setText(desc);
            moreItemViewHolder.itemView.setOnClickListener(new MoreOptionClickListener(MoreItemAdapter.this, pos));
        }

        public static class MoreItemViewHolder extends RecyclerView.ViewHolder {
            public TextView descriptionView;
            public ImageView iconView;

            public MoreItemViewHolder(@NonNull View itemView) {
                super(itemView);
                descriptionView = itemView.findViewById(R.id.description);
                iconView = itemView.findViewById(R.id.clip);
                // onBindViewHolder replaces this listener every time the row is bound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "click is not taking");
                    }
                });
            }
        }
    }

    /**
     * A non-static inner class, so each row object is tied to a fragment instance.
     */
    public class MoreItemModel {
        /**
         * Each row carries one of these action codes. ACTION_PROFILE is not given to any row here;
         * only the forward button's intent uses it.
         */
        public static final int ACTION_SETTINGS = 1;
        public static final int ACTION_SUBSCRIBE = 2;
        public static final int ACTION_HELP_AUPPORT = 3;
        public static final int ACTION_CONDITIONS = 4;
        public static final int ACTION_LOGOUT = 5;
        public static final int ACTION_PROFILE = 6;
        public static final int ACTION_LOGIN = 7;
        public String description;
        public int imageResource;
        public int userAction;

        public MoreItemModel(String description, int imageResource, int userAction) {
            this.description = description;
            this.imageResource = imageResource;
            this.userAction = userAction;
        }

        public int getImageResource() {
            return imageResource;
        }

        public int getUserAction() {
            return userAction;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Keeps the Subscribe row in step with the stored subscription flag, always at index 1, right
     * after settings. The add branch does not notify the adapter; onActivityResult and
     * updateLoginItem call notifyDataSetChanged afterwards.
     */
    public final void updateSubscribeItem() {
        if (globalPreference.isSubscribed() == false && hasSubscribeItem() == false) {
            MoreItemModel subscribeItem = new MoreItemModel("Subscribe", R.drawable.ic_tag_faces_black_24dp, MoreItemModel.ACTION_SUBSCRIBE);
            moreItems.add(1, subscribeItem);
        } else if (globalPreference.isSubscribed() == true && hasSubscribeItem() == true) {
            // Removal assumes the Subscribe row sits at index 1, where onCreate and the add branch
            // put it. Example: rows settings, Subscribe, help, terms, Logout become settings,
            // help, terms, Logout.
            moreItems.remove(1);
            adapter.notifyItemRemoved(1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that reports whether any row carries the subscribe action.
     */
    public final boolean hasSubscribeItem() {
        for (MoreItemModel model : moreItems) {
            if (model.getUserAction() == MoreItemModel.ACTION_SUBSCRIBE) return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the last row using the same Login/Logout rule as onCreate. onCreate adds at least
     * four rows with the login row last, and updateSubscribeItem only inserts or removes at index
     * 1, so that row stays last.
     */
    public final void updateLoginItem() {
        MoreItemModel loginItem;
        if (globalPreference.getUserId() != null && globalPreference.getAccessTokem() != null) {
            loginItem = new MoreItemModel("Logout", R.drawable.logout_24dp, MoreItemModel.ACTION_LOGOUT);
        }else if(!appSettingPreference.isRabbitGoogleLogin() && !appSettingPreference.isRabbitFacebookLogin()){
            loginItem = new MoreItemModel("Login", R.drawable.logout_24dp, MoreItemModel.ACTION_LOGIN);
        }
        else {
            loginItem = new MoreItemModel("Logout", R.drawable.logout_24dp, MoreItemModel.ACTION_LOGOUT);
        }

        moreItems.set(moreItems.size() - 1, loginItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. A more-options result that arrives with no data changes
        // nothing.
        if (requestCode == MORE_OPTION_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Previously unsubscribe to now subscribe
            if (data != null) {
                // Expects a UserValidData under "data", the key PaymentProgressFragment uses when
                // its subscription check succeeds.
                UserValidResponse.UserValidData validData = (UserValidResponse.UserValidData) data.getSerializableExtra("data");
                Log.d(TAG, "User Subscribe Successful" + validData.userType);
                Log.d(TAG, "User Subscription Expire" + validData.endDate);
                Bundle bundle = new Bundle();
                bundle.putInt("value", 1);
                // Logs a "subscription" analytics event with value 1, then refreshes the profile
                // and both dynamic rows.
                FirebaseAnalytics.getInstance(mActivity).logEvent("subscription", bundle);
                fetchUserProfile();
                updateSubscribeItem();
                updateLoginItem();
                adapter.notifyDataSetChanged();
                String title = getString(R.string.app_name);
                String shortMessage = "Thanks for subscribing Rabbit movies your subscription pack will end on ";
                shortMessage += Utils.convertTimestampToDate(mActivity, validData.endDate);
                // The notification's long text ends with the subscription end date formatted by
                // Utils.convertTimestampToDate.
                Utils.showNotification(mActivity, "channel_Subscription", 51,
                        title, "Thanks for subscribing..", shortMessage, null
                );
            }
        } else if (requestCode == LOGIN_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // After a login result, only the rows and the profile are refreshed.
            updateSubscribeItem();
            updateLoginItem();
            fetchUserProfile();
        }
    }

    @Override
    public void processResponse(BaseResponse baseResponse) {
        // Only code 1701 is handled here; other codes leave the screen unchanged. The response is
        // cast to UserProfileResponse, the type fetchUserProfile requests. The subscription type
        // is stored only when it is non-null, while the end date is stored whenever a subscribe
        // block is present.
        if (baseResponse.code == 1701) {
            userProfile = ((UserProfileResponse) baseResponse);
            userNameView.setText(userProfile.userDetails.name);
            userEmailView.setText(userProfile.userDetails.email);
            profileLoaded = true;
            forwardButton.setVisibility(View.VISIBLE);
            UserProfileResponse.UserDetails.Subscribe subscribe = userProfile.userDetails.subscribe;
            if (subscribe != null) {
                if (subscribe.subscription_type != null) {
                    mRabbitPreference.setSubscriptionType(subscribe.subscription_type);
                }
                mRabbitPreference.setSubscriptionEndDate(subscribe.enddate);
            }
        }
    }

}
