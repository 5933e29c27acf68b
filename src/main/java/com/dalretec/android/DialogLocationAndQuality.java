/*
 * Three settings dialogs backed by AppSettingGlobalPreference: video quality (standard or high),
 * storage location (internal or external, each with its free space shown), and light or dark
 * theme. Each one inflates its layout in onCreate and checks the radio that matches the stored
 * preference. It then attaches change listeners, so a new choice is saved as soon as a radio
 * becomes checked. None of the dialogs has a confirm step.
 */
package com.dalretec.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;

public class DialogLocationAndQuality extends Dialog implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public MaterialRadioButton standardRadio, highRadio;

    public DialogLocationAndQuality(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_quality_dialog);
        standardRadio = findViewById(R.id.standard_radio_button);
        highRadio = findViewById(R.id.high_radio_button);
        AppSettingGlobalPreference appSettingGlobalPreference = AppSettingGlobalPreference.getInstance(getContext());
        // The radio is checked before the listeners are attached, so restoring the saved state
        // does not write the preference back.
        if (appSettingGlobalPreference.getStandard()) {
            standardRadio.setChecked(true);
        } else {
            highRadio.setChecked(true);
        }
        // Only the radio that becomes checked writes, so the unchecked event of the other radio
        // changes nothing and the preference follows the last selection.
        standardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppSettingGlobalPreference.getInstance(getContext()).setStandard(true);
                }
            }
        });

        highRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppSettingGlobalPreference.getInstance(getContext()).setStandard(false);
                }
            }
        });
        standardRadio.setOnClickListener(this);
        highRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.internal:

                ((RadioButton) v).isChecked();

                break;
            case R.id.external:
                ((RadioButton) v).isChecked();

                break;
            default:
                break;
        }
    }

    /**
     * Lets the user choose internal or external storage and shows the free space of each.
     */
    public static class StorageDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        public MaterialRadioButton internalRadio, externalRadio;
        public TextView intenalText, externalText;

        public StorageDialog(@NonNull Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.location_dialog);
            intenalText = findViewById(R.id.internal_free_space);
            externalText = findViewById(R.id.external_free_space);
            internalRadio = findViewById(R.id.internal);
            externalRadio = findViewById(R.id.external);
            AppSettingGlobalPreference appSettingGlobalPreference = AppSettingGlobalPreference.getInstance(getContext());
            // Restored before the listeners are attached, for the same reason as in the quality
            // dialog.
            if (appSettingGlobalPreference.isInternal()) {
                internalRadio.setChecked(true);
            } else {
                externalRadio.setChecked(true);
            }
            try {
                // A null path for the external option hides its radio and text, then forces the
                // internal choice. No listener exists yet at this point, so the preference is
                // written directly instead of through the internal radio's listener.
                String external = Utils.getExternalStoragePath(getContext(),true);
                if (external!= null) {
                    final double freeSpace = Utils.getStorageOfExternalOrInternalFreeSpace(external);
                    DecimalFormat format = new DecimalFormat("#.##");
                    // "#.##" keeps up to two decimals and drops trailing zeros. For example,
                    // 12.3456 shows as "12.35 GB Free Space" and 5.0 shows as "5 GB Free Space".
                    externalText.setText(format.format(freeSpace)+" GB Free Space");
                }else {
                    externalRadio.setVisibility(View.INVISIBLE);
                    externalText.setVisibility(View.INVISIBLE);
                    AppSettingGlobalPreference.getInstance(getContext()).setInternal(true);
                    internalRadio.setChecked(true);
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Runs in its own try block, so a failure in the external block still leaves the
            // internal free space filled in.
            try {
                String internal = Utils.getExternalStoragePath(getContext(),false);
                final double freeSpace = Utils.getStorageOfExternalOrInternalFreeSpace(internal);
                DecimalFormat format = new DecimalFormat("#.##");
                intenalText.setText(format.format(freeSpace)+" GB Free Space");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            internalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSettingGlobalPreference.getInstance(getContext()).setInternal(true);
                    }
                }
            });

            externalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSettingGlobalPreference.getInstance(getContext()).setInternal(false);
                    }
                }
            });
            internalRadio.setOnClickListener(this);
            externalRadio.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.internal:

                    ((RadioButton) v).isChecked();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Theme picker that applies the chosen night mode right away and stores it.
     */
    public static class ThemeDialog extends Dialog {
        public Activity activity;
        public Dialog dialog;
        public MaterialRadioButton lightRadio,darkRadio;

        public ThemeDialog(@NonNull Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.theme_dialog);
            darkRadio = findViewById(R.id.btn_dark);
            lightRadio =findViewById(R.id.btn_light);
            AppSettingGlobalPreference appSettingGlobalPreference = AppSettingGlobalPreference.getInstance(getContext());
            // The saved theme is restored before the listeners are attached, so opening the dialog
            // does not reapply the theme.
            if (appSettingGlobalPreference.isActive_dark()) {
                darkRadio.setChecked(true);
            } else {
                lightRadio.setChecked(true);
            }
            darkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        applyDarkTheme();

                    }
                }
            });

            lightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        applyLightTheme();
                    }
                }
            });
        }

        private void applyDarkTheme() {
            // setDefaultNightMode affects the whole app, and AppCompat recreates started
            // activities to apply it. The preference is then saved so the choice lasts.
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);

            AppSettingGlobalPreference.getInstance(getContext()).setActive_dark(true);
        }

        private void applyLightTheme() {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
            AppSettingGlobalPreference.getInstance(getContext()).setActive_dark(false);

        }
    }
}
