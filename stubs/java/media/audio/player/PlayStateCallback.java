// Stand-in for the audio player module (media.audio.player), written from its callers: while playing, the pause
// view shows in place of the play view.
package media.audio.player;

import android.view.View;

public class PlayStateCallback {

	private final MediaPlayerManager manager;

	public PlayStateCallback(MediaPlayerManager manager) {
		this.manager = manager;
	}

	void onPlay() {
		manager.playView.setVisibility(View.GONE);
		manager.pauseView.setVisibility(View.VISIBLE);
	}
}
