/*
 * Shows a scrolling timeline with a date and time header and a play button. onAttach builds a
 * CalStuff from the host activity, and onCreateView finds the views and wires the play button.
 * onViewCreated then loads calendars into CalStuff before handing it to the TimelineView, so these
 * steps must keep this order. While the fragment is resumed, a self-reposting Runnable redraws the
 * timeline four times a second, and onPause stops it. The update methods let a caller push a Date
 * or an int into the header labels.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.adapters.NewsAdapter;
import pelreto.com.fmtiempobaseapp.delegate.NewsDelegate;
import pelreto.com.fmtiempobaseapp.views.CalStuff;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;
import pelreto.com.fmtiempobaseapp.views.TimelineView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AgendaFragment extends Fragment {

    private Activity activity;
    private TimelineView timelineView;
    private ListView listView;
    private ProgressBar progressBar;
    private ImageView play;
    private RelativeLayout wrapperTime;
    private TextViewCustom title, fecha, hora, noContent;
    /**
     * setDelegate only stores this. setDelegateAdapter must be called afterwards for an existing
     * adapter to receive it.
     */
    private NewsDelegate delegate;
    /**
     * Created in onAttach so it exists before onViewCreated calls LoadCalendars on it.
     */
    private CalStuff calstuff;
    private NewsAdapter adapter;

    private static final long MIN_MILLIS = 60 * 1000;

    /**
     * Base for the redraw period: SEC_MILLIS / 4 gives 250 ms between timeline invalidations.
     */
    private static final long SEC_MILLIS = 1000;

    private final int LIMIT_SCALE = 9;

    /**
     * Gives the weekday name in the default locale, then day/month/year and two trailing spaces.
     * The "HH" below is the 24-hour clock, so 13:05:00 shows as 13:05:00.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEEE dd/MM/yyyy  ");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if(this.activity == null)
            this.activity = getActivity();
        calstuff = new CalStuff(activity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scrolltime, container, false);

        wrapperTime = (RelativeLayout) rootView.findViewById(R.id.wrapper_time);

        timelineView = (TimelineView) rootView.findViewById(R.id.timeline);


        fecha = (TextViewCustom) rootView.findViewById(R.id.date);
        hora = (TextViewCustom) rootView.findViewById(R.id.hours);
        play = (ImageView) rootView.findViewById(R.id.play);

        // play and wrapperTime were looked up just above, and the listener reads both, so this
        // call must stay after those lookups.
        attachListener();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Loaded first so the timeline receives CalStuff only after LoadCalendars has run.
        calstuff.LoadCalendars();

        timelineView.SetCalStuff(calstuff);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void attachListener() {
        // A tap shows a short toast and hides the time wrapper if it is visible. Once GONE it
        // stays hidden, since nothing here shows it again.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity,"Reproduciendo...",Toast.LENGTH_SHORT).show();
                if (wrapperTime.getVisibility() == View.VISIBLE)
                    wrapperTime.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Fills fecha with the weekday and date and hora with the time, both in the default time zone.
     * Exceptions, such as a null date or views not yet created, are logged and leave the labels
     * unchanged.
     */
    public void update(Date date)
    {
        try {
            fecha.setText(dateFormat1.format(date));
            hora.setText(dateFormat2.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the number as plain text into fecha only, so 7 becomes "7"; hora keeps its previous
     * text.
     */
    public void update(int date)
    {
        try {
            fecha.setText(""+date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setDelegate(NewsDelegate delegate)
    {
        this.delegate = delegate;
    }
    public void setDelegateAdapter()
    {
        if (adapter != null)
            adapter.setDelegate(delegate);
    }


    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so every
     * redraw post runs on that thread.
     */
    Handler handler = new Handler();
    // Redraws the timeline every quarter second while the fragment is resumed
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timelineView.postInvalidate();
            // Re-posts itself every 250 ms, so the chain keeps going until onPause removes it.
            handler.postDelayed(runnable, SEC_MILLIS / 4);
        }
    };


    @Override
    public void onPause() {
        Log.e("TimeLine", "pause");
        super.onPause();
        // removeCallbacks drops the pending post, which ends the redraw chain. Without it the loop
        // would keep invalidating the timeline while paused.
        handler.removeCallbacks(runnable);

    }

    @Override
    public void onResume() {
        Log.e("TimeLine", "resume");
        super.onResume();
        // Calling run directly invalidates once now and schedules the next tick, restarting the
        // chain that onPause stopped.
        runnable.run();
    }
}
