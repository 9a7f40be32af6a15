import static org.junit.Assert.*;
import org.junit.Test;
import org.microemu.MIDletBridge;

// In a game, Back opens the pause menu (the game's time stops): Resume, Sound, Help, Quit -> "quit?",
// Abandon -> Yes -> main menu; an interruption (the MIDlet paused, then started again) opens it by itself.
public class PauseTest extends GameTest {
	@Test
	public void pauseMenuAndInterruption() throws Exception {
		// The saved final is for continueRun below; DOWN, FIRE starts a game from the main menu
		// meanwhile.
		savedRun(0, 4);
		toMainMenu(false);
		press(DOWN);
		press(FIRE);
		waitScreen(27, 20);
		fireUntil(6);

		// An interruption: while the MIDlet is paused nothing runs; started again, it shows the pause menu.
		MIDletBridge.getMIDletAccess(GloftQP1C.instance).pauseApp();
		long time = seconds("gameClock");
		sleep(1000);
		assertEquals(time, seconds("gameClock"));
		MIDletBridge.getMIDletAccess(GloftQP1C.instance).startApp();
		waitScreen(29, 5);

		// Resume, then Back: the pause menu, where the game's time stands still.
		press(FIRE);
		waitScreen(27, 5);
		press(SOFT_BACK);
		waitScreen(29, 5);
		time = seconds("gameClock");
		frames(20);
		assertEquals(time, seconds("gameClock"));

		// DOWN selects Sound.
		press(DOWN);
		boolean sound = flag("soundOn");
		press(FIRE);
		assertEquals("Sound toggles", !sound, flag("soundOn"));
		press(DOWN);
		press(FIRE);
		waitScreen(23, 5);
		press(SOFT_BACK);
		waitScreen(29, 5);
		// Two DOWNs from Help reach Quit; FIRE on "quit?" with the selection left alone returns to
		// the pause menu.
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitScreen(25, 5);
		press(FIRE);
		waitScreen(29, 5);
		// UP selects Abandon, just above Quit.
		press(UP);
		press(FIRE);
		waitScreen(31, 5);
		press(UP);
		press(FIRE);
		waitScreen(9, 20);
		// Leaving the game clears its seats.
		assertNull("the game is left", get("seatCharacters"));

		// Abandon on the level-end screen that announces the credits: the show is won, the credits are kept.
		continueRun();
		type("797979*"); // cheats: a right answer wins the final
		toMyBar();
		press(FIRE);
		fireTo(13);
		for (int state : new int[] { 17, 38, 20, 21, 22 }) {
			fireTo(state);
		}
		// This abandons on sub-state 22, the screen that announces the credits.
		abandon();
		assertEquals(500, getInt("playerCredits"));
		byte[] record = GameCanvas.loadRecord("QPUC");
		// Byte 14 is the saved level: 1 means level 2.
		assertEquals("saved: level 2", 1, record[14]);
		assertEquals("credits", 500, GameCanvas.readInt(record, 7));
	}
}
