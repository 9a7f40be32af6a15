/*
 * The first startApp builds a GameScreen on this MIDlet's display; each later startApp, and every
 * pauseApp, shows or hides the canvas through GameCanvas.setPaused.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: creates the game canvas once.
public class GloftQP1C extends MIDlet {
	static GloftQP1C instance;

	protected void startApp() {
		if (instance == null) {
			instance = this;
			new GameScreen(this, Display.getDisplay(this));
		} else {
			GameCanvas.setPaused(false);
		}
	}

	protected void pauseApp() {
		GameCanvas.setPaused(true);
	}

	protected void destroyApp(boolean unconditional) {
	}
}
