/*
 * Foreground started service that shows a fixed radio item in an ongoing custom notification and,
 * where supported, on lock-screen controls. onStartCommand builds the item, registers the
 * lock-screen client, calls playSong to push metadata and start a 700 ms polling TimerTask, builds
 * the notification, and installs two static handlers in PlayerConstants through which other code
 * signals a song change or play/pause. The shared PlayerConstants.SONG_PAUSED flag drives which
 * button the notification shows, and NotificationBroadcast reads it too. Notification buttons send
 * broadcast actions back to NotificationBroadcast; onDestroy cancels the timer and releases the
 * lock-screen client and audio focus.
 */
package pelreto.com.fmtiempobaseapp.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.androidquery.callback.BitmapAjaxCallback;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.media.MediaItem;
import pelreto.com.fmtiempobaseapp.utils.PlayerConstants;
import pelreto.com.fmtiempobaseapp.utils.UtilFunctions;

import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the focus listener because the service passes itself to requestAudioFocus and
 * abandonAudioFocus.
 */
public class MediaPlayerServiceAgricultura extends Service implements AudioManager.OnAudioFocusChangeListener {

    private Notification notification;
    /**
     * Kept fixed so each startForeground call replaces the same notification instead of adding
     * another.
     */
    private int NOTIFICATION_ID = 1234;

    /**
     * Each onStartCommand recreates this item; newNotification reads its title and artist, and
     * MainTask compares its title with songNameActual.
     */
    private MediaItem data;

    //Notification
    private RemoteViews simpleContentView, expandedView;
    /**
     * Set once in onCreate from UtilFunctions; every step that touches bigContentView or
     * remoteControlClient checks these first.
     */
    private static boolean currentVersionSupportBigNotification = false;
    private static boolean currentVersionSupportLockScreenControls = false;
    /**
     * These action strings are used both for the notification PendingIntents in setListeners and
     * for matching in NotificationBroadcast.onReceive, so both sides must change together.
     */
    public static final String NOTIFY_DELETE = "pelreto.com.agricultura.delete";
    public static final String NOTIFY_PAUSE = "pelreto.com.agricultura.pause";
    public static final String NOTIFY_PLAY = "pelreto.com.agricultura.play";
    public static final String NOTIFY_HOME = "pelreto.com.agricultura.home";
    /**
     * Created by RegisterRemoteClient only when lock-screen controls are supported, otherwise
     * null; UpdateMetadata and onDestroy check for that.
     */
    private RemoteControlClient remoteControlClient;
    private ComponentName remoteComponentName;
    private AudioManager audioManager;

    /**
     * Created in onCreate and cancelled in onDestroy; a cancelled Timer rejects new tasks, so
     * scheduling only works between those two calls.
     */
    private static Timer timer;
    /**
     * Holds the one task on timer; playSong cancels it before scheduling a replacement so only one
     * poller runs.
     */
    private MainTask mainTask;

