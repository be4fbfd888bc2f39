/*
 * Plays the game's music and effects on one channel, choosing what to request from the emulated
 * machine's memory and the game mode. updateSounds and other callers only queue a request through
 * requestChannel, where a lower priority value wins; playPending then hands the queued effect to
 * playChannel, which stops the current player when a different one is needed and starts the new
 * one. Slots 0, 4 and 5 hold MMAPI players, 2 and 3 hold SampleSoundPlayer instances.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundEffects {

	Galaxian game = null;
	/**
	 * Indexed by effect number; a slot that is not loaded stays null, and playing it leaves the
	 * channel without a player.
	 */
	Player[] players = new Player[12];
	/**
	 * One entry per channel; only channel 0 exists, which is the one index the loops in
	 * playPending and stopAll visit.
	 */
	Player[] activePlayers = new Player[1];
	int[] pendingEffect = new int[]{-1};
	boolean[] pendingLoop = new boolean[1];
	
	// 各音の優先度．
	static final int[] priorities = {1, 2, 3, 2, 1, 1, 6, 8, 7, 7, 7, 7};
	
	// 各音の音量の上限．
	static final int[] volumes = {20, 40, 40, 40, 40, 40, 20, 20, 20, 20, 20, 20};
	
	// 最後に再生を開始した音の優先度．
	int lastPriority = priorities.length;
  
	public SoundEffects(Galaxian gx) {
		game = gx;
	}
	
	/**
	 * False until setEnabled(true), so playChannel ignores every request before then.
	 */
	private boolean enabled;



	public void loadSounds() {

		String n = "gx";
		
		// 曲0,4,5はMMAPIのPlayerで読み込む．(0:mp3, それ以外:amr)
		for(int i = players.length - 1; i >= 0; i--){
			String ext;
			String type;
			if(i != 0){
				ext = ".amr";
				type = "audio/amr";
			}else{
				ext = ".mp3";
				type = "audio/mpeg";
			}
			// Extension and MIME type are picked before this skip; only gx0.mp3, gx4.amr and
			// gx5.amr get players.
			if(i != 0 && i != 4 && i != 5) continue;
			try{
				players[i] = Manager.createPlayer(getClass().getResourceAsStream(n + i + ext), type);
				players[i].realize();
				
				VolumeControl vc = (VolumeControl)players[i].getControl("VolumeControl");
				if(vc.getLevel() > volumes[i]){
					vc.setLevel(volumes[i]);
				}
			}catch(Exception e){
			}
		}
		
		// 曲2,3はott形式をSampleSoundPlayerで再生する．
		players[2] = new SampleSoundPlayer(n+2+".ott", 1000);
		players[3] = new SampleSoundPlayer(n+3+".ott", 1300);
		
	}

	public void updateSounds() {
		
		// ゲームの状態に応じて再生する音を要求する．
		if (game.mode != 15 || pendingEffect[0] != -1) return;
		
		if (game.machine.memory[16934] == 0 && (game.machine.memory[16389] & 255) != 1) {

			// While effect 6's player is still playing nothing new is requested over it.
			if (activePlayers[0] != null && activePlayers[0] == players[6] && activePlayers[0].getState() == Player.STARTED)
				return;
			requestChannel(7, 0, false);
			return;
		}

		if (game.machine.memory[16928] == 0){
			
			if (activePlayers[0] == null || activePlayers[0] != players[0] || activePlayers[0].getState() != Player.STARTED) {
				requestChannel(chooseMusicTrack(), 0, false);
			}
		
		}else{
			// Example: a running sound whose priority value is 6 or more, such as effect 6 or 8,
			// is stopped while that memory cell is nonzero.
			if (activePlayers[0] != null && lastPriority >= 6 && activePlayers[0].getState() == Player.STARTED) {
				stopChannel(0);
			}
		}
		
	}

	private int chooseMusicTrack() {
		
		// Example: level 30 gives 30 / 12 = 2 and track 10; level 50 gives 4, capped to 3, so
		// track 11.
		int song = game.machine.level / 12;
		if(song > 3) song = 3;
		return 8 + song;
	}

	public void playPending() {
		
		for(int i = 0; i >= 0; i--){
			if(pendingEffect[i] != -1){
				playChannel(pendingEffect[i], i, pendingLoop[i]);
				pendingEffect[i] = -1;
			}
		}
	}
	
	public void requestChannel(int effect, int channel, boolean loop) {
		
		// 0,2,3,4,5番の音のみ受け付ける．

		if ((effect == 0 || effect == 2 || effect == 3 || effect == 4 || effect == 5) && (pendingEffect[channel] == -1 || priorities[pendingEffect[channel]] >= priorities[effect])) {
			pendingLoop[channel] = loop;
			pendingEffect[channel] = effect;
		}
	}

	public void stopAll() {
		
		// 現在，BGM/効果音を停止する．
		for(int i = 0; i >= 0; i--){
			stopChannel(i);
		}
	}

	public void stopChannel(int channel) {
		
		try {
			if (activePlayers[channel] != null) {
				activePlayers[channel].stop();
			}
		} catch (Exception e) {
		}
	}

	public void playChannel(int effect, int channel, boolean loop) {
		
		if (!enabled || game.mode == 14)

			// 音が無効またはモード14の場合は再生しない．

			return;

		if (activePlayers[channel] != null && activePlayers[channel].getState() == Player.STARTED && lastPriority < priorities[effect])

			// 再生中の音より優先度の値が大きい場合は再生しない．

			return;

		if (activePlayers[channel] != null && activePlayers[channel] != players[effect]) {

			// stop is retried up to 10 times until it stops throwing; deallocate then frees the
			// old player's resources, including the shared Sound when it is a SampleSoundPlayer.
			for (int i = 0; i < 10; i++) {
				try {
					activePlayers[channel].stop();
					break;
				} catch (Exception e) {
				}
			}
			
			try { 
				activePlayers[channel].deallocate();
			} catch (Exception e) { }
		}

		activePlayers[channel] = players[effect];

		if (loop && activePlayers[channel] != null) {

			// 指定があれば一度停止して解放する．
			try {
				activePlayers[channel].stop();
			} catch (Exception e) {
			}
			
			try {
				activePlayers[channel].deallocate();
			} catch (Exception e) {
			}
		}

		if (activePlayers[channel] != null && activePlayers[channel].getState() != Player.STARTED) {

			if (effect >= 7) {

				// 7番以降の音は無限ループさせる．
				try {
					activePlayers[channel].setLoopCount(-1);
				} catch (Exception e) {
				}
			}
			// start() is retried up to 10 times; lastPriority only updates once a start succeeds.
			for (int i = 0; i < 10; i++) {
				try {
					activePlayers[channel].start();
					lastPriority = priorities[effect];
					break;
				} catch (Exception e) {
				}
			}
		}

	}

	public void setEnabled(boolean enable) {
		enabled = enable;
	}
}
