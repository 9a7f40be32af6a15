import static org.junit.Assert.*;
import org.junit.Test;

// J10: the final of a run saved at round 4 (level 1): hints, who starts, the clue revealed while the time
// bars run, the answer typed by multi-tap on the player's bar; one answer right, one wrong.
public class FinalTest extends GameTest {
	@Test
	public void oneAnswerRightOneWrong() throws Exception {
		savedRun(0, 4);
		toMainMenu(false);
		continueRun();
		assertEquals(4, getInt("gameMode"));
		for (int i = 0; i < 20 && sub() != 31; i++) {
			press(FIRE);
			frames(4);
		}
		String answer = text("answerWord");
		assertTrue(answer.length() > 0);
		press(FIRE);
		assertEquals("second hint", 32, sub());
		press(FIRE);
		assertEquals("the player chooses who starts on the first word", 33, sub());
		press(FIRE);
		toMyBar();
		assertEquals("the first bar is worth 4", 4, getInt("lanePoints"));
		for (int i = 0; i < 50 && getInt("revealedChars") == 0; i++) {
			frames(1);
		}
		assertTrue("the clue is revealed while the bars run", getInt("revealedChars") > 0);
		press(FIRE);
		assertEquals("typing", 34, sub());
		typeWord(answer);
		assertEquals(answer, text("typedWord"));
		press(FIRE);
		assertEquals(13, sub());
		assertEquals(4, score(0));

		toMyBar(); // second word: the computer chooses, its bar may come first
		assertEquals(4, score(0));
		press(FIRE);
		String wrong = (text("answerWord").charAt(0) == 'A' ? "B" : "A") + text("answerWord").substring(1);
		typeWord(wrong);
		assertEquals(wrong, text("typedWord"));
		press(FIRE);
		assertEquals(11, sub());
		assertEquals("no point for a wrong answer", 4, score(0));
		for (int i = 0; i < 200 && (sub() == 11 || flag("lanesReturning")); i++) {
			frames(2);
		}
		assertEquals("the race goes on", 6, sub());
		assertFalse("on the other player's bar", flag("playerTurn"));
	}
}
