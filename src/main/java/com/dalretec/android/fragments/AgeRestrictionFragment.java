/*
 * Shows a bottom sheet where the user picks an age from a spinner. On confirm, the chosen value is
 * stored as the age restriction in AppSettingGlobalPreference and the sheet closes. The click
 * listener parses the spinner's selected text, so it must match the labels built in onCreateView.
 */
package com.dalretec.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.dalretec.android.R;
import com.dalretec.android.prefs.AppSettingGlobalPreference;

import java.util.ArrayList;

public class AgeRestrictionFragment extends BottomSheetDialogFragment {

  public MaterialButton confirmButton;
  public Spinner ageSpinner;
  public ArrayList<String> ageOptions;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_age_restriction, container, false);

    confirmButton = view.findViewById(R.id.btn_age);
    ageSpinner = view.findViewById(R.id.spinner_age);

    ageOptions = new ArrayList<>();

    // Builds 64 labels, "7" through "70" inclusive, and then adds "70+", for 65 choices in all.
    for (int age = 7; age <= 70; age++) {
      ageOptions.add(String.valueOf(age));
    }
    ageOptions.add("70+");

    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.layout_spinner_item, ageOptions);
    ageSpinner.setAdapter(adapter);

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // "70+" cannot be parsed as a number, so it is stored as 71, which ranks above every
        // numeric choice, and the verification time is always recorded for it.
        if (ageSpinner.getSelectedItem().toString().contains("70+")) {
          AppSettingGlobalPreference.getInstance(getContext()).setRabbitAgeRestrict(71);
          AppSettingGlobalPreference.getInstance(getContext()).setAgeVerifyTime(System.currentTimeMillis());
        } else {
          AppSettingGlobalPreference.getInstance(getContext()).setRabbitAgeRestrict(Integer.valueOf(ageSpinner.getSelectedItem().toString()));
          // The verification time is recorded only for 18 or above. For example, picking "17"
          // stores 17 and leaves any earlier verification time as it was.
          if (Integer.valueOf(ageSpinner.getSelectedItem().toString()) >= 18) {
            AppSettingGlobalPreference.getInstance(getContext()).setAgeVerifyTime(System.currentTimeMillis());
          }
        }
        dismiss();
      }
    });

    return view;
  }
}
