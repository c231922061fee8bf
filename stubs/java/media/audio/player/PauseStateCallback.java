// Stand-in for the audio player module (media.audio.player), written from its callers: while paused, the play
// view shows in place of the pause view.
package media.audio.player;

import android.view.View;

public class PauseStateCallback {

	private final MediaPlayerManager manager;

	public PauseStateCallback(MediaPlayerManager manager) {
		this.manager = manager;
	}

	void onPause() {
		manager.playView.setVisibility(View.VISIBLE);
		manager.pauseView.setVisibility(View.GONE);
	}
}
