import static org.junit.Assert.*;
import org.junit.Test;

// The last level: its final is won at 21 points, then the final victory texts, the credits, and the
// run ends on the profile.
public class LastLevelTest extends GameTest {
	@Test
	public void lastLevelWonEndsTheRun() throws Exception {
		// Level 10 is the last of 0 to 10, and round 4 is its final.
		savedRun(10, 4);
		toMainMenu(false);
		type("797979*"); // cheats: a right answer wins the final
		continueRun();
		press(FIRE);
		// One FIRE brings the page (sub-state 3) whose text names the 21 points.
		assertEquals(3, sub());
		assertTrue("first to 21", text("currentText").indexOf("21") > 0);
		toMyBar();
		press(FIRE);
		fireTo(13);
		assertEquals(21, score(0));
		fireTo(17);
		fireTo(38);
		fireTo(20);
		// Sub-state 41 comes between 20 and 21 only on the last level.
		fireTo(41);
		fireTo(21);
		assertTrue(text("currentText"), text("currentText").indexOf("100%") > 0);
		fireTo(22);
		// 11 means every level is unlocked.
		assertEquals(11, getInt("unlockedLevels"));
		assertEquals(500, getInt("playerCredits"));
		assertFalse("the run is over", flag("runInProgress"));
		press(FIRE);
		waitScreen(12, 20);
		assertEquals(0, GameCanvas.loadRecord("QPUC")[32]);
	}
}
