/*
 * Checks the email field of the customer details sheet on every edit. It shows or clears an error
 * on the field's layout, stores the result in the sheet's hasEmail flag, and then asks the sheet
 * to recompute the pay button state from all its flags.
 */
package app.bottomsheet.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;

public class EmailTextWatcher implements TextWatcher {

    public final SabpaisaCustomerDetailsBottomSheet sheet;

    public EmailTextWatcher(SabpaisaCustomerDetailsBottomSheet sheet) {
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
        // The text is read from the sheet's field, not from the Editable passed in. The platform
        // email pattern must match the whole text, so an empty field gets the error.
        String text = sheet.emailInput.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            sheet.emailInputLayout.setError("Not a valid email");
        } else {
            sheet.emailInputLayout.setError(null);
            valid = true;
        }

        if (valid) {
            sheet.hasEmail = true;
        } else {
            sheet.hasEmail = false;
        }

        sheet.updatePayButtonState();
    }
}
