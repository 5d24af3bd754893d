// Stand-in for the support library's context helper, under its shrunk name: a(context, permission)
// tells whether this process holds the permission.
package android.support.v4.c;

import android.content.Context;
import android.os.Process;

public class a_2
{
    public static int a(Context context, String permission)
    {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
