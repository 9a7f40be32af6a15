import static org.junit.Assert.*;
import org.junit.Test;

// Round 2. The player, first qualified in round 1, plays first: picks a theme, 'pass' skips a question,
// four right answers in a row end the turn. The computer players then pick free themes and score by skill;
// the two best go to the final.
public class Round2Test extends RoundPlay {
	@Test
	public void fourInARowTakesThePlayerToTheFinal() {
		startLevel();
		toRound2(false);
		assertEquals("the first qualifier plays first", 0, playerSeat());
		// The show left just after a theme is picked: continued, round 2 asks for the theme again.
		waitTurn();
		press(FIRE);
		abandon();
		continueRun();
		toRound2(false);
		waitTurn();
		// All themes are free for the first player, so one step down is theme 1.
		assertEquals(1, pickTheme(1));
		waitQuestion();
		int question = getInt("questionIndex");
		// SOFT_OK passes; it is pressed until the next question comes.
		while (getInt("questionIndex") == question) {
			press(SOFT_OK);
		}
		assertEquals("pass", 6, screen());
		for (int i = 1; i <= 4; i++) {
			answer(true);
			assertEquals(i, ints("scores")[0]);
		}
		// A few frames for the turn to end after the fourth right answer.
		frames(4);
		assertEquals("four in a row end the turn", 28, screen());
		assertTrue(text("currentText").startsWith("Quatre à la suite"));
		press(FIRE);
		waitFor(17, 60);
		int[] themes = ints("chosenCategories"), scores = ints("scores");
		assertEquals(1, themes[0]);
		assertTrue("free themes", themes[1] != 1 && themes[2] != 1 && themes[1] != themes[2]);
		// The two scores differ, so one of them alone is best.
		assertTrue(scores[1] != scores[2] && scores[1] >= 0 && scores[1] <= 4 && scores[2] >= 0 && scores[2] <= 4);
		int[] ids = ints("seatCharacters"), finalists = ints("qualifiedCharacters");
		assertEquals(ids[0], finalists[0]);
		assertEquals("the best of the others", ids[scores[1] > scores[2] ? 1 : 2], finalists[1]);
		press(FIRE);
		waitFor(29, 5);
		press(FIRE);
		assertEquals(4, getInt("gameMode"));
	}
}
