/*
 * Shows a list of podcast programs fetched through ServiceManager and drives playback controls for
 * a MediaPlayer held in HomeActivity's mediaPlayer field. onViewCreated requests the data, and the
 * loaded callback filters and reorders the entries with order(). It then builds the adapter and
 * only then wires the listeners through attachListener(). Tapping a row hands the program id and
 * name to the PodcastDelegate, while play, pause, skip and the seek bar act directly on the
 * activity's player. timerControl polls that player about once a second on the UI thread to move
 * the seek bar and elapsed time, and onDestroy releases the player and tears the timer down
 * through clean().
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.app.Activity;
import android.content.Context;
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

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.activities.HomeActivity;
import pelreto.com.fmtiempobaseapp.adapters.PodCastAdapter;
import pelreto.com.fmtiempobaseapp.delegate.MediaControl;
import pelreto.com.fmtiempobaseapp.delegate.PodcastDelegate;
import pelreto.com.fmtiempobaseapp.models.ItemPodcast;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PodcastFragment extends Fragment {

    /**
     * Host activity. It is cast to HomeActivity for every player call in this class, so the
     * fragment only works inside that activity.
     */
    private Activity activity;
    private ListView listView;
    private TextViewCustom noContent, timeCurrent, timeTotal, titlePlay, title;
    private ProgressBar progressBar;
    /**
     * Display order of the loaded podcasts; row positions from the list view index straight into
     * it.
     */
    private List<ItemPodcast> podcastList = new ArrayList<>();
    private int currentPosition;
    private ImageView play, stop, next, prev;
    private SeekBar seekBar;
    /**
     * Last known playback position in milliseconds, written by each timer tick and by a finished
     * seek-bar drag.
     */
    private int count = 0;
    private Timer timer;
    private LinearLayout wrapperControl;
    private MediaControl delegateControl;
    /**
     * When true, the timer tick skips its UI updates; pause() and stop() set it and start() clears
     * it.
     */
    private boolean isPause = false;
    /**
     * Set when the request finishes, whether it succeeded or failed; onPause hides the progress
     * bar only after that, which also clears the spinner shown by a row tap.
     */
    private boolean loadData = false;
    private PodcastDelegate delegate;
    private TimerTask timerTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity == null)
            activity = getActivity();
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
        title.setType(TextViewCustom.BOLD);
        title.setText("PODCAST");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The result arrives only through the handler callbacks below, and the list adapter and
        // every control listener are set up there.
        ServiceManager service = ServiceManager.getInstance(activity);
        service.getPodcast(new ServiceManager.ServiceManagerHandler<ItemPodcast>() {
            @Override
            public void loaded(List<ItemPodcast> data) {
                super.loaded(data);

                loadData = true;
                progressBar.setVisibility(View.GONE);
                // Entries with an empty programa are skipped. podcastList is cleared first, so a
                // second load replaces the entries.
                podcastList.clear();
                for (ItemPodcast p : data) {
                    if (!p.getPrograma().isEmpty())
                        order(p);
                }
                // The adapter is built over podcastList itself, after filtering and ordering are
                // done.
                PodCastAdapter adapter = new PodCastAdapter(podcastList, activity);
                listView.setAdapter(adapter);
                // Listeners are wired only on success; after an error the buttons, rows and seek
                // bar have no handlers.
                attachListener();
            }

            @Override
            public void error(String error) {
                super.error(error);
                Log.e("Error", "--> " + error);
                loadData = true;
                noContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void attachListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Shown while the delegate opens the details; onPause hides it again once loading
                // has finished.
                progressBar.setVisibility(View.VISIBLE);
                currentPosition = position;
                // With no delegate set, a tap only shows the spinner and records the position.
                if (delegate != null)
                    delegate.showDetailsPodcast(podcastList.get(position).getIdProgramacion(), podcastList.get(position).getPrograma());
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps six seconds ahead. seekTo also pauses the player but leaves isPause and
                // the buttons as they were, so the timer keeps polling and the pause button stays
                // visible.
                seekTo(((HomeActivity) activity).mediaPlayer.getCurrentPosition() + 6000);
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps six seconds back; less than six seconds into the track the target is
                // negative and is passed to MediaPlayer.seekTo as is.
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
                    // The seek bar max is the player's duration, set by the timer, so progress is
                    // a position in milliseconds; for example, 90000 shows 01:30.
                    int progress = seekBar.getProgress();
                    count = progress;
                    timeCurrent.setText(getFormattedTime(progress));
                    // seekTo pauses the player, so after a drag playback resumes only when play is
                    // pressed.
                    seekTo(progress);

                    Log.e("seekbar %", "-> " + progress);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("seekbar error", "-> " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops, resets and releases the shared player in that order, and leaves a fresh one in the
     * activity. If any step throws, the rest, including clean(), is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Exceptions from the player are swallowed, and isPause is cleared and the buttons switch to
     * the playing state either way.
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
     * Unlike pause(), MediaPlayer.stop leaves the player needing prepare before it can start
     * again, while the buttons still switch to show play.
     */
    public void stop() {
        ((HomeActivity) activity).mediaPlayer.stop();
        isPause = true;
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
    }

    public void pause() {
        ((HomeActivity) activity).mediaPlayer.pause();
        isPause = true;
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
    }

    /**
     * Pauses before seeking and leaves isPause and the play/pause buttons untouched; pos is a time
     * in milliseconds.
     */
    public void seekTo(int pos) {
        ((HomeActivity) activity).mediaPlayer.pause();
        ((HomeActivity) activity).mediaPlayer.seekTo(pos);
    }

    /**
     * Schedules a fixed-delay task with no initial delay and a 1005 ms period on the Timer's
     * background thread. Each tick posts its work to the UI thread, because views may only be
     * touched there. Each call creates a new Timer and overwrites the fields, so clean() reaches
     * only the latest timer and task.
     */
    public void timerControl() {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While paused, the tick does nothing and the last position stays on
                            // screen.
                            if (!isPause) {
                                try {
                                    count = ((HomeActivity) activity).mediaPlayer.getCurrentPosition();
                                    timeCurrent.setText(getFormattedTime(count));
                                    // The max is refreshed on every tick, so it follows the
                                    // duration reported by the player.
                                    seekBar.setMax(((HomeActivity) activity).mediaPlayer.getDuration());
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
     * Formats milliseconds as mm:ss, or as hh:mm :ss from one hour up; integer division drops
     * sub-second remainders. For example, 75000 gives 75 secs, then 1 min and 15 secs, so 01:15.
     * 3725000 gives 62 mins, then 1 hr, 2 mins and 5 secs, so 01:02 :05.
     */
    private static String getFormattedTime(int msecs) {
        int secs = msecs / 1000;
        String time;
        if (secs < 60) {
            if (secs < 10)
                time = "00:0" + secs;
            else
                time = "00:" + secs;
        } else {
            int mins = secs / 60;
            secs -= mins * 60;
            if (mins < 60) {
                time = (mins < 10 ? "0" : "") + mins +
                        ":" +
                        (secs < 10 ? "0" : "") + secs;
            } else {
                int hr = mins / 60;
                mins -= hr * 60;
                time = (hr < 10 ? "0" : "") + hr +
                        ":" +
                        (mins < 10 ? "0" : "") + mins + " :" +
                        (secs < 10 ? "0" : "") + secs;
            }
        }
        return time;
    }

    /**
     * Cancels the timer and its task, then nulls several view and list references. timer and
     * timerTask are dereferenced without a null check, so timerControl must have run first.
     */
    public void clean() {
        timer.cancel();
        timer.purge();
        timerTask.cancel();
        timeTotal = null;
        title = null;
        timeCurrent = null;
        timer = null;
        timerTask = null;
        podcastList = null;
    }

    public void setDelegate(PodcastDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDelegateControl(MediaControl delegateControl) {
        this.delegateControl = delegateControl;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadData)
            progressBar.setVisibility(View.GONE);
    }

    // Known programs go to fixed slots; if a slot is out of range the item is appended
    public void order(ItemPodcast item) {
        // add(index) throws when the index exceeds the current size, and the catch then appends.
        // For example, with an empty list DEPORTES EN AGRICULTURA at slot 1 throws and lands at 0,
        // and a later NOTICIAS EN AGRICULTURA inserted at 0 pushes it to 1. Names match ignoring
        // case, but accented letters must match exactly.
        try {
            if (item.getPrograma().equalsIgnoreCase("NOTICIAS EN AGRICULTURA")) {
                podcastList.add(0, item);
            }else if (item.getPrograma().equalsIgnoreCase("DEPORTES EN AGRICULTURA")) {
                podcastList.add(1, item);
            }else if (item.getPrograma().equalsIgnoreCase("LA GRAN MAÑANA INTERACTIVA")) {
                podcastList.add(2, item);
            }else if (item.getPrograma().equalsIgnoreCase("PUNTO DE ENCUENTRO")) {
                podcastList.add(3, item);
            }else if (item.getPrograma().equalsIgnoreCase("LAS COSAS POR SU NOMBRE")) {
                podcastList.add(4, item);
            }else if (item.getPrograma().equalsIgnoreCase("CONECTADOS CON AGRICULTURA")) {
                podcastList.add(5, item);
            }else if (item.getPrograma().equalsIgnoreCase("FARO ECONÓMICO")) {
                podcastList.add(6, item);
            }else if (item.getPrograma().equalsIgnoreCase("TRÍO EN AGRICULTURA")) {
                podcastList.add(7, item);
            }else if (item.getPrograma().equalsIgnoreCase("ALÓ AGRICULTURA")) {
                podcastList.add(8, item);
            }else if (item.getPrograma().equalsIgnoreCase("DIRECTO AL GRANO")) {
                podcastList.add(9, item);
            }else if (item.getPrograma().equalsIgnoreCase("FARO EMPRESARIAL")) {
                podcastList.add(10, item);
            }else if (item.getPrograma().equalsIgnoreCase("HABLEMOS DE RODEO")) {
                podcastList.add(11, item);
            }else if (item.getPrograma().equalsIgnoreCase("LOS AÑOS DORADOS")) {
                podcastList.add(12, item);
            }else if (item.getPrograma().equalsIgnoreCase("DESPUÉS DEL TACO")) {
                podcastList.add(13, item);
            }else if (item.getPrograma().equalsIgnoreCase("TODAS LAS NOCHES SON VIERNES")) {
                podcastList.add(14, item);
            }else
                podcastList.add(item);
        }catch (Exception e) {
            e.printStackTrace();
            podcastList.add(item);
        }
    }
}
