/*
 * Drives a radio player screen: it plays a live stream or a time-shifted HLS stream picked on a
 * timeline, shows the program schedule as pager pages, and keeps a volume bar and call handling in
 * step with playback. onAttach makes the handlers, onCreateView binds the views, and onViewCreated
 * calls init, which starts loadMedia (media, then the live player, song info and status polling,
 * plus a schedule load) and attachListener (buttons, timeline, call listener, volume watcher).
 * Player callbacks write the integer radioStatus, and runnableStatus reads it once a second to set
 * the status label. The pager and the timeline share position, currentProgram and listProgram, and
 * playingRealTime tells onError which stream to retry.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.spoledge.aacdecoder.PlayerCallback;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.adapters.FragmentViewPagerAdapter;
import pelreto.com.fmtiempobaseapp.delegate.DelegateViewpager;
import pelreto.com.fmtiempobaseapp.delegate.LiveDelegate;
import pelreto.com.fmtiempobaseapp.delegate.MediaControl;
import pelreto.com.fmtiempobaseapp.models.Media;
import pelreto.com.fmtiempobaseapp.models.Program;
import pelreto.com.fmtiempobaseapp.models.SongNow;
import pelreto.com.fmtiempobaseapp.services.MediaPlayerServiceAgricultura;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.utils.PlayerConstants;
import pelreto.com.fmtiempobaseapp.utils.SystemUtils;
import pelreto.com.fmtiempobaseapp.utils.UtilFunctions;
import pelreto.com.fmtiempobaseapp.views.CalStuff;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;
import pelreto.com.fmtiempobaseapp.views.TimelineView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each MediaPlayer built here gets the fragment as its buffering, error and prepared listener, so
 * the callbacks below serve the live player and the time-shifted player alike.
 */
