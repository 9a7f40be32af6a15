import static org.junit.Assert.*;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;

// A run saved at the final continues there after a restart; the run stopped ("next level?" No), the
// career menu goes to the level list; the level started then continues at round 1 after a restart.
public class ContinueTest extends GameTest {
	// The restarted MIDlet: continues the saved run and prints its round and level.
	public static void main(String[] args) {
		// This runs in the child JVM, which uses the same record-store folder through -Dqpuc.home.
		toMainMenu(false);
		continueRun();
		System.out.println("RUN " + getInt("gameMode") + " " + getInt("progressLevel"));
		System.exit(0);
	}

	static String restart() throws Exception {
		// It uses the same java, classpath and store folder; stderr is merged so only one stream
		// has to be drained.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dqpuc.home=" + home, "ContinueTest").redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line, run = null;
		// All output is read before waitFor, so a full pipe cannot stall the child; run stays null
		// if no RUN line is printed.
		while ((line = in.readLine()) != null) {
			if (line.startsWith("RUN ")) {
				run = line.substring(4);
			}
		}
		p.waitFor();
		return run;
	}

	@Test
	public void savedRunContinuesAfterRestart() throws Exception {
		savedRun(0, 4);
		toMainMenu(false);
		continueRun();
		assertEquals("the final", 4, getInt("gameMode"));
		assertEquals("of level 1", 0, getInt("progressLevel"));

		type("797979*"); // cheats: a right answer wins the final
		toMyBar();
		press(FIRE);
		fireTo(13);
		// These are the level-end sub-states in order, ending on the level list (39).
		for (int state : new int[] { 17, 38, 20, 21, 22, 39 }) {
			fireTo(state);
		}
		// The level list moves on by itself; the loop waits for it.
		for (int i = 0; i < 200 && sub() == 39; i++) {
			frames(2);
		}
		// RIGHT selects No on "next level?".
		press(RIGHT);
		fireTo(25); // No
		assertFalse("the run is over", flag("runInProgress"));
		assertEquals(500, getInt("playerCredits"));
		press(FIRE);
		waitScreen(12, 20);
		press(SOFT_BACK);
		waitScreen(11, 5);
		press(FIRE);
		waitScreen(16, 5);
		assertEquals("on level 2", 1, getInt("pageSelection"));
		press(FIRE);
		waitScreen(27, 20);
		assertEquals(1, GameCanvas.loadRecord("QPUC")[32]);
		// "1 1" is gameMode 1 (round 1) and progressLevel 1 (level 2).
		assertEquals("round 1 of level 2", "1 1", restart());
	}
}
