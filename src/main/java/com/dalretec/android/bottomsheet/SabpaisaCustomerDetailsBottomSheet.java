/*
 * Shows a bottom-sheet form for name, email, phone, PIN and state before paying for an order,
 * pre-filled from values kept in shared preferences. onAttach loads those values into
 * CustomerInfo. onCreateView then binds the inputs, fills them, sets the hasName, hasEmail,
 * hasPhone and hasPin flags from whether each stored value exists, and gives this sheet to a
 * watcher on each of the four text inputs and to the pay button's click listener. The pay button
 * shows the order's currency and amount and is enabled only while all four flags are true.
 */
package com.dalretec.android.bottomsheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalretec.android.R;
import com.dalretec.android.models.OrderResponse;
import com.dalretec.android.utils.Utils;

import java.text.MessageFormat;
import java.util.Collections;

import app.bottomsheet.form.EmailTextWatcher;
import app.bottomsheet.form.MobileTextWatcher;
import app.bottomsheet.form.NameTextWatcher;
import app.bottomsheet.form.PinTextWatcher;
import app.bottomsheet.form.SubmitClickListener;

/**
 * Form sheet that collects customer details before payment. Its users name the host and the
 * order types as its two type arguments.
 */
public class SabpaisaCustomerDetailsBottomSheet<H, O> extends BottomSheetDialogFragment {
    public TextInputEditText fullNameInput;
    public TextInputLayout nameInputLayout = null;
    public TextInputLayout emailInputLayout = null;
    public TextInputLayout phoneInputLayout = null;
    public TextInputLayout pinInputLayout = null;
    public Button payButton;
    public TextInputEditText emailInput;
    public TextInputEditText phoneInput;
    public Spinner stateSpinner;
    public TextInputEditText pinInput;
    /**
     * The four flags gate the pay button through updatePayButtonState, and onCreateView sets their
     * first values from CustomerInfo.
     */
    public boolean hasName = false;
    public boolean hasEmail = false;
    public boolean hasPhone = false;
    public boolean hasPin = false;
    public OrderResponse.Order order = null;
    /**
     * Set only by the two-argument constructor, so a sheet rebuilt through the no-argument one has
     * a null listener as well as a null order.
     */
    public SabPaisaCustomerInfoStatus statusListener = null;
    public CustomerInfo customerInfo = null;


    // Currency code -> HTML entity of its symbol
    public static java.util.Map<String, String> CURRENCY_SYMBOLS;

    static {
        // Filled once when the class loads, then wrapped unmodifiable so lookups in onCreateView
        // read a fixed table.
        final java.util.Map<String, String> aMap = new ArrayMap<>();
        aMap.put("INR", "&#8377;");
        aMap.put("USD", "&#36;");
        aMap.put("SAR", "&#65020;");
        aMap.put("PKR", "&#8360;");
        aMap.put("BDT", "&#2547;");
        aMap.put("GBP", "&#163;");
        CURRENCY_SYMBOLS = Collections.unmodifiableMap(aMap);
    }

    /**
     * Keeps the listener and the order. The order must be non-null, because onCreate dismisses the
     * sheet without it and onCreateView reads its currency and amount.
     */
    public SabpaisaCustomerDetailsBottomSheet(final SabPaisaCustomerInfoStatus statusListener, final OrderResponse.Order order) {
        this.statusListener = statusListener;
        this.order = order;
    }

