package b.a.a.a;

import android.content.Context;

/**
 * Stand-in for the crash-reporting service's entry point (not bundled): starting a kit records
 * nothing.
 */
public class c_2 {
    public static void a(Context context, Object kit) {
    }
}
