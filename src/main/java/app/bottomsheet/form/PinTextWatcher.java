/*
 * Marks the PIN field valid only when its text is exactly 6 characters long. It sets or clears the
 * field's error, stores the result in hasPin and then refreshes the sheet's pay button.
 */
package app.bottomsheet.form;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;

public class PinTextWatcher implements TextWatcher {

    public final SabpaisaCustomerDetailsBottomSheet sheet;

    public PinTextWatcher(SabpaisaCustomerDetailsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean valid = false;
        // Only the length is tested, so 5 or 7 characters show the error and any 6 characters
        // clear it.
        if (sheet.pinInput.getText().toString().length() != 6) {
            sheet.pinInputLayout.setError("Not a valid PIN number");
        } else {
            valid = true;
            sheet.pinInputLayout.setError(null);
        }

        if (valid) {
            sheet.hasPin = true;
        } else {
            sheet.hasPin = false;
        }

        sheet.updatePayButtonState();
    }
}
