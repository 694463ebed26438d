package tool.xchange.system;

import android.app.Activity;
import android.widget.Toast;

public class SystemTool {
    static Activity gameActivity = null;

    public static void init(Activity activity) {
        gameActivity = activity;
    }

    /** Shows the text as a short toast on the game activity's UI thread; callable from any thread. */
    public static void toastText(final String text) {
        // init must run first, because gameActivity starts null and this line would throw without
        // it.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gameActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