    /** For the system, which makes the sheet again after a rotation or a restore, without its order and listener. */
    public SabpaisaCustomerDetailsBottomSheet() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again without its order and listener: close, back to the plans
        if (order == null) dismiss();
    }

    /**
     * Needs payButton, so it can only run once onCreateView has bound the views; before that it
     * throws NullPointerException.
     */
    public final void updatePayButtonState() {
        payButton.setEnabled(hasName && hasEmail && hasPhone && hasPin);
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so customerInfo is loaded by the time the inputs are
        // filled from it.
        customerInfo = new CustomerInfo(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_action_sheet_sab_paisa, container, false);

        fullNameInput = view.findViewById(R.id.full_name);
        fullNameInput.setText(customerInfo.name);
        // Only null counts as missing, so a stored empty string still sets the flag to true.
        hasName = (customerInfo.name != null);
        nameInputLayout = view.findViewById(R.id.name_text_input_layout);
        // Each input gets its stored text before its watcher is added, so pre-filling does not
        // fire the watchers.
        fullNameInput.addTextChangedListener(new NameTextWatcher(this));

        emailInput = view.findViewById(R.id.email);
        emailInput.setText(customerInfo.email);
        hasEmail = (customerInfo.email != null);
        emailInput.addTextChangedListener(new EmailTextWatcher(this));
        emailInputLayout = view.findViewById(R.id.email_text_input_layout);

        phoneInput = view.findViewById(R.id.phone);
        phoneInput.setText(customerInfo.mobile);
        hasPhone = (customerInfo.mobile != null);
        phoneInput.addTextChangedListener(new MobileTextWatcher(this));
        phoneInputLayout = view.findViewById(R.id.phone_text_input_layout);

        pinInput = view.findViewById(R.id.pin);
        pinInput.setText(customerInfo.pin);
        hasPin = (customerInfo.pin != null);
        pinInputLayout = view.findViewById(R.id.pin_text_input_layout);
        pinInput.addTextChangedListener(new PinTextWatcher(this));

        stateSpinner = view.findViewById(R.id.states);
        // Only the spinner's prompt takes the stored state; no item is selected here.
        stateSpinner.setPrompt(customerInfo.state);

        payButton = view.findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new SubmitClickListener(this));

        // A null or unlisted currency code falls back to the dollar entity. Html.fromHtml turns
        // the entity into its character, for example "&#36;" into "$", and "" + converts the
        // result to a String.
        String currencyEntity = CURRENCY_SYMBOLS.get(order.currency);
        String currencySymbol;
        if (currencyEntity != null) currencySymbol = "" + Html.fromHtml(currencyEntity);
        else currencySymbol = "" + Html.fromHtml("&#36;");


        // With currency USD the text is USD, then the value from Utils.covertPaisaToRs, then $,
        // for example "USD 12.50 $" if that call gives 12.50.
        final String amount = order.currency + " " + Utils.covertPaisaToRs(order.amount) + " " + currencySymbol;
        // The amount string is passed as argument 0 to MessageFormat, with the pay_amount string
        // as the pattern.
        payButton.setText(MessageFormat.format(getString(R.string.pay_amount), amount));

        // Runs after the four flags are set, so the button starts enabled only when every stored
        // value exists.
        updatePayButtonState();

        return view;
    }

    /**
     * Holds the stored customer details, read once when it is built, so later changes to the
     * preferences file do not show in these fields.
     */
    public static class CustomerInfo {

        public String name = null;
        public String email = null;
        public String mobile = null;
        public String pin = null;
        public String state = null;

        public SharedPreferences prefs = null;
        public SharedPreferences.Editor editor = null;

        public CustomerInfo(final Context ctx) {
            prefs = ctx.getSharedPreferences("com.dalretec.android.subpaisa.customer.info", Context.MODE_PRIVATE);
            // The editor is opened here and kept in a public field; nothing in this class writes
            // or commits through it.
            editor = prefs.edit();

            name = prefs.getString("name", null);
            email = prefs.getString("email", null);
            mobile = prefs.getString("mobile", null);
            pin = prefs.getString("pin", null);
            state = prefs.getString("state", null);
        }

    }

    /**
     * onFilled takes a string map together with the order; onCancelelled takes no arguments.
     */
    public interface SabPaisaCustomerInfoStatus {
        void onFilled(final java.util.Map<String,String> data, final OrderResponse.Order order);
        void onCancelelled();
    }

}
