/*
 * Limits how often a monster hit sound plays: isPlay() returns true only when more than delay
 * milliseconds have passed since the last true.
 */
package com.zalnerex.dh.game.defence.manager;

import com.badlogic.gdx.utils.TimeUtils;

class SoundMonsterHitBean {
	long lastPlayed = 0;
	long delay = 0;
	
	SoundMonsterHitBean(long _delay) {
		delay = _delay;
	};
	
	public boolean isPlay() {
		boolean isPlay = false;
		
		if (TimeUtils.millis() - lastPlayed > delay) {
			isPlay = true;
			// The timestamp is updated only on a true result.
			lastPlayed = TimeUtils.millis();
		}
		
		return isPlay;
	}
}
