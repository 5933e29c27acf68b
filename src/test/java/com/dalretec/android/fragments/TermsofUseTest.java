package com.dalretec.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalretec.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsofUseTest {

    @Test
    public void showsTheBundledPageThatItsArgumentNames() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        TermsofUse fragment = new TermsofUse();
        Bundle arguments = new Bundle();
        arguments.putInt("T&C", 2);
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("file:///android_asset/refundPolicy.html", shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
