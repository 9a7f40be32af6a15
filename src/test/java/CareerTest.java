/*
 * Walks one new profile from the level select into a started game, then through the career menu's
 * items and back. Each step relies on the screen the step before left open. After each key press
 * it checks the state by reading GameScreen's static fields through the GameTest helpers.
 */
import static org.junit.Assert.*;
import org.junit.Test;

// A new profile starts a level from the level select; then Play opens the career menu with
// the profile, the level gallery and the new-profile question.
public class CareerTest extends GameTest {
	@Test
	public void levelSelectThenCareerMenu() {
		newProfile();
		press(FIRE);
		waitScreen(16, 5);
		assertEquals(0, getInt("unlockedLevels"));
		// With unlockedLevels at 0, DOWN lands on a locked level, so FIRE must leave screen 16 in
		// place.
		press(DOWN);
		press(FIRE);
		frames(5);
		assertEquals("a locked level does not start", 16, GameCanvas.gameState);
		press(RIGHT);
		frames(20);
		assertFalse("the second page", flag("firstPage"));
		press(LEFT);
		frames(20);
		// UP goes back to level 1 before FIRE; the loading screen 1 shows before game screen 27.
		press(UP);
		press(FIRE);
		waitScreen(1, 5);
		waitScreen(27, 20);
		assertNotNull("the choice is saved", GameCanvas.loadRecord("QPUC"));

		abandon();
		press(FIRE);
		waitScreen(11, 5);
		press(DOWN);
		press(FIRE);
		waitScreen(12, 5);
		press(SOFT_BACK);
		waitScreen(11, 5);
		press(DOWN);
		press(FIRE);
		waitScreen(13, 5);
		// With nothing unlocked, RIGHT cannot move the gallery's choiceIndex off 0.
		press(RIGHT);
		assertEquals("no level unlocked to browse", 0, getInt("choiceIndex"));
		press(SOFT_BACK);
		waitScreen(11, 5);
		assertEquals("back on the first item", 0, getInt("optionIndex"));
		// Three DOWNs from item 0 reach the new-profile question, screen 14.
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitScreen(14, 5);
		press(FIRE);
		waitScreen(11, 5);
		assertTrue("No keeps the profile", flag("hasName"));
		press(FIRE);
		waitScreen(14, 5);
		// UP selects Yes, which clears the name, so Play then goes to name entry (10) rather than
		// the career menu.
		press(UP);
		press(FIRE);
		waitScreen(9, 5);
		assertFalse(flag("hasName"));
		press(FIRE);
		waitScreen(10, 5);
	}
}
