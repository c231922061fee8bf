// Stand-in for the audio player module (media.audio.player.event), written from its callers: posted on
// MediaPlayerManager.bus; type is "start" or "pause", source names what asked for it.
package media.audio.player.event;

public class AudioStatusEvent {

	public final String type;
	public final String source;

	public AudioStatusEvent(String type, String source) {
		this.type = type;
		this.source = source;
	}
}
