// Stand-in for the audio player module (media.audio.player), written from its callers: moving the seek bar by
// hand moves playback to that point.
package media.audio.player;

import android.widget.SeekBar;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final MediaPlayerManager manager;

	public ProgressSeekListener(MediaPlayerManager manager) {
		this.manager = manager;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			manager.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
