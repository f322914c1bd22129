/*
 * Plays one video fetched through the service manager. onCreate binds the player, progress and
 * no-content views, then loadData asks ServiceManager for a Media item. On success its video URL
 * goes to initMedia, which attaches a MediaController, the source path and the prepare and error
 * listeners to the VideoView. On failure the spinner is hidden and the no-content panel is shown.
 * Playback begins only in the prepared callback, and onResume stops MediaPlayerServiceAgricultura
 * whenever that service is found running.
 */
package pelreto.com.fmtiempobaseapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.models.Media;
import pelreto.com.fmtiempobaseapp.services.MediaPlayerServiceAgricultura;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.utils.UtilFunctions;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

public class ReproductorActivity extends Activity {
	private VideoView videoView;
	private TextViewCustom ahora;
	public final static int CODE = 4589;
	private String TAG = "ReproductorActivity";
	private View rootView;
	private ProgressBar progressBar;
	private String url;

	private RelativeLayout wrapperNoContent;

	private ServiceManager serviceManager;

	private Media media;

	/**
	 * Counts player errors for this activity instance; it is incremented on each error and not
	 * reset anywhere in this class, so the retry limit covers all initMedia calls together.
	 */
	private int countError = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_player);

		videoView = (VideoView) this.findViewById(R.id.player);
		ahora = (TextViewCustom) this.findViewById(R.id.ahora);
		progressBar = (ProgressBar) this.findViewById(R.id.progress);

		wrapperNoContent = (RelativeLayout) this.findViewById(R.id.wrapper_no_content);

		serviceManager = ServiceManager.getInstance(this);

		loadData();
	}

	public void loadData() {
		// The url field is set only in the loaded callback, so initMedia needs that callback to
		// have run first; the error callback leaves the player untouched.
		serviceManager.getMedia(new ServiceManager.ServiceManagerHandler<Media>() {
			@Override
			public void loaded(Media data) {
				super.loaded(data);
				media = data;

				// The no-content panel is hidden as soon as data arrives, before the video is
				// ready; the spinner stays until the prepared callback.
				wrapperNoContent.setVisibility(View.GONE);

				url = media.getVideoUrl();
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

	public void initMedia() {
		try {
			if (videoView == null) {
				videoView = (VideoView) rootView.findViewById(R.id.player);
			}

			MediaController mediacontroller = new MediaController(this);
			mediacontroller.setAnchorView(videoView);
			videoView.setMediaController(mediacontroller);
			// Setting the path starts preparation of the source; nothing plays until the prepared
			// listener below calls start.
			videoView.setVideoPath(url);

			Log.e("URL Video", url);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		try {
			if (videoView == null) {
			}

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});

			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					countError++;

					// The first and second errors (countError 1 and 2) call initMedia again to
					// reload the same URL. The third makes countError 3, hides the spinner and
					// stops retrying.
					if (countError > 2) {
						progressBar.setVisibility(View.GONE);
					} else {
						initMedia();
					}

					// A retry is handled here; only the last error is left to VideoView's own
					// handling, its dialog and the completion listener.
					return countError <= 2;
				}
			});
			videoView.requestFocus();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Starting here means playback waits until the source is ready, however long
					// the network takes.
					progressBar.setVisibility(View.GONE);
					videoView.start();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}

	public void stopVideo() {
		try {
			// Pauses, resumes, then stops the player; any exception thrown during this sequence is
			// only printed.
			videoView.pause();
			videoView.resume();
			videoView.stopPlayback();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startVideo() {
		try {
			// With no player view yet, the media is fetched again rather than started, and
			// loadData reaches initMedia through its success callback.
			if (videoView != null)
				videoView.start();
			else
				loadData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The service is looked up by class name and stopped only when running, each time the
			// activity comes to the foreground.
			boolean isRunning = UtilFunctions.isServiceRunning(MediaPlayerServiceAgricultura.class.getName(), this);
			if (isRunning) {
				Intent i = new Intent(this, MediaPlayerServiceAgricultura.class);
				stopService(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
