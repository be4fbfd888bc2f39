/*
 * Builds a fresh, unstarted Galaxian and its own SoundEffects for each test, in mode 15 with
 * sounds enabled. Each test drives channel 0 directly, where requestChannel queues an effect and
 * playPending starts it. The tests cover tone loading, priority, which effects and states may
 * play, updateSounds leaving a playing effect alone, and how SampleSoundPlayers share one sound.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class SoundEffectsTest {

	Galaxian game;
	SoundEffects se;

	@Before
	public void setUp() {
		game = new Galaxian();
		game.mode = 15;
		se = new SoundEffects(game);
		se.loadSounds();
		se.setEnabled(true);
	}

	void play(int effect) {
		// Queuing and then playing at once matches one pass of the frame loop.
		se.requestChannel(effect, 0, false);
		se.playPending();
	}

	@Test
	public void loadsTheTonesAsSampleSoundPlayers() throws Exception {
		for (int i = 2; i <= 3; i++) {
			// Each player must hold exactly the bytes of its resource file.
			byte[] ott = Files.readAllBytes(Paths.get("src/main/resources/gx" + i + ".ott"));
			assertArrayEquals(ott, ((SampleSoundPlayer) se.players[i]).data);
		}
	}

	@Test
	public void playsByPriorityOnTheOneChannel() {
		play(2);
		assertEquals(Player.STARTED, se.players[2].getState());
		play(3);
		assertSame(se.players[3], se.activePlayers[0]);
		assertEquals(Player.STARTED, se.players[3].getState());
		// Starting 3 on the one channel stops 2.
		assertNotEquals(Player.STARTED, se.players[2].getState());
		// 2 has a larger priority value than 3, which still plays.
		play(2);
		assertSame(se.players[3], se.activePlayers[0]);
		se.stopAll();
		// stopAll leaves the player prefetched rather than closed, so it can start again.
		assertEquals(Player.PREFETCHED, se.players[3].getState());
	}

	@Test
	public void queuesOnlyAcceptedEffectsByPriority() {
		for (int effect : new int[] {1, 6, 7, 8, 9, 10, 11}) {
			se.requestChannel(effect, 0, false);
			// -1 means nothing is queued, so each of these effects is refused.
			assertEquals(-1, se.pendingEffect[0]);
		}
		se.requestChannel(3, 0, false);
		se.requestChannel(2, 0, false);
		// A queued 3 keeps out 2, but 0 replaces it after 4 is refused, so the smaller number
		// wins.
		assertEquals(3, se.pendingEffect[0]);
		se.requestChannel(4, 0, false);
		se.requestChannel(0, 0, false);
		assertEquals(0, se.pendingEffect[0]);
	}

	@Test
	public void playsNothingWhenDisabledOrInMode14OrWithoutAPlayer() {
		se.setEnabled(false);
		play(2);
		se.setEnabled(true);
		game.mode = 14;
		play(2);
		// Neither a disabled SoundEffects nor mode 14 starts or queues anything.
		assertNull(se.activePlayers[0]);
		assertEquals(-1, se.pendingEffect[0]);

		game.mode = 15;
		se.players[4] = null;
		// An effect without a player plays nothing, and the next effect still works.
		play(4);
		assertNull(se.activePlayers[0]);
		play(2);
		assertEquals(Player.STARTED, se.players[2].getState());
	}

	@Test
	public void updateSoundsLeavesAnAcceptedEffectPlaying() {
		play(3);
		byte[] memory = game.machine.memory;
		// Goes through all eight combinations of the three memory flags at levels 0, 12, 24, 36
		// and 48; none of them queues an effect or stops 3.
		for (int flags = 0; flags < 8; flags++) {
			memory[16934] = (byte) (flags & 1);
			memory[16389] = (byte) (flags >> 1 & 1);
			memory[16928] = (byte) (flags >> 2 & 1);
			for (int level = 0; level <= 48; level += 12) {
				game.machine.level = level;
				se.updateSounds();
				assertEquals(-1, se.pendingEffect[0]);
				assertSame(se.players[3], se.activePlayers[0]);
				assertEquals(Player.STARTED, se.players[3].getState());
			}
		}
	}

	@Test
	public void sampleSoundPlayersTakeTurnsOnTheOneSound() throws Exception {
		SampleSoundPlayer a = (SampleSoundPlayer) se.players[2];
		SampleSoundPlayer b = (SampleSoundPlayer) se.players[3];
		a.start();
		b.start();
		assertEquals(Player.STARTED, b.getState());
		// Starting b returns a to REALIZED, so only one plays at a time.
		assertEquals(Player.REALIZED, a.getState());
		// Neither releases the other's data.
		a.deallocate();
		a.close();
		assertEquals(Player.STARTED, b.getState());
		// The duration is in microseconds: 1300000 is 1.3 s.
		assertEquals(1300000, b.getDuration());
		// Moving the shared start time back 1300 ms makes b's sound count as finished, so b then
		// reports PREFETCHED.
		SampleSoundPlayer.startTime -= 1300;
		assertEquals(Player.PREFETCHED, b.getState());
		b.close();
		assertEquals(Player.CLOSED, b.getState());

		a.start();
		// Deallocating a started player returns it to REALIZED.
		a.deallocate();
		assertEquals(Player.REALIZED, a.getState());
	}
}
