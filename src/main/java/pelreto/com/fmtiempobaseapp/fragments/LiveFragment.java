/*
 * Plays a single live video stream fetched from ServiceManager inside a VideoView, with a
 * no-content panel for failures. onResume starts loadData only when the host HomeActivity reports
 * this fragment as current; loadData's success callback stores the Media and calls initMedia,
 * which sets the stream path and listeners, and playback begins in onPrepared. The host must be a
 * HomeActivity, since onResume and onPrepared cast activity to it. stopVideo, startVideo and
 * onDestroy manage the player, and videoView is set to null after destroy so a later startVideo
 * reloads instead of playing.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.activities.HomeActivity;
import pelreto.com.fmtiempobaseapp.models.Media;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

public class LiveFragment extends Fragment {
    private Activity activity;
    /**
     * Obtained through ServiceManager.getInstance in onCreateView, so loadData must not run before
     * the view is created.
     */
    private ServiceManager serviceManager;

    private Media media;
    private VideoView videoView;

    private RelativeLayout wrapperNoContent;
    private TextViewCustom ahora;
    private ProgressBar progressBar;

    /**
     * Kept so views can be looked up again later by initMedia and inflateLayout.
     */
    private View rootView;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (this.activity == null)
            this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_player, container, false);

        videoView = (VideoView) rootView.findViewById(R.id.player);
        ahora = (TextViewCustom) rootView.findViewById(R.id.ahora);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        wrapperNoContent = (RelativeLayout) rootView.findViewById(R.id.wrapper_no_content);

        serviceManager = ServiceManager.getInstance(activity);

        return rootView;
    }


    public void loadData() {
        serviceManager.getMedia(new ServiceManager.ServiceManagerHandler<Media>() {
            @Override
            public void loaded(Media data) {
                super.loaded(data);

                // Media is stored before initMedia runs because initMedia reads its video URL from
                // this field.
                media = data;

                // The progress bar is left visible here; onPrepared hides it once the stream is
                // ready.
                wrapperNoContent.setVisibility(View.GONE);

                initMedia();

            }

            @Override
            public void error(String error) {
                super.error(error);
                progressBar.setVisibility(View.GONE);
                wrapperNoContent.setVisibility(View.VISIBLE);
            }
        });
    }

    public void initMedia () {
        try {

            // videoView is nulled by onDestroy, so it is looked up again from rootView before use.
            if (videoView == null) {

                videoView = (VideoView) rootView.findViewById(R.id.player);

            }

            MediaController mediacontroller = new MediaController(activity);
            mediacontroller.setAnchorView(videoView);
            Uri video = Uri.parse(media.getVideoUrl());//se obtiene la url del video en formato de String y se transforma con Uri


            videoView.setMediaController(mediacontroller);
            videoView.setVideoPath(media.getVideoUrl());

        } catch (Exception e) {
            // Any failure while setting up, such as a null media, swaps the spinner for the
            // no-content panel; the second block below still runs afterwards.
            Log.e("Error Live Fragment", e.getMessage());
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            wrapperNoContent.setVisibility(View.VISIBLE);
        }
        try {

            if (videoView == null) {

                inflateLayout();
            }

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("Error Live Fragment 3", "lalalalalalallaal");

                    // Returning false tells VideoView the error was not handled here, so its
                    // default error handling still runs.
                    return false;
                }
            });

            videoView.requestFocus();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {

                    progressBar.setVisibility(View.GONE);

                    // only autoplay while this fragment is the one on screen
                    if (((HomeActivity)activity).currentFragment instanceof LiveFragment) {
                        videoView.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error Live Fragment 2", e.getMessage());
        }
    }

    /**
     * Pauses and then stops playback; any exception, for example from a null videoView after
     * onDestroy, is caught and only printed.
     */
    public void stopVideo () {
        try {
            videoView.pause();
            videoView.resume();
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the existing player if there is one; otherwise fetches the media again, which ends in
     * initMedia and playback once prepared.
     */
    public void startVideo () {
        try {
            if (videoView != null)
                videoView.start();
            else
                loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the fragment currently on screen loads and plays; a resume while another fragment
        // is current stops playback instead.
        if (((HomeActivity)activity).currentFragment instanceof LiveFragment) {
            loadData();
        } else {
            stopVideo();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        try {
            stopVideo();
            // Nulled in both paths so startVideo knows to reload rather than reuse a stopped
            // player.
            videoView = null;
        } catch (Exception e) {
            e.printStackTrace();
            videoView = null;
        }
    }

    /**
     * Re-finds the views inside the existing rootView; it does not inflate a new layout.
     */
    public void inflateLayout() {

        videoView = (VideoView) rootView.findViewById(R.id.player);
        ahora = (TextViewCustom) rootView.findViewById(R.id.ahora);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        wrapperNoContent = (RelativeLayout) rootView.findViewById(R.id.wrapper_no_content);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change the view references are refreshed and the media fetched
        // again, which sets up the player anew.
        inflateLayout();

        loadData();

    }
}
