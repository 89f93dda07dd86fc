/*
 * Holds at most one pending clip and its volume; play only records them and marks the slot busy,
 * so nothing sounds until the owner calls stop.
 */
package app.monster2;

import audio.Sound;
import com.badlogic.gdx.utils.TimeUtils;

class SoundSlot {
	long startTime = 0L;
	float volume = 1f;
	long interval;
	
	boolean playing;
	Sound clip;
	
	SoundSlot(long interval){
		this.interval = interval;
		
		playing = false;
	}
	
	public void play(Sound clip, float volume) {
		this.clip = clip;
		this.volume = volume;
		playing = true;
	}
	
	public boolean isPlaying() {
		return playing;
	}
	
	/**
	 * A true result restarts the timer, so with 700 ms two checks 100 ms apart return true and
	 * then false.
	 */
	public boolean isIntervalElapsed() {
		long nowTime = TimeUtils.millis();
		if(nowTime - this.startTime > interval) {
			this.startTime = TimeUtils.millis();
			return true;
		}
		
		return false;
	}
	
	// plays the queued clip and frees the slot
	public void stop() {
		if(clip != null) {
			clip.play(volume);
		}
		playing = false;
	}
}
