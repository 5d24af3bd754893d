// Stand-in for the support library's activity helper, under its shrunk name. Both calls hand on to
// the Activity.
package android.support.v4.b;

import android.app.Activity;

public class a
{
    /** Asks for the permissions; the answer reaches onRequestPermissionsResult with requestCode. */
    public static void a(Activity activity, String[] permissions, int requestCode)
    {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Whether a rationale should be shown before the permission is asked for again. */
    public static boolean a(Activity activity, String permission)
    {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
