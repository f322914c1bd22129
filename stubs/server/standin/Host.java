/*
 * The host's part of a run under Robolectric, shared by the start and the tests: the stand-in of
 * the station's services on a data folder, Robolectric's MediaPlayer shadow standing for the
 * device's decoder of the streams the content names, fresh app statics, and a bounded wait that
 * moves the main looper's clock.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import pelreto.com.fmtiempobaseapp.fragments.HomeFragment;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.utils.PlayerConstants;

public class Host {
    /** The sample content of the start. */
    public static final Path SAMPLE = Paths.get("stubs", "data");
    /** How long every stream lasts for the decoder's stand-in, in ms. */
    public static final int STREAM_MILLIS = 30 * 60 * 1000;

    private static StationServer server;

    /** Serves data on 127.0.0.1:80, in place of whatever was served before. */
    public static void serve(Path data) throws IOException {
        stop();
        server = StationServer.start(data);
    }

    /** How many requests the stand-in has had. */
    public static int requests() {
        return server.requests();
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The streams of the content play; any other source is unknown to the decoder. */
    public static void registerStreams() {
        // No stream is fetched: a known URL gets a fixed length of 1,800,000 ms and no prepare
        // delay, where a device's player would read both from the stream.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            String url = url(source);
            return url.contains("://streaming.example/") || url.contains("://podcasts.example/")
                    ? new ShadowMediaPlayer.MediaInfo(STREAM_MILLIS, 0) : null;
        });
    }

    /** The URL a player was given. */
    public static String url(DataSource source) {
        return (String) field(DataSource.class, "dataSource", source);
    }

    /** The app's statics as a fresh process has them. */
    public static void resetApp() {
        ServiceManager.instance = null;
        PlayerConstants.SIGNAL_LIVE = true;
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.HOME_ACTIVITY = null;
        PlayerConstants.MEDIA_CONTROL = null;
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        PlayerConstants.CURRENT_BITMAP_LIVE = null;
        PlayerConstants.CURRENT_BITMAP_MUSIC = null;
        PlayerConstants.NOTIFICATION_BITMAP_LIVE = null;
        PlayerConstants.NOTIFICATION_BITMAP_MUSIC = null;
        PlayerConstants.SONGS_LIST.clear();
    }

    /** Whether the home screen is on air with the day's programs and the current song. */
    public static boolean loaded(HomeFragment home) {
        return "AL AIRE".contentEquals(home.ahora.getText()) && home.mViewPager.getAdapter() != null
                && home.title.getText().length() > 0;
    }

    /** The home screen's radio player. */
    public static MediaPlayer player(HomeFragment home) {
        return (MediaPlayer) field(HomeFragment.class, "playerMedia", home);
    }

    /** A private field of the app's, as it stands. */
    public static Object field(Class<?> type, String name, Object owner) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock moving, until condition holds or about ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // A device's main looper runs by itself; here it moves only when idled, 50 ms per pass, so
        // 200 passes give ten seconds of its clock, while the 20 ms sleeps give other threads real
        // time.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
