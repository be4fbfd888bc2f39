package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI sound device, which MicroEmulator does not provide.
 * It keeps the state that its calls imply and makes no sound.
 */
public class Sound {

	public static final int FORMAT_TONE = 1;
	public static final int FORMAT_WAV = 5;

	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;
	public static final int SOUND_UNINITIALIZED = 3;

	private int state = SOUND_UNINITIALIZED;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		state = SOUND_STOPPED;
	}

	/**
	 * This stays playing, and the loop argument is ignored. Nokia's Sound returns to stopped when
	 * playback ends.
	 */
	public void play(int loop) {
		state = SOUND_PLAYING;
	}

	public void stop() {
		if (state == SOUND_PLAYING) state = SOUND_STOPPED;
	}

	public void release() {
		state = SOUND_UNINITIALIZED;
	}

	public int getState() {
		return state;
	}
}
