// Stand-in for the audio player module (media.audio.player), written from its callers: the play view's click.
package media.audio.player;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {

	private final MediaPlayerManager manager;

	public PlayClickListener(MediaPlayerManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		manager.play("play");
	}
}
