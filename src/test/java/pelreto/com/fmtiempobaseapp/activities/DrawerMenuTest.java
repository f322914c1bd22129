/*
 * Robolectric tests of the drawer menu and the screens each row opens, each starting from launch.
 * The labelled rows sit at even positions from 2 (radio 2, player 4, news 6, TV 8, podcast 10,
 * about 12, exit 14), which is the number passed to choose. The tests check what each screen
 * shows, that opening video or a podcast pauses the radio and that Back restarts it, and how
 * screens act offline or when the content lacks a part.
 */
package pelreto.com.fmtiempobaseapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.baoyz.widget.PullRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Comparator;
import java.util.Timer;
import java.util.stream.Stream;

import pelreto.com.fmtiempobaseapp.AppRun;
import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.fragments.AcercadeFragment;
import pelreto.com.fmtiempobaseapp.fragments.DetailFragments;
import pelreto.com.fmtiempobaseapp.fragments.DetailsPodcastFragment;
import pelreto.com.fmtiempobaseapp.fragments.ListFragment;
import pelreto.com.fmtiempobaseapp.fragments.LiveFragment;
import pelreto.com.fmtiempobaseapp.fragments.NewsFragment;
import pelreto.com.fmtiempobaseapp.fragments.PodcastFragment;
import pelreto.com.fmtiempobaseapp.fragments.TvFragment;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest extends AppRun {
    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    private View leftDrawer() {
        return activity.findViewById(R.id.left_drawer);
    }

    /** Frames go by until the drawer has settled. */
    private void settle() {
        // 60 frames of 16 ms, about one second, enough for the drawer animation to finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The drawer moves only when computeScroll is called, so each frame must call it after
            // the looper runs.
            drawer().computeScroll();
        }
    }

    /** A tap on a row of the drawer. */
    private void choose(int position) {
        ListView list = (ListView) leftDrawer();
        // The view may be null since the listener here uses only the position; the id passed is
        // the same number.
        list.performItemClick(null, position, position);
        // A condition that never holds, used only to let pending work run; its result is ignored.
        Host.waitFor(() -> false);
    }

    private View screen(int id) {
        // Reads the fragment the activity records as current, so it must already have a view.
        return activity.currentFragment.getView().findViewById(id);
    }

    private ListView list() {
        return (ListView) screen(R.id.listView);
    }

    private boolean listed(int count) {
        // A child count above 0 means the list was laid out as well as filled.
        return activity.currentFragment.getView() != null && list().getAdapter() != null
                && list().getAdapter().getCount() == count && list().getChildCount() > 0;
    }

    private String text(int id) {
        return ((TextView) screen(id)).getText().toString();
    }

    private ShadowMediaPlayer homePlayer() {
        // Host.player returns the home fragment's radio player.
        return shadowOf(Host.player(home));
    }

    @Test
    public void headerOpensAndClosesTheDrawerAndARowClosesIt() {
        launch();
        // The menu icon toggles the drawer: the first click opens it and the second closes it.
        activity.findViewById(R.id.wrapper_icon_menu).performClick();
        settle();
        assertTrue(drawer().isDrawerOpen(leftDrawer()));
        activity.findViewById(R.id.wrapper_icon_menu).performClick();
        settle();
        assertFalse(drawer().isDrawerOpen(leftDrawer()));

        ListView rows = (ListView) leftDrawer();
        String[] labels = {"Radio en vivo", "Reproductor", "Noticias", "Agricultura TV", "Podcast", "Acerca de", "Salir"};
        for (int i = 0; i < labels.length; i++) {
            // Rows are built straight from the adapter, so rows below the visible area are checked
            // too.
            View row = rows.getAdapter().getView(2 + 2 * i, null, rows);
            assertEquals(labels[i], ((TextViewCustom) row.findViewById(R.id.value_item_row)).getText().toString());
            // The icon is set as a background, not an image source.
            assertNotNull(row.findViewById(R.id.icon_row).getBackground());
        }

        activity.findViewById(R.id.wrapper_icon_menu).performClick();
        settle();
        // Position 12 is "Acerca de"; choosing a row while the drawer is open must also close it.
        choose(12);
        settle();
        assertFalse(drawer().isDrawerOpen(leftDrawer()));
    }

    @Test
    public void videoPlayerPlaysTheConfigVideoAndBackRestartsTheRadio() {
        launch();
        // Position 4 is "Reproductor", which pauses the radio and opens the video screen for a
        // result.
        choose(4);
        assertEquals(ShadowMediaPlayer.State.PAUSED, homePlayer().getState());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReproductorActivity.class.getName(), started.getComponent().getClassName());
        // Built with the very intent the home screen started, so the screen reads the same extras.
        ReproductorActivity player = Robolectric.buildActivity(ReproductorActivity.class, started).setup().get();
        assertTrue(Host.waitFor(() -> shadowOf((android.widget.VideoView) player.findViewById(R.id.player)).getVideoPath() != null));
        assertEquals("http://streaming.example/emisora/tv/index.m3u8",
                shadowOf((android.widget.VideoView) player.findViewById(R.id.player)).getVideoPath());
        assertEquals(View.GONE, player.findViewById(R.id.wrapper_no_content).getVisibility());

        // Delivers the result that Back from the video screen produces, to HomeActivity's
        // onActivityResult.
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper_home).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, homePlayer().getState());
        assertSame(home, activity.currentFragment);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the same intent now shows the no-content
        // view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ReproductorActivity offline = Robolectric.buildActivity(ReproductorActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.wrapper_no_content).getVisibility());
    }

    @Test
    public void newsCategoriesListsDetailsRefreshAndBack() throws Exception {
        launch();
        // Position 6 is "Noticias", which lists four categories.
        choose(6);
        assertTrue(activity.currentFragment instanceof ListFragment);
        assertEquals(4, list().getAdapter().getCount());
        // The second category; its list holds three posts.
        list().performItemClick(null, 1, 1);
        assertTrue(Host.waitFor(() -> listed(3)));
        NewsFragment news = (NewsFragment) activity.currentFragment;
        assertEquals("Economia", text(R.id.title));
        View first = list().getChildAt(0);
        assertEquals("Precio del cobre sube por tercer día", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The expected text is made from the raw date with the pattern dd MMMM yyyy in the default
        // locale, so the check holds whatever the locale of the run.
        String date = new SimpleDateFormat("dd MMMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-15"));
        assertEquals(date, ((TextView) first.findViewById(R.id.date)).getText().toString());
        ImageView thumbnail = (ImageView) first.findViewById(R.id.image);
        assertTrue(Host.waitFor(() -> thumbnail.getDrawable() != null));

        PullRefreshLayout pull = (PullRefreshLayout) screen(R.id.swipeRefreshLayout);
        // The request count is taken before the pull so the refresh can be shown to make exactly
        // one request.
        int requests = Host.requests();
        // A 200-pixel drag down from near the top is long enough to start a refresh.
        drag(pull, 50, 20, 50, 220);
        assertTrue(pull.isRefreshing());
        assertTrue(Host.waitFor(() -> !pull.isRefreshing()));
        assertEquals(requests + 1, Host.requests());

        list().getChildAt(0).performClick();
        assertTrue(Host.waitFor(() -> activity.currentFragment instanceof DetailFragments && activity.currentFragment.getView() != null
                && text(R.id.title).equals("Precio del cobre sube por tercer día")));
        // The detail screen shows the date as it comes, unformatted.
        assertEquals("2026-12-15 11:00:00", text(R.id.date));
        assertEquals("Los mercados cierran al alza impulsados por la demanda.", text(R.id.text).trim());
        ImageView image = (ImageView) screen(R.id.image_2);
        assertTrue(Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && image.getVisibility() == View.VISIBLE));
        // Without an installed share target there would be no chooser to inspect.
        install("com.twitter.android");
        screen(R.id.button_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent, whose text is the post's url.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.stationa.example/categoria-economia/21", shared.getStringExtra(Intent.EXTRA_TEXT));

        activity.onBackPressed();
        // Back restores the same news type and title rather than a fresh list.
        assertTrue(Host.waitFor(() -> activity.currentFragment instanceof NewsFragment && listed(3)));
        assertEquals(news.getType(), ((NewsFragment) activity.currentFragment).getType());
        assertEquals("Economia", text(R.id.title));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list().getChildAt(0).performClick();
        // Opening the detail offline is given time to fail before the check.
        Host.waitFor(() -> false);
        assertTrue(activity.currentFragment instanceof DetailFragments);
        // Offline, the progress indicator is hidden and nothing is loaded.
        assertEquals(View.GONE, screen(R.id.progress).getVisibility());
        // The network comes back before leaving, so the list reloads.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.onBackPressed();
        assertTrue(Host.waitFor(() -> activity.currentFragment instanceof NewsFragment && listed(3)));
        // A second Back leaves the news list for the category list.
        activity.onBackPressed();
        Host.waitFor(() -> false);
        assertTrue(activity.currentFragment instanceof ListFragment);
        assertEquals(4, list().getAdapter().getCount());
    }

    /** A change to a copy of the sample content. */
    private interface Change {
        /**
         * May throw because it writes files in the copy.
         */
        void apply(Path data) throws IOException;
    }

    /** Runs check while the stand-in serves a copy of the sample content that change altered. */
    private static void withChangedSample(Change change, Runnable check) throws IOException {
        // A fresh directory, so no test sees another test's changes.
        Path data = Files.createTempDirectory("standin");
        try (Stream<Path> files = Files.walk(Host.SAMPLE)) {
            // Files.walk lists a directory before its contents, so every parent exists before its
            // children are copied.
            for (Path file : (Iterable<Path>) files::iterator) {
                // The first path walked is the sample root itself, which maps to data, a directory
                // that already exists; REPLACE_EXISTING lets that copy proceed.
                Files.copy(file, data.resolve(Host.SAMPLE.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        change.apply(data);
        // Served only after change has run, so the app never sees the unchanged copy.
        Host.serve(data);
        try {
            check.run();
        } finally {
            // The full sample is served again even when check fails, so later tests are not
            // affected.
            Host.serve(Host.SAMPLE);
            try (Stream<Path> files = Files.walk(data)) {
                // Reverse order deletes files before the directories that hold them, since a
                // directory must be empty to be deleted.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }

    @Test
    public void aSectionTheServiceCannotGiveShowsNoContentUntilARefreshLoadsIt() throws Exception {
        // Removes the file of the deportes category, so that section has nothing to give.
        withChangedSample(data -> Files.delete(data.resolve("posts").resolve("categoria-deportes.json")), () -> {
            launch();
            choose(6);
            // The third category, which now has no posts.
            list().performItemClick(null, 2, 2);
            assertTrue(Host.waitFor(() -> activity.currentFragment.getView() != null && screen(R.id.no_content).getVisibility() == View.VISIBLE));
            assertEquals("DEPORTES", text(R.id.title));
        });
        // Runs after withChangedSample has served the full sample again, so the refresh finds the
        // section.
        drag(screen(R.id.swipeRefreshLayout), 50, 20, 50, 220);
        assertTrue(Host.waitFor(() -> listed(3)));
        // After a successful load the title reads "Deportes", not the upper-case one shown with no
        // content.
        assertEquals("Deportes", text(R.id.title));
        assertEquals(View.GONE, screen(R.id.no_content).getVisibility());
    }

    @Test
    public void liveVideoPlaysTheConfigVideoAndBackRestartsTheRadio() {
        launch();
        // Opens the live video through the home fragment's delegate, not through the drawer.
        home.getDelegate().live();
        assertTrue(Host.waitFor(() -> activity.currentFragment instanceof LiveFragment && activity.currentFragment.getView() != null
                && shadowOf((VideoView) screen(R.id.player)).getVideoPath() != null));
        assertEquals("http://streaming.example/emisora/tv/index.m3u8", shadowOf((VideoView) screen(R.id.player)).getVideoPath());
        // Starting the live video pauses the radio.
        assertEquals(ShadowMediaPlayer.State.PAUSED, homePlayer().getState());

        // Back leaves the live video, shows home again and restarts the radio.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper_home).getVisibility());
        assertSame(home, activity.currentFragment);
        assertEquals(ShadowMediaPlayer.State.STARTED, homePlayer().getState());
    }

    @Test
    public void aLiveVideoWithoutAnAddressShowsNoContent() throws Exception {
        withChangedSample(data -> {
            Path config = data.resolve("config.json");
            String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
            // Drops the "videoUrl" key with its value up to the following comma, so the config
            // keeps valid JSON with no video address; a key with no comma after it would be left
            // alone.
            Files.write(config, text.replaceAll("\"videoUrl\"[^,]*,", "").getBytes(StandardCharsets.UTF_8));
        }, () -> {
            launch();
            home.getDelegate().live();
            assertTrue(Host.waitFor(() -> activity.currentFragment instanceof LiveFragment && activity.currentFragment.getView() != null
                    && screen(R.id.wrapper_no_content).getVisibility() == View.VISIBLE));
            // With no address, the progress indicator is hidden as well as the video.
            assertEquals(View.GONE, screen(R.id.progress).getVisibility());
        });
    }

    @Test
    public void tvPostOpensItsVideoWithTheRadioPaused() {
        launch();
        // Position 8 is "Agricultura TV", which lists two posts.
        choose(8);
        assertTrue(activity.currentFragment instanceof TvFragment);
        assertTrue(Host.waitFor(() -> listed(2)));
        assertEquals("Entrevista al ministro de agricultura", ((TextView) list().getChildAt(0).findViewById(R.id.title)).getText().toString());
        list().getChildAt(0).performClick();
        // Opening a post pauses the radio before the player screen starts.
        assertEquals(ShadowMediaPlayer.State.PAUSED, homePlayer().getState());
        // The extra is the post's video list as text, brackets and all; the player screen parses
        // it.
        assertEquals("[https://www.youtube.com/watch?v=agroTV0001]", shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("url"));
        assertEquals("agroTV0001", openedVideo());
        // Each post opens its own video.
        list().getChildAt(1).performClick();
        assertEquals("agroTV0002", openedVideo());
    }

    /** The video id the player screen the home activity just opened holds. */
    private String openedVideo() {
        // getNextStartedActivityForResult removes the intent it returns, so each call sees the
        // screen opened after the previous one.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        YoutubeReproductorActivity video = Robolectric.buildActivity(YoutubeReproductorActivity.class, started).setup().get();
        return ((TextView) video.findViewById(R.id.youtube_view)).getText().toString();
    }

    @Test
    public void podcastsPlayOnTheActivityPlayerAndBackRestartsTheRadio() {
        launch();
        // Position 10 is "Podcast", which lists four programs in this order.
        choose(10);
        assertTrue(activity.currentFragment instanceof PodcastFragment);
        assertTrue(Host.waitFor(() -> listed(4)));
        String[] order = {"NOTICIAS EN AGRICULTURA", "DEPORTES EN AGRICULTURA", "LA GRAN MAÑANA INTERACTIVA", "RINCÓN DEL CAMPO"};
        for (int i = 0; i < order.length; i++) {
            // Rows are built straight from the adapter, so every program is checked whether it is
            // shown or not.
            assertEquals(order[i], ((TextView) list().getAdapter().getView(i, null, list()).findViewById(R.id.title)).getText().toString());
        }
        list().performItemClick(null, 0, 0);
        // The first program's screen lists three episodes.
        assertTrue(Host.waitFor(() -> activity.currentFragment instanceof DetailsPodcastFragment && listed(3)));

        // The second episode cannot be played: a toast says so, the controls stay hidden and the
        // radio keeps playing.
        list().performItemClick(null, 1, 1);
        assertEquals("Este audio no se puede reproducir", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen(R.id.wrapper_control).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, homePlayer().getState());

        list().performItemClick(null, 0, 0);
        // Episodes play on the activity's own MediaPlayer, apart from the radio's.
        MediaPlayer podcast = activity.mediaPlayer;
        assertTrue(Host.waitFor(() -> shadowOf(podcast).getState() == ShadowMediaPlayer.State.STARTED));
        // Host.url gives back the address of the player's data source.
        assertEquals("http://podcasts.example/wp-content/uploads/2026/12/noticias-1215.mp3", Host.url(shadowOf(podcast).getDataSource()));
        assertEquals(ShadowMediaPlayer.State.PAUSED, homePlayer().getState());
        assertEquals("Edición del lunes", text(R.id.title_play));
        assertEquals("30:00", text(R.id.time_total));
        // The seek bar's maximum is the episode length in milliseconds.
        assertEquals(Host.STREAM_MILLIS, ((android.widget.SeekBar) screen(R.id.seek_bar)).getMax());

        screen(R.id.btnStop).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(podcast).getState());
        screen(R.id.btnPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(podcast).getState());
        // The position is read before the skip, so the move forward can be measured.
        int before = podcast.getCurrentPosition();
        screen(R.id.btnStop).performClick();
        screen(R.id.btnNext).performClick();
        Host.waitFor(() -> shadowOf(podcast).getState() == ShadowMediaPlayer.State.STARTED);
        // Next, even when pressed while paused, moves at least 6 seconds ahead and resumes
        // playback.
        assertTrue(podcast.getCurrentPosition() >= before + 6000);
        assertEquals(View.VISIBLE, screen(R.id.btnStop).getVisibility());
        before = podcast.getCurrentPosition();
        screen(R.id.btnPrevious).performClick();
        Host.waitFor(() -> shadowOf(podcast).getState() == ShadowMediaPlayer.State.STARTED);
        // Previous moves back at least 5 seconds.
        assertTrue(podcast.getCurrentPosition() <= before - 5000);
        android.widget.SeekBar seek = (android.widget.SeekBar) screen(R.id.seek_bar);
        // Drags the thumb from a quarter of the bar to its middle.
        drag(seek, seek.getWidth() / 4f, seek.getHeight() / 2f, seek.getWidth() / 2f, seek.getHeight() / 2f);
        Host.waitFor(() -> shadowOf(podcast).getState() == ShadowMediaPlayer.State.STARTED);
        // Playback follows the bar to within a second.
        assertTrue(Math.abs(podcast.getCurrentPosition() - seek.getProgress()) < 1000);
        assertTrue(seek.getProgress() > Host.STREAM_MILLIS / 4);

        // Makes the shadow treat calls made in a wrong state as a device would, so the calls after
        // completion are checked as on a device.
        shadowOf(podcast).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Completion brings back the play button.
        shadowOf(podcast).invokeCompletionListener();
        assertEquals(View.VISIBLE, screen(R.id.btnPlay).getVisibility());
        screen(R.id.btnPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(podcast).getState());
        // Playing after completion starts again from the beginning.
        assertTrue(podcast.getCurrentPosition() < 1000);

        // The progress timer of the current episode, read through its private field.
        Timer ticks = (Timer) Host.field(DetailsPodcastFragment.class, "timer", activity.currentFragment);
        list().performItemClick(null, 2, 2);
        MediaPlayer last = activity.mediaPlayer;
        assertTrue(Host.waitFor(() -> shadowOf(last).getState() == ShadowMediaPlayer.State.STARTED));
        // Choosing another episode cancels the old episode's timer, which then accepts no more
        // tasks.
        assertTrue(cancelled(ticks));

        activity.onBackPressed();
        // Back stops the episode's player and restarts the radio on the live stream, while the
        // podcast list stays on screen.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(last).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, homePlayer().getState());
        assertEquals(LIVE, Host.url(homePlayer().getDataSource()));
        assertTrue(activity.currentFragment instanceof PodcastFragment);
    }

    @Test
    public void aboutOpensTheSocialPages() {
        launch();
        // Position 12 is "Acerca de".
        choose(12);
        assertTrue(activity.currentFragment instanceof AcercadeFragment);
        // Each social button starts an ACTION_VIEW intent for its page.
        screen(R.id.fb).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/ExampleRadioStation", facebook.getDataString());
        screen(R.id.tw).performClick();
        assertEquals("https://twitter.com/exampleradiostation", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitFinishesAndStopsPlayback() {
        launch();
        // Position 14 is "Salir", which finishes the activity.
        choose(14);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Cleared so close does not destroy the activity a second time.
        controller = null;
        // After the teardown the radio is left paused, not stopped.
        assertEquals(ShadowMediaPlayer.State.PAUSED, homePlayer().getState());
    }

    @Test
    public void backAndTheRadioRowReturnHome() {
        launch();
        View wrapperHome = activity.findViewById(R.id.wrapper_home);
        choose(12);
        assertEquals(View.GONE, wrapperHome.getVisibility());
        // Back from any section shows home again with the same home fragment.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, wrapperHome.getVisibility());
        assertSame(home, activity.currentFragment);

        choose(6);
        assertEquals(View.GONE, wrapperHome.getVisibility());
        activity.findViewById(R.id.wrapper_icon_menu).performClick();
        settle();
        // With the drawer open, Back only closes it and the section stays.
        activity.onBackPressed();
        settle();
        assertFalse(drawer().isDrawerOpen(leftDrawer()));
        assertEquals(View.GONE, wrapperHome.getVisibility());
        // Position 2 is "Radio en vivo", which returns home from the menu.
        choose(2);
        assertEquals(View.VISIBLE, wrapperHome.getVisibility());
        assertSame(home, activity.currentFragment);

        activity.onBackPressed();
        // Back on the home screen finishes the activity and starts the launcher's home intent.
        assertTrue(activity.isFinishing());
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }
}
