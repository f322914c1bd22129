/*
 * Loads a podcast's episode list through ServiceManager and plays the episodes through the
 * MediaPlayer held in HomeActivity's mediaPlayer field. After the id set by setId is sent in the
 * request, loaded drops unnamed entries, fills the ListView and only then wires the controls in
 * attachListener. A list tap calls init, which rebuilds the shared player and prepares it
 * asynchronously; onPrepared starts playback and timerControl, which polls the position into the
 * seek bar and time labels. The flag isPause is shared between the buttons, the completion
 * callback and the timer tick. onDestroy releases the player and calls clean to stop the timer.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.activities.HomeActivity;
import pelreto.com.fmtiempobaseapp.adapters.PodcastAdapterItem;
import pelreto.com.fmtiempobaseapp.delegate.MediaControl;
import pelreto.com.fmtiempobaseapp.models.Podcast;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DetailsPodcastFragment extends Fragment {

    /**
     * Captured once on first attach; every player call casts it to HomeActivity to reach the
     * shared mediaPlayer.
     */
    private Activity activity;
    private ListView listView;
    /**
     * Holds only entries with a non-empty name, so ListView positions index straight into it;
     * clean sets it to null.
     */
    private List<Podcast> podcastList = new ArrayList<>();
    private TextViewCustom noContent;
    private ProgressBar progressBar;
    private MediaControl delegate;
    /**
     * Last known playback position in milliseconds, written by the timer tick, by the seek bar,
     * and reset to 0 on prepare.
     */
    private int count = 0;
    private boolean isPause = false;
    private ImageView play, stop, next, prev;
    private TextViewCustom timeCurrent, timeTotal, titlePlay, title;
    private SeekBar seekBar;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Sent with the details request in onViewCreated, so setId must be called before the view is
     * created.
     */
    private String id;
    private String titlePodcast = "Lista de podcast";
    private LinearLayout wrapperControl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_podcast, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        noContent = (TextViewCustom) rootView.findViewById(R.id.no_content);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        wrapperControl = (LinearLayout) rootView.findViewById(R.id.wrapper_control);
        play = (ImageView) rootView.findViewById(R.id.btnPlay);
        stop = (ImageView) rootView.findViewById(R.id.btnStop);
        next = (ImageView) rootView.findViewById(R.id.btnNext);
        prev = (ImageView) rootView.findViewById(R.id.btnPrevious);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        timeCurrent = (TextViewCustom) rootView.findViewById(R.id.time_current);
        timeTotal = (TextViewCustom) rootView.findViewById(R.id.time_total);
        titlePlay = (TextViewCustom) rootView.findViewById(R.id.title_play);
        title = (TextViewCustom) rootView.findViewById(R.id.title);
        titlePlay.setType(TextViewCustom.LIGHT);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback only touches views, so the request has to finish while the view from
        // onCreateView still exists.
        ServiceManager serviceManager = ServiceManager.getInstance(activity);
        serviceManager.getDetailsPodcast(new ServiceManager.ServiceManagerHandler<Podcast>() {
            @Override
            public void loaded(List<Podcast> data) {
                super.loaded(data);
                progressBar.setVisibility(View.GONE);
                // Clearing first keeps a repeated load from appending duplicates; entries with an
                // empty getNombre are skipped.
                podcastList.clear();
                for (Podcast p : data) {
                    if (!p.getNombre().isEmpty()) {
                        podcastList.add(p);
                    }
                }
                PodcastAdapterItem adapter = new PodcastAdapterItem(podcastList, activity);
                listView.setAdapter(adapter);
                // Listeners are attached only here, so the controls and list do nothing until the
                // list has loaded, and never after an error.
                attachListener();
            }

            @Override
            public void error(String error) {
                super.error(error);
                Log.e("Error", "--> " + error);
                noContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, id);

    }

    public void attachListener() {

        // The header title is applied here, so setTitlePodcast has effect only if it is called
        // before the data arrives.
        title.setText(titlePodcast);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The spinner is hidden again by init, either after a track is queued or in its
                // catch block.
                progressBar.setVisibility(View.VISIBLE);
                init(position, true);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips 6000 ms forward from the current position; seekTo pauses, and
                // onSeekComplete resumes. For example, at 30000 ms this seeks to 36000 ms.
                seekTo(((HomeActivity) activity).mediaPlayer.getCurrentPosition() + 6000);
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips 6000 ms back; at 2000 ms the value passed on is -4000, which goes to the
                // player unchanged.
                seekTo(((HomeActivity) activity).mediaPlayer.getCurrentPosition() - 6000);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("seekbar", "-> " + seekBar.getProgress());
                try {
                    int progress = seekBar.getProgress();
                    // Seek bar progress is in milliseconds because its max is set to the track
                    // duration in onPrepared, so it can be used directly as the seek target.
                    count = progress;
                    timeCurrent.setText(getFormattedTime(progress));
                    seekTo(progress);
                    Log.e("seekbar %", "-> " + progress);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("seekbar error", "-> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Two gates apply. The first and last list positions play only when isClick is true, and an
     * out-of-range position does nothing. For a list of 5, init(4, false) and init(0, false) do
     * nothing, while init(2, false) loads item 2.
     */
    public void init(int position, boolean isClick) {

        try {
            // Visible controls mean a track was loaded before, so that player is stopped, released
            // and replaced before a new source is set.
            if (wrapperControl.getVisibility() == View.VISIBLE) {
                ((HomeActivity) activity).mediaPlayer.stop();
                ((HomeActivity) activity).mediaPlayer.reset();
                ((HomeActivity) activity).mediaPlayer.release();
                ((HomeActivity) activity).mediaPlayer = new MediaPlayer();
            }

            if (position < podcastList.size() && position >= 0) {
                if (((position == 0 && isClick) || position != 0)
                        && ((position == podcastList.size() - 1 && isClick) || position != podcastList.size() - 1)) {

                    // An entry with an empty getPodcast value has no audio file; the user gets a
                    // toast and the controls are hidden.
                    if (!podcastList.get(position).getPodcast().isEmpty()) {
                        wrapperControl.setVisibility(View.VISIBLE);
                        // This second check covers a player that is still playing, or a null
                        // player on first use; either way a fresh instance receives the new
                        // source.
                        if (((HomeActivity) activity).mediaPlayer != null) {
                            if (((HomeActivity) activity).mediaPlayer.isPlaying()) {
                                ((HomeActivity) activity).mediaPlayer.stop();
                                ((HomeActivity) activity).mediaPlayer.reset();
                                ((HomeActivity) activity).mediaPlayer.release();
                                ((HomeActivity) activity).mediaPlayer = new MediaPlayer();
                            }
                        } else {
                            ((HomeActivity) activity).mediaPlayer = new MediaPlayer();
                        }
                        ((HomeActivity) activity).mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The episode's getPodcast value is appended as the file path under a
                        // fixed base URL.
                        String url = "http://podcasts.example/wp-content/uploads/" + podcastList.get(position).getPodcast();
                        ((HomeActivity) activity).mediaPlayer.setDataSource(url);
                        ((HomeActivity) activity).mediaPlayer.prepareAsync();

                        ((HomeActivity) activity).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            // Completion leaves the player completed, not reset, so start can play
                            // the same track again without re-preparing.
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The player stays completed, so play starts the track again.
                                isPause = true;
                                play.setVisibility(View.VISIBLE);
                                stop.setVisibility(View.GONE);
                            }
                        });
                        ((HomeActivity) activity).mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                // Every seekTo pauses first, so this callback resumes playback
                                // after both the skip buttons and seek bar drags.
                                start();
                            }
                        });
                        ((HomeActivity) activity).mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {
                                    ((HomeActivity) activity).mediaPlayer.start();
                                    titlePlay.setText(podcastList.get(position).getTitulo());
                                    timeTotal.setText(getFormattedTime(((HomeActivity) activity).mediaPlayer.getDuration()));
                                    // Setting the max to the duration in ms keeps seek bar
                                    // progress, count and seek targets in the same unit.
                                    seekBar.setMax(((HomeActivity) activity).mediaPlayer.getDuration());
                                    count = 0;
                                    // Restarting the timer here cancels any timer left from the
                                    // previous track before polling the new one.
                                    timerControl();
                                    // The player was already started above; this call switches the
                                    // buttons to the playing state and clears isPause so the timer
                                    // updates.
                                    start();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.e("error", " on Prepared Listener");
                                }
                            }
                        });

                        // The delegate is notified as soon as preparation is requested, before
                        // audio actually starts.
                        if (delegate != null) {
                            delegate.start();
                        }
                        // The spinner is hidden here, before onPrepared runs, so buffering time
                        // shows no progress indicator.
                        progressBar.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(activity, "Este audio no se puede reproducir", Toast.LENGTH_LONG).show();
                        wrapperControl.setVisibility(View.GONE);
                    }
                }

            }

        } catch (Exception e) {
            // On any failure the controls are hidden and the shared player is released and
            // replaced with a fresh one.
            e.printStackTrace();
            // Any exception in setup, including setDataSource failing, lands here, so the controls
            // disappear instead of showing a half-loaded track.
            progressBar.setVisibility(View.GONE);
            wrapperControl.setVisibility(View.GONE);
            ((HomeActivity) activity).mediaPlayer.release();
            ((HomeActivity) activity).mediaPlayer = new MediaPlayer();
        }
    }

    public void setDelegate(MediaControl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player, leaving a fresh one in its place, and stops the timer;
        // failures here are only logged.
        try {
            ((HomeActivity) activity).mediaPlayer.stop();
            ((HomeActivity) activity).mediaPlayer.reset();
            ((HomeActivity) activity).mediaPlayer.release();
            ((HomeActivity) activity).mediaPlayer = new MediaPlayer();
            clean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Player errors are only printed, and the buttons switch to the playing state even if the
     * start call threw.
     */
    public void start() {

        try {
            ((HomeActivity) activity).mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPause = false;
        play.setVisibility(View.GONE);
        stop.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the player, as back from this screen does. isPause stops the timer from updating the
     * position.
     */
    public void stop() {
        ((HomeActivity) activity).mediaPlayer.stop();
        isPause = true;
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
    }

    /**
     * Pausing keeps the player's position, so a later start resumes where it stopped, unlike stop.
     */
    public void pause() {
        ((HomeActivity) activity).mediaPlayer.pause();
        isPause = true;
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
    }

    /**
     * Seeking starts by pausing; playback resumes only when the OnSeekCompleteListener set in init
     * calls start.
     */
    public void seekTo(int pos) {
        ((HomeActivity) activity).mediaPlayer.pause();
        ((HomeActivity) activity).mediaPlayer.seekTo(pos);
    }

    /**
     * Ticks immediately, then every 1005 ms. Views are touched only on the UI thread, and nothing
     * updates while paused. The timer of an earlier track is cancelled first.
     */
    public void timerControl() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the view updates are posted to
                // the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPause) {
                            try {
                                // The timer reads the position from the player, not from count, so
                                // the display stays in step after seeks.
                                count = ((HomeActivity) activity).mediaPlayer.getCurrentPosition();
                                timeCurrent.setText(getFormattedTime(count));
                                seekBar.setProgress(count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };

        timer.schedule(timerTask, 0, 1005);
    }


    /**
     * Integer division gives whole seconds. For example, 45000 gives "00:45", and 125000 gives 125
     * s and 2 min, shown as "02:05". 3725000 gives 1 h, 2 min and 5 s, which becomes "01:02 :05"
     * with this branch's separator.
     */
    private static String getFormattedTime(int msecs) {
        int seconds = msecs / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        if (seconds < 60) {
            return "00:" + (seconds < 10 ? ("0" + seconds) : seconds);
        } else if (minutes < 60) {
            seconds = seconds - (minutes * 60);
            return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        } else {
            minutes = minutes - (hours * 60);
            seconds = seconds - ((hours * 3600) + (minutes * 60));
            return (hours < 10 ? "0" : "") + hours + ":"
                    + (minutes < 10 ? "0" : "") + minutes + " :"
                    + (seconds < 10 ? "0" : "") + seconds;
        }


    }

    /**
     * Dereferences timer and timerTask directly, so timerControl must have run first; when
     * onDestroy calls it, that method's catch absorbs the exception otherwise.
     */
    public void clean() {
        timer.cancel();
        timer.purge();
        timerTask.cancel();

        // Dropping these references means any listener or tick that touches them afterwards would
        // fail.
        timeTotal = null;
        title = null;
        timeCurrent = null;
        timer = null;
        timerTask = null;
        podcastList = null;


    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Read only in attachListener, so it must be set before the list loads to appear in the
     * header.
     */
    public void setTitlePodcast(String titlePodcast) {
        this.titlePodcast = titlePodcast;
    }
}
