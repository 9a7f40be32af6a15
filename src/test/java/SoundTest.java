/*
 * Checks that the sound question starts with sound off, that LEFT turns it on and two RIGHT
 * presses leave it on, then that the title plays sound 0 and the menu entry toggles both.
 */
import static org.junit.Assert.*;
import org.junit.Test;

// The sound question and the main menu's Sound item.
public class SoundTest extends GameTest {
	static boolean soundOn() {
		return ((Boolean) get("soundOn")).booleanValue();
	}

	@Test
	public void soundQuestionAndMenuItemToggleTheMusic() throws Exception {
		start();
		waitScreen(6, 20);
		assertFalse(soundOn());
		press(LEFT);
		assertTrue(soundOn());
		press(RIGHT);
		press(RIGHT);
		assertTrue(soundOn());
		press(SOFT_OK);
		waitScreen(7, 5);
		assertTrue("title music", Sprite.isPlaying(0));
		press(FIRE);
		waitScreen(9, 5);
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		// Three DOWN presses must reach the entry whose id is 13.
		assertEquals(13, ints("mainMenuItems")[getInt("menuSelection")]);
		press(FIRE);
		assertFalse(soundOn());
		assertFalse(Sprite.isPlaying(0));
		press(FIRE);
		assertTrue(soundOn());
		assertTrue(Sprite.isPlaying(0));
	}
}
