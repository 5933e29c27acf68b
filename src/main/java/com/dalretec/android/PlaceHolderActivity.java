/*
 * Opens the set-new-password screen for an account passed in the launching intent, and closes at
 * once when the intent has no extras. The "email" extra is re-keyed as
 * "ResetPasswordOnPhoneOrEmail5" in ForgetSetNewPassword's arguments before that fragment is
 * placed in fragment_area.
 */
package com.dalretec.android;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalretec.android.authentication.ForgetSetNewPassword;

public class PlaceHolderActivity extends AppCompatActivity {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Bundle extras = getIntent().getExtras();
		if(extras == null){
			finish();
			return;
		}else{
			Bundle b = new Bundle();
			b.putString("ResetPasswordOnPhoneOrEmail5",extras.getString("email"));
			Fragment fragment = new ForgetSetNewPassword();
			fragment.setArguments(b);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_area,fragment);
			ft.commit();
		}
	}
}
