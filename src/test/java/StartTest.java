/*
 * Waits for states 2 to 6 in turn, then checks that the question and title hold until a key is
 * pressed.
 */
import static org.junit.Assert.*;
import org.junit.Test;

// Boot -> three splash pictures -> notice -> sound question -> title -> any key -> main menu.
public class StartTest extends GameTest {
	@Test
	public void bootsThroughEachScreenToTheMainMenu() {
		start();
		int[] order = { 2, 3, 4, 5, 6 };
		for (int i = 0; i < order.length; i++) {
			waitScreen(order[i], 10);
		}
		// Twenty idle frames show that state 6 does not move on by itself.
		frames(20);
		assertEquals("the sound question waits for an answer", 6, GameCanvas.gameState);
		press(FIRE);
		waitScreen(7, 5);
		frames(20);
		assertEquals("the title waits for a key", 7, GameCanvas.gameState);
		press('1');
		waitScreen(9, 5);
		assertEquals(-1, getInt("menuSelection"));
	}
}
