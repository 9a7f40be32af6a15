import static org.junit.Assert.*;
import org.junit.Test;

// The player who lets three computers reach 9 points is eliminated: summary, then "play again?": Yes
// restarts the level at round 1, No closes the run and returns to the profile.
public class EliminationTest extends GameTest {
	@Test
	public void eliminatedThenPlayAgainOrStop() {
		toRoundOne();
		type("797979*");
		loseRoundOne();
		// The texts are in French; either word passes.
		assertTrue(text("currentText"), text("currentText").contains("fini") || text("currentText").contains("limin"));

		press(FIRE);
		waitSub(38, 5);
		String summary = text("summaryText");
		// Summary lines use '_' for spaces, and each one ends in a newline.
		assertTrue(summary, summary.contains("Bonnes rép._:_0\n"));
		assertTrue(summary, summary.contains("Réussite_:_0%\n"));
		assertTrue(summary, summary.contains("Progression_:_0%\n"));
		press(FIRE);
		waitSub(40, 5);
		assertEquals("Yes first", 0, getInt("selectedChoice"));

		// Yes: the same level again from round 1.
		press(FIRE);
		waitScreen(27, 20);
		assertEquals(0, getInt("currentScreen"));
		assertEquals(1, getInt("gameMode"));
		assertEquals(0, getInt("progressLevel"));
		assertEquals(0, getInt("qualifiedCount"));
		// All four seats' scores are back to zero.
		assertArrayEquals(new int[4], ints("scores"));
		assertEquals("a run in progress", 1, GameCanvas.loadRecord("QPUC")[32]);

		// No: the run is closed (no run to continue) and the profile shows.
		loseRoundOne();
		press(FIRE);
		waitSub(38, 5);
		press(FIRE);
		waitSub(40, 5);
		// RIGHT moves from Yes to No.
		press(RIGHT);
		assertEquals(1, getInt("selectedChoice"));
		press(FIRE);
		waitScreen(12, 20);
		byte[] record = GameCanvas.loadRecord("QPUC");
		assertEquals("no run in progress", 0, record[32]);
		// Byte 15 holds the round the run starts at.
		assertEquals("the next run starts at round 1", 1, record[15]);
	}
}
