// Stand-in for android.support.v4.app.ActivityCompat of the Android support library. The served
// support-v4 r7 jar has a class of this name without checkSelfPermission; nothing in r7 the app
// uses needs its other members, so this stand-in replaces it (target/classes comes first).
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
