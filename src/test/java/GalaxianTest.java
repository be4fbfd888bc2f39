/*
 * Starts the MIDlet once in MicroEmulator's headless device with an English locale. It then checks
 * what startApp built, the key handling through the running frame loop, and help-text wrapping
 * with the emulator's font. All the tests share that one running game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The start, run by MicroEmulator's Headless device, and the wrapping that needs its fonts.
 */
public class GalaxianTest {

	static Galaxian game;

	@BeforeClass
	public static void start() {
		// Set before Headless starts, so that startApp reads "en".
		System.setProperty("microedition.locale", "en");
		Headless.main(new String[] {"--usesystemclassloader", "Galaxian"});
		// The tests read this instance's package-private fields directly.
		game = (Galaxian) MIDletBridge.getCurrentMIDlet();
	}

	static void assertFits(Font font, int width, String line) {
		// paint draws at x = 4, so this allows a 4-pixel margin on each side and ignores the
		// undrawn %C% marker; width 68 leaves 60 pixels.
		assertTrue(line, font.stringWidth(line.replace("%C%", "")) <= width - 8);
	}

	@Test
	public void startsWithTheTextsHelpPagesAndSounds() {
		assertEquals(15, game.mode);
		assertEquals("Menu", game.strings.softkeyMenu);
		assertEquals("%C%AIM", game.strings.helpText[0][0]);
		for (String[] page : game.strings.helpText) {
			for (String line : page) assertFits(game.canvas.font, game.canvas.getWidth(), line);
		}
		assertTrue(game.sounds.players[2] instanceof SampleSoundPlayer);
		assertTrue(game.sounds.players[3] instanceof SampleSoundPlayer);
	}

	@Test
	public void numberKeysPlayThroughTheFrameLoopAndOtherKeysTurnPages() throws Exception {
		game.canvas.keyPressed(Canvas.KEY_NUM3);
		// 300 ms gives the 50 ms loop about six passes to play the queued effect.
		Thread.sleep(300);
		assertSame(game.sounds.players[3], game.sounds.activePlayers[0]);
		assertEquals(Player.STARTED, game.sounds.players[3].getState());
		// MicroEmulator makes no AMR player: effect 4 has none, and the loop must go on.
		game.canvas.keyPressed(Canvas.KEY_NUM4);
		Thread.sleep(300);
		game.canvas.keyPressed(Canvas.KEY_NUM2);
		Thread.sleep(300);
		assertSame(game.sounds.players[2], game.sounds.activePlayers[0]);

		int page = game.canvas.page;
		game.canvas.keyPressed(Canvas.KEY_STAR);
		// There are four help pages, so a page turn from 3 wraps to 0.
		assertEquals((page + 1) % 4, game.canvas.page);
	}

	/**
	 * Each piece must carry the prefix and fit. Joined without their prefixes, the pieces must
	 * give back the whole text, and more than one piece proves a break happened.
	 */
	static void assertPieces(Font font, int width, String[] pieces, String prefix, String joint, String whole) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < pieces.length; i++) {
			assertTrue(pieces[i], pieces[i].startsWith(prefix));
			assertFits(font, width, pieces[i]);
			b.append(i == 0 ? "" : joint).append(pieces[i].substring(prefix.length()));
		}
		assertTrue(pieces.length > 1);
		assertEquals(whole, b.toString());
	}

	/**
	 * If wrapping never ends, the test fails after 10 s instead of hanging.
	 */
	@Test(timeout = 10000)
	public void wrapsLatinByWordAndJapaneseByCharacter() {
		Font font = game.canvas.font;
		int width = 68;
		LocalizedStrings en = new LocalizedStrings("en");
		String words = "one two three four five six seven";
		String unbroken = "abcdefghijklmnopqrstuvwxyz0123456789";
		// The %I% lines come back as pieces that start with a space. The unmarked, unbroken word
		// has no break point and stays whole.
		en.helpText = new String[][] {{"%C%" + words}, {"%I%" + words}, {unbroken}, {"%I%" + unbroken + " end"}};
		en.wrapHelpText(font, width);
		assertPieces(font, width, en.helpText[0], "%C%", " ", words);
		assertPieces(font, width, en.helpText[1], " ", " ", words);
		assertArrayEquals(new String[] {unbroken}, en.helpText[2]);
		// An indented first word too wide for the line stays whole, and its indent is no break.
		assertArrayEquals(new String[] {" " + unbroken, " end"}, en.helpText[3]);

		LocalizedStrings ja = new LocalizedStrings("ja");
		String kana = "あいうえおかきくけこさしすせそたちつてと";
		// All four pages are filled, the other three with empty lines.
		ja.helpText = new String[][] {{"%C%" + kana}, {""}, {""}, {""}};
		ja.wrapHelpText(font, width);
		// The joint is empty because Japanese breaks between characters, so no space is lost.
		assertPieces(font, width, ja.helpText[0], "%C%", "", kana);
	}
}
