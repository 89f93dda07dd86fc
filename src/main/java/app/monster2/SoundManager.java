/*
 * Loads every effect and music track once into two name-keyed maps and routes all play and stop
 * requests through them. Effects take one of three paths: queued into a SoundPlayerThread slot,
 * played at once when one of the manager's own three slots is not playing, or played directly for
 * UI clicks. The sound option, copied into GameUtil.showDamageText, gates every effect path. The
 * music option, copied into GameUtil.showHealthBars, gates starting a track, and
 * GameUtil.hideEffects also gates the queued paths. Starting a track through playMusicAtVolume
 * stops the other tracks in the map first.
 */
package app.monster2;

import app.game.Assets;
import app.game.GameUtil;
import audio.Music;
import audio.Sound;
import utils.Array;
import utils.ObjectMap;

public class SoundManager {
	/**
	 * Created on the first getInstance call, whose constructor loads every clip and starts the
	 * background thread.
	 */
	public static SoundManager instance = null;
	
	private ObjectMap<String, Sound> soundClips = null;
	private ObjectMap<String, Music> musicClips = null;
	
	/**
	 * Receives requests from the queued play methods, using five slots with a 700 ms interval plus
	 * one fallback slot.
	 */
	SoundPlayerThread soundThread = null;
	/**
	 * These three slots belong to the manager, not the thread, and only playSoundDirectWithVolume
	 * reads them.
	 */
	Array<SoundSlot> soundSlots = new Array<SoundSlot>();
	
	
	public static SoundManager getInstance() {
		if(instance == null) {
			instance = new SoundManager();
		}
		
		return instance;
	}
	
	SoundManager(){
    	// The options are read from SaveManager only here; every later check reads these two
    	// flags.
    	GameUtil.showDamageText = SaveManager.getInstance().isOptionOn("sound");
    	GameUtil.showHealthBars = SaveManager.getInstance().isOptionOn("music");
    	
    	initSounds();
	}
	
