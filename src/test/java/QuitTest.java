import static org.junit.Assert.*;
import org.junit.Test;

// Quit -> "quit?" -> No returns to the menu, Yes ends the MIDlet.
public class QuitTest extends GameTest {
	@Test
	public void quitAsksFirstThenEndsTheMidlet() {
		toMainMenu(false);
		// Six DOWN presses reach Quit.
		for (int i = 0; i < 6; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitScreen(25, 5);
		press(FIRE);
		waitScreen(9, 5);
		press(FIRE);
		waitScreen(25, 5);
		// UP moves to Yes.
		press(UP);
		press(FIRE);
		frames(3);
		assertTrue(GameCanvas.quitRequested);
	}
}
