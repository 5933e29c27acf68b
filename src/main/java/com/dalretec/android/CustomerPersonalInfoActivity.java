/*
 * Collects an email and a mobile number for a subscription package chosen elsewhere, then hands
 * them back to the calling activity as a result. The package comes in as the Serializable extra
 * "package" and goes back unchanged beside the "email" and "mobile" extras.
 */
package com.dalretec.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalretec.android.models.SubscribePackageResponse;
import com.dalretec.android.utils.Utils;

public class CustomerPersonalInfoActivity extends AppCompatActivity implements View.OnClickListener{
    public EditText emailEdit,phoneEdit;
    public Button checkoutButton;
    public SubscribePackageResponse.SubscriptionPackage subscriptionPackage = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is inflated; if the caller sent no package, this is null and the
        // result carries null.
        subscriptionPackage = (SubscribePackageResponse.SubscriptionPackage) getIntent().getSerializableExtra("package");
        setContentView(R.layout.layout_cashfree_customer_info);
        emailEdit = findViewById(R.id.email_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        checkoutButton = findViewById(R.id.checkout_btn);
        checkoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkout_btn){
            String email,phone;
            email = emailEdit.getText().toString().trim();
            phone = phoneEdit.getText().toString().trim();
            // The checks run in order (email empty, phone empty, email format, phone format) and
            // stop at the first failure, so only one field shows an error per tap. For example, if
            // both fields are empty, only the email error appears.
            boolean validate = true;
            if (email.isEmpty()){
                validate = false;
                emailEdit.setError("Email can't be empty");
            }else if (phone.isEmpty()){
                phoneEdit.setError("Mobile number can't be empty");
                validate = false;
            }else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                emailEdit.setError(getString(R.string.not_valid_mail));
                validate = false;
            }else if (!Utils.MOBILE_NUMBER.matcher(phone).matches()){
                phoneEdit.setError("Not a valid number");
                validate = false;
            }

            if (validate) {
                Intent intent = new Intent();
                intent.putExtra("package", subscriptionPackage);
                intent.putExtra("email", email);
                intent.putExtra("mobile", phone);
                // -1 is the value of Activity.RESULT_OK; the activity finishes only when every
                // check passed.
                setResult(-1, intent);
                finish();
            }
        }
    }
}
