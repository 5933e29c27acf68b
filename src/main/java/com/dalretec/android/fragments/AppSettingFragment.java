/*
 * Builds the app settings screen from three parts: two switches that write notification and Wi-Fi
 * flags straight to AppSettingGlobalPreference, a three-row download list whose rows show toasts,
 * and a change-password row. The change-password row is shown only to users with a stored user ID
 * and token who did not sign in through Google or Facebook. onCreate fetches both preference
 * objects, and onCreateView reads them, so onCreate must run first. The two inner adapters read
 * the fragment's lists and attach the item-click listeners to the fragment's ListViews while
 * binding rows.
 */
package com.dalretec.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalretec.android.DialogLocationAndQuality;
import com.dalretec.android.R;
import com.dalretec.android.authentication.ChangePasswordFragment;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import java.util.ArrayList;

public class AppSettingFragment extends NetworkFragment {
  public Switch notificationSwitch, wifiSwitch;
  public ArrayList<String> downloadOptions, settingsItems;
  public ArrayList<Integer> optionIcons;
  public ListView downloadListView, settingsListView;
  public RabbitGlobalPreference rabbitPreference = null;
  public AppSettingGlobalPreference appSettingPreference = null;

  /**
   * These five static accessors all return the host activity held in mActivity, which the inner
   * listeners use as the Context for toasts and the dialog.
   */
  public static Activity getWifiToastActivity(AppSettingFragment fragment) {
    return fragment.mActivity;
  }

  public static Activity getQualityToastActivity(AppSettingFragment fragment) {
    return fragment.mActivity;
  }

  public static Activity getLocationToastActivity(AppSettingFragment fragment) {
    return fragment.mActivity;
  }

  public static Activity getDeleteToastActivity(AppSettingFragment fragment) {
    return fragment.mActivity;
  }

  public static Activity getDialogActivity(AppSettingFragment fragment) {
    return fragment.mActivity;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both preference singletons are stored here because onCreateView reads them when deciding
    // whether the settings list is shown.
    rabbitPreference = RabbitGlobalPreference.getInstance(mActivity);
    appSettingPreference = AppSettingGlobalPreference.getInstance(mActivity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.app_setting, parent, false);

    notificationSwitch = view.findViewById(R.id.switchRabbitNotification);
    // The switch gets its stored value before the listener is attached, so this initial setChecked
    // writes nothing and shows no toast.
    notificationSwitch.setChecked(AppSettingGlobalPreference.getInstance(getContext()).isNotification());
    notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          AppSettingGlobalPreference.getInstance(getContext()).setNotification(true);
        } else {
          AppSettingGlobalPreference.getInstance(getContext()).setNotification(false);
        }
      }
    });

    wifiSwitch = view.findViewById(R.id.switchRabbitWifi);
    wifiSwitch.setChecked(AppSettingGlobalPreference.getInstance(getContext()).isWifi());
    wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (b) {
          // The toast appears only when Wi-Fi-only downloading is turned on; turning it off just
          // stores false.
          Toast.makeText(getWifiToastActivity(AppSettingFragment.this), getString(R.string.wifi_download), Toast.LENGTH_SHORT).show();
          AppSettingGlobalPreference.getInstance(getContext()).setWifi(true);
        } else {
          AppSettingGlobalPreference.getInstance(getContext()).setWifi(false);
        }
      }
    });

    downloadListView = view.findViewById(R.id.list_view1);
    settingsListView = view.findViewById(R.id.list_view2);

    settingsItems = new ArrayList<>();
    settingsItems.add(getString(R.string.change_password));

    // The list stays hidden and has no adapter unless the user ID and access token are both
    // non-null and neither the Google nor the Facebook login flag is set.
    settingsListView.setVisibility(View.INVISIBLE);

    if (rabbitPreference.getUserId() != null && rabbitPreference.getAccessTokem() != null) {

      if (!appSettingPreference.isRabbitGoogleLogin() && !appSettingPreference.isRabbitFacebookLogin()) {
        settingsListView.setVisibility(View.VISIBLE);
        settingsListView.setAdapter(new SettingsAdapter());
      }
    }

    optionIcons = new ArrayList<>();
    // This list holds a single icon, and SettingsAdapter uses index 0 for every row.
    optionIcons.add(R.drawable.ic_keyboard_arrow_right_black_24dp); // image for the setting list

    downloadOptions = new ArrayList<>();
    // The order of these labels matters, because the click listener maps positions 0, 1 and 2 to
    // the quality, location and delete toasts.
    downloadOptions.add("Download Video Quality");
    downloadOptions.add("Download Location");
    downloadOptions.add("Delete All Downloads");

    downloadListView.setAdapter(new DownloadOptionsAdapter());

    Toolbar toolbar = view.findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The navigation icon finishes the whole host activity instead of popping a fragment.
        getActivity().finish();
      }
    });
    return view;
  }

  /**
   * Nothing in this fragment issues a request, so there is no response to handle here.
   */
  @Override public void processResponse(BaseResponse response) {

  }

  public class DownloadOptionsAdapter extends BaseAdapter {

    @Override public int getCount() {
      return downloadOptions.size();
    }

    @Override public Object getItem(int position) {
      // getItem returns the position, not the label.
      return position;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {

      // A new row is inflated on every call, and convertView is ignored.
      View childView = View.inflate(getActivity(), R.layout.terms_and_condition_item, null);

      TextView description = childView.findViewById(R.id.description);
      description.setText(downloadOptions.get(position));

      // The ListView has one item-click listener, so each row bind replaces the previous listener.
      // All the replacements behave the same way.
      downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          switch (position) {
          case 0:
            Toast.makeText(getQualityToastActivity(AppSettingFragment.this), getString(R.string.download_video_quality), Toast.LENGTH_SHORT).show();
            break;
          case 1:
            Toast.makeText(getLocationToastActivity(AppSettingFragment.this), getString(R.string.download_location), Toast.LENGTH_SHORT).show();

            break;
          case 2:
            Toast.makeText(getDeleteToastActivity(AppSettingFragment.this), getString(R.string.download_delete), Toast.LENGTH_SHORT).show();
            break;
          // With exactly three options, clicks land on positions 0 to 2, so the dialog branch runs
          // only if more options are added.
          default:
            DialogLocationAndQuality.ThemeDialog dialog = new DialogLocationAndQuality.ThemeDialog(getDialogActivity(AppSettingFragment.this));
            dialog.show();
            break;
          }
        }
      });
      return childView;
    }
  }

  public class SettingsAdapter extends BaseAdapter {

    @Override public int getCount() {
      return settingsItems.size();
    }

    @Override public Object getItem(int position) {
      return position;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

      View childView = View.inflate(getActivity(), R.layout.terms_and_condition_item, null);

      ImageView imageView = childView.findViewById(R.id.image_view2);

      TextView description = childView.findViewById(R.id.description);

      // Every row gets the same arrow icon.
      imageView.setImageResource(optionIcons.get(0));
      description.setText(settingsItems.get(position));

      settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          // A transaction is begun on every click. Only position 0, the single change-password
          // row, uses it: it replaces fragment_area with ChangePasswordFragment and adds the step
          // to the back stack, so Back returns to these settings.
          FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

          switch (position) {
          case 0:
            transaction.replace(R.id.fragment_area, new ChangePasswordFragment());
            transaction.addToBackStack(null);
            transaction.commit();
            break;
          }
        }
      });
      return childView;
    }
  }
}
