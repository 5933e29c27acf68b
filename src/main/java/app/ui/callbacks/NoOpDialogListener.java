/*
 * Shared do-nothing dialog listener; INSTANCE is the way to obtain it, since the constructor is
 * private.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    private NoOpDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