public class HomeFragment extends Fragment implements
        TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * HOUR_MILLIS works out to 3,600,000; playMediaPlayerEpoch multiplies a whole-hour offset by
     * it.
     */
    private static final long SEC_MILLIS = 1000;
    private static final long MIN_MILLIS = 60 * SEC_MILLIS;
    private static final long HOUR_MILLIS = 60 * MIN_MILLIS;
    /**
     * Values for the type argument of updateParrillaPrograms: stay on the page of the program
     * airing at the given time, jump to the last page, or jump to the first.
     */
    public static final int POSITION = 1;
    public static final int POSITION_FINAL = 2;
    public static final int POSITION_INITIAL = 3;
    /**
     * Text last put on the labels. ReadM3U8Task compares incoming fields against these before it
     * rewrites the labels, and loadInfoCurrentSong sets the title and artist.
     */
    public String titleActual = "";
    public String artActual = "";
    public String nombreProgramaActual = "";
    // background thread to monitor the change of value
    private OnListenerVolumen listenerVolumen;
    // List of items for the pager
    private ArrayList<Fragment> allItems;
    // current program on pager
    private Program currentProgram;
    // Epoch time - local
    private long inicioHolder;
    // Epoch time - local
    private long finHolder;
    /**
     * Loop condition of OnListenerVolumen. stop clears it, which ends the watcher, and startRadio
     * calls volumen again when it finds it false.
     */
    private boolean checkVolumen = true;
    /**
     * True from startRadio until stop. The call listener saves it to decide whether to resume
     * after a call, and radioStatus() restarts playback while it is true and the status is still
     * 0.
     */
    private boolean isPressStart = false;
    private TelephonyManager telephonyManager;
    private boolean isConnect = false;
    /**
     * Whether playback was started when a call began ringing or was answered; the idle state reads
     * it to resume.
     */
    boolean lastPlayingStatus = false;
    // Main Component for AACDecoder Audio Player
    private PlayerCallback playerCallback;
    // main component
    private MediaPlayer playerMedia = null;
    private ServiceManager serviceManager;
    private SongNow songNow;
    private SongNow songLive;
    private Activity activity;
    private LinearLayout wrapperNoContent;
    private LinearLayout wrapperConexion;
    private ImageView logo;
    private View rootView;
    private ImageView popupPlay;
    private Media media;
    /**
     * The three handlers are made in onAttach; setStatus posts label updates to uiHandler, and the
     * status poll reposts itself on handler.
     */
    private Handler uiHandler;
    private Handler handler;
    private Handler handlerStatus;
    private ProgressBar progress;
    public TextViewCustom title;
    public TextViewCustom ahora;
    public TextViewCustom artista;
    public TextViewCustom nombrePrograma;
    private TextViewCustom fecha;
    private TextViewCustom hora;
    /**
     * Full weekday name in the default locale, then dd/MM/yyyy and two trailing spaces.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEEE dd/MM/yyyy  ");
    /**
     * "HH" is the 0–23 hour field, so midnight shows as 00:00:00.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private ImageView calendarImage;
    private ImageView share;
    private LiveDelegate delegate;
    private CalStuff calstuff;
    private Calendar calendar;
    private AudioManager volumenManager;
    private SeekBar volumenControl;
    public ImageView buttonPlay;
    public ImageView buttonStop;
    private AQuery aq;
    private ImageView buttonCurrent;
    private RelativeLayout wrapperTime;
    private TimelineView timelineView;
    public ViewPager mViewPager;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    /**
     * True after startMediaPlayer, false after playMediaPlayerEpoch; onError reads it to pick the
     * live or the time-shifted retry.
     */
    private boolean playingRealTime = true;
    // Current position on viewpager
    private int position = 0;
    /**
     * Status codes read by radioStatus(): 0 is the starting value, 1 buffering, 2 on air, 3
     * stopped, -1 a decoder exception.
     */
    public int radioStatus;

    // Periodically redraws the timeline
    private Handler handlerTime = new Handler();
    /**
     * onResume calls run directly, so the timeline redraws at once and then four times a second
     * until onPause removes the callback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timelineView.postInvalidate();
            handlerTime.postDelayed(runnable, 250);
        }
    };
    private Handler handlerDialogTime = new Handler();
    /**
     * Posted after the user leaves the pager or the timeline alone for a few seconds. It hides the
     * time panel and, unless a past time is playing, updates the timeline by the time elapsed
     * since inicioHolder and returns the pager to position; e.g. inicioHolder 30 s ago gives
     * 30,000 ms.
     */
    private Runnable runnableDialogTime = new Runnable() {
        @Override
        public void run() {
            try {
                wrapperTime.setVisibility(View.GONE);
                if (statusMediaPlayer != STATUS_PLAY) {
                    finHolder = System.currentTimeMillis();
                    timelineView.updateTimeline((finHolder - inicioHolder));
                    mViewPager.setCurrentItem(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // number of player errors, limits the retries
    private int COUNT_ERROR_PLAYER_MEDIA = 0;
    /**
     * Timeline interaction states: STATUS_MOVE while dragging, STATUS_PLAY once a past time is
     * chosen with the popup play button.
     */
    private final int STATUS_MOVE = 1;
    private final int STATUS_PLAY = 3;
    private final int STATUS_NO_PLAY = 4;
    /**
     * runnableDialogTime moves the pager back only when this is not STATUS_PLAY.
     */
    private int statusMediaPlayer = STATUS_NO_PLAY;
    public List<Program> listProgram = new ArrayList<>();
    /**
     * Epoch seconds captured once, when the fragment is built; the first schedule load is for this
     * moment. The "current" button reloads it for the time of the tap.
     */
    private long nowViewpager = (System.currentTimeMillis() / SEC_MILLIS);
    /**
     * Earliest start and latest end across the loaded schedule, in epoch seconds; pos_epoch /
     * SEC_MILLIS is compared against them.
     */
    private long MIN = 0;
    private long MAX = 0;
    /**
     * value is the last timeline position in epoch milliseconds, and now the wall-clock
     * milliseconds when that position arrived; actionMove shows the time panel only when value is
     * earlier than now.
     */
    private long now;
    private long value;
    /**
     * Is enable or disable Timeline widget
     * @value True => TimelineWidget - False => Previous Time Dialog
     */
    public static boolean TIME_LINE = false;

    /**
     * The handlers are created on the main thread, so their posts run there. They must exist
     * before loadMedia posts runnableStatus.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if(this.activity == null)
            this.activity = getActivity();
        handler = new Handler();
        handlerStatus = new Handler();
        uiHandler = new Handler();
        // Built with the attached activity so onViewCreated can load calendars before init runs.
        calstuff = new CalStuff(activity);
    }

    /**
     * Create view from layout xml
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TIME_LINE picks the layout; both layouts must hold every id looked up below, since the
        // views are used later without null checks, starting with title two lines on.
        if(!TIME_LINE) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_home_timeline, container, false);
        }
        // Bound to the root view, so aq.id calls later find views inside this fragment's layout.
        aq = new AQuery(rootView);
        wrapperNoContent = (LinearLayout) rootView.findViewById(R.id.wrapper_no_content);
        logo = (ImageView) rootView.findViewById(R.id.actual_image);
        title = (TextViewCustom) rootView.findViewById(R.id.tituloCancion);
        artista = (TextViewCustom) rootView.findViewById(R.id.autorCancion);
        nombrePrograma = (TextViewCustom) rootView.findViewById(R.id.nombre_programa);
        share = (ImageView) rootView.findViewById(R.id.button_float);
        ahora = (TextViewCustom) rootView.findViewById(R.id.ahora);
        title.setType(TextViewCustom.BOLD);
        calendarImage = (ImageView) rootView.findViewById(R.id.calendar);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        buttonPlay = (ImageView) rootView.findViewById(R.id.button_play);
        buttonStop = (ImageView) rootView.findViewById(R.id.button_stop);
        wrapperConexion = (LinearLayout) rootView.findViewById(R.id.wrapper_conexion);
        buttonCurrent = (ImageView) rootView.findViewById(R.id.current);
        // views II
        wrapperTime = (RelativeLayout) rootView.findViewById(R.id.wrapper_time);
        timelineView = (TimelineView) rootView.findViewById(R.id.timeline);
        fecha = (TextViewCustom) rootView.findViewById(R.id.date);
        hora = (TextViewCustom) rootView.findViewById(R.id.hours);
        popupPlay = (ImageView) rootView.findViewById(R.id.play);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // serviceManager must be set before init, because loadMedia calls into it at once.
        serviceManager = ServiceManager.getInstance(activity);
        // calendars
        calstuff.LoadCalendars();
        // Runs after the calendars load, so any calendar data exists before playback and the
        // schedule start.
        init();
    }

    public void init() {
        // The spinner is hidden again by whichever callback finishes: media loaded, media error,
        // schedule loaded, schedule error or the player becoming prepared.
        progress.setVisibility(View.VISIBLE);
        loadMedia();
        attachListener();
    }

    /**
     * Fragment list for Pager container Current position (int) - Default = 0
     */
    private void initFragments(int posicion) {
        try {
            // Keeps every schedule page alive off screen, so swiping never rebuilds an item
            // fragment.
            mViewPager.setOffscreenPageLimit(allItems.size());
            mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), allItems);
            mViewPager.setAdapter(mFragmentViewPagerAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int page) {
                    // Swiping away from the playing program's page schedules runnableDialogTime in
                    // 5 s, which returns the pager to position unless a past time has started
                    // playing.
                    if (position != page)
                        handlerDialogTime.postDelayed(runnableDialogTime, 5 * SEC_MILLIS);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            mFragmentViewPagerAdapter.notifyDataSetChanged();
            // Set after notifyDataSetChanged so the pager already holds every page when it moves
            // to posicion.
            mViewPager.setCurrentItem(posicion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load media live || Load programs
     */
    public void loadMedia() {
        serviceManager.getMedia(new ServiceManager.ServiceManagerHandler<Media>() {
            @Override
            public void loaded(Media data) {
                super.loaded(data);
                media = data;
                // media is assigned first because startMediaPlayer reads its audio URL; startRadio
                // sets the flags the status poll and call listener rely on.
                startRadio();
                startMediaPlayer();
                loadInfoCurrentSong();
                // First status poll after 300 ms; runnableStatus then reposts itself every second
                // on handler.
                handlerStatus.postDelayed(runnableStatus, 300);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void error(String error) {
                super.error(error);
                noContent();
                // Matched without case; any other error text shows only the no-content panel.
                if (error.equalsIgnoreCase("no internet")) {
                    wrapperConexion.setVisibility(View.VISIBLE);
                }
                progress.setVisibility(View.GONE);
            }
        });
        // The schedule request is issued right away, alongside the media request, for the moment
        // the fragment was built.
        updateParrillaPrograms(nowViewpager, POSITION);
    }

    /**
     * Update programs on viewpager from epoch
     *
     * @param time
     *         origen
     * @param type
     *         POSITION, POSITION_FINAL, POSITION_INITIAL
     */
    public void updateParrillaPrograms(long time, final int type) {
        // create animation loader...
        progress.setVisibility(View.VISIBLE);
        // load programas from time designated
        serviceManager.getParrillaProgramas(new ServiceManager.ServiceManagerHandler<Program>() {
            @Override
            public void loaded(List<Program> data) {
                super.loaded(data);
                progress.setVisibility(View.GONE);
                // The page list is rebuilt from scratch on each load; initFragments then gives the
                // pager a fresh adapter over it.
                allItems = new ArrayList<Fragment>();
                listProgram = data;
                // valor inicial
                MIN = listProgram.get(0).getEstart();
                MAX = listProgram.get(0).getEend();
                // find min max from parrilla
                for (int i = 0; i < listProgram.size(); i++) {
                    // set minimo
                    if (MIN > listProgram.get(i).getEstart()) {
                        MIN = listProgram.get(i).getEstart();
                    }
                    // set max
                    if (MAX < listProgram.get(i).getEend()) {
                        MAX = listProgram.get(i).getEend();
                    }
                    ItemProgramFragment item = new ItemProgramFragment();
                    item.setPosition(i);
                    item.setDelegate(new DelegateViewpager() {
                        @Override
                        public void show(long time, int pos) {
                            // Only a time no later than the last reported wall clock plays; a
                            // future time shows a toast. Cancelling the pending runnableDialogTime
                            // keeps the pager from snapping back to the old page.
                            if (now >= time) {
                                // delete from runnable normal options
                                handlerDialogTime.removeCallbacks(runnableDialogTime);
                                timelineView.updateTimelinePosition(time);
                                playMediaPlayerEpoch(time);
                                position = pos;
                            } else {
                                Toast.makeText(activity, "Este programa aún no comienza", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Start inclusive, end exclusive: with time 1000, a program from 900 to 1000
                    // is past and one from 1000 to 1100 is current. The current program records
                    // its index as position; past programs get no play button, future and current
                    // ones do.
                    if (listProgram.get(i).getEstart() <= time && listProgram.get(i).getEend() > time) {
                        currentProgram = listProgram.get(i);
                        position = i;
                        item.setProgram(listProgram.get(i));
                        item.setShowPlay(true);
                    } else {
                        if (listProgram.get(i).getEstart() > time) {
                            item.setProgram(listProgram.get(i));
                            item.setShowPlay(true);
                        } else {
                            item.setProgram(listProgram.get(i));
                            item.setShowPlay(false);
                        }
                    }
                    allItems.add(item);
                }
                // posición in viewpager
                switch (type) {
                    case POSITION: // normal position
                        initFragments(position);
                        break;
                    case POSITION_FINAL:
                        position = listProgram.size() - 1;
                        initFragments(position);
                        break;
                    case POSITION_INITIAL:
                        position = 0;
                        initFragments(position);
                        break;
                }
            }

            @Override
            public void error(String error) {
                progress.setVisibility(View.GONE);
                super.error(error);
            }
        }, time);
    }

    /**
     * Polls the radio status
     */
    private Runnable runnableStatus = new Runnable() {
        @Override
        public void run() {
            // Reposted every second on handler, buffering or not, so the status keeps updating.
            radioStatus();
            // Scrolls the timeline once per second, in step with the status refresh.
            timelineView.moveScroll();
            handler.postDelayed(this, SEC_MILLIS);
        }
    };

    public void attachListener() {
        // The shared body and subject are built in share(); see its comments.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "Estoy escuchando   Emisora Demo - 92.1 FM ";
                share(text);
            }
        });
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 3 shows "DETENIDO" on the next poll.
                radioStatus = 3;
                stop();
            }
        });
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without network only a toast shows. With network, play needs a player that
                // exists and is paused, so before the media loads this tap does nothing.
                if (!SystemUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "Sin conexión", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (playerMedia != null && !playerMedia.isPlaying()) {
                            startRadio();
                            playMediaPlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Calls stop playback and resume it afterwards; the listener is removed in onDestroy.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Stored in a static PlayerConstants field so code outside this fragment can stop or start
        // playback; start resumes the current player rather than building one.
        PlayerConstants.MEDIA_CONTROL = new MediaControl() {
            @Override
            public void stop() {
                radioStatus = 3;
                HomeFragment.this.stop();
            }
            @Override
            public void start() {
                radioStatus = 2;
                startRadio();
                playMediaPlayer();
            }
        };
        // play
        popupPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // STATUS_PLAY stops runnableDialogTime from pulling the pager back, and
                // inicioHolder restarts the elapsed-time count from this tap.
                statusMediaPlayer = STATUS_PLAY;
                try {
                    inicioHolder = System.currentTimeMillis();
                    timelineView.holderPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wrapperTime.getVisibility() == View.VISIBLE)
                    wrapperTime.setVisibility(View.GONE);
                playMediaPlayerEpoch(value);
            }
        });
        timelineView.setOnChangeTimeListener(new TimelineView.OnChangeTimeListener() {
            @Override
            public void onChangeTimeListener(long pos_epoch) {
                // Shows the dragged position, one second later, in the date and hour labels.
                update(new Date(pos_epoch + SEC_MILLIS));
                value = pos_epoch;
                now = System.currentTimeMillis();
                // Dragging into the future hides the time panel, since there is nothing to play
                // there.
                if (value > now && (wrapperTime.getVisibility() == View.VISIBLE))
                    wrapperTime.setVisibility(View.GONE);
                try {
                    // The timeline and the pager advance together one page at a time. E.g.
                    // pos_epoch 1,700,000,500,000 ms is 1,700,000,500 s; if the current program
                    // starts at 1,700,001,000 s, position drops by one and the pager shows the
                    // previous program. A null currentProgram throws here and is only logged.
                    if ((pos_epoch / SEC_MILLIS) < currentProgram.getEstart()) {
                        position = position - 1;
                        if (position >= 0) {
                            mViewPager.setCurrentItem(position);
                            currentProgram = listProgram.get(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The same step forwards when the position passes the current program's end;
                    // the size check keeps position within listProgram for the pager.
                    if ((pos_epoch / SEC_MILLIS) > currentProgram.getEend()) {
                        position = position + 1;
                        if (position < listProgram.size()) {
                            mViewPager.setCurrentItem(position);
                            currentProgram = listProgram.get(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // before the loaded schedule: load the earlier programs
                if ((pos_epoch / SEC_MILLIS) < MIN) {
                    updateParrillaPrograms(pos_epoch / SEC_MILLIS, POSITION_FINAL);
                    handlerDialogTime.postDelayed(runnableDialogTime, 3 * SEC_MILLIS);
                }
            }

            @Override
            public void onChangeTimeListener(long pos_epoch, long time, float pos, int xPos) {
            }

            @Override
            public void onGetCurrentTime(long myCurrentTime) {
            }

            @Override
            public void actionMove() {
                // Marks a drag in progress, shows the panel for past times and cancels a pending
                // hide so the panel stays up while the finger moves.
                statusMediaPlayer = STATUS_MOVE;
                if ((value < now) && (wrapperTime.getVisibility() == View.GONE))
                    wrapperTime.setVisibility(View.VISIBLE);
                handlerDialogTime.removeCallbacks(runnableDialogTime);
            }

            @Override
            public void actionUp() {
                // Lifting the finger schedules the panel to hide, and the pager to return, in 3 s.
                handlerDialogTime.postDelayed(runnableDialogTime, 3 * SEC_MILLIS);
            }

            @Override
            public void actionDown() {
                wrapperTime.setVisibility(View.VISIBLE);
            }
        });
        // Maps the stream decoder's events onto the radioStatus codes read by the status poll.
        playerCallback = new PlayerCallback() {
            @Override
            public void playerStarted() {
                radioStatus = 1;
                PlayerConstants.SONG_PAUSED = false;
            }

            @Override
            public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs) {
                if (isPlaying) {
                    radioStatus = 2;
                }
            }

            @Override
            public void playerStopped(int perf) {
                radioStatus = 3;
                Log.e("playerStopped", "playerStopped");
            }

            @Override
            public void playerException(Throwable t) {
                Log.e("playerException", "-> " + t.getMessage());
                radioStatus = -1;
            }

            @Override
            public void playerMetadata(String key, String value) {
                // Only the StreamTitle key is read; its value is unescaped from HTML and split on
                // "|", and a value with fewer than two fields throws and is logged.
                if ("StreamTitle".equals(key)) {
                    try {
                        String[] campos = Html.fromHtml(value).toString().split("\\|");
                        Log.e("value", value);
                        if (!titleActual.equalsIgnoreCase(campos[1])
                                && !artActual.equalsIgnoreCase(campos[0])) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ERROR playerMetadata", "-> " + e.getMessage());
                    }
                }
            }

            @Override
            public void playerAudioTrackCreated(AudioTrack atrack) {
            }
        };
        buttonCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the schedule for the time of the tap, moves the timeline to now and
                // restarts the live stream.
                updateParrillaPrograms(System.currentTimeMillis() / SEC_MILLIS, POSITION);
                Date date = new Date();
                timelineView.updateTimelinePosition(date.getTime());
                currentPlay();
            }
        });
        calendarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured when the icon is tapped; the chosen date and time must not be later
                // than this.
                final Calendar now = Calendar.getInstance();
                DatePickerDialog dpd =
                        DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month,
                                                          int day) {
                                        calendar = Calendar.getInstance();
                                        TimePickerDialog dpd =
                                                TimePickerDialog.newInstance(
                                                        new TimePickerDialog.OnTimeSetListener() {
                                                            @Override
                                                            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay,
                                                                                  int minute, int second) {
                                                                // DatePickerDialog reports a 0-based month and
                                                                // Calendar.set takes a 0-based month, so month
                                                                // passes through unchanged.
                                                                calendar.set(year, month, day, hourOfDay, minute, second);
                                                                if (now.getTimeInMillis() >= calendar.getTimeInMillis()) {
                                                                    timelineView.updateTimelinePosition(calendar.getTimeInMillis());
                                                                    // The timeline and player take milliseconds; the
                                                                    // schedule takes seconds.
                                                                    updateParrillaPrograms(calendar.getTimeInMillis() / SEC_MILLIS, POSITION);
                                                                    playMediaPlayerEpoch(calendar.getTimeInMillis());
                                                                } else {
                                                                    Toast.makeText(activity, "Fecha no válida", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                                                        0, true);
                                        dpd.setAccentColor(getResources().getColor(R.color.red_music));
                                        dpd.show((activity).getFragmentManager(),
                                                "timePichekDialog");
                                    }
                                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH));
                dpd.setAccentColor(getResources().getColor(R.color.red_music));
                dpd.show((activity).getFragmentManager(), "Datepickerdialog");
            }
        });
        volumen();
    }

    /**
     * Update textview from date timeSong music now a live!
     *
     * @param date
     */
    public void update(Date date) {
        // Called with each timeline position; a date that fails to format leaves the labels as
        // they were.
        try {
            // update date and hour now
            fecha.setText(dateFormat1.format(date));
            hora.setText(dateFormat2.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volumen
     */
    public void volumen() {
        try {
            // The bar runs from 0 to the media stream's max volume, so one step of the bar is one
            // volume step.
            volumenManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // get the max and current volume
            int maxVolume = volumenManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume = volumenManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // set the SeekBar range to the max media stream volume
            volumenControl = (SeekBar) rootView.findViewById(R.id.volumebar);
            volumenControl.setMax(maxVolume);
            volumenControl.setProgress(curVolume);
            volumenControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only changes made by the user are written back, which keeps the watcher's
                    // own setProgress calls from setting the volume again; flag 0 shows no system
                    // volume UI.
                    if (fromUser) {
                        Log.e("onProgressChanged", "Volumen changed!!");
                        volumenManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error volumen", "-> " + e.getMessage());
        }
        // listent volumen change
        checkVolumen = true;
        // listen and async
        listenerVolumen = new OnListenerVolumen();
        // Run on the thread pool because its loop keeps running until checkVolumen goes false,
        // which would otherwise hold up other tasks on the default serial executor.
        listenerVolumen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Compartir
     */
    private void share(String text) {
        try {
            // One targeted intent per installed app that handles plain-text sends and whose
            // lower-cased package name is on getShareApplication's list.
            final List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("text/plain");
                    if (getShareApplication().contains(info.activityInfo.packageName.toLowerCase())) {
                        targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                        String url = "http://www.emisora-demo.example/" + Math.random();
                        // The second EXTRA_TEXT replaces the first. The shared body is the link,
                        // and text travels only as the subject. The random suffix makes each link
                        // distinct.
                        targetedShare.putExtra(Intent.EXTRA_TEXT, url);
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, text);
                        targetedShare.setPackage(info.activityInfo.packageName.toLowerCase());
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // The first targeted intent becomes the chooser's main target and the rest ride
                // along as initial intents. With no matching app, remove(0) throws, the exception
                // is logged and no chooser opens.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Compartir mediante");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package names allowed as share targets, all lower case to match the lower-cased names
     * compared against them.
     */
    private List<String> getShareApplication() {
        List<String> mList = new ArrayList<>();
        mList.add("com.facebook.katana");
        mList.add("com.twitter.android");
        mList.add("com.google.android.gm");
        return mList;
    }

    public void noContent() {
        try {
            // Stops the playback service if it runs, then swaps the logo for the no-content panel.
            boolean isServiceRunning = UtilFunctions.isServiceRunning(MediaPlayerServiceAgricultura.class.getName(),
                    activity);
            if (isServiceRunning) {
                Intent i = new Intent(activity, MediaPlayerServiceAgricultura.class);
                activity.stopService(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logo.setVisibility(View.GONE);
        wrapperNoContent.setVisibility(View.VISIBLE);
    }

    /**
     * Called once a second from runnableStatus and turns radioStatus into the status label and the
     * panels.
     */
    public void radioStatus() {
        // connecting...
        if (radioStatus == 0) {
            // While still at 0, a started player is restarted on each poll unless isConnect is
            // set.
            if (isPressStart) {
                setStatus("INICIANDO", 1);
                if (!isConnect) {
                    startRadio();
                    startMediaPlayer();
                }
            }
        } else if (radioStatus == 1) {
            setStatus("..BUFFER..", 1);
        } else if (radioStatus == 2) {
            // On air clears the connection panel and the spinner, and resets isConnect.
            setStatus("AL AIRE", 2);
            if (wrapperConexion.getVisibility() == View.VISIBLE) {
                wrapperConexion.setVisibility(View.GONE);
            }
            progress.setVisibility(View.GONE);
            isConnect = false;
        } else if (radioStatus == -1) {
            progress.setVisibility(View.GONE);
        } else if (radioStatus == 3) {
            setStatus("DETENIDO", 3);
            // The connection panel appears only when the stop comes with no network.
            if (!SystemUtils.isNetworkAvailable(activity)) {
                wrapperConexion.setVisibility(View.VISIBLE);
                ahora.setText("DETENIDO");
            }
            isConnect = false;
        }
    }

    /**
     * Set status radio
     *
     * @param text
     */
    public void setStatus(final String text, int state) {
        // Posted to uiHandler, so the label is written on the main thread whichever thread calls
        // this.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ahora.setText(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startRadio() {
        // Sets flags, and restarts the volume watcher that stop() ended; playback starts through
        // startMediaPlayer or playMediaPlayer.
        isPressStart = true;
        if (!checkVolumen)
            volumen();
        PlayerConstants.SONG_PAUSED = false;
    }

    /**
     * Execute playermedia from radio live!
     */
    @TargetApi(16)
    public void startMediaPlayer() {
        // inicio media
        playingRealTime = true;
        // The elapsed count starts over and the timeline marks its hold position each time live
        // playback starts.
        inicioHolder = System.currentTimeMillis();
        timelineView.holderPosition();
        // A paused player is resumed; onPrepared starts a new one.
        if (playerMedia == null) {
            playerMedia = new MediaPlayer();
            try {
                if (!playerMedia.isPlaying()) {
                    playerMedia.setOnBufferingUpdateListener(this);
                    playerMedia.setOnErrorListener(this);
                    playerMedia.setOnPreparedListener(this);
                    playerMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // media must already be loaded; a null media throws inside this try and is
                    // only logged.
                    playerMedia.setDataSource(media.getAudioUrl());
                    Log.e("URL Straming", media.getAudioUrl());
                    playerMedia.prepareAsync();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("startMediaPlayer", "--> " + e.getMessage());
            }
        } else {
            playMediaPlayer();
        }
    }

    public void playMediaPlayer() {
        try {
            // Resumes the current player in place, keeping its source; a null player throws and is
            // only logged.
            inicioHolder = System.currentTimeMillis();
            timelineView.holderPosition();
            if (!playerMedia.isPlaying()) {
                playerMedia.start();
                radioStatus = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down whichever player exists and prepares a fresh one on the live URL; onPrepared
     * starts it.
     */
    public void currentPlay() {
        try {
            if (playerMedia.isPlaying()) {
                playerMedia.stop();
            }
            playerMedia.release();
            playerMedia = new MediaPlayer();
            playerMedia.setOnBufferingUpdateListener(this);
            playerMedia.setOnErrorListener(this);
            playerMedia.setOnPreparedListener(this);
            playerMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
            playerMedia.setDataSource(media.getAudioUrl());
            playerMedia.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playMediaPlayerEpoch(long epoch) {
        playingRealTime = false;
        // The offset is the zone's raw offset plus DST savings when daylight time is in force now,
        // cut to whole hours by integer division. E.g. -10,800,000 ms gives -3 hours, so time is
        // epoch plus 3 hours; a zone at +5:30 gives 5.
        Calendar c = Calendar.getInstance();
        TimeZone z = c.getTimeZone();
        int offset = z.getRawOffset();
        if (z.inDaylightTime(new Date())) {
            offset = offset + z.getDSTSavings();
        }
        int offsetHrs = offset / 1000 / 60 / 60;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        // time only feeds the log lines below; the stream URL uses epoch itself.
        long time = epoch - (offsetHrs * HOUR_MILLIS);
        Date date = new Date(time);
        Log.e("Date ", "-> " + dateFormat.format(date));
        if (playerMedia != null) {
            if (playerMedia.isPlaying()) {
                playerMedia.stop();
            }
            playerMedia.release();
        }
        playerMedia = new MediaPlayer();
        try {
            // The path holds epoch seconds; e.g. epoch 1,700,000,000,000 ms puts 1700000000 in the
            // URL.
            String url = "http://streaming.example/emisora/hls/go/" + (epoch / SEC_MILLIS) + "/index.m3u8";
            Log.e("Time UTC", "--> " + (date.getTime() / SEC_MILLIS));
            Log.e("Time GMT -3", "--> " + (epoch / SEC_MILLIS));
            // url
            playerMedia.setDataSource(url);
            playerMedia.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onBufferingUpdate", "--> " + e.getMessage());
        }
        playerMedia.setOnBufferingUpdateListener(this);
        playerMedia.setOnErrorListener(this);
        playerMedia.setOnPreparedListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Below 80 % counts as buffering.
        if (percent < 80) {
            radioStatus = 1;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        radioStatus = 2;
    }

    /**
     * Error
     *
     * @param mp
     * @param what
     * @param extra
     *
     * @return
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            COUNT_ERROR_PLAYER_MEDIA++;
            radioStatus = 3;
            // The counter is raised before the test, so only the first three such errors in the
            // fragment's life retry. Live playback retries with the stream URL on a fresh player,
            // and time-shifted playback retries at value, the last timeline position.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED && COUNT_ERROR_PLAYER_MEDIA < 4) { // Player dead!!
                // try again!! (media)
                if (playingRealTime) {
                    playerMedia.release();
                    playerMedia = null;
                    startMediaPlayer();
                } else {
                    // Media play again.
                    playMediaPlayerEpoch(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener if one is set.
        return false;
    }

    @TargetApi(16)
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Starts the field's player, which each setup path assigns before calling
            // prepareAsync, and then sets status 2 and hides the spinner.
            if (playerMedia != null) {
                playerMedia.start();
                radioStatus = 2;
                progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progress.setVisibility(View.GONE);
        }
    }

    public void stop() {
        // stop pauses rather than releases, so a later startMediaPlayer finds the player and
        // resumes it through playMediaPlayer.
        isPressStart = false;
        // Ends the volume watcher loop; startRadio starts a new one.
        checkVolumen = false;
        PlayerConstants.SONG_PAUSED = true;
        stopPlayer();
        // clear data stream
        try {
            boolean isServiceRunning = UtilFunctions.isServiceRunning(MediaPlayerServiceAgricultura.class.getName(),
                    activity);
            if (isServiceRunning) {
                Intent i = new Intent(activity, MediaPlayerServiceAgricultura.class);
                activity.stopService(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and off-hook both remember whether playback was started and then stop it;
            // idle restarts live playback only if it was.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    lastPlayingStatus = isPressStart;
                    stop();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    lastPlayingStatus = isPressStart;
                    stop();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (lastPlayingStatus) {
                        startRadio();
                        startMediaPlayer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pausing keeps the prepared player and its source, so playback can resume without preparing
     * again.
     */
    public void stopPlayer() {
        try {
            if (playerMedia != null) {
                if (playerMedia.isPlaying()) {
                    playerMedia.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pickers in attachListener use their own listeners, so these interface methods are left
     * empty.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
    }

    /**
     * Watches the media stream volume from a background thread and mirrors changes made outside
     * the app, such as hardware keys, onto the seekbar.
     */
    public class OnListenerVolumen extends AsyncTask<Void, Integer, Void> {
        private int currentVolumen;
        private long inicio;
        private long delta;
        private long fin;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inicio = System.currentTimeMillis();
            // The starting volume is read before the loop, so only later changes are published.
            currentVolumen = volumenManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs until stop clears checkVolumen; each changed volume is published once.
            while (checkVolumen) {
                fin = System.currentTimeMillis();
                delta = fin - inicio;
                if (delta < 500) {
                    inicio = System.currentTimeMillis();
                    if (currentVolumen != volumenManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        currentVolumen = volumenManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        publishProgress(currentVolumen);
                    }
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate runs on the main thread, so the seekbar can be moved here; fromUser
            // is false, so the listener does not write the volume back.
            volumenControl.setProgress(values[0]);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Callback carrying a loaded bitmap, or a failure.
     */
    public abstract static class Delegate {
        public abstract void done(Bitmap bitmap);

        public abstract void error();
    }

    /**
     * Callback for loadImage; it fires once per requested image, so with two paths done or error
     * can run twice.
     */
    public abstract static class DelegateSucess {
        public abstract void done();

        public abstract void error();
    }

    public LiveDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(LiveDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Load images bitmap to notification view.
     */
    public void loadImage(final List<String> paths, final DelegateSucess handler) {
        // Paths are positional: index 0 the live image, 1 the live notification image, 2 the music
        // image, 3 the music notification image. Each loads on its own into a static
        // PlayerConstants field, so callbacks arrive in any order; an empty list loads nothing and
        // entries past the fourth are ignored.
        if (paths.size() > 0) { // current Live bitmap
            aq.ajax(paths.get(0), Bitmap.class, new AjaxCallback<Bitmap>() {
                @Override
                public void callback(String url, Bitmap object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            PlayerConstants.CURRENT_BITMAP_LIVE = object;
                            Log.e("DONE!", "Bitmap load CURRENT_BITMAP_LIVE");
                            handler.done();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.error();
                        }
                    } else {
                        handler.error();
                    }
                }
            });
        }
        if (paths.size() > 1) { // Notification Live bitmap
            aq.ajax(paths.get(1), Bitmap.class, new AjaxCallback<Bitmap>() {
                @Override
                public void callback(String url, Bitmap object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            PlayerConstants.NOTIFICATION_BITMAP_LIVE = object;
                            Log.e("DONE!", "Bitmap load NOTIFICATION_BITMAP_LIVE");
                            handler.done();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.error();
                        }
                    } else {
                        handler.error();
                    }
                }
            });
        }
        if (paths.size() > 2) { // current music bitmap
            aq.ajax(paths.get(2), Bitmap.class, new AjaxCallback<Bitmap>() {
                @Override
                public void callback(String url, Bitmap object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            PlayerConstants.CURRENT_BITMAP_MUSIC = object;
                            Log.e("DONE!", "Bitmap load CURRENT_BITMAP_MUSIC");
                            handler.done();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.error();
                        }
                    } else {
                        handler.error();
                    }
                }
            });
        }
        if (paths.size() > 3) { // Notification music bitmap
            aq.ajax(paths.get(3), Bitmap.class, new AjaxCallback<Bitmap>() {
                @Override
                public void callback(String url, Bitmap object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            PlayerConstants.NOTIFICATION_BITMAP_MUSIC = object;
                            Log.e("DONE!", "Bitmap load NOTIFICATION_BITMAP_MUSIC");
                            handler.done();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.error();
                        }
                    } else {
                        handler.error();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timeline redraw loop that onResume started.
        handlerTime.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (telephonyManager != null) {
            // LISTEN_NONE removes the call listener registered in attachListener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling run directly draws once at once and starts the 250 ms repost loop.
        runnable.run();
    }

    /**
     * Parse the M3U8 playlist into its segment and stream lines
     */
    private List<String> parseHLSMetadataList(InputStream i) {
        String line;
        // The list exists only from the #EXTM3U line on, so input without that header returns
        // null, as does an IOException; a repeated header drops lines gathered before it.
        List<String> segmentsMap = null;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(i, "UTF-8"));
            String digitRegex = "\\d+";
            Pattern p = Pattern.compile(digitRegex);
            boolean readNextLine = false;
            while ((line = r.readLine()) != null) {
                if (line.equals("#EXTM3U")) {
                    segmentsMap = new ArrayList<>();
                    continue;
                } else if (line.contains("#EXTINF")) {
                    Matcher matcher = p.matcher(line);
                    matcher.find();
                    segmentsMap.add(line);
                } else if (line.contains("#EXT-X-STREAM-INF")) {
                    Matcher matcher = p.matcher(line);
                    matcher.find();
                    segmentsMap.add(line);
                }
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
            segmentsMap = null;
        }
        return segmentsMap;
    }

    /**
     * Parse the M3U8 playlist into its segment lines and line numbers
     */
    private HashMap<String, Integer> parseHLSMetadata(InputStream i) {
        String line;
        HashMap<String, Integer> segmentsMap = null;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(i, "UTF-8"));
            String digitRegex = "\\d+";
            Pattern p = Pattern.compile(digitRegex);
            int count = 0;
            while ((line = r.readLine()) != null) {
                count++;
                if (line.equals("#EXTM3U")) {
                    segmentsMap = new HashMap<>();
                    continue;
                } else if (line.contains("#EXTINF")) {
                    Matcher matcher = p.matcher(line);
                    matcher.find();
                    segmentsMap.put(line, count);
                }
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
            segmentsMap = null;
        }
        return segmentsMap;
    }

    /**
     * Polls the playlist at media's audio URL on a Timer thread every 5000 ms, starting at once.
     */
    public class ReadM3U8Task extends AsyncTask<Void, String, Void> {
        private Timer timer;
        private TimerTask timerTask;
        private boolean isFirstTime = true;

        @Override
        protected Void doInBackground(Void... params) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(media.getAudioUrl());
                        InputStream playlist = (InputStream) url.getContent();
                        parseHLSMetadataList(playlist);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // doInBackground returns straight after scheduling, so the AsyncTask completes while
            // the Timer thread keeps polling.
            timer.schedule(timerTask, 0, 5000);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                // Fields are split on "|". At least seven are needed, since indexes 1, 3 and 6 are
                // read; fewer throw and leave the labels as they were.
                String[] split = values[0].split("\\|");
                // && binds tighter than ||, so on the first update isFirstTime alone forces the
                // refresh. After that, all three stored strings must differ from field 0.
                if (!nombreProgramaActual.equalsIgnoreCase(split[0]) && !artActual.equalsIgnoreCase(split[0])
                        && !titleActual.equalsIgnoreCase(split[0]) || isFirstTime) {
                    isFirstTime = false;
                    // E.g. a|b|c|d|e|f|g sets program b, artist d, title g.
                    nombreProgramaActual = split[1];
                    artActual = split[3];
                    titleActual = split[6];
                    nombrePrograma.setText(nombreProgramaActual);
                    artista.setText(artActual);
                    title.setText(titleActual);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadInfoCurrentSong() {
        // Three chained getInfoNow calls: the first fills title, artist and image, the second
        // stores songLive, and the third loads songLive's two images for the notification.
        serviceManager.getInfoNow(new ServiceManager.ServiceManagerHandler<SongNow>() {
            @Override
            public void loaded(SongNow data) {
                super.loaded(data);
                try {
                    songNow = data;
                    titleActual = data.getSong();
                    artActual = data.getArtist();
                    title.setText(data.getSong());
                    artista.setText(data.getArtist());
                    // Loads the current song's image into the image view found by id under the
                    // fragment's root.
                    aq.id(R.id.actual_image).image(songNow.getAth());
                    serviceManager.getInfoNow(new ServiceManager.ServiceManagerHandler<SongNow>() {
                        @Override
                        public void loaded(SongNow data) {
                            super.loaded(data);
                            songLive = data;
                            // bitmaps
                            serviceManager.getInfoNow(new ServiceManager.ServiceManagerHandler<SongNow>() {
                                @Override
                                public void loaded(SongNow data) {
                                    super.loaded(data);
                                    // Only paths 0 and 1 are filled, so loadImage sets the two
                                    // live bitmaps and calls back at most twice.
                                    final List<String> paths = new ArrayList<String>();
                                    paths.add(songLive.getAor());
                                    paths.add(songLive.getAth());
                                    loadImage(paths, new DelegateSucess() {
                                        @Override
                                        public void done() {
                                            // sends message to update notification's view
                                            if (PlayerConstants.SONG_CHANGE_HANDLER != null) {
                                                Log.e("Bitmap", "Load! UPDATE! ");
                                                PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
                                                        .obtainMessage());
                                            }
                                        }

                                        @Override
                                        public void error() {
                                            Log.e("error ", "load images bitmap qlo!");
                                        }
                                    });
                                }
                            }, false);
                        }
                    }, true);
                    // Adds the current song to the shared song list only when that list exists.
                    if (PlayerConstants.SONGS_LIST != null) {
                        PlayerConstants.addItem(SystemUtils.convertModel(songNow));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Error loadInfoCurrent ", "--> " + e.getMessage());
                }
            }

            @Override
            public void error(String error) {
                super.error(error);
                if (error.equalsIgnoreCase("no internet")) {
                    wrapperConexion.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
