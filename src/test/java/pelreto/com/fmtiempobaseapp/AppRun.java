/*
 * Base for the app's Robolectric tests: the class hooks serve the sample content once, each test
 * shifts the default time zone and resets the app before running and restores the zone after, and
 * launch brings HomeActivity up to a loaded home screen. The static helpers install a share target
 * and drive touches, timers and drawing.
 */
package pelreto.com.fmtiempobaseapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import pelreto.com.fmtiempobaseapp.activities.HomeActivity;
import pelreto.com.fmtiempobaseapp.fragments.HomeFragment;
import standin.Host;

/**
 * Launches HomeActivity against the stand-in's sample content. The time zone is chosen so that
 * the local time is between 12:00 and 13:00, inside the sample's 10:00-14:00 program, whatever
 * the hour of the run.
 */
public abstract class AppRun {
    /** The live stream of the sample content. */
    protected static final String LIVE = "http://streaming.example/emisora/live/index.m3u8";
    /**
     * The zone in force before the test, put back by close.
     */
    private TimeZone zone;
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity activity;
    protected HomeFragment home;

    @BeforeClass
    public static void serve() throws Exception {
        Host.serve(Host.SAMPLE);
    }

    @AfterClass
    public static void stopServing() {
        Host.stop();
    }

    @Before
    public void midday() {
        // Saved before the change so close can restore it.
        zone = TimeZone.getDefault();
        // Hours since the epoch modulo 24 is the current UTC hour.
        long utcHour = (System.currentTimeMillis() / 3600000) % 24;
        // The offset moves local time to noon: at UTC hour 9 the offset is +3, written
        // "GMT+03:00"; at hour 20 it is -8, "GMT-08:00". The offsets run from -11 to +12, all
        // valid zones.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        Host.registerStreams();
        Host.resetApp();
    }

    @After
    public void close() {
        if (controller != null) {
            // Takes the activity through its whole teardown; a test that has already destroyed it
            // sets controller to null so this is skipped.
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
    }

    /** The home screen, once it is on air with the day's programs and the current song. */
    protected HomeActivity launch() {
        // setup runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        home = activity.homeFragment;
        // Fails the test when the home screen never reports loaded content within the wait.
        assertTrue("home did not load", Host.waitFor(() -> Host.loaded(home)));
        return activity;
    }

    /** An app that takes shared text, installed in the package manager. */
    protected static void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        // Registers the app as a target for plain-text ACTION_SEND, so a share chooser has an
        // entry for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** A finger pressed on a view, moved and lifted. */
    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long downTime = SystemClock.uptimeMillis();
        // All three events share downTime, which makes them one gesture: down, then move 50 ms
        // later, then up at 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Whether a timer was cancelled: a cancelled one takes no more tasks. */
    protected static boolean cancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            // Only a live timer accepts a new task.
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** One frame of a view, as the device draws it. */
    protected static void draw(View view) {
        // A bitmap the size of the view, so the view must already be laid out; width or height 0
        // makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
