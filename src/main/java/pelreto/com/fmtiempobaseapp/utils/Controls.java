/*
 * Each command reaches the player through the static fields of PlayerConstants: play and pause
 * first call MEDIA_CONTROL and then post the play or pause string to PLAY_PAUSE_HANDLER, while
 * next and previous post an empty message to SONG_CHANGE_HANDLER.
 */
package pelreto.com.fmtiempobaseapp.utils;

import android.content.Context;
import android.os.Handler;

import pelreto.com.fmtiempobaseapp.R;

/**
 * Player commands from the notification and the media keys. Each one does nothing where the home
 * screen or the service is not there.
 */
public class Controls {

    public static void playControl(Context context) {
        if (PlayerConstants.MEDIA_CONTROL != null) {
            PlayerConstants.MEDIA_CONTROL.start();
        }
        // The handler tells play from pause by this string, not by the message code, which is 0
        // for both.
        sendPlayPause(context.getString(R.string.play));
    }

    public static void pauseControl(Context context) {
        if (PlayerConstants.MEDIA_CONTROL != null) {
            PlayerConstants.MEDIA_CONTROL.stop();
        }
        sendPlayPause(context.getString(R.string.pause));
    }

    // The radio has one stream and no queue: next and previous only redraw the notification.
    public static void nextControl(Context context) {
        songChanged();
    }

    public static void previousControl(Context context) {
        songChanged();
    }

    private static void sendPlayPause(String message) {
        // Read once into a local, so the null check and the send use the same handler even if the
        // field is cleared in between.
        Handler handler = PlayerConstants.PLAY_PAUSE_HANDLER;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, message));
        }
    }

    private static void songChanged() {
        Handler handler = PlayerConstants.SONG_CHANGE_HANDLER;
        if (handler != null) {
            // An empty message: the handler is only told to redraw and gets no data.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
