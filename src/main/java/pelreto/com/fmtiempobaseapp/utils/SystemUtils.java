/*
 * Helpers called from several screens: a support-fragment swap, a connectivity check, and the
 * conversion of a SongNow into the MediaItem the player controls show.
 */
package pelreto.com.fmtiempobaseapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import pelreto.com.fmtiempobaseapp.media.MediaItem;
import pelreto.com.fmtiempobaseapp.models.SongNow;

public class SystemUtils {

    /**
     * Puts fragment into the container through the support FragmentManager. args, when given,
     * become the fragment's arguments.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, String tag, boolean addToBackStack,
                                       Bundle args, Fragment fragment) {
        // Arguments must be set before the transaction attaches the fragment, so this comes first.
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds, and the tag lets the fragment be
        // found again by findFragmentByTag.
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The same tag names the back-stack entry, so Back undoes this replace and brings back
            // the fragment it removed.
            transaction.addToBackStack(tag);
        }
        // commit is asynchronous and throws if the activity has already saved its state.
        transaction.commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as offline like a
        // network that is known but not connected.
        return info != null && info.isConnected();
    }

    public static MediaItem convertModel(SongNow song) {
        MediaItem item = new MediaItem();
        // An empty path rather than null, so code reading getPath gets a string.
        item.setPath("");
        item.setTitle(song.getSong());
        item.setArtist(song.getArtist());
        item.setAlbum(song.getAlbum());
        // albumId is left at 0, since SongNow supplies none.
        return item;
    }
}
