// Stand-in for the in-house audio player module (media.audio.player), written from its callers: one shared
// android.media.MediaPlayer with play/pause views, a seek bar and time views, and an Otto bus for its events.
package media.audio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.audio.player.event.AudioStatusEvent;

public class MediaPlayerManager {

	public static final String TAG = "MediaPlayerManager";
	/** Carries an AudioStatusEvent when playback is started or paused by play(..) or stop(..). */
	public static final Bus bus = new Bus();
	public static MediaPlayerManager instance;

	public View playerView;
	public boolean usingDefaultUi;
	public View playView;
	public View pauseView;
	public SeekBar seekBar;
	public TextView playbackTimeView;
	public TextView runTimeView;
	public List<PlayStateCallback> playCallbacks = new ArrayList<PlayStateCallback>();
	public List<PauseStateCallback> pauseCallbacks = new ArrayList<PauseStateCallback>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private boolean prepared;

	/** Moves the seek bar and the playback time on while playing. */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (player != null && player.isPlaying()) {
				showPosition(player.getCurrentPosition());
				handler.postDelayed(this, 500);
			}
		}
	};

	private MediaPlayerManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static MediaPlayerManager getInstance(Context context) {
		if (instance == null) {
			instance = new MediaPlayerManager(context);
		}
		return instance;
	}

	/**
	 * Loads the track, dropping any earlier one, and starts it once it is ready. The flag (whether the audio had
	 * to be fetched on demand) does not change playback.
	 */
	public void prepare(Uri uri, boolean needDownload) {
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (seekBar != null) {
					seekBar.setMax(mp.getDuration());
				}
				setRunTime(mp.getDuration());
				start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pause();
				mp.seekTo(0);
				showPosition(0);
			}
		});
		try {
			player.setDataSource(context, uri);
			player.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "cannot play " + uri, e);
		}
	}

	public void play(String source) {
		if (start()) {
			bus.post(new AudioStatusEvent("start", source));
		}
	}

	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		for (PauseStateCallback callback : pauseCallbacks) {
			callback.onPause();
		}
	}

	/** Pauses playback (the position is kept) and tells the bus. */
	public void stop(String source) {
		pause();
		bus.post(new AudioStatusEvent("pause", source));
	}

	/** Drops the track; the play view shows again. */
	public void release() {
		pause();
		handler.removeCallbacks(progress);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		if (seekBar != null) {
			seekBar.setMax(0);
		}
		showPosition(0);
		setRunTime(0);
	}

	/** Shows the length of the track, in milliseconds. */
	public void setRunTime(int runTime) {
		if (runTimeView != null) {
			runTimeView.setText(formatTime(runTime));
		}
	}

	void seekTo(int position) {
		if (player != null && prepared) {
			player.seekTo(position);
			showPosition(position);
		}
	}

	private boolean start() {
		if (player == null || !prepared) {
			return false;
		}
		player.start();
		for (PlayStateCallback callback : playCallbacks) {
			callback.onPlay();
		}
		handler.removeCallbacks(progress);
		handler.post(progress);
		return true;
	}

	private void showPosition(int position) {
		if (seekBar != null) {
			seekBar.setProgress(position);
		}
		if (playbackTimeView != null) {
			playbackTimeView.setText(formatTime(position));
		}
	}

	private static String formatTime(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
