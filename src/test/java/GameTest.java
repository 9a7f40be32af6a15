import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import org.microemu.app.Headless;

// Starts the MIDlet headless in MicroEmulator (one start per test class: surefire forks a JVM per class),
// sends keys to its canvas and reads the game's state.
public abstract class GameTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_OK = -6, SOFT_BACK = -7;
	static final int STAR = 42;

	static void start() {
		start(240, 320, "GloftQP1C.jad");
	}

	// The record store lasts in files under user.home: a new folder for each test JVM, unless given.
	static String home = System.getProperty("qpuc.home", System.getProperty("java.io.tmpdir") + "/qpuc" + System.nanoTime());

	static void start(int width, int height, String jad) {
		System.setProperty("user.home", home);
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--resizableDevice", "" + width,
				"" + height, "--propertiesjad", jad, "GloftQP1C" });
		for (int i = 0; i < 200 && canvas() == null; i++) {
			sleep(50);
		}
	}

	static GameCanvas canvas() {
		return GloftQP1C.instance == null ? null : (GameCanvas) Display.getDisplay(GloftQP1C.instance).getCurrent();
	}

	// Presses a key (a MIDP key code; digits are '0'..'9'), then lets two frames run.
	static void press(int code) {
		canvas().keyPressed(code);
		frames(2);
	}

	static void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			press(keys.charAt(i));
		}
	}

	static void frames(int n) {
		int end = GameCanvas.frameCount + n;
		for (int i = 0; i < 100 * n && GameCanvas.frameCount < end && !GameCanvas.quitRequested; i++) {
			sleep(10);
		}
	}

	// Waits for a screen (gameState); fails after the timeout.
	static void waitScreen(int state, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (GameCanvas.gameState != state) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("screen " + state + " not reached, at " + GameCanvas.gameState);
			}
			sleep(20);
		}
		frames(2);
	}

	// Boot to the main menu: splashes, notice, sound question (answered with the given choice), title.
	static void toMainMenu(boolean sound) {
		start();
		waitScreen(6, 20);
		if (sound) {
			press(LEFT);
		}
		press(FIRE);
		waitScreen(7, 10);
		press(FIRE);
		waitScreen(9, 10);
	}

	static String text(String name) {
		return (String) get(name);
	}

	static boolean flag(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	static Object get(String name) {
		try {
			Field f = GameScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	static int getInt(String name) {
		return ((Number) get(name)).intValue();
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
