package com.dalretec.android;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The Cast framework's expanded controller, opened from the cast notification and mini
 * controller.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