	private void initSounds() {
		
		soundClips = new ObjectMap<String, Sound>();
		musicClips = new ObjectMap<String, Music>();
		
		
		// Callers pass these keys to the play and stop methods; on the queued paths a name that is
		// not in the map is ignored.
		soundClips.put("uiClick", Assets.manager.get("sound/ui_click.mp3", Sound.class));
		soundClips.put("uiClick2", Assets.manager.get("sound/ui_click2.mp3", Sound.class));
		soundClips.put("battle", Assets.manager.get("sound/battle.mp3", Sound.class));
		soundClips.put("click1", Assets.manager.get("sound/click1.mp3", Sound.class));
		soundClips.put("click2", Assets.manager.get("sound/click2.mp3", Sound.class));
		soundClips.put("click3", Assets.manager.get("sound/click3.mp3", Sound.class));
		soundClips.put("click4", Assets.manager.get("sound/click4.mp3", Sound.class));
		soundClips.put("snare", Assets.manager.get("sound/snare.mp3", Sound.class));
		soundClips.put("glassbell", Assets.manager.get("sound/glassbell.mp3", Sound.class));
		soundClips.put("orchestra", Assets.manager.get("sound/orchestra.mp3", Sound.class));
		soundClips.put("gameOver", Assets.manager.get("sound/GameOverv1.mp3", Sound.class));
		soundClips.put("boss_alarms1", Assets.manager.get("sound/boss_alarms1.mp3", Sound.class));
		soundClips.put("touchSkill", Assets.manager.get("sound/touchSkill.mp3", Sound.class));
		
		
		soundClips.put("coin", Assets.manager.get("sound/coin.mp3", Sound.class));
		soundClips.put("fail", Assets.manager.get("sound/fail.mp3", Sound.class));
		soundClips.put("item_equip", Assets.manager.get("sound/item_equip.mp3", Sound.class));
		soundClips.put("itemEffect", Assets.manager.get("sound/itemEffect.mp3", Sound.class));
		
		soundClips.put("clash01", Assets.manager.get("sound/clash01.mp3", Sound.class));
		soundClips.put("clash02", Assets.manager.get("sound/clash02.mp3", Sound.class));
		
		soundClips.put("UI_Electric_07", Assets.manager.get("sound/UI_Electric_07.mp3", Sound.class));
		soundClips.put("buff1", Assets.manager.get("sound/buff1.mp3", Sound.class));
		soundClips.put("buff2", Assets.manager.get("sound/buff2.mp3", Sound.class));

		
		soundClips.put("arrow", Assets.manager.get("sound/arrow.mp3", Sound.class));
		soundClips.put("launch1", Assets.manager.get("sound/launch1.mp3", Sound.class));
		soundClips.put("launch2", Assets.manager.get("sound/launch2.mp3", Sound.class));
		soundClips.put("launch3", Assets.manager.get("sound/launch3.mp3", Sound.class));
		soundClips.put("launch4", Assets.manager.get("sound/launch4.mp3", Sound.class));
		
		soundClips.put("launch5", Assets.manager.get("sound/launch5.mp3", Sound.class));
		soundClips.put("launch6", Assets.manager.get("sound/launch6.mp3", Sound.class));
		soundClips.put("launch7", Assets.manager.get("sound/launch7.mp3", Sound.class));
		soundClips.put("launch8", Assets.manager.get("sound/launch8.mp3", Sound.class));
		
		soundClips.put("launch9", Assets.manager.get("sound/launch9.mp3", Sound.class));
		soundClips.put("launch10", Assets.manager.get("sound/launch10.mp3", Sound.class));
		soundClips.put("launch11", Assets.manager.get("sound/launch11.mp3", Sound.class));
		soundClips.put("launch12", Assets.manager.get("sound/launch12.mp3", Sound.class));
		
		
		soundClips.put("eagle", Assets.manager.get("sound/eagle.mp3", Sound.class));
		soundClips.put("blood", Assets.manager.get("sound/blood.mp3", Sound.class));
		soundClips.put("airship", Assets.manager.get("sound/airship.mp3", Sound.class));
		soundClips.put("magic2", Assets.manager.get("sound/magic2.mp3", Sound.class));
		soundClips.put("spell", Assets.manager.get("sound/spell.mp3", Sound.class));
		soundClips.put("windSkill", Assets.manager.get("sound/windSkill.mp3", Sound.class));
		soundClips.put("hit37", Assets.manager.get("sound/hit37.mp3", Sound.class));
		
		
		soundClips.put("hit14", Assets.manager.get("sound/hit14.mp3", Sound.class));
		soundClips.put("monsterHit", Assets.manager.get("sound/monsterHit.mp3", Sound.class));
		
		soundClips.put("ice", Assets.manager.get("sound/ice.mp3", Sound.class));
		soundClips.put("iceSkill", Assets.manager.get("sound/iceSkill.mp3", Sound.class));
		soundClips.put("freeze", Assets.manager.get("sound/freeze.mp3", Sound.class));
		
		soundClips.put("explosion1", Assets.manager.get("sound/explosion1.mp3", Sound.class));
		soundClips.put("explosion2", Assets.manager.get("sound/explosion2.mp3", Sound.class));
		soundClips.put("explosion3", Assets.manager.get("sound/explosion3.mp3", Sound.class));
		soundClips.put("explosion4", Assets.manager.get("sound/explosion4.mp3", Sound.class));
		
		
		soundClips.put("die1", Assets.manager.get("sound/die1.mp3", Sound.class));
		soundClips.put("die2", Assets.manager.get("sound/die2.mp3", Sound.class));
		soundClips.put("die3", Assets.manager.get("sound/die3.mp3", Sound.class));
		soundClips.put("die4", Assets.manager.get("sound/die4.mp3", Sound.class));
		soundClips.put("die5", Assets.manager.get("sound/die5.mp3", Sound.class));
		
		soundClips.put("dragon1", Assets.manager.get("sound/dragon1.mp3", Sound.class));
		soundClips.put("dragon2", Assets.manager.get("sound/dragon2.mp3", Sound.class));
		soundClips.put("dragon3", Assets.manager.get("sound/dragon3.mp3", Sound.class));
		soundClips.put("dragon4", Assets.manager.get("sound/dragon4.mp3", Sound.class));
		soundClips.put("dragon5", Assets.manager.get("sound/dragon5.mp3", Sound.class));


		// Callers use these keys, such as "defence1" or "boss", not the file names.
		musicClips.put("main", Assets.manager.get("music/main.mp3", Music.class));
		musicClips.put("defence1", Assets.manager.get("music/ChasingVillainsLooping.mp3", Music.class));
		musicClips.put("defence2", Assets.manager.get("music/adventure.mp3", Music.class));
		musicClips.put("boss", Assets.manager.get("music/RPG-Battle-Climax.mp3", Music.class));

		
		soundThread = new SoundPlayerThread(5, 700);
		// As a daemon, the thread does not keep the JVM running on exit.
		soundThread.setDaemon(true);
		soundThread.start();
		
		for(int j=0; j<3; j++) {
			
			SoundSlot oss = new SoundSlot(700);
			soundSlots.add(oss);
		}		
		
	}
	
	
	/**
	 * Plays at full volume on the fallback path, so the clip is queued even when no regular slot
	 * is free.
	 */
	public void playSound(String soundClip) {
		playSoundWithFallback(soundClip, 1f);
	}
	
	
	/**
	 * The thread puts the clip in a free slot whose interval has passed, or else in the single
	 * fallback slot, and it sounds on the thread's next tick, within about 150 ms.
	 */
	public void playSoundWithFallback(String soundName, float volume) {
		if(GameUtil.showDamageText && !GameUtil.hideEffects && soundClips.get(soundName) != null) {
			soundThread.playOnSlotOrFallback(soundClips.get(soundName), volume);
		}
	}
	
