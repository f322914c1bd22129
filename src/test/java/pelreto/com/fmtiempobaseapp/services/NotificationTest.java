/*
 * Checks the foreground notification of MediaPlayerServiceAgricultura and the broadcasts that
 * drive the radio through it. The activity is launched and paused so that it starts the service,
 * and the test builds the service from that same intent. It reads the notification by applying its
 * RemoteViews to a frame. Each broadcast for a notification button or media key is followed by
 * running the main looper dry, so player state and button visibility can be asserted at once. The
 * run ends by deleting the notification and destroying the service, then checks audio focus and
 * the timer.
 */
package pelreto.com.fmtiempobaseapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Timer;

import pelreto.com.fmtiempobaseapp.AppRun;
import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.activities.HomeActivity;
import pelreto.com.fmtiempobaseapp.utils.PlayerConstants;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppRun {
    /**
     * Assigned at the start of the test; shown and send rely on it being set.
     */
    private Application app;
    private ServiceController<MediaPlayerServiceAgricultura> service;

    /** The notification as the status bar lays it out. */
    private View shown() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Inflates into a fresh FrameLayout on each call, so every read reflects the latest
        // notification.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(int code) {
        // Key down then key up, as a real press arrives; the radio state is checked only after
        // both have been delivered.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code)));
    }

    private ShadowMediaPlayer.State radio() {
        return shadowOf(Host.player(home)).getState();
    }

    @Test
    public void notificationShowsThePlayerAndItsButtonsAndKeysDriveTheRadio() {
        app = RuntimeEnvironment.getApplication();
        launch();
        // Waits for the artwork the notification is going to show.
        assertTrue(Host.waitFor(() -> PlayerConstants.NOTIFICATION_BITMAP_LIVE != null));
        // Pausing the activity starts the service, and the recorded intent is then reused to build
        // it.
        controller.pause();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerServiceAgricultura.class.getName(), start.getComponent().getClassName());
        // create and then startCommand, with flags 0 and start id 1, bring up the foreground
        // notification read below.
        service = Robolectric.buildService(MediaPlayerServiceAgricultura.class, start).create().startCommand(0, 1);

        View view = shown();
        assertEquals("Estas escuchando", ((TextView) view.findViewById(R.id.textSongName)).getText().toString());
        assertEquals("Radio agricultura", ((TextView) view.findViewById(R.id.textAlbumName)).getText().toString());
        assertEquals(64, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageViewAlbumArt)).getDrawable()).getBitmap().getWidth());
        // While the radio plays, pause is shown and play is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnPlay).getVisibility());

        send(new Intent(MediaPlayerServiceAgricultura.NOTIFY_PAUSE));
        assertEquals(ShadowMediaPlayer.State.PAUSED, radio());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.GONE, shown().findViewById(R.id.btnPause).getVisibility());
        send(new Intent(MediaPlayerServiceAgricultura.NOTIFY_PLAY));
        assertEquals(ShadowMediaPlayer.State.STARTED, radio());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.btnPause).getVisibility());

        // In this run play-pause, headset hook and play each flip the radio between paused and
        // started.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(ShadowMediaPlayer.State.PAUSED, radio());
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(ShadowMediaPlayer.State.STARTED, radio());
        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(ShadowMediaPlayer.State.PAUSED, radio());
        // Next and previous leave the paused radio as it is.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(ShadowMediaPlayer.State.PAUSED, radio());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.btnPlay).getVisibility());

        send(new Intent(MediaPlayerServiceAgricultura.NOTIFY_HOME));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home activity opens with exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        send(new Intent(MediaPlayerServiceAgricultura.NOTIFY_DELETE));
        assertEquals(MediaPlayerServiceAgricultura.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service gives up audio focus, with the service itself as the listener.
        assertSame(service.get(), shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
        // timer is read with no instance, as a field of the service class, and must have been
        // cancelled.
        assertTrue(cancelled((Timer) Host.field(MediaPlayerServiceAgricultura.class, "timer", null)));
    }
}
