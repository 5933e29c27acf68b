/*
 * Forwards each emitted row count to the application's repository, reaching the Application
 * through the activity held by the player event listener.
 */
package app.rabbit.ui;

import androidx.lifecycle.Observer;

import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.RabbitApplication;

public class RowCountObserver implements Observer {

    public final ContentDetailActivity.PlayerEventListener owner;

    public RowCountObserver(ContentDetailActivity.PlayerEventListener eventListener) {
        this.owner = eventListener;
    }

    @Override
    public void onChanged(Object o) {
        Integer rowCount = (Integer) o;
        // The cast succeeds only when the app's Application object is a RabbitApplication;
        // otherwise a ClassCastException is thrown.
        final RabbitApplication myapp = ((RabbitApplication) owner.activity.getApplication());
        myapp.getRepository().rowCount(rowCount);
    }
}
