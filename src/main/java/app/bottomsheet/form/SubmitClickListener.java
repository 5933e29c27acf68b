/*
 * On submit, copies the five form values into the sheet's customerInfo and stores each through its
 * editor under the keys name, email, mobile, pin and state. It then builds a map of payer fields,
 * passes it with the sheet's order to statusListener.onFilled, and dismisses the sheet.
 */
package app.bottomsheet.form;

import android.util.ArrayMap;
import android.view.View;

import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;

public class SubmitClickListener implements View.OnClickListener {

    public final SabpaisaCustomerDetailsBottomSheet sheet;

    public SubmitClickListener(SabpaisaCustomerDetailsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // Each value is set on customerInfo, put on the editor and applied before the next field
        // is read.
        sheet.customerInfo.name = sheet.fullNameInput.getText().toString();
        sheet.customerInfo.editor.putString("name", sheet.customerInfo.name);
        sheet.customerInfo.editor.apply();

        sheet.customerInfo.email = sheet.emailInput.getText().toString();
        sheet.customerInfo.editor.putString("email", sheet.customerInfo.email);
        sheet.customerInfo.editor.apply();

        sheet.customerInfo.mobile = sheet.phoneInput.getText().toString();
        sheet.customerInfo.editor.putString("mobile", sheet.customerInfo.mobile);
        sheet.customerInfo.editor.apply();

        sheet.customerInfo.pin = sheet.pinInput.getText().toString();
        sheet.customerInfo.editor.putString("pin", sheet.customerInfo.pin);
        sheet.customerInfo.editor.apply();

        // The state spinner must have a selection, since toString() is called on the selected item
        // here and again when the address is built.
        sheet.customerInfo.state = sheet.stateSpinner.getSelectedItem().toString();
        sheet.customerInfo.editor.putString("state", sheet.customerInfo.state);
        sheet.customerInfo.editor.apply();


        ArrayMap<String, String> clientFields = new ArrayMap<>();
        clientFields.put("payerFirstName", sheet.fullNameInput.getText().toString());
        clientFields.put("payerLastName", sheet.fullNameInput.getText().toString());
        clientFields.put("payerContact", sheet.phoneInput.getText().toString());
        clientFields.put("payerEmail", sheet.emailInput.getText().toString());
        // The address joins the state and the PIN, so state S with PIN 560001 gives "S - 560001".
        clientFields.put("payerAddress", sheet.stateSpinner.getSelectedItem().toString() + " - " + sheet.pinInput.getText().toString());


        // The listener is called before dismiss(), while the sheet's views and order are still in
        // place.
        sheet.statusListener.onFilled(clientFields, sheet.order);


        sheet.dismiss();
    }
}
