/*
 * Dialog that hands each Back press to the owning content detail activity before the normal dialog
 * back handling.
 */
package app.rabbit.ui;

import android.app.Dialog;
import android.content.Context;

import com.dalretec.android.ContentDetailActivity;

public class BackAwareDialog extends Dialog {

    public final ContentDetailActivity activity;

    public BackAwareDialog(ContentDetailActivity activity, Context context, int themeResId) {
        super(context, themeResId);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        // Called before super, so the activity acts while the dialog is still showing.
        activity.handleBackPressed();
        super.onBackPressed();
    }
}
