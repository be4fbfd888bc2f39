/*
 * Runs the game's phone start-up. On the first startApp it loads the strings for the phone's
 * locale, wraps the help text to the canvas width, loads and enables the sound effects, shows the
 * help canvas and starts a thread. The key handler and that thread share one SoundEffects object.
 * Keys only queue effects, and the thread plays them every 50 ms until destroyApp clears running.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: shows the help pages and runs the sound frame loop.
 */
public class Galaxian extends MIDlet implements Runnable {

	/**
	 * SoundEffects reads this; the tests show that mode 14 plays nothing.
	 */
	int mode;
	Machine machine = new Machine();

	LocalizedStrings strings = null;
	SoundEffects sounds = null;
	HelpCanvas canvas = null;
	/**
	 * Volatile so that the loop thread sees destroyApp's write and stops.
	 */
	volatile boolean running;

	public void startApp() {

		// pauseApp後の再呼び出しでは何もしない．
		if (strings != null) return;

		strings = new LocalizedStrings(System.getProperty("microedition.locale"));
		canvas = new HelpCanvas();
		// This needs the canvas font and width, so it runs after the canvas exists and before it
		// is shown; paint draws the wrapped lines as they are.
		strings.wrapHelpText(canvas.font, canvas.getWidth());

		sounds = new SoundEffects(this);
		sounds.loadSounds();
		sounds.setEnabled(true);
		mode = 15;

		Display.getDisplay(this).setCurrent(canvas);
		// Set before the thread starts, or its loop could end at once.
		running = true;
		new Thread(this).start();
	}

	public void pauseApp() {
		sounds.stopAll();
	}

	public void destroyApp(boolean unconditional) {
		running = false;
		sounds.stopAll();
	}

	// 1秒に約20回，ゲームの状態に応じた音を要求して再生する．
	public void run() {
		while (running) {
			sounds.updateSounds();
			sounds.playPending();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	class HelpCanvas extends Canvas {

		Font font = Font.getDefaultFont();
		int page;

		protected void paint(Graphics g) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0x000000);
			g.setFont(font);
			String[] lines = strings.helpText[page];
			for (int i = 0; i < lines.length; i++) {
				int y = i * font.getHeight();
				// %C%で始まる行は中央に描く．
				if (lines[i].indexOf("%C%") == 0) {
					// substring(3) drops the three-character marker, so the centred text excludes
					// it.
					g.drawString(lines[i].substring(3), getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawString(lines[i], 4, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// 数字キーは基板の効果音要求の代わり，他のキーは次のページを表示する．
		protected void keyPressed(int keyCode) {
			if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
				// Keys 0 to 9 become effects 0 to 9 on channel 0; this only queues, and the loop
				// thread plays them.
				sounds.requestChannel(keyCode - KEY_NUM0, 0, false);
			} else {
				// The modulo keeps page in range: with four pages, page 3 goes back to 0.
				page = (page + 1) % strings.helpText.length;
				repaint();
			}
		}
	}
}
