/*
 * Shared stateless listener that dismisses the calling dialog for any button; the private
 * constructor means callers use INSTANCE.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    public static final CloseDialogClickListener INSTANCE = new CloseDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private CloseDialogClickListener() {
    }
}
