/*
 * Fills a profile screen from a UserProfileResponse.UserDetails passed under "profile" and then
 * adjusts the expiry line from the saved subscription state. The arguments bundle is read without
 * a check, so the fragment must be created with one, though the profile inside may be null, in
 * which case the fields keep their layout text. The preference check runs after the fields are
 * filled, so an unsubscribed user sees the not-subscribed string whatever the profile says.
 */
package com.dalretec.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalretec.android.R;
import com.dalretec.android.models.UserProfileResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

public class UserProfileFragment extends Fragment {
    public TextView nameView, emailView, mobileView, subscriptionView, expiryView, loginTypeView;
    public RabbitGlobalPreference preference=null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_profile, container, false);
        Bundle bundle = getArguments();
        UserProfileResponse.UserDetails userDetails = (UserProfileResponse.UserDetails) bundle.getSerializable("profile");
        nameView = view.findViewById(R.id.name);
        emailView = view.findViewById(R.id.email_id);
        mobileView = view.findViewById(R.id.mobile_no);
        subscriptionView = view.findViewById(R.id.subscription);
        expiryView = view.findViewById( R.id.expiry);
        loginTypeView = view.findViewById(R.id.txt_login_type);

        if(userDetails !=null) {
            nameView.setText(userDetails.name);
            emailView.setText(userDetails.email);
            mobileView.setText(userDetails.mobile);
            // With a profile present, subscribe must be non-null, since both its name and its
            // enddate are read.
            subscriptionView.setText(userDetails.subscribe.name);
            expiryView.setText(Utils.convertTimestampToDate(getContext(), userDetails.subscribe.enddate));
            String loginType = "";
            if (userDetails.logintype.size() > 0) {
                // Only the first login type is shown, capitalised: "EMAIL" becomes "Email"; an
                // empty string here would make substring(0, 1) throw.
                loginType = userDetails.logintype.get(0);
                loginType = loginType.substring(0, 1).toUpperCase() + loginType.substring(1).toLowerCase();
            }
            loginTypeView.setText(loginType);
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        preference = RabbitGlobalPreference.getInstance(getActivity());
        // This overrides the date written from enddate above, because it runs after the profile
        // fields are set.
        if(!preference.isSubscribed())
        {
            expiryView.setText(getResources().getString(R.string.not_subscribed));
        }
        return view;
    }
}
