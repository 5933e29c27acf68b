/*
 * Marks the mobile field valid only when its text is exactly 10 characters long. It sets or clears
 * the field's error, stores the result in hasPhone and then refreshes the sheet's pay button.
 */
package app.bottomsheet.form;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;

public class MobileTextWatcher implements TextWatcher {

    public final SabpaisaCustomerDetailsBottomSheet sheet;

    public MobileTextWatcher(SabpaisaCustomerDetailsBottomSheet sheet) {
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
        // Only the length is tested, so 9 or 11 characters give the error and exactly 10 clears
        // it, whatever the characters are.
        if (sheet.phoneInput.getText().toString().length() != 10) {
            sheet.phoneInputLayout.setError("Not a valid mobile");
        } else {
            valid = true;
            sheet.phoneInputLayout.setError(null);
        }

        if (valid) {
            sheet.hasPhone = true;
        } else {
            sheet.hasPhone = false;
        }

        sheet.updatePayButtonState();
    }
}
