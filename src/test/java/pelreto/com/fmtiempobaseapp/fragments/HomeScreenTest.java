/*
 * Drives the home screen of HomeActivity under Robolectric and checks what the user sees and
 * hears: the player, the program pager, the timeline, the date picker, the volume bar, sharing,
 * phone calls and the offline banner. Each test starts from launch() of AppRun and then reads the
 * fragment home through small helpers. These helpers look up its current MediaPlayer on every call
 * and inspect that player's shadow, or find views by id. Playback is judged by source URL and
 * shadow state together. Host.waitFor bridges work that completes later, and its boolean result is
 * asserted wherever the condition must come to hold.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelreto.com.fmtiempobaseapp.AppRun;
import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.activities.HomeActivity;
import pelreto.com.fmtiempobaseapp.adapters.FragmentViewPagerAdapter;
import pelreto.com.fmtiempobaseapp.models.Program;
import pelreto.com.fmtiempobaseapp.utils.PlayerConstants;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;
import pelreto.com.fmtiempobaseapp.views.TimelineView;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppRun {
    private static final String ARCHIVE = "http://streaming.example/emisora/hls/go/%d/index.m3u8";

    /**
     * The player is looked up anew on each call, so after home swaps players this reports the new
     * one's source.
     */
    private String source() {
        return Host.url(shadowOf(Host.player(home)).getDataSource());
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(Host.player(home)).getState();
    }

    /**
     * The state check matters because a paused player still holds its URL, so matching the source
     * alone would also pass after stop.
     */
    private boolean playing(String url) {
        return url.equals(source()) && state() == ShadowMediaPlayer.State.STARTED;
    }

    /**
     * Asks the adapter for the fragment at that position, so position must lie within the program
     * list, which has five entries after launch.
     */
    private View page(int position) {
        return ((FragmentViewPagerAdapter) home.mViewPager.getAdapter()).getItem(position).getView();
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    /** A label of the time panel (the pager's pages have ids of the same names). */
    private String panel(int id) {
        // Searches only inside wrapper_time, so a same-named id on a pager page is never returned
        // here.
        return ((TextViewCustom) view(R.id.wrapper_time).findViewById(id)).getText().toString();
    }

    @Test
    public void launchPlaysTheLiveStreamOnTheCurrentProgram() {
        launch();
        assertTrue(playing(LIVE));
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
        // Seconds, the unit that getEstart and getEend are compared in.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(5, home.listProgram.size());
        // The pager opens on the program airing now, so its current index picks that program out
        // of the schedule.
        Program current = home.listProgram.get(home.mViewPager.getCurrentItem());
        assertEquals("Punto de Encuentro", current.getProgramName());
        assertTrue(current.getEstart() <= now && now < current.getEend());

        // The timeline is drawn before every read of the panel, which is when its labels are
        // expected to be current.
        draw(view(R.id.timeline));
        // The date label carries two trailing spaces, and the hour goes in a label of its own.
        assertEquals(new SimpleDateFormat("EEEE dd/MM/yyyy  ").format(new Date()), panel(R.id.date));
        String first = panel(R.id.hours);
        assertTrue(first.matches("\\d\\d:\\d\\d:\\d\\d"));
        // The condition never holds, so this only lets time pass, and the redrawn clock must then
        // show a different second.
        Host.waitFor(() -> false);
        draw(view(R.id.timeline));
        assertNotEquals(first, panel(R.id.hours));
    }

    @Test
    public void timelineMarksCarryTheirOwnTime() {
        launch();
        View timeline = view(R.id.timeline);
        draw(timeline);
        // left and span are read after drawing and used below as milliseconds: left is the time at
        // the left edge, span is the time covered by the full width.
        long left = (long) Host.field(TimelineView.class, "left", timeline);
        float span = (float) Host.field(TimelineView.class, "span", timeline);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        List<String> labels = new ArrayList<>();
        // A Canvas subclass catches every drawText call, so each label's text and x position can
        // be checked without reading pixels.
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only texts shaped like hh:mm count as marks; any other text the view draws is
                // ignored.
                if (text.matches("\\d\\d:\\d\\d")) {
                    // A label stands 20 px left of its mark, an hour's 25 px.
                    long mark = left + (long) ((x + 20) / timeline.getWidth() * span);
                    // Each entry pairs the drawn label with the time its x maps to, rounded to the
                    // minute. For example, with width 1000 and span 3 600 000 ms, a label at x 480
                    // maps to left + 500/1000 × 3 600 000 ms, which is left plus 30 minutes. An
                    // offset of 5 px is only 18 s here, so it still rounds to the same minute.
                    labels.add(text + " " + clock.format(new Date(Math.round(mark / 60000.0) * 60000)));
                }
            }
        });
        // Requiring more than one mark keeps the check from passing on an empty or near-empty
        // drawing.
        assertTrue(labels.size() > 1);
        for (String label : labels) {
            // Characters 0 to 4 hold the drawn label and those from 6 on hold the computed time,
            // so each mark must sit where its own time falls.
            assertEquals(label.substring(6), label.substring(0, 5));
        }
    }

    @Test
    public void stopPausesAndPlayResumes() {
        launch();
        // A buffering percentage is fed in by hand, and the status label must then switch to the
        // buffering text.
        home.onBufferingUpdate(Host.player(home), 50);
        assertTrue(Host.waitFor(() -> "..BUFFER..".contentEquals(home.ahora.getText())));
        // Stop leaves the player paused, not ended, and play afterwards must bring the live stream
        // back.
        view(R.id.button_stop).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        assertTrue(Host.waitFor(() -> "DETENIDO".contentEquals(home.ahora.getText())));
        view(R.id.button_play).performClick();
        assertTrue(playing(LIVE));
        assertTrue(Host.waitFor(() -> "AL AIRE".contentEquals(home.ahora.getText())));
    }

    @Test
    public void pastProgramsPlayFromTheirStartAndLaterOnesAreRefused() {
        launch();
        // Pages current − 1 and current + 1 are both used, so the airing program must have a
        // neighbour on each side in the five-entry list.
        int current = home.mViewPager.getCurrentItem();
        // Only a program that is already over shows a play button; the airing one and later ones
        // hide it.
        assertEquals(View.VISIBLE, page(current - 1).findViewById(R.id.play_item).getVisibility());
        assertEquals(View.GONE, page(current).findViewById(R.id.play_item).getVisibility());
        assertEquals(View.GONE, page(current + 1).findViewById(R.id.play_item).getVisibility());

        draw(view(R.id.timeline));
        // performClick still reaches a hidden button, which is how the refusal path for a later
        // program is exercised.
        page(current + 1).findViewById(R.id.play_item).performClick();
        assertEquals("Este programa aún no comienza", ShadowToast.getTextOfLatestToast());
        // A refused request leaves the live stream playing.
        assertTrue(playing(LIVE));

        // Stopping first shows that a past program starts even while the radio is paused.
        view(R.id.button_stop).performClick();
        MediaPlayer paused = Host.player(home);
        page(current - 1).findViewById(R.id.play_item).performClick();
        // The archive URL carries the program's start in seconds, so playback begins at its start;
        // for example, a start of 12345 gives a path ending in /hls/go/12345/index.m3u8.
        long start = home.listProgram.get(current - 1).getEstart();
        assertTrue(Host.waitFor(() -> playing(String.format(ARCHIVE, start))));
        // The paused live player has been released, so the archive plays on a different player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void aDeadLiveStreamPlaysAgainOnAFreshPlayer() {
        launch();
        MediaPlayer dead = Host.player(home);
        // The server-died error goes in through the player's error listener, the same path the
        // media framework uses.
        shadowOf(dead).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // Success needs a player other than the dead one, playing live.
        assertTrue(Host.waitFor(() -> Host.player(home) != dead && playing(LIVE)));
    }

    @Test
    public void timelineDragPlaysThatMomentAndCurrentGoesBackLive() {
        launch();
        View timeline = view(R.id.timeline);
        draw(timeline);
        float y = timeline.getHeight() / 2f;
        // The drag covers nearly the whole width, which moves the chosen moment far enough that it
        // must lie more than a minute before now.
        drag(timeline, 10, y, timeline.getWidth() - 10, y);
        draw(timeline);
        assertEquals(View.VISIBLE, view(R.id.wrapper_time).getVisibility());
        // Captured before play so it can be compared with the moment the stream then uses.
        String shown = panel(R.id.date) + panel(R.id.hours);

        view(R.id.play).performClick();
        assertTrue(Host.waitFor(() -> source().contains("/hls/go/") && state() == ShadowMediaPlayer.State.STARTED));
        // Keeps only the digits after /go/; for example, a source ending in
        // /hls/go/12345/index.m3u8 becomes 12345.
        long moment = Long.parseLong(source().replaceAll("\\D*/go/(\\d+)/.*", "$1"));
        assertTrue(moment < System.currentTimeMillis() / 1000 - 60);
        // The panel reads one second after the moment in the URL, hence moment + 1.
        assertEquals(new SimpleDateFormat("EEEE dd/MM/yyyy  HH:mm:ss").format(new Date((moment + 1) * 1000)), shown);

        // Kept so the test can prove that going back live installs a new adapter.
        Object pages = home.mViewPager.getAdapter();
        MediaPlayer archive = Host.player(home);
        view(R.id.current).performClick();
        assertTrue(Host.waitFor(() -> playing(LIVE) && home.mViewPager.getAdapter() != pages));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(archive).getState());
        // Back live, the pager lands again on the program airing now.
        assertEquals("Punto de Encuentro", home.listProgram.get(home.mViewPager.getCurrentItem()).getProgramName());
    }

    /** Picks a date and keeps the time the time picker opens with, as a tap on each OK does. */
    private void pick(Calendar date) {
        view(R.id.calendar).performClick();
        // Waits after each tap so that the next dialog has been added before it is looked up by
        // tag.
        Host.waitFor(() -> false);
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePicker =
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Selects the day as a tap on it would; the month is zero-based, as Calendar gives it.
        datePicker.onDayOfMonthSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        Host.waitFor(() -> false);
        android.app.DialogFragment timePicker = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("timePichekDialog");
        timePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        Host.waitFor(() -> false);
    }

    @Test
    public void calendarPlaysAPastMomentAndRefusesAFutureOne() {
        launch();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A future date is refused with a toast, and the live stream keeps playing.
        pick(tomorrow);
        assertEquals("Fecha no válida", ShadowToast.getTextOfLatestToast());
        assertTrue(playing(LIVE));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(yesterday);
        assertTrue(Host.waitFor(() -> source().contains("/hls/go/") && state() == ShadowMediaPlayer.State.STARTED));
        long moment = Long.parseLong(source().replaceAll("\\D*/go/(\\d+)/.*", "$1"));
        Calendar played = Calendar.getInstance();
        played.setTimeInMillis(moment * 1000);
        // The played moment has the same day and hour as the pick, because pick keeps the time the
        // picker opens with.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), played.get(Calendar.DAY_OF_YEAR));
        assertEquals(yesterday.get(Calendar.HOUR_OF_DAY), played.get(Calendar.HOUR_OF_DAY));
        // These fields are zeroed only after the hour check above, which needs the original hour.
        // The result, midnight of the picked day, is where the reloaded schedule must begin.
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        assertTrue(Host.waitFor(() -> home.listProgram.get(0).getEstart() == yesterday.getTimeInMillis() / 1000));
    }

    @Test
    public void nowPlayingSongAndArtworkReachTheScreenAndTheNotification() {
        launch();
        // Song and artist may be any of three sample entries, so the checks accept each of them.
        assertTrue(home.title.getText().toString().matches("Camino al Valle|Lluvia de Abril|Cosecha"));
        assertTrue(home.artista.getText().toString().matches("Los Andes|Ana Ríos|Trío del Sur"));
        ImageView image = (ImageView) view(R.id.actual_image);
        // Artwork arrives later than the text, so the wait is for a bitmap 64 px wide.
        assertTrue(Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64));
        // Both shared bitmaps in PlayerConstants, one for the screen and one for the notification,
        // must be filled.
        assertTrue(Host.waitFor(() -> PlayerConstants.CURRENT_BITMAP_LIVE != null && PlayerConstants.NOTIFICATION_BITMAP_LIVE != null));
        // The song on screen is the first entry of SONGS_LIST.
        assertEquals(home.title.getText().toString(), PlayerConstants.SONGS_LIST.get(0).getTitle());
    }

    @Test
    public void volumeBarFollowsAndSetsTheMusicVolume() {
        launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = (SeekBar) view(R.id.volumebar);
        // The bar's maximum equals the music stream's maximum, so progress counts volume steps one
        // for one.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        // A volume change made outside the bar must show up in it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        assertTrue(Host.waitFor(() -> bar.getProgress() == 2));

        // Dragging from a quarter of the width to the right end sets the music volume to its
        // maximum.
        drag(bar, bar.getWidth() / 4f, bar.getHeight() / 2f, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals(bar.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareOpensAChooserForTheListedApps() {
        // With only an app outside the share list installed, tapping share starts nothing.
        install("org.example.notes");
        launch();
        view(R.id.button_float).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // These are installed after launch and the next tap sees them, so the installed apps are
        // checked at tap time.
        install("com.twitter.android");
        install("com.google.android.gm");
        view(R.id.button_float).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The com.twitter.android intent becomes the main intent of the chooser, and the
        // com.google.android.gm one comes first among the initial intents.
        assertEquals("com.twitter.android", first.getPackage());
        // The subject must match exactly, inner and trailing spaces included.
        assertEquals("Estoy escuchando   Emisora Demo - 92.1 FM ", first.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.emisora-demo.example/"));
        assertEquals("com.google.android.gm", ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getPackage());
    }

    @Test
    public void aCallStopsTheRadioAndItsEndResumesIt() {
        launch();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the radio, and going back to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing(LIVE));

        // A radio the user stopped stays stopped after a call ends.
        view(R.id.button_stop).performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());

        // After play is pressed, calls pause and resume the radio again.
        view(R.id.button_play).performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing(LIVE));
    }

    @Test
    public void withoutConnectionTheBannerShowsAndNothingIsFetched() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the app must start offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Request count taken before the activity starts, so the test can prove nothing is
        // fetched.
        int requests = Host.requests();
        // The activity is built here, after the network is removed, so it starts offline.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get().homeFragment;
        Host.waitFor(() -> false);
        assertEquals(View.VISIBLE, view(R.id.wrapper_conexion).getVisibility());
        assertEquals("Sin conexión", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Host.requests());
        // No player is ever created, yet the fragment still has its view.
        assertNull(Host.player(home));
        assertNotNull(home.getView());
    }
}
