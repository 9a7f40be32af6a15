import static org.junit.Assert.*;
import org.junit.Test;

// The tie-break and the ranking after round 2. The player, last qualified in round 1, plays round 2 last, after the two
// others (whose scores always differ). A turn ends after its 12 questions or 40 s; its best run counts. Below
// both others, the player is out and may retry the show; level with the lower one, the two buzz on the
// tie-break questions and the first to 2 points goes to the final.
public class TieBreakTest extends RoundPlay {
	@Test
	public void belowBothIsOutLevelWithTheLowerIsATieBreak() {
		startLevel();
		toRound2(true);
		assertEquals("the last qualifier plays last", 2, playerSeat());
		int[] themes = ints("chosenCategories");
		int theme = pickTheme(1);
		assertTrue("a free theme", theme != themes[0] && theme != themes[1]);
		// 11 passes and a wrong answer use up the 12 questions
		waitQuestion();
		// Passes up to question 11; the wrong answer then uses the 12th.
		while (getInt("questionIndex") < 11) {
			press(SOFT_OK);
		}
		answer(false);
		waitFor(28, 5);
		int[] scores = ints("scores");
		assertEquals(0, scores[2]);
		// The others' scores come from their random skill (either may be 0): set above the player's.
		scores[0] = 2;
		scores[1] = 1;
		press(FIRE);
		// FIRE through the results to screen 1: the player is out and retries the show.
		waitFor(19, 10);
		press(FIRE);
		waitFor(38, 5);
		press(FIRE);
		waitFor(40, 5);
		press(FIRE);
		waitScreen(1, 5);

		// The show again: the player's best run equals the lower score, then the clock runs out.
		toRound2(true);
		pickTheme(0);
		scores = ints("scores");
		// The player's run matches the lower computer score, then a wrong answer ends it.
		int low = scores[0] < scores[1] ? 0 : 1, run = scores[low];
		int lowId = ints("seatCharacters")[low], topId = ints("seatCharacters")[1 - low];
		for (int i = 0; i < run; i++) {
			answer(true);
		}
		answer(false);
		// A wrong answer resets the shown score; the best run is put in when the turn ends.
		assertEquals(0, ints("scores")[2]);
		waitFor(28, 90);
		assertEquals("the best run counts", run, ints("scores")[2]);
		press(FIRE);
		waitFor(37, 10);
		assertEquals(3, getInt("gameMode"));
		assertEquals("the best goes to the final", topId, ints("qualifiedCharacters")[0]);
		// The lower one sits on seat 1 for the tie-break.
		assertEquals(lowId, ints("seatCharacters")[1]);
		// The tie-break text names the lower one, not at its start.
		assertTrue(text("currentText").indexOf(((String[]) get("characterNames"))[lowId]) > 0);
		while (screen() == 37) {
			press(FIRE);
		}
		for (int i = 1; i <= 2; i++) {
			waitFor(6, 10);
			while (screen() == 6) {
				press(FIRE);
			}
			waitFor(10, 5);
			choose(getInt("rightChoice"));
			waitFor(13, 5);
			// scores[0] holds the player's tie-break points.
			assertEquals(i, ints("scores")[0]);
		}
		waitFor(17, 10);
		assertEquals("first to 2 points", getInt("playerIndex"), ints("qualifiedCharacters")[1]);
		press(FIRE);
		waitFor(29, 5);
		press(FIRE);
		assertEquals(4, getInt("gameMode"));
	}
}