    private Bitmap mDummyAlbumArt;
    public Bitmap bitmap = null;

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVersionSupportBigNotification = UtilFunctions.currentVersionSupportBigNotification();
        currentVersionSupportLockScreenControls = UtilFunctions.currentVersionSupportLockScreenControls();
        timer = new Timer();
        super.onCreate();
    }

    /**
     * Runs on the main thread, so both Handlers below attach to the main looper. Each start resets
     * data and replaces the two static handlers, so only the latest pair receives messages.
     */
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // Fixed title and artist with an empty path; newNotification capitalizes both, which
            // needs them non-empty.
            data = new MediaItem();
            data.setPath("");
            data.setTitle("Estas escuchando");
            data.setArtist("Radio Agricultura");

                // Must run before playSong: UpdateMetadata returns early while remoteControlClient
                // is null, and setPlaybackState needs the client.
                if (currentVersionSupportLockScreenControls) {
                    RegisterRemoteClient();
                }
                String songPath = data.getPath();

                // playSong runs first so lock-screen metadata and MainTask are in place; a failure
                // here is logged and the handlers below are still installed.
                try {
                    playSong(songPath, data);
                    newNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            // Listen for new Song to be set
                PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
                    // The message content is ignored; only data is re-read, then the notification
                    // is rebuilt and playSong restarts MainTask.
                    public boolean handleMessage(Message msg) {
                        try {
                            String songPath = data.getPath();
                            // Rebuilding first sets songNameActual to the capitalized title, so
                            // the restarted MainTask finds a match and does not rebuild again.
                            newNotification();
                            Log.e("Cancion nueva", data.getTitle());
                            playSong(songPath, data);
                            Log.e("handleMessage", "handleMessage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets the Handler's own handleMessage run after this
                        // callback.
                        return false;
                    }
                });

            // Listen for Pause/play to be set
            PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // msg.obj must be a non-null String; it is compared, ignoring case, with the
                    // play and pause string resources, and any other text changes no state but
                    // still rebuilds the notification.
                    String mesg=(String) msg.obj;
                    Log.e("PLAY_PAUSE_HANDLER","PLAY_PAUSE_HANDLER "+mesg);
                    if (mesg.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        PlayerConstants.SONG_PAUSED = false;
                        if (currentVersionSupportLockScreenControls) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }

                    } else if(mesg.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        // Pause is reported to the lock screen as PLAYSTATE_STOPPED, not
                        // PLAYSTATE_PAUSED.
                        PlayerConstants.SONG_PAUSED = true;
                        if (currentVersionSupportLockScreenControls) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                        }

                    }
                    // The rebuilt notification swaps its play and pause buttons from the
                    // SONG_PAUSED value just set.
                    newNotification();
                    return false;
                }
            });

        } catch(Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // not read here, so a restart with a null intent takes the same path.
        return START_STICKY;
    }

    /**
     * Every PendingIntent uses request code 0, but their actions differ, so the system keeps four
     * separate ones; FLAG_UPDATE_CURRENT reuses an existing one with the same action.
     */
    public void setListeners(RemoteViews view) {
        Intent delete = new Intent(NOTIFY_DELETE);
        Intent pause = new Intent(NOTIFY_PAUSE);
        Intent play = new Intent(NOTIFY_PLAY);
        Intent home = new Intent(NOTIFY_HOME);

        PendingIntent pendingDelete = PendingIntent.getBroadcast(getApplicationContext(), 0, delete,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnDelete, pendingDelete);

        PendingIntent pendingPause = PendingIntent.getBroadcast(getApplicationContext(), 0, pause,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPause, pendingPause);

        PendingIntent pendingPlay = PendingIntent.getBroadcast(getApplicationContext(), 0, play,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPlay, pendingPlay);

        PendingIntent pendingHome = PendingIntent.getBroadcast(getApplicationContext(), 0, home,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the artwork sends NOTIFY_HOME, which NotificationBroadcast turns into opening
        // the home activity.
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, pendingHome);
    }

    /**
     * songNameActual holds the last capitalized title shown and is the value MainTask polls
     * against.
     */
    private String songNameActual, artistNameActual;



    /**
     * Builds a fresh notification on each call and pushes it with startForeground. Called from
     * onStartCommand, both handlers and MainTask, so it may run on the main thread or the timer
     * thread.
     */
    @SuppressLint("NewApi")
    private void newNotification() {

        // Example: "ESTAS ESCUCHANDO" becomes "Estas escuchando". An empty title makes capitalize
        // throw StringIndexOutOfBoundsException, which escapes this method.
        String songName = capitalize(data.getTitle().toLowerCase());

        String artistName = capitalize(data.getArtist().toLowerCase());
        songNameActual = songName;
        artistNameActual = artistName;


        // Before Lollipop the older layouts are used, from Lollipop the _20 ones; all four must
        // contain the view ids set below.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            simpleContentView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.notification_layout_small);
            expandedView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.notification_layout_big);
        } else {
            simpleContentView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.notification_layout_small_20);
            expandedView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.notification_layout_big_20);
        }

        // The builder supplies only the small icon and title; its content view is replaced by the
        // custom RemoteViews right after.
        notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_action_play)
                .setContentTitle(songName)
                .build();


        setListeners(simpleContentView);
        setListeners(expandedView);

        notification.contentView = simpleContentView;
        // Without big-notification support bigContentView is left unset, which is why every later
        // bigContentView call checks the same flag.
        if (currentVersionSupportBigNotification) {
            notification.bigContentView = expandedView;
        }

        Bitmap bitmap;
        try {

            // SIGNAL_LIVE picks the live or the music bitmap; if that one is null, the bundled
            // logo is shown instead.
            if(PlayerConstants.SIGNAL_LIVE) {
                bitmap = PlayerConstants.NOTIFICATION_BITMAP_LIVE;
            } else {
                bitmap = PlayerConstants.NOTIFICATION_BITMAP_MUSIC;
            }

            if(bitmap != null) {
                notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                if (currentVersionSupportBigNotification) {
                    notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                }
            } else {
                notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.logo_cuadrado_agricultura);
                if (currentVersionSupportBigNotification) {
                    notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.logo_cuadrado_agricultura);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error Bitmap service", "-> " + e.getMessage());
        }

        try {

            // Only one of play and pause is visible: while paused the play button shows, so a tap
            // sends NOTIFY_PLAY; while playing the pause button shows.
            if (PlayerConstants.SONG_PAUSED) {
                notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);

                if (currentVersionSupportBigNotification) {
                    notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                    notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                }

            } else {
                notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);

                if (currentVersionSupportBigNotification) {
                    notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error notification sce", "-> " + e.getMessage());
        }

        notification.contentView.setTextViewText(R.id.textSongName, songName);
        notification.contentView.setTextViewText(R.id.textAlbumName, artistName);

        if (currentVersionSupportBigNotification) {
            notification.bigContentView.setTextViewText(R.id.textSongName,songName);
            notification.bigContentView.setTextViewText(R.id.textAlbumName, artistName);
        }
        // The notification becomes ongoing, and the service goes foreground, with or without big
        // notifications.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Focus changes are ignored, so losing focus neither pauses nor updates the notification.
     */
    @Override
    public void onAudioFocusChange(int focusState) {
        //Invoked when the audio focus of the system is updated.
    }

    /**
     * Runs every 700 ms on the Timer's background thread, not the main thread.
     */
    private class MainTask extends TimerTask {
        public void run() {
            try {
                // The case-insensitive compare is needed because songNameActual holds the
                // capitalized form: "ESTAS ESCUCHANDO" is stored as "Estas escuchando" and still
                // matches. A first run before newNotification has set songNameActual throws a
                // NullPointerException, which is caught, and the next run retries.
                if(songNameActual.equalsIgnoreCase(data.getTitle())) {

                } else {
                    // Stores the raw title; newNotification then overwrites both fields with the
                    // capitalized forms.
                    songNameActual = data.getTitle();
                    artistNameActual = data.getArtist();
                    newNotification();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the timer and gives back the lock-screen controls, the media buttons and the audio
     * focus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Timer accepts no tasks, so onCreate must create a new one before playSong
        // can schedule again.
        timer.cancel();
        if (remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(remoteComponentName);
        }
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Uppercases only the first character, e.g. "radio agricultura" gives "Radio agricultura"; an
     * empty string throws.
     */
    private String capitalize(String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * When lock-screen controls are supported, pushes metadata and the playing state, then
     * restarts MainTask; errors, including scheduling on a cancelled timer, are only logged.
     */
    @SuppressLint("NewApi")
    private void playSong(String songPath, MediaItem data) {
        try {
            if (currentVersionSupportLockScreenControls) {
                UpdateMetadata(data);
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
            // Each call replaces the timer's MainTask with a fresh one, run at once and then every
            // 700 ms.
            if (mainTask != null)
                mainTask.cancel();
            mainTask = new MainTask();
            timer.scheduleAtFixedRate(mainTask, 0, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Registers NotificationBroadcast as the media-button receiver and creates the
     * RemoteControlClient only on the first call; the transport flags are set on every call, so
     * the lock screen offers play and stop.
     */
    @SuppressLint("NewApi")
    private void RegisterRemoteClient(){
        // Built from NotificationBroadcast's own class name so the explicit media-button intent
        // reaches that receiver.
        remoteComponentName = new ComponentName(getApplicationContext(),
                new NotificationBroadcast().ComponentName());
        try {
            if(remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(remoteComponentName);
                Intent mediaButtonIntent = new Intent(
                        Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(remoteComponentName);
                PendingIntent mediaPendingIntent = PendingIntent
                        .getBroadcast(this, 0, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);

            }
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP);
            }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("Err RegoteClient", "-> "+e.getMessage());
        }
    }

    /**
     * editMetadata(true) starts from empty metadata, so keys not written here are dropped. The
     * method returns early while no client exists and requests audio focus after each apply.
     */
    @SuppressLint("NewApi")
    public void UpdateMetadata(MediaItem data) {

        try {
        if (remoteControlClient == null)
            return;
            RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient
                    .editMetadata(true);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                    data.getAlbum());
            metadataEditor.putString(
                    MediaMetadataRetriever.METADATA_KEY_ARTIST, data.getArtist());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                    data.getTitle());

            // Hints a collection before decoding a bitmap, to lower the chance of
            // OutOfMemoryError.
            System.gc();
            mDummyAlbumArt = UtilFunctions.getAlbumart(getApplicationContext(), data.getAlbumId()) ;

            // Falls back to the bundled lock-screen image when no album art is found for data's
            // album id.
            if (mDummyAlbumArt == null) {
                mDummyAlbumArt = BitmapFactory.decodeResource(getResources(),
                        R.drawable.back_screenblock);
            }
            // Artwork is the current live or music bitmap by SIGNAL_LIVE, or the album art or
            // fallback above when that bitmap is null.
            if(PlayerConstants.SIGNAL_LIVE) {
                metadataEditor.putBitmap(
                        RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                        PlayerConstants.CURRENT_BITMAP_LIVE != null ? PlayerConstants.CURRENT_BITMAP_LIVE
                                : mDummyAlbumArt);
            } else {
                metadataEditor.putBitmap(
                        RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                        PlayerConstants.CURRENT_BITMAP_MUSIC != null ? PlayerConstants.CURRENT_BITMAP_MUSIC
                                : mDummyAlbumArt);
            }

            metadataEditor.apply();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            BitmapAjaxCallback.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        Log.e("Error UpdateMetadata", "-> " + e.getMessage());
        }
    }

    /**
     * Callback for DownLoadImage. done is called on the main thread with the decoded bitmap, and
     * error where the fetch or decode failed.
     */
    public abstract static class Delegate {
        public abstract void done(Bitmap bitmap);
        public abstract void error();
    }

    /**
     * Downloads and decodes the image URL given as the first execute argument off the main thread,
     * then reports to delegate from onPostExecute on the main thread.
     */
    public class DownLoadImage extends AsyncTask<String, Void, Void> {

        public Delegate delegate;
        /**
         * Starts true and is cleared only by an exception; an AsyncTask runs once, so use one
         * instance per download.
         */
        public boolean done = true;
        public Bitmap bitmap;

        public DownLoadImage() {

        }

        public void setDelegate(Delegate delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Read outside the try, so execute with no argument throws on the background thread
            // instead of reaching error().
            String path = arg0[0];

            try {
                URL imageUrl = new URL(path);
                InputStream in = (InputStream) imageUrl.getContent();
                // decodeStream returns null for undecodable data without throwing, so done stays
                // true and delegate.done receives null.
                Bitmap d = BitmapFactory.decodeStream(in);
                in.close();
                bitmap = d;
            } catch (Exception e) {
                e.printStackTrace();
                done = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no delegate set, the result stays only in the bitmap field.
            if(done) {
                if(delegate != null) {

                    delegate.done(bitmap);
                }
            } else if (delegate != null) {
                delegate.error();
            }
        }
    }

}
