package com.dalretec.android.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textview.MaterialTextView;
import com.dalretec.android.R;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.models.OrderResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UPIAppsListFragment extends Fragment {
    public ArrayList<UpiApp> apps = new ArrayList<>();
    public Activity activity = null;
    public ListView listView = null;
    public UPIAppsAdapter adapter = null;
    public OrderResponse.Order order = null;
    public RabbitGlobalPreference preference=null;

    /**
     * Returns null when the lookup throws NameNotFoundException; each caller checks
     * isPackageInstalled before calling.
     */
    public final Drawable getAppIcon(String packageName){
        Drawable drawable = null;
        try {
            drawable = getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; the stored activity is used to
        // build the adapter, read preferences and launch the payment intent.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        preference  =RabbitGlobalPreference.getInstance(activity);
        // The fragment must be created with an arguments bundle holding a Serializable
        // OrderResponse.Order under "order"; without a bundle this line throws.
        order = (OrderResponse.Order) bundle.getSerializable("order");
        adapter = new UPIAppsAdapter(activity);
        // Clearing first means the list reflects only this pass over the installed packages.
        apps.clear();
        // Each block adds an entry only if its package is installed; the add order fixes the row
        // order on screen and the index the click handler uses.
        if(Utils.isPackageInstalled("com.google.android.apps.nbu.paisa.user",activity.getPackageManager())){
            apps.add(new UpiApp(getString(R.string.appname_gpay),"com.google.android.apps.nbu.paisa.user","gpay",getAppIcon("com.google.android.apps.nbu.paisa.user")));
        }

        if(Utils.isPackageInstalled("net.one97.paytm", activity.getPackageManager())){
            apps.add(new UpiApp(getString(R.string.appname_paytm),"net.one97.paytm","paytm",getAppIcon("net.one97.paytm")));
        }
        if(Utils.isPackageInstalled("com.phonepe.app", activity.getPackageManager())){
            apps.add(new UpiApp(getString(R.string.appname_phonepe),"com.phonepe.app","phonepe",getAppIcon("com.phonepe.app")));
        }
        if(Utils.isPackageInstalled("com.csam.icici.bank.imobile", activity.getPackageManager())){
            apps.add(new UpiApp(getString(R.string.appname_icici),"com.csam.icici.bank.imobile","icici",getAppIcon("com.csam.icici.bank.imobile")));
        }
        if(Utils.isPackageInstalled("com.whatsapp", activity.getPackageManager())){
            apps.add(new UpiApp(getString(R.string.appname_whatsapp),"com.whatsapp","whatsapppay",getAppIcon("com.whatsapp")));
        }
        if(Utils.isPackageInstalled("in.amazon.mShop.android.shopping", activity.getPackageManager())){
            apps.add(new UpiApp(getString(R.string.appname_amazon),"in.amazon.mShop.android.shopping","amazonpay",getAppIcon("in.amazon.mShop.android.shopping")));
        }
        if(Utils.isPackageInstalled("in.org.npci.upiapp", activity.getPackageManager())){
            apps.add(new UpiApp(getString(R.string.appname_bhim),"in.org.npci.upiapp","bhimupi",getAppIcon("in.org.npci.upiapp")));
        }
        // The adapter gets its own copy of the entries, so both lists need updating together if
        // entries change.
        adapter.items.clear();
        adapter.items.addAll(apps);
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  =  inflater.inflate(R.layout.layout_upi_list, container, false);
        MaterialTextView lblText = view.findViewById(R.id.lbltxt);
        lblText.setText(getString(R.string.pay_using));
        listView = view.findViewById(R.id.list_payment_gateway);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes apps directly, which matches the tapped row because
                // adapter.items was filled from apps in the same order.
                final UpiApp app  = apps.get(position);
                OrderResponse.Order currentOrder = UPIAppsListFragment.this.order;
                final String orderId = currentOrder.order_id;
                // Integer division truncates: an amount_due of 49950 gives "499", dropping the
                // remaining 50.
                final String rupees = "" + Integer.toString(UPIAppsListFragment.this.order.amount_due / 100);

                // Common parameters: payee address and name from AppUtils, the order id as
                // transaction reference, the user id as note, the amount and the currency; per-app
                // parameters are appended below.
                Uri.Builder uriBuilder = new Uri.Builder()
                        .scheme("upi")
                        .authority("pay")
                        .appendQueryParameter("pa", AppUtils.getUPIVpa())
                        .appendQueryParameter("pn", AppUtils.getUPIVpaMerchantName())
                        .appendQueryParameter("tr", orderId)
                        .appendQueryParameter("tn",preference.getUserId())
                        .appendQueryParameter("am", rupees)
                        .appendQueryParameter("cu", "INR");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Pinning the intent to the chosen package keeps other apps from handling it, and
                // each branch adds that package's extra parameters; a package with no case here
                // would get neither.
                switch (app.packageName){
                    case "com.whatsapp":
                        intent.setPackage("com.whatsapp");
                        uriBuilder.appendQueryParameter("tid", currentOrder.receipt);
                    break;

                    case "com.google.android.apps.nbu.paisa.user":
                        intent.setPackage("com.google.android.apps.nbu.paisa.user");
                        // Only this branch adds a url, a path on the host from
                        // AppUtils.getHostName("prod") built from the order id, amount and
                        // currency.
                        uriBuilder.appendQueryParameter("mc", "4900");
                        uriBuilder.appendQueryParameter("url",
                                "https://" + AppUtils.getHostName("prod") + "/gpayupi/tr/" + orderId +
                                        "/am/" + rupees +
                                        "/cur/" + "INR" + "" );
                        break;

                    case "net.one97.paytm":
                        intent.setPackage("net.one97.paytm");
                        uriBuilder.appendQueryParameter("mc", "4900");
                        uriBuilder.appendQueryParameter("tid", currentOrder.receipt);
                    break;

                    case "com.phonepe.app":
                        intent.setPackage("com.phonepe.app");
                        uriBuilder.appendQueryParameter("tid", currentOrder.receipt);
                    break;

                    case "in.org.npci.upiapp":
                        intent.setPackage("in.org.npci.upiapp");
                        uriBuilder.appendQueryParameter("mc", "4900");
                        uriBuilder.appendQueryParameter("tid", currentOrder.receipt);
                    break;

                    case "in.amazon.mShop.android.shopping":
                        intent.setPackage("in.amazon.mShop.android.shopping");
                        uriBuilder.appendQueryParameter("tid", currentOrder.receipt);
                        break;

                    case "com.csam.icici.bank.imobile":
                        intent.setPackage("com.csam.icici.bank.imobile");
                        uriBuilder.appendQueryParameter("tid", currentOrder.receipt);
                        break;
                }

                // Parameters appear in the query string in the order they were appended, so the
                // per-app ones follow the common ones.
                Uri uri = uriBuilder.build();
                intent.setData(uri);
                try {
                    activity.startActivityForResult(intent, 199);
                }catch(ActivityNotFoundException e){
                    Toast.makeText(activity, "Please configure UPI in" + app.label , Toast.LENGTH_SHORT).show();
                }
            }
        });
        return  view;
    }

    /**
     * Recycles row views through ViewHolder tags and shows each entry's icon and label from items,
     * which onCreate fills.
     */
    public class UPIAppsAdapter extends BaseAdapter {
        public List<UpiApp> items = new ArrayList<>();
        public LayoutInflater inflater = null;

        public UPIAppsAdapter(Activity activity){
            // The inflater is taken from the fragment's context, which is available because the
            // adapter is built in onCreate, after onAttach.
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its views looked up only when there is none to recycle; a
            // recycled row reuses the holder stored in its tag.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.rabbit_item_upi_list,parent,false);
                holder = new ViewHolder();
                holder.logo = convertView.findViewById(R.id.logoIcon);
                holder.name = convertView.findViewById(R.id.appName);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            final UpiApp app = this.items.get(position);
            // A null icon, as getAppIcon can return, leaves the image empty.
            holder.logo.setImageDrawable(app.icon);
            holder.name.setText(app.label);
            return convertView;
        }
    }
    public static class ViewHolder {
        public ImageView logo;
        public TextView name;
    }

    /**
     * Holds one installed app's display label, package name and icon; the click handler switches
     * on packageName to pick the intent target.
     */
    public static class UpiApp {
        public String label;
        public String packageName;
        public Drawable icon;

        public UpiApp(String label,String packageName,String logo,Drawable icon){
            this.label = label;
            this.packageName = packageName;
            this.icon = icon;
        }
    }
}
