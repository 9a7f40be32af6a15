import static org.junit.Assert.*;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.microemu.app.Headless;

// Starts the MIDlet headless in MicroEmulator (one start per test class: surefire forks a JVM per class),
// sends keys to its canvas and reads the game's state.
public abstract class GameTest {
	/**
	 * These are the key codes the canvas receives: arrows, FIRE and the soft keys are negative,
	 * while digits and '*' are their characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_OK = -6, SOFT_BACK = -7;
	static final int STAR = 42;

	static String jad = "GloftQP1C.jad"; // a test class may start the MIDlet with a .jad of its own

	/**
	 * 240x320 is the portrait size; any other width brings up the landscape warning.
	 */
	static void start() {
		start(240, 320, jad);
	}

	// The record store lasts in files under user.home: a new folder for each test JVM, unless given.
	static String home = System.getProperty("qpuc.home", System.getProperty("java.io.tmpdir") + "/qpuc" + System.nanoTime());

	static void start(int width, int height, String jad) {
		// This must be set before Headless.main, so that the file record store goes under home.
		System.setProperty("user.home", home);
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--resizableDevice", "" + width,
				"" + height, "--propertiesjad", jad, "GloftQP1C" });
		// This waits up to 200 x 50 ms = 10 s for the canvas without failing; later calls would
		// then hit a null canvas.
		for (int i = 0; i < 200 && canvas() == null; i++) {
			sleep(50);
		}
	}

	static GameCanvas canvas() {
		// It is null until the MIDlet has set instance.
		return GloftQP1C.instance == null ? null : (GameCanvas) Display.getDisplay(GloftQP1C.instance).getCurrent();
	}

	// Presses a key (a MIDP key code; digits are '0'..'9'), then lets two frames run.
	static void press(int code) {
		canvas().keyPressed(code);
		frames(2);
	}

	static void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			// A char widens to its code, so '2' arrives as 50 and '*' as 42.
			press(keys.charAt(i));
		}
	}

	static void frames(int n) {
		// This waits for n more frames, but gives up without failing after about n seconds (100 *
		// n sleeps of 10 ms) or once a quit is requested.
		int end = GameCanvas.frameCount + n;
		for (int i = 0; i < 100 * n && GameCanvas.frameCount < end && !GameCanvas.quitRequested; i++) {
			sleep(10);
		}
	}

	// Waits for a screen (gameState); fails after the timeout.
	static void waitScreen(int state, int seconds) {
		// The long multiply keeps large timeouts from overflowing int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (GameCanvas.gameState != state) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("screen " + state + " not reached, at " + GameCanvas.gameState);
			}
			sleep(20);
		}
		// Two frames let the new screen run before the next key arrives.
		frames(2);
	}

	// Boot to the main menu: splashes, notice, sound question (answered with the given choice), title.
	static void toMainMenu(boolean sound) {
		start();
		waitScreen(6, 20);
		if (sound) {
			// LEFT moves to the sound question's other choice.
			press(LEFT);
		}
		press(FIRE);
		waitScreen(7, 10);
		press(FIRE);
		waitScreen(9, 10);
	}

	// Play on the main menu, the name "AJ" entered: the character select of a new profile.
	static void newProfile() {
		toMainMenu(false);
		press(FIRE);
		waitScreen(10, 5);
		// Key 2 once gives A and key 5 once gives J, and the new key commits the A; the first FIRE
		// ends the input and the second goes on.
		type("2");
		press('5');
		press(FIRE);
		press(FIRE);
		waitScreen(15, 5);
	}

	// A new profile (name "AJ", the first character) starts level 1: the game screen, round 1.
	static void toRoundOne() {
		newProfile();
		press(FIRE);
		waitScreen(16, 5);
		press(FIRE);
		waitScreen(27, 20);
	}

	// Waits for a state of the game screen (GameScreen.currentScreen).
	static void waitSub(int sub, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (GameCanvas.gameState != 27 || getInt("currentScreen") != sub) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("game state " + sub + " not reached, at " + GameCanvas.gameState + "/"
						+ getInt("currentScreen"));
			}
			sleep(20);
		}
	}

	// In the game: Back opens the pause menu, Abandon -> Yes goes to the main menu.
	static void abandon() {
		press(SOFT_BACK);
		waitScreen(29, 5);
		// Abandon is the pause menu's fourth item, three DOWNs from Resume.
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitScreen(31, 5);
		// UP selects Yes.
		press(UP);
		press(FIRE);
		waitScreen(9, 20);
	}

	// Presses FIRE until the game screen reaches the state (the intro's texts).
	static void fireUntil(int sub) {
		// This makes at most 100 presses; waitSub then fails within 1 s if the state has not come.
		for (int i = 0; i < 100 && (GameCanvas.gameState != 27 || getInt("currentScreen") != sub); i++) {
			press(FIRE);
			frames(5);
		}
		waitSub(sub, 1);
	}

	// Round 1: waits until the question takes the buzzer, then buzzes (FIRE) and waits for the answers.
	static void buzz() {
		waitSub(6, 30);
		// FIRE only once the question has run a second and the cursor animation has finished.
		while (getInt("currentScreen") == 6 && (seconds("stateSeconds") < 1
				|| !((Sprite) get("cursorAnimator")).isFinished())) {
			frames(1);
		}
		press(FIRE);
		waitSub(10, 5);
		assertEquals("the player has the buzzer", 0, getInt("currentTurn"));
		// The target display has to end before an answer is moved to.
		while (flag("targetShown")) {
			frames(1);
		}
	}

	// Round 1: moves to an answer with UP/DOWN and confirms it with FIRE.
	static void choose(int answer) {
		while (getInt("selectedChoice") < answer) {
			press(DOWN);
		}
		while (getInt("selectedChoice") > answer) {
			press(UP);
		}
		press(FIRE);
	}

	// Round 1 going on without the player: a few frames; after a time up, FIRE shows the right answer, then
	// goes to the next question.
	static void watchRound() {
		int sub = getInt("currentScreen");
		// Sub-states 12 and 35 wait for FIRE; the others run on by themselves.
		if (sub == 12 || sub == 35) {
			press(FIRE);
		}
		frames(5);
	}

	// Round 1 without the player: the computers answer until three of them qualify. To end it sooner, the
	// computers play as well as on the last levels (and with the cheats on, a right answer is worth 9).
	static void loseRoundOne() {
		fireUntil(6);
		for (int seat = 1; seat < 4; seat++) {
			// This writes into the game's skill array, indexed by the character in each computer
			// seat (1 to 3).
			ints("characterSkills")[ints("seatCharacters")[seat]] = 2;
		}
		// Round 1 gets 400 s before the test fails.
		long end = System.currentTimeMillis() + 400000L;
		while (getInt("currentScreen") != 19) {
			assertTrue("round 1 still on", System.currentTimeMillis() < end);
			watchRound();
		}
		assertEquals(3, getInt("qualifiedCount"));
		for (int id : ints("qualifiedCharacters")) {
			assertNotEquals("the player is not among the three", getInt("playerIndex"), id);
		}
	}

	// The pixels of a part of the screen's picture.
	static int[] picture(int x, int y, int w, int h) throws Exception {
		// buffer is a static Image field, read with get(null).
		Field f = GameCanvas.class.getDeclaredField("buffer");
		f.setAccessible(true);
		int[] rgb = new int[w * h];
		((Image) f.get(null)).getRGB(rgb, 0, w, x, y, w, h);
		return rgb;
	}

	static int[] ints(String name) {
		return (int[]) get(name);
	}

	static long seconds(String name) {
		return ((Number) get(name)).longValue();
	}

	static String text(String name) {
		return (String) get(name);
	}

	static boolean flag(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	static Object get(String name) {
		try {
			// Every state read here is a static field of GameScreen; an instance field would throw
			// on get(null).
			Field f = GameScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			// Checked reflection errors become unchecked ones, keeping only their message.
			throw new RuntimeException(e.toString());
		}
	}

	static void set(String name, Object value) {
		try {
			Field f = GameScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	static int getInt(String name) {
		return ((Number) get(name)).intValue();
	}

	// The record saveState writes for profile "AJ" (character 1) with a run at a level (0-10) and round (1, 2, 4).
	static byte[] runRecord(int level, int round) {
		byte[] record = new byte[63];
		record[0] = 2;
		record[1] = 'A';
		record[2] = 'J';
		record[6] = 1;
		record[12] = record[13] = record[14] = (byte) level; // levels won, run's first level, level
		record[15] = (byte) round;
		record[32] = 1; // a run in progress
		// Bytes 38 to 62 are the 25 bonus quizzes, matching bonusBestScores.
		for (int i = 38; i < 63; i++) {
			record[i] = -1; // bonus quizzes locked
		}
		return record;
	}

	// Saves that run from a MIDlet started in another JVM on this test's record store; start() then loads it.
	static void savedRun(int level, int round) throws Exception {
		// waitFor holds until the other JVM has written the store, so this JVM's start() reads the
		// run.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dqpuc.home=" + home, "GameTest", "" + level, "" + round).inheritIO().start().waitFor();
	}

	public static void main(String[] args) {
		start();
		// Screen 2 means the MIDlet is up before the record is written.
		waitScreen(2, 20);
		GameCanvas.saveRecord("QPUC", runRecord(Integer.parseInt(args[0]), Integer.parseInt(args[1])));
		System.exit(0);
	}

	// From the main menu, the career menu's first item continues the saved run.
	static void continueRun() {
		press(FIRE);
		waitScreen(11, 5);
		press(FIRE);
		waitScreen(12, 5);
		press(FIRE);
		waitScreen(16, 5);
		press(FIRE);
		waitScreen(27, 20);
	}

	// The game's sub-state during screen 27.
	static int sub() {
		return getInt("currentScreen");
	}

	// Final: goes on (pages, hints, "take the hand?" yes, time out) until the player's time bar runs.
	static void toMyBar() {
		long end = System.currentTimeMillis() + 120000;
		// The player's time bar is running: sub-state 6, the player's turn, lanes ready and
		// racing, and not returning.
		while (!(sub() == 6 && flag("playerTurn") && flag("lanesReady") && flag("raceRunning") && !flag("lanesReturning"))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no bar for the player, at " + sub());
			}
			int state = sub();
			// These sub-states wait for FIRE; the others move on by themselves.
			if (state < 5 || state >= 30 && state <= 33 || state == 12 || state == 35) {
				press(FIRE);
			}
			frames(2);
		}
	}

	// Final, typing by multi-tap: each letter's key pressed until it shows, RIGHT between two letters of one
	// key; accented letters are typed plain.
	static void typeWord(String word) {
		// The array is indexed by digit; keys 0 and 1 have no letters.
		String[] keys = { "", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
		int last = -1;
		for (int i = 0; i < word.length(); i++) {
			// Accented letters map by position to plain ones, so É (index 3) becomes E.
			int accent = "\u00c0\u00c2\u00c8\u00c9\u00ca\u00cb\u00cf".indexOf(word.charAt(i));
			char c = accent < 0 ? word.charAt(i) : "AAEEEEI".charAt(accent);
			int key = 2;
			// Every character must be A-Z or one of the listed accents; any other runs key past 9
			// and throws.
			while (keys[key].indexOf(c) < 0) {
				key++;
			}
			// RIGHT commits the pending letter so that the same key starts a new one.
			if (key == last) {
				press(RIGHT);
			}
			// A letter at index i takes i + 1 presses: C on key 2 takes three.
			for (int n = keys[key].indexOf(c); n >= 0; n--) {
				press('0' + key);
			}
			last = key;
		}
	}

	// Final and level end: FIRE, then waits for that sub-state.
	static void fireTo(int state) {
		press(FIRE);
		// This waits up to 200 x 2 frames.
		for (int i = 0; i < 200 && (GameCanvas.gameState != 27 || sub() != state); i++) {
			frames(2);
		}
		if (sub() != state) {
			throw new AssertionError("sub-state " + state + " not reached, at " + sub());
		}
	}

	static int score(int player) {
		return ints("scores")[player];
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
