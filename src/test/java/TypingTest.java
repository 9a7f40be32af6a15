import static org.junit.Assert.*;
import org.junit.Test;

// Typing: multi-tap letters go into the answer's cells (a key cycles its letters and digit, another key
// or a pause moves on), LEFT/RIGHT move, the accents of A/E/I come from the answer.
public class TypingTest extends GameTest {
	static boolean accented(String word) {
		for (int i = 0; i < word.length(); i++) {
			// The seven accented capitals the keypad can type.
			if ("\u00c0\u00c2\u00c8\u00c9\u00ca\u00cb\u00cf".indexOf(word.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void multiTapIntoTheCells() throws Exception {
		savedRun(0, 4);
		toMainMenu(false);
		type("797979*393939*"); // cheats: LEFT skips words
		continueRun();
		toMyBar();
		// At most 43 skips to find an accented answer.
		for (int i = 0; i < 43 && !accented(text("answerWord")); i++) {
			press(LEFT);
		}
		String answer = text("answerWord");
		assertTrue(answer, accented(answer));
		type("797979*"); // cheats off
		toMyBar();
		press(FIRE);
		assertEquals(34, sub());
		assertEquals("empty cells", answer.length(), text("typedWord").length());
		assertEquals("", text("typedWord").trim());
		// Key 2 cycles A, B, C, 2: four presses give the digit, a fifth gives A again.
		type("2222");
		assertEquals('2', text("typedWord").charAt(0));
		press('2');
		assertEquals("the key's letters and digit in turn", 'A', text("typedWord").charAt(0));
		press('3');
		assertEquals("another key goes to the next cell", 1, getInt("typingCursor"));
		assertEquals('D', text("typedWord").charAt(1));
		// 1.5 s without a key moves on to the next cell.
		sleep(1500);
		assertEquals("a pause goes to the next cell", 2, getInt("typingCursor"));
		press(LEFT);
		press(LEFT);
		assertEquals(0, getInt("typingCursor"));
		press(RIGHT);
		assertEquals(1, getInt("typingCursor"));
		press(LEFT);
		typeWord(answer);
		assertEquals("accents taken from the answer", answer, text("typedWord"));
		press(FIRE);
		assertEquals(13, sub());
		// The player's first bar is worth 4.
		assertEquals(4, score(0));
	}
}
