/*
 * Static fields that the home screen, the notification service and the receiver read and write
 * directly, so each holder must set its hook when it starts and the readers must check for null.
 */
package pelreto.com.fmtiempobaseapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import pelreto.com.fmtiempobaseapp.delegate.MediaControl;
import pelreto.com.fmtiempobaseapp.media.MediaItem;

import java.util.ArrayList;

/**
 * Player state shared by the home screen, the notification service and the broadcast receiver.
 */
public class PlayerConstants {
    // true while the live signal is selected, false for the music signal
    public static boolean SIGNAL_LIVE = true;
    /**
     * Starts true, so readers see the radio as paused until a play command changes it.
     */
    public static boolean SONG_PAUSED = true;
    public static Activity HOME_ACTIVITY;
    // HomeFragment's hook to start and stop the radio
    public static MediaControl MEDIA_CONTROL;
    // Handlers of the notification service: redraw, and play/pause with the play or pause string
    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
    public static Bitmap CURRENT_BITMAP_LIVE;
    public static Bitmap CURRENT_BITMAP_MUSIC;
    public static Bitmap NOTIFICATION_BITMAP_LIVE;
    public static Bitmap NOTIFICATION_BITMAP_MUSIC;
    /**
     * Filled only through addItem.
     */
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<>();

    public static void addItem(MediaItem item) {
        // Appends without checking, so adding the same item twice lists it twice.
        SONGS_LIST.add(item);
    }
}
