import static org.junit.Assert.*;
import org.junit.Test;

// The name is typed by multi-tap (same key cycles, another key or 800 ms commits), 5 letters at most,
// LEFT deletes, an empty name is refused, Back returns to the main menu.
public class NameEntryTest extends GameTest {
	@Test
	public void multiTapNameThenCharacterSelect() {
		toMainMenu(false);
		press(FIRE);
		waitScreen(10, 5);
		press(FIRE);
		assertFalse("an empty name is refused", flag("inputDone"));
		// Two presses of key 2 cycle from A to B.
		type("22");
		assertEquals("B", text("inputText"));
		type("3");
		assertEquals("BD", text("inputText"));
		assertEquals("another key commits the pending letter", "B", text("inputBackup"));
		// 1000 ms is past the 800 ms idle limit.
		sleep(1000);
		frames(2);
		assertEquals("800 ms idle commits it", "BD", text("inputBackup"));
		press(LEFT);
		assertEquals("B", text("inputText"));
		// 3, 4, 5 and 6 add D, G, J and M; 7 and 8 are refused at five letters.
		type("345678");
		assertEquals("five letters at most", "BDGJM", text("inputText"));
		press(FIRE);
		assertTrue(flag("inputDone"));
		press(FIRE);
		waitScreen(15, 5);
		press(SOFT_BACK);
		waitScreen(10, 5);
		press(SOFT_BACK);
		waitScreen(9, 5);
	}
}