	/**
	 * The clip is dropped, not queued, when no slot is free and past its interval.
	 */
	public void playSoundOnIdleSlot(String soundName, float volume) {
		playSoundIdleWithVolume(soundName, volume);
	}
	
	public void playMusic(String musicClip, boolean play) {
		playMusicAtVolume(musicClip, play, 1f);
	}
	
	/**
	 * With play true, every other playing track in the map stops first, even if musicClip is
	 * unknown. The requested track then starts looped at the given volume unless it is already
	 * playing or music is off. With play false, the track stops only if it is looping, which every
	 * track started here is.
	 */
	public void playMusicAtVolume(String musicClip, boolean play, float volume) {
		if(play) {
			//스탑할 음악를 찾아서 모두 스탑한다. 
			for(String eachy : musicClips.keys()) {
				if(eachy.equals(musicClip)) continue;
				
				Music msc = musicClips.get(eachy);
				if(msc.isPlaying()) msc.stop();
			}
		}
		
		Music music = musicClips.get(musicClip);
		if(music == null) return;
		
		if(play) {
			if(!music.isPlaying() && GameUtil.showHealthBars) {
				music.setLooping(true);
				music.setVolume(volume);
				music.play();
			}
		}else {
			if(music.isLooping()) music.stop();
		}
	}
	
	public void playSoundDirect(String soundClip) {
		playSoundDirectWithVolume(soundClip, 1f);
	}
	
	/**
	 * Plays at once on the caller's thread, bypassing the queue, if any of the manager's three
	 * slots reports not playing; hideEffects is not checked here.
	 */
	public void playSoundDirectWithVolume(String soundClip, float volume) {
		if(GameUtil.showDamageText) {
			// plays only while at least one slot is idle
			for(int i=0; i<soundSlots.size; i++) {
				if(soundSlots.get(i).isPlaying() == false) {
					soundClips.get(soundClip).play(volume);
					return;
				}
			}
		}
	}
	
	public void playSoundIdleDefault(String soundName) {
		playSoundIdleWithVolume(soundName, 1f);
	}
	
	public void playSoundIdleWithVolume(String soundName, float volume) {
		if(GameUtil.showDamageText && !GameUtil.hideEffects && soundClips.get(soundName) != null) {
			soundThread.playOnIdleSlot(soundClips.get(soundName), volume);
		}
	
	}
	

	/**
	 * UI clicks skip the queue and ignore hideEffects; they play at the fixed volume 0.35 here and
	 * 0.7 in playUiClick2.
	 */
	public void playUiClick() {
		if(GameUtil.showDamageText) {
			soundClips.get("uiClick").play(0.35f);
		}
	}
	
	public void playUiClick2() {
		if(GameUtil.showDamageText) {
			soundClips.get("uiClick2").play(0.7f);
		}
	}
	
	
	public void stopAllMusic() {
		for(Music msc : musicClips.values()) {
			if(msc.isPlaying()) msc.stop();
		}
	}
	
	/**
	 * An exception part way through ends the loop silently, leaving the clips after it unstopped.
	 */
	public void stopAllSounds() {
		try {
			for(Sound ss : soundClips.values()) {
				ss.stop();
			}
			
			
		}catch(Exception e) {
			
		}
		
	}
	
	/**
	 * Unknown names are ignored, and an exception from stop is swallowed.
	 */
	public void stopSound(String sound) {
		Sound sound2 = soundClips.get(sound);
		if(sound2 != null) {
			try {
				sound2.stop();
			}catch(Exception e) {
				
			}
		}
	}


	// Names used by the app/reward dialogs.
	/** Opening sound of a popup: the UI click. */
	public void playPopupSound() {
		playUiClick();
	}

	/**
	 * playClick, playArrowClick and playClickSound all play the first UI click at 0.35.
	 */
	public void playClick() {
		playUiClick();
	}

	public void playArrowClick() {
		playUiClick();
	}

	/** Tab switches use the second UI click, as the other tabbed dialogs do. */
	public void playTabSound() {
		playUiClick2();
	}

	/**
	 * play, playSound with a volume and playAtVolume all reach playSoundWithFallback, so they
	 * always queue.
	 */
	public void play(String soundClip) {
		playSound(soundClip);
	}

	public void playSound(String soundClip, float volume) {
		playSoundWithFallback(soundClip, volume);
	}

	/**
	 * stopMusic and stopEffects forward unchanged to stopAllMusic and stopAllSounds.
	 */
	public void stopMusic() {
		stopAllMusic();
	}

	public void stopEffects() {
		stopAllSounds();
	}

	public void playAtVolume(String soundClip, float volume) {
		playSound(soundClip, volume);
	}

	public void playMusicWithVolume(String musicClip, boolean play, float volume) {
		playMusicAtVolume(musicClip, play, volume);
	}

	public void playClickSound() {
		playUiClick();
	}
}
