/*
 * Turns media-button broadcasts and the four notification actions from
 * MediaPlayerServiceAgricultura into Controls calls, a service stop, or opening the home activity.
 * Play and pause keys toggle on PlayerConstants.SONG_PAUSED: while paused they call playControl,
 * otherwise pauseControl.
 */
package pelreto.com.fmtiempobaseapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import pelreto.com.fmtiempobaseapp.utils.Controls;
import pelreto.com.fmtiempobaseapp.utils.PlayerConstants;

public class NotificationBroadcast extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		 // getAction is dereferenced directly, so an intent without an action throws.
		 if (intent.getAction().equals(
				    android.content.Intent.ACTION_MEDIA_BUTTON)) {
				    KeyEvent event = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
				    // Only key-down counts, so one press toggles once rather than on both down and
				    // up.
				    if (event.getAction() != KeyEvent.ACTION_DOWN)
				        return;

				    switch (event.getKeyCode()) {
				    // HEADSETHOOK falls through to the play/pause toggle, so a one-button headset
				    // can toggle.
				    case KeyEvent.KEYCODE_HEADSETHOOK:
				    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				        if (PlayerConstants.SONG_PAUSED) {
							Controls.playControl(context);
						} else {
								Controls.pauseControl(context);

						}
				        break;

				    // KEYCODE_MEDIA_PLAY uses the same toggle, so pressing it while playing calls
				    // pauseControl.
				    case KeyEvent.KEYCODE_MEDIA_PLAY:
						if (PlayerConstants.SONG_PAUSED) {
							Controls.playControl(context);
						} else {
							Controls.pauseControl(context);
						}
				        break;
				         
				    case KeyEvent.KEYCODE_MEDIA_NEXT:
				    	Log.e("TAG", "TAG: KEYCODE_MEDIA_NEXT");
				    	Controls.nextControl(context);
				        break;

				    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				    	Log.e("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
				    	Controls.previousControl(context);
				        break;
				    }

				} else if (intent.getAction().equals(
						MediaPlayerServiceAgricultura.NOTIFY_PLAY)) {
					Controls.playControl(context);
					Log.e("Button notification", "Play");

				} else if (intent.getAction().equals(
						MediaPlayerServiceAgricultura.NOTIFY_PAUSE)) {
					Controls.pauseControl(context);
					Log.e("Button notification", "Stop");

				} else if (intent.getAction().equals(
						MediaPlayerServiceAgricultura.NOTIFY_DELETE)) {
					// close the ongoing-notification bar

					Intent i = new Intent(context, MediaPlayerServiceAgricultura.class);
					// Stopping the service runs its onDestroy, which cancels the timer and
					// releases the lock-screen controls and audio focus.
					context.stopService(i);

				} else if (intent.getAction().equals(
						MediaPlayerServiceAgricultura.NOTIFY_HOME)) {
					// Bring user to the Home activity

					Intent in = new Intent(context, PlayerConstants.HOME_ACTIVITY.getClass());
					// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
					// returns to an existing instance and clears activities above it.
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
				}
	}

	/**
	 * Returns the fully qualified class name, which RegisterRemoteClient uses to build the
	 * media-button component.
	 */
	public String ComponentName() {
        return getClass().getName();
    }
	
}
