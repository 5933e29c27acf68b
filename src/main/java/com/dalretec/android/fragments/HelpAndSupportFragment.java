/*
 * Builds a support-ticket form and sends it to the server. In onCreate, a country list is read
 * from the countryCode.json asset, from its "countries" array, and mapped by Gson into CountryCode
 * objects that back the dial-code spinner. Submit runs every field validator, builds the request
 * body and posts createSupportTicket with the stored access token. A 1200 reply shows a dialog
 * whose button finishes the activity with RESULT_OK, and any other code shows the server message
 * in a toast.
 */
package com.dalretec.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dalretec.android.R;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpAndSupportFragment extends NetworkFragment {
  /**
   * These limits are applied by validateTextArea and by the email checks in onCreateView.
   */
  public static int maxTextAreaLength = 500;
  public static int maxEmailLength = 150;
  public List<CountryCode> countryCodes;
  public TextInputEditText nameEdit, emailEdit, mobileEdit;
  public MaterialButton submitButton;
  public TextInputEditText descriptionEdit;
  public Spinner issueTypeSpinner;
  public Spinner  countryCodeSpinner;
  public ArrayAdapter<CountryCode> countryAdapter;
  public String selectedCountryCode = null;
  public CheckBox deviceInfoCheckBox;

  public HelpAndSupportFragment() {
    // Required empty public constructor
  }

  /**
   * Reads the whole asset into one buffer sized by available(). It returns null if opening or
   * reading throws an IOException.
   */
  public String getAssetJsonData() {
    String json = null;
    try {
      // Opening countryCode.json file
      InputStream is = mActivity.getAssets().open("countryCode.json");
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      // convert the input stream into string
      json = new String(buffer, StandardCharsets.UTF_8);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return json;
  }
  public void getCountryList() {
    JSONObject countryObj = null;
    try {
       countryObj = new JSONObject(getAssetJsonData());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JSONArray countryArray = null;
    try {
      countryArray = countryObj.getJSONArray("countries");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Type listType = new TypeToken<List<CountryCode>>() {}.getType();
    // String.valueOf turns the JSONArray back into JSON text. Gson then maps each element's "name"
    // and "code" onto CountryCode through @SerializedName.
    countryCodes = new Gson().fromJson(String.valueOf(countryArray), listType);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getCountryList();
    // The spinner shows each entry's toString. For example, name "X" and code "Y" display as "X
    // Y" with two spaces.
    countryAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, countryCodes);
    countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.help_support_layout, container, false);
    initializeProgressBar(rootView);
    nameEdit = rootView.findViewById(R.id.edit_name_sign_up);
    mobileEdit = rootView.findViewById(R.id.edit_mobile_sign_up);
    emailEdit = rootView.findViewById(R.id.edit_email_sign_up);
    descriptionEdit = rootView.findViewById(R.id.textArea);
    issueTypeSpinner = rootView.findViewById(R.id.spinner);
    countryCodeSpinner = rootView.findViewById(R.id.spinnerCountryCode);
    submitButton = rootView.findViewById(R.id.btn_help);
    MaterialTextView logo = rootView.findViewById(R.id.logo);
    MaterialTextView lblForgetPasswordFlash = rootView.findViewById(R.id.lbl_forget_password_flash);
    deviceInfoCheckBox = rootView.findViewById(R.id.checkbox);
    // The error appears once the text is longer than 150 characters. Returning false lets the key
    // event reach the field as usual.
    emailEdit.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(emailEdit.getText().toString().length() > maxEmailLength)
        {
          emailEdit.setError("Maximum limit of characters reached!");
        }
        return false;
      }
    });
    // While the multi-line description has focus, the parent is told not to intercept touches, so
    // the field scrolls on its own. ACTION_SCROLL hands control back to the parent and is
    // consumed.
    descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (descriptionEdit.hasFocus()) {
          v.getParent().requestDisallowInterceptTouchEvent(true);
          switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_SCROLL:
              v.getParent().requestDisallowInterceptTouchEvent(false);
              return true;
          }
        }
        return false;
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The non-short-circuit | makes every validator run, so each invalid field shows its own
        // error at the same time.
        final boolean isInvalid = !Utils.validateUserEmail(emailEdit, maxEmailLength)
                | !Utils.validateUserPhone(mobileEdit)
                | !Utils.validateUsername(nameEdit,50)
                | !validateTextArea();
        if(isInvalid)
          return;
        final int index = countryCodeSpinner.getSelectedItemPosition();
        // The spinner position indexes countryCodes directly, because the adapter is backed by
        // that same list.
        selectedCountryCode = countryCodes.get(index).countryCode;
        JSONObject reqJSON = new JSONObject();
        try {
          reqJSON.put("email", emailEdit.getText().toString().toLowerCase(Locale.ROOT));
          // The dial code and the typed number are joined with no separator.
          reqJSON.put("mobile", selectedCountryCode + mobileEdit.getText());
          reqJSON.put("name", nameEdit.getText());
          reqJSON.put("issuetype", issueTypeSpinner.getSelectedItem());
          reqJSON.put("description", descriptionEdit.getText());
          // Device details are sent only when the user ticks the checkbox.
          if(deviceInfoCheckBox.isChecked()) {
            reqJSON.put("haveDeviceInfo", true);
            reqJSON.put("deviceDetails", Utils.getDeviceDetails());
          }
        } catch (JSONException e) {
          e.printStackTrace();
          return;
        }
        RabbitGlobalPreference preference = RabbitGlobalPreference.getInstance(mActivity);
        HashMap<String, String> headers = new HashMap<>();
        String accessToken = preference.getAccessTokem();
        headers.put("accesstoken", accessToken);
        getServerData(1, "api/v2.0/createSupportTicket", reqJSON, headers,
                BaseResponse.class, new ResponseListener<>(), new ErrorListener());
      }
    });
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });
    countryCodeSpinner.setPrompt(getString(R.string.select_country_code));
    countryCodeSpinner.setAdapter(countryAdapter);
    return rootView;
  }
    @Override
    public void processResponse(BaseResponse response) {
      int resCode = response.code;
      // Code 1200 means the ticket was created. The activity closes only after the user presses
      // the dialog button.
      if (resCode == 1200) {
        Utils.showDialog(mActivity, response.message, (dialogInterface, i) -> {
          mActivity.setResult(Activity.RESULT_OK);
          mActivity.finish();
        });
      } else {
        Toast toast = Toast.makeText(mActivity, response.message, Toast.LENGTH_LONG);
        toast.show();
      }
    }

    /**
     * A description that is blank after trimming fails, and so does untrimmed text longer than 500
     * characters. For example, 501 characters fails. On success, any earlier error is cleared.
     */
    public boolean validateTextArea() {
      if (descriptionEdit.getText().toString().trim().isEmpty()) {
        descriptionEdit.setError("Field can't be empty");
        return false;
      } else if (descriptionEdit.getText().toString().length() > maxTextAreaLength) {
        descriptionEdit.setError("Maximum limit of characters reached!");
        return false;
      } else {
        descriptionEdit.setError(null);
      }
      return true;
    }

    /**
     * toString supplies the spinner label, and the two fields are filled by Gson from the asset's
     * "name" and "code" keys.
     */
    public class CountryCode {
      @SerializedName("name")
      public String countryName;
      @SerializedName("code")
      public String countryCode;
      @Override
      public String toString() {
        return countryName + "  " + countryCode;
      }
    }
}
