/*
 * Lists the payment gateways as logo cards. On tap, it opens the matching purchase screen in the
 * host's fragment_area and adds that change to the back stack. onCreateView builds two parallel
 * lists, names and icons, from the country code and the API level. GatewayAdapter draws rows from
 * both lists by index and tags each row with that index so the click handler can look up the name.
 * The host activity is captured in onAttach and cleared in onDetach.
 */
package com.dalretec.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.card.MaterialCardView;
import com.dalretec.android.R;
import com.dalretec.android.utils.Utils;

import java.util.ArrayList;

public class PaymentSelectionFragment extends Fragment {
    public ListView gatewayList;
    public ArrayList<String> gatewayNames;
    public ArrayList<Integer> gatewayIcons;
    public GatewayAdapter adapter = null;
    /**
     * Set in onAttach, which casts the host to AppCompatActivity, and cleared in onDetach. The
     * click handler reads it to start transactions.
     */
    public AppCompatActivity activity = null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new GatewayAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_payment_gateway_sheet, container, false);
        gatewayIcons = new ArrayList<>();
        gatewayNames = new ArrayList<>();
        String countryCode = Utils.getCountryCodeOrName(getActivity());
        // A null or empty country code falls back to "in", which shows the full list of gateways.
        if(countryCode == null || countryCode.length() == 0) countryCode = "in";
        // Names and icons are appended in the same order under the same conditions, and the
        // adapter reads both lists by the same index. For "in" on Lollipop or later, both lists
        // hold card, UPI, Google Pay, SabPaisa. Elsewhere they hold only Google Pay.
        if (Utils.hasLollyPop()) {
            if(countryCode.equalsIgnoreCase("in")) gatewayNames.add(getString(R.string.card_payment));
            if(countryCode.equalsIgnoreCase("in")) gatewayNames.add(getString(R.string.gpay_upi));
        }
        gatewayNames.add(getString(R.string.gpay));
        if(countryCode.equalsIgnoreCase("in")) gatewayNames.add(getString(R.string.sabpaisa));
        if (Utils.hasLollyPop()) {
            if(countryCode.equalsIgnoreCase("in")) gatewayIcons.add(R.drawable.ic_card_new);
            if(countryCode.equalsIgnoreCase("in")) gatewayIcons.add(R.drawable.ic_upi_logo_vector);
        }
        gatewayIcons.add(R.drawable.ic_google_pay_primary_logo);
        if(countryCode.equalsIgnoreCase("in")) gatewayIcons.add(R.drawable.ic_sabpaisa_logo_new);
        gatewayList = view.findViewById(R.id.list_payment_gateway);
        gatewayList.setAdapter(adapter);
        gatewayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index comes from the tag getView put on the row, and it is used to read the
                // name list.
                Integer itemPos = Integer.parseInt(view.getTag(R.string.key_1).toString());
                // The name is lowercased, and the checks below compare it to the string resources
                // without regard to case.
                String gatewayName = gatewayNames.get(itemPos).toLowerCase();
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                // payment_selected carries the lowercased display name, except for the card
                // choice, which overwrites it with "stripe".
                args.putString("payment_selected", gatewayName);
                if(gatewayName.equalsIgnoreCase(getString(R.string.card_payment))) {
                    args.putString("payment_selected", "stripe");
                    Fragment subscribeFragment = new SubscribeFragment();
                    subscribeFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.fragment_area, subscribeFragment, "SubscribeFragment");
                }else if(gatewayName.equalsIgnoreCase(getString(R.string.gpay_upi))) {
                    Fragment subscribeFragment = new SubscribeFragment();
                    subscribeFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.fragment_area, subscribeFragment, "SubscribeFragment");
                }else if(gatewayName.equalsIgnoreCase(getString(R.string.gpay))) {
                    Fragment googlePayInAppPackageListFragment = new GooglePayInAppPackageListFragment();
                    googlePayInAppPackageListFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.fragment_area, googlePayInAppPackageListFragment, "GooglePayInAppPackageListFragment");
                }else if(gatewayName.equalsIgnoreCase(getString(R.string.sabpaisa))) {
                    Fragment subscribeFragment = new SubscribeFragment();
                    subscribeFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.fragment_area, subscribeFragment, "SubscribeFragment");
                }else if(gatewayName.equalsIgnoreCase(getString(R.string.cash_free))) {
                    Fragment subscribeFragment = new SubscribeFragment();
                    subscribeFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.fragment_area, subscribeFragment, "SubscribeFragment");
                }
                // Adding to the back stack lets the back button return to this gateway list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * An inner class, so it reads the fragment's lists directly. getCount uses the name list, so
     * the icon list must be at least as long. getItem and getItemId carry no data; the click
     * handler relies on the row tag instead.
     */
    public class GatewayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gatewayNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the recycled view.
            View item = View.inflate(getActivity(), R.layout.layout_payment_gateway_item, null);
            MaterialCardView cardView = item.findViewById(R.id.materialCardViewPayment);
            ImageView gatewayLogo = item.findViewById(R.id.gatewayLogo);
            TextView gatewayName = item.findViewById(R.id.gatewayName);
            //set gateway logo
            gatewayLogo.setImageResource(gatewayIcons.get(i));
            //set gateway name
            gatewayName.setText(gatewayNames.get(i));
            // Gateway names are hidden by default. Only SabPaisa and cash free rows show text, and
            // that text lists the payment kinds in place of the name.
            gatewayName.setVisibility(View.GONE);
            //item click tag
            item.setTag(R.string.key_1, "" + i);
            if(gatewayNames.get(i).equalsIgnoreCase(getString(R.string.sabpaisa)) || gatewayNames.get(i).equalsIgnoreCase(getString(R.string.cash_free))) {
                gatewayName.setVisibility(View.VISIBLE);
                String listOfPuyments = "Cards, NetBanking, Wallets, UPI";
                gatewayName.setText(listOfPuyments);
            }
            return item;
        }
    }
}
