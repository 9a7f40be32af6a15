import static org.junit.Assert.*;
import java.util.Arrays;
import org.junit.Test;

// Quick game from the main menu: a random level 1-5 and character, nothing of the career saved; after the
// player is out, No to "play again?" ends it at the main menu.
public class QuickGameTest extends GameTest {
	// The career part of the save record: name, character, credits, levels, run state, bonus quiz scores.
	static byte[] career() {
		// Keeps record bytes 0-15, 32 and 38-62 of the 63-byte record (16 + 1 + 25 = 42 bytes);
		// the bytes between them are not compared.
		byte[] record = GameCanvas.loadRecord("QPUC"), part = new byte[16 + 1 + 25];
		System.arraycopy(record, 0, part, 0, 16);
		part[16] = record[32];
		System.arraycopy(record, 38, part, 17, 25);
		return part;
	}

	@Test
	public void randomLevelNothingSavedEndsAtTheMainMenu() {
		toMainMenu(false);
		byte[] before = career();
		press(DOWN);
		press(FIRE);
		waitScreen(27, 20);
		assertTrue(flag("quickGame"));
		assertEquals(1, getInt("gameMode"));
		int level = getInt("progressLevel");
		assertTrue("level " + (level + 1), level >= 0 && level < 5);
		assertEquals("a random character plays", getInt("playerIndex"), ints("seatCharacters")[0]);

		type("797979*");
		loseRoundOne();
		press(FIRE);
		waitSub(38, 5);
		assertFalse("no progression", text("summaryText").contains("Progression"));
		press(FIRE);
		waitSub(40, 5);
		// RIGHT moves to No on the play-again question.
		press(RIGHT);
		press(FIRE);
		waitScreen(9, 20);
		// Nothing of the career part may change.
		assertTrue(Arrays.equals(before, career()));
	}
}
