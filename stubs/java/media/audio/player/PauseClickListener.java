// Stand-in for the audio player module (media.audio.player), written from its callers: the pause view's click.
package media.audio.player;

import android.view.View;

public class PauseClickListener implements View.OnClickListener {

	private final MediaPlayerManager manager;

	public PauseClickListener(MediaPlayerManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		manager.stop("pause");
	}
}
