/*
 * Stateless platform helpers: a lookup of running services by class name, two checks of the
 * Android version for notification and lock-screen features, and album art read from the media
 * store.
 */
package pelreto.com.fmtiempobaseapp.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

public class UtilFunctions {

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on the fully qualified
        // class name, so className must include the package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // custom notification layouts with an expanded view arrived in Jelly Bean
    public static boolean currentVersionSupportBigNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // RemoteControlClient arrived in Ice Cream Sandwich
    public static boolean currentVersionSupportLockScreenControls() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Album art of the media store's album, or null where there is none.
     */
    public static Bitmap getAlbumart(Context context, long albumId) {
        // The album id becomes the last path segment, so id 5 gives albumart/5.
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                // A resolver may give no descriptor without throwing; that case also means no art.
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            // Closed once decoding is done, since the bitmap no longer needs the descriptor.
            pfd.close();
            return bitmap;
        } catch (Exception e) {
            // An album without art makes openFileDescriptor throw, which ends here as null
            // together with any other failure.
            return null;
        }
    }
}
