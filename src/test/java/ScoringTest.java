import static org.junit.Assert.*;
import org.junit.Test;

// Scoring: the 4 time bars are worth 4, 3, 2, 1 and alternate between the players; a right answer
// scores its bar's value, no answer none; the final goes on below 12 points and ends at 12.
public class ScoringTest extends GameTest {
	@Test
	public void barsAlternateAndScoreTheirValue() throws Exception {
		savedRun(0, 4);
		toMainMenu(false);
		type("797979*393939*"); // cheats, the computer does not answer
		continueRun();
		toMyBar();
		String bars = "";
		// Records each bar once, when its worth and owner held over one frame while the lanes were
		// not returning.
		while (sub() == 6) {
			String bar = getInt("lanePoints") + (flag("playerTurn") ? "P" : "C");
			frames(1);
			if (!flag("lanesReturning") && bar.equals(getInt("lanePoints") + (flag("playerTurn") ? "P" : "C"))
					&& !bars.endsWith(bar)) {
				bars += bar;
			}
		}
		assertEquals("4P3C2P1C", bars);
		assertEquals("time out", 12, sub());
		// Nobody scored: the computer is silent and the player never buzzed.
		assertEquals(0, score(0) + score(1));

		toMyBar(); // second word: the computer starts, the player's bar is the second
		assertEquals(3, getInt("lanePoints"));
		type("797979*"); // cheats off
		press(FIRE);
		typeWord(text("answerWord"));
		press(FIRE);
		assertEquals(3, score(0));
		// Up to 100 × 2 frames for the answer screen to close.
		for (int i = 0; i < 100 && sub() == 13; i++) {
			frames(2);
		}
		assertEquals("below 12 a new word comes", 31, sub());

		// Third word: the player gives the hand, so the last bar (1 point) is the player's; a buzz in the frame
		// before it runs out comes too late: time out, nothing scored.
		type("797979*393939*"); // cheats, the computer does not answer
		fireTo(32);
		fireTo(33);
		press(RIGHT);
		toMyBar();
		// Waits, up to 2000 frames, for the player's 1-point bar to reach progress 178.
		for (int i = 0; i < 2000 && !(getInt("lanePoints") == 1 && flag("playerTurn") && ints("laneProgress")[0] >= 178); i++) {
			frames(1);
		}
		frames(1);
		sleep(30); // between two frames
		set("raceMillis", 0L); // the bar holds in the frame that takes the buzz
		canvas().keyPressed(FIRE);
		frames(1);
		sleep(30);
		assertTrue("buzzed", flag("typingActive"));
		set("raceMillis", 1000000L); // and runs out in the next one
		frames(3);
		assertEquals("time out", 12, sub());
		// The late buzz leaves the score at 3.
		assertEquals(3, score(0));

		toMyBar(); // fourth word: the computer starts
		type("393939*"); // cheats, the computer answers: a right answer reaches the winning score
		press(FIRE);
		press(FIRE);
		assertEquals(12, score(0));
		for (int i = 0; i < 100 && sub() == 13; i++) {
			frames(2);
		}
		assertEquals("the final is over", 17, sub());
	}
}
