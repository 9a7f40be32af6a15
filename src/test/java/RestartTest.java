import static org.junit.Assert.*;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;

// The profile comes back from the "QPUC" record when the MIDlet starts again (in a new
// JVM on the same record store); a record of the wrong size gives a fresh profile.
public class RestartTest extends GameTest {
	// The restarted MIDlet: prints the profile it loaded.
	public static void main(String[] args) {
		start();
		waitScreen(2, 20);
		System.out.println("PROFILE " + text("inputText") + " " + getInt("characterIndex") + " " + flag("hasName"));
		// Ends the child JVM even while game threads still run.
		System.exit(0);
	}

	/**
	 * Runs main in a child JVM on the same class path and record store; returns the text after
	 * "PROFILE ", or null if none was printed.
	 */
	static String restart() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dqpuc.home=" + home, "RestartTest").redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a full pipe cannot stall the child.
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line, profile = null;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("PROFILE ")) {
				profile = line.substring(8);
			}
		}
		p.waitFor();
		return profile;
	}

	@Test
	public void profileComesBackAfterRestart() throws Exception {
		newProfile();
		press(RIGHT);
		press(FIRE);
		waitScreen(16, 5);
		press(FIRE);
		waitScreen(27, 20);
		assertEquals(63, GameCanvas.loadRecord("QPUC").length);
		assertEquals("AJ 1 true", restart());
		// A record of any size but 63 gives the fresh profile checked below.
		GameCanvas.saveRecord("QPUC", new byte[10]);
		assertEquals(" 0 false", restart());
	}
}
