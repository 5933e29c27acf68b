/*
 * Checks the full name field on every edit against a length range and a character pattern. It sets
 * or clears the name error, stores the result in hasName and then refreshes the sheet's pay button
 * from all its flags.
 */
package app.bottomsheet.form;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;

import java.util.regex.Pattern;

public class NameTextWatcher implements TextWatcher {

    public final SabpaisaCustomerDetailsBottomSheet sheet;

    public NameTextWatcher(SabpaisaCustomerDetailsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean valid = false;
        String name = sheet.fullNameInput.getText().toString();
        // Allows letters of any script plus space, dot, apostrophe and hyphen, and the whole name
        // must match; the pattern is compiled again on each edit.
        String regex = "^[\\p{L} .'-]+$";
        Pattern pat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // Length must be 3 to 50 inclusive: a 2-letter entry fails, and so does a 51-character one
        // even if every character is allowed.
        if (name.length() > 50 || name.length() < 3 || !pat.matcher(name).matches()) {
            sheet.nameInputLayout.setError("Not a valid Name");
        } else {
            sheet.nameInputLayout.setError(null);
            valid = true;
        }

        if (valid) {
            sheet.hasName = true;
        } else {
            sheet.hasName = false;
        }

        sheet.updatePayButtonState();
    }
}
