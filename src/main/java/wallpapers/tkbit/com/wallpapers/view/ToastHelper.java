/*
 * Shows messages through one shared Toast. Each call either updates the text of the existing toast
 * or creates it, then restarts a two-second timer after which the toast is cancelled. Rapid calls
 * therefore replace the text instead of queueing new toasts.
 */
package wallpapers.tkbit.com.wallpapers.view;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;
    /**
     * A Handler built with no Looper binds to the thread that first loads this class, so that
     * thread must have a Looper, normally the main thread.
     */
    private static Handler handler = new Handler();

    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void showToast(Context context, int msg) {
        showToast(context, context.getString(msg));
    }

    public static void showToast(Context context, String msg) {
        if (context != null && msg != null) {
            // Dropping the pending hide means that a call at 0 ms and another at 1500 ms keep the
            // toast until 3500 ms, not 2000.
            handler.removeCallbacks(hideRunnable);
            if (toast != null) {
                toast.setText(msg);
            } else {
                // The application context, so the shared toast keeps no activity alive.
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }
            handler.postDelayed(hideRunnable, 2000);
            toast.show();
        }
    }
}
