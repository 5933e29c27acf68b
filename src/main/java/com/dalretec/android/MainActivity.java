/*
 * Wires the bottom navigation so each selection replaces the fragment in fragment_area with a new
 * instance, selects Home on first creation, and routes incoming links through handleLink both at
 * launch and in onNewIntent. The app update check starts only on first creation, while the
 * Firebase instance ID request is made on every creation, with a listener tied to this activity.
 */
package com.dalretec.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalretec.android.fragments.ComingSoonFragment;
import com.dalretec.android.fragments.CommonHeadlessFragments;
import com.dalretec.android.fragments.HomeFragment;
import com.dalretec.android.fragments.MoreOptionFragment;
import com.dalretec.android.fragments.SearchFragment;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import app.rabbit.ui.InstanceIdCompleteListener;

/**
 * Main screen: the tabs Home, Coming soon, Search and More in fragment_area. Links and
 * notifications that carry an activation code, a reset code or a shared title are handed to
 * CommonHeadlessFragments.
 */
public class MainActivity extends AppCompatActivity {
    public static final String className = MainActivity.class.getSimpleName();
    public RabbitGlobalPreference preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation);
        preferences = RabbitGlobalPreference.getInstance(this);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            // Any item other than Coming soon, Search or More, including Home, gets a
            // HomeFragment; each selection creates a new fragment, so tab state is not kept.
            Fragment fragment;
            if (item.getItemId() == R.id.navigation_coming_soon) fragment = new ComingSoonFragment();
            else if (item.getItemId() == R.id.navigation_search) fragment = new SearchFragment();
            else if (item.getItemId() == R.id.navigation_more) fragment = new MoreOptionFragment();
            else fragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_area, fragment).commit();
            return true;
        });
        // On recreation the restored fragment stays, and the already handled link is not acted on
        // again.
        if (savedInstanceState == null) {
            navigation.setSelectedItemId(R.id.navigation_home);
            handleLink(getIntent());
            // The API host is known here: the start stored it with the config.
            ((RabbitApplication) getApplication()).startAppUpdateCheck();
        }
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this, new InstanceIdCompleteListener(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent rather than the launch one.
        setIntent(intent);
        handleLink(intent);
    }

    /**
     * The link's query parameters, or else the intent's extras, become the arguments of
     * CommonHeadlessFragments when they hold one of the codes it acts on.
     */
    public void handleLink(Intent intent) {
        Bundle bundle = new Bundle();
        Uri uri = intent.getData();
        // Query parameters win: with a hierarchical link, the extras are ignored. For example
        // ?forgetpasswordcode=abc gives a bundle with only that key, which triggers the fragment
        // below.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) bundle.putString(name, uri.getQueryParameter(name));
        } else if (intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        if (bundle.containsKey("emailactivationCode") || bundle.containsKey("forgetpasswordcode") || bundle.containsKey("shareResourceId")) {
            CommonHeadlessFragments fragment = new CommonHeadlessFragments();
            fragment.setArguments(bundle);
            // Added by tag without a container, so it has no view; a second qualifying link adds
            // another instance.
            getSupportFragmentManager().beginTransaction().add(fragment, CommonHeadlessFragments.class.getSimpleName()).commit();
        }
    }
}
