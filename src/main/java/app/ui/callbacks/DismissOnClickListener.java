/*
 * Singleton dialog listener that dismisses the dialog passed in, whatever the button index; reuse
 * INSTANCE because the constructor is private.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private DismissOnClickListener() {
    }
}
