/*
 * Runs the effect queue: callers record a clip in a free slot, and run, every 150 ms, calls stop
 * on each busy slot, which plays the clip and frees the slot. While effects are off, the loop only
 * sleeps in one-second steps, so recorded clips wait.
 */
package app.monster2;

import audio.Sound;
import app.game.GameUtil;
import utils.Array;

class SoundPlayerThread extends Thread {
	private boolean running = true;
	
	Array<SoundSlot> slots = new Array<SoundSlot>();
	
	SoundSlot fallbackSlot = null;
	
	SoundPlayerThread(int maxSlot, long interval){
		running = true;
		for(int j=0; j<maxSlot; j++) {
			
			SoundSlot oss = new SoundSlot(interval);
			slots.add(oss);
		}
		
		fallbackSlot = new SoundSlot(interval);
	}
	
	public void playOnIdleSlot(Sound clip, float volume) {
		int i= 0;
		for(i=0; i<slots.size; i++) {
			// A true result restarts that slot's timer even when the slot then proves busy.
			if(slots.get(i).isIntervalElapsed()) {
				if(slots.get(i).isPlaying() == false) {
					break;
				}
			}
		}
		
		if(i >= slots.size) return;
		
		slots.get(i).play(clip, volume);
	}
	
	public void playOnSlotOrFallback(Sound clip, float volume) {
		boolean played = false;
		for(int i=0; i<slots.size; i++) {
			if(slots.get(i).isIntervalElapsed()) {
				if(slots.get(i).isPlaying() == false) {
					slots.get(i).play(clip, volume);
					played = true;
					break;
				}
			}
		}
		
		if(!played) {
			// The fallback slot holds only one clip, so a second request before the next tick
			// replaces the first.
			fallbackSlot.play(clip, volume);
		}
		
	}
	

	
	@Override
	public void run() {
		try{
			while(running){
				
				
				if(GameUtil.showDamageText && !GameUtil.hideEffects) {
					
					for(int i=0; i<slots.size; i++) {
						if(slots.get(i).isPlaying()) {
							slots.get(i).stop();
						}
					}
					
				}else {
					Thread.sleep(1000L);
					continue;
				}
				
				if(fallbackSlot.isPlaying()) {
					fallbackSlot.stop();
				}
				
				Thread.sleep(150L);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

}
