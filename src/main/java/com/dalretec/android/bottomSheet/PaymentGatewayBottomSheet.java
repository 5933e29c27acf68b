/*
 * Shows a bottom sheet listing payment gateways as logo rows in a ListView. onCreateView fills two
 * parallel lists, display names and logo drawable ids, in the same order: razor_pay first, then
 * gpay_upi only when the country is "in" and Utils.hasLollyPop() is true, then gpay.
 * GatewayAdapter then reads both lists by row position, so they must stay the same length and in
 * the same order.
 */
package com.dalretec.android.bottomSheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.dalretec.android.R;
import com.dalretec.android.fragments.SubscribeAdapterEvent;
import com.dalretec.android.models.SubscribePackageResponse;
import com.dalretec.android.utils.Utils;
import com.dalretec.android.viewmodels.SubscriptionPaymentGatewayViewModel;

import java.util.ArrayList;

public class PaymentGatewayBottomSheet extends BottomSheetDialogFragment {

    public ListView gatewayListView;
    /**
     * Index i here and index i in gatewayLogoIds describe the same row.
     */
    public ArrayList<String> gatewayNames;
    public ArrayList<Integer> gatewayLogoIds;

    public PaymentGatewayBottomSheet(SubscribePackageResponse.SubscriptionPackage subscription, SubscribeAdapterEvent event) {

    }

    /** For the system, which makes the sheet again after a rotation or a restore. */
    public PaymentGatewayBottomSheet() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SubscriptionPaymentGatewayViewModel viewModel = new ViewModelProvider(this).get(SubscriptionPaymentGatewayViewModel.class);



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_payment_gateway_sheet, container, false);

        gatewayLogoIds = new ArrayList<>();
        gatewayNames = new ArrayList<>();
        gatewayNames.add(getString(R.string.razor_pay));
        String countryCode = Utils.getCountryCodeOrName(getActivity());
        // A null or empty country falls back to "in", so such devices get the UPI row whenever
        // hasLollyPop() is true.
        if (countryCode == null || countryCode.length() == 0) {
            countryCode = "in";
        }

        // This condition matches the one for the logo list below, which keeps the lists aligned:
        // in India there are 3 rows (razor_pay, gpay_upi, gpay), otherwise 2.
        if (countryCode.equalsIgnoreCase("in") && Utils.hasLollyPop()) {
            gatewayNames.add(getString(R.string.gpay_upi));
        }
        gatewayNames.add(getString(R.string.gpay));
        gatewayLogoIds.add(R.drawable.ic_razorpay);
        if (countryCode.equalsIgnoreCase("in") && Utils.hasLollyPop()) {
            gatewayLogoIds.add(R.drawable.ic_upi_logo_vector);
        }
        gatewayLogoIds.add(R.drawable.ic_google_pay_primary_logo);

        gatewayListView = view.findViewById(R.id.list_payment_gateway);
        GatewayAdapter adapter = new GatewayAdapter();
        // The adapter is created only after both lists are filled, since it reads them directly.
        gatewayListView.setAdapter(adapter);

        return view;
    }

    /**
     * The inner class reads the outer sheet's lists; getCount uses gatewayNames.size(), so
     * gatewayLogoIds needs at least as many entries.
     */
    public class GatewayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gatewayNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View itemView = View.inflate(getActivity(), R.layout.layout_payment_gateway_item, null);
            MaterialCardView cardView = itemView.findViewById(R.id.materialCardViewPayment);
            ImageView logoImageView = itemView.findViewById(R.id.gatewayLogo);
            MaterialTextView nameView = itemView.findViewById(R.id.gatewayName);
            logoImageView.setImageResource(gatewayLogoIds.get(position));
            nameView.setText(gatewayNames.get(position));
            // The name is set but hidden, so each row shows only its logo.
            nameView.setVisibility(View.GONE);

            // The row position is stored as a string under the R.string.key_1 tag, so position 2
            // is stored as "2".
            itemView.setTag(R.string.key_1, position + "");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });


            return itemView;
        }
    }
}
