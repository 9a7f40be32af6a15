import static org.junit.Assert.*;
import org.junit.Test;

// The final won on level 1: summary, progression, level 2 unlocked in the level list, credits, then
// "next level?" Yes starts level 2 at round 1.
public class LevelEndTest extends GameTest {
	@Test
	public void winThenNextLevel() throws Exception {
		savedRun(0, 4);
		toMainMenu(false);
		type("797979*"); // cheats: a right answer wins the final
		continueRun();
		toMyBar();
		press(FIRE);
		fireTo(13);
		fireTo(17);
		fireTo(38);
		// The summary's last line ends with 9%.
		assertTrue(text("summaryText"), text("summaryText").endsWith(":_9%\n"));
		fireTo(20);
		fireTo(21);
		assertTrue("progression", text("currentText").indexOf("9%") > 0);
		fireTo(22);
		// The level's credits: 500.
		assertTrue("credits", text("currentText").indexOf("500") > 0);
		assertEquals("level 2 unlocked", 1, getInt("unlockedLevels"));
		assertEquals(1, GameCanvas.loadRecord("QPUC")[12]);
		fireTo(39);
		assertEquals("the level list on level 2", 1, getInt("pageSelection"));
		// The level list moves on by itself to "next level?".
		for (int i = 0; i < 200 && sub() == 39; i++) {
			frames(2);
		}
		assertEquals("next level?", 23, sub());
		// FIRE with the selection left alone answers Yes.
		fireTo(24);
		assertEquals(500, getInt("playerCredits"));
		press(FIRE);
		waitScreen(1, 5);
		waitScreen(27, 20);
		assertEquals("round 1", 1, getInt("gameMode"));
		assertEquals("of level 2", 1, getInt("progressLevel"));
		byte[] record = GameCanvas.loadRecord("QPUC");
		assertEquals("saved: level 2", 1, record[14]);
		assertEquals("round 1", 1, record[15]);
		// The credits are an int at byte 7 of the record.
		assertEquals("credits", 500, GameCanvas.readInt(record, 7));
	}
}
