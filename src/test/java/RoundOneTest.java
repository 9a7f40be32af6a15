import static org.junit.Assert.*;
import org.junit.Test;

// Round 1 of a career level: the intro, a question that times out, right and wrong answers, the answer
// timer, then right answers until the player is among the first three to 9 points and round 2 loads.
public class RoundOneTest extends GameTest {
	// Plays the current question out (computer answers, or time up and the right answer shown).
	static void finishQuestion() {
		int question = getInt("questionIndex");
		while (getInt("questionIndex") == question) {
			watchRound();
		}
	}

	@Test
	public void introQuestionsScoringAndQualification() throws Exception {
		toRoundOne();
		assertEquals(1, getInt("gameMode"));
		assertEquals("the level title", 0, getInt("currentScreen"));

		// The host welcomes the player, the four contestants, the rules, then the first question.
		press(FIRE);
		waitSub(1, 5);
		assertTrue(text("currentText"), text("currentText").contains("AJ"));
		press(FIRE);
		waitSub(2, 5);
		int[] seats = ints("seatCharacters");
		assertEquals(4, seats.length);
		assertEquals("the player on the first seat", getInt("playerIndex"), seats[0]);
		for (int i = 1; i < 4; i++) {
			for (int j = 0; j < i; j++) {
				assertNotEquals("four different characters", seats[i], seats[j]);
			}
		}
		fireUntil(6);
		assertEquals(0, getInt("questionIndex"));
		assertEquals("the first question is worth 1 point", 1, getInt("questionPoints"));
		String question = ((String[]) get("messageLines"))[getInt("questionTextIndex")];
		// Waits for the cursor animation, then 3 frames: the text must be partly shown, neither
		// empty nor whole.
		while (!((Sprite) get("cursorAnimator")).isFinished()) {
			frames(1);
		}
		frames(3);
		int shown = getInt("revealedChars");
		assertTrue("revealed letter by letter: " + shown, shown > 0 && shown < question.length());
		frames(10);
		assertTrue(getInt("revealedChars") > shown);

		// Skip mode (cheats) keeps the computers silent: the question times out after 15 s, then the right
		// answer is shown.
		type("797979*");
		// The first code turned the cheats on; this one adds skip mode.
		type("393939*");
		waitSub(12, 30);
		// 16-17 s leaves room for frame timing past the 15 s limit.
		assertTrue("time up past 15 s", seconds("stateSeconds") >= 16 && seconds("stateSeconds") <= 17);
		assertArrayEquals(new int[4], ints("scores"));
		press(FIRE);
		waitSub(35, 5);
		// Cheats off again, so right answers score the question's worth rather than 9.
		type("797979*");
		assertFalse(flag("debugMode"));
		press(FIRE);
		waitSub(6, 5);
		assertEquals(1, getInt("questionIndex"));

		// A right answer scores the question's worth (2 points now).
		assertEquals(2, getInt("questionPoints"));
		buzz();
		// The mask drops alpha: any non-black pixel at (120, 60) passes.
		assertNotEquals("the question stays readable behind the dimmed screen", 0, picture(120, 60, 1, 1)[0] & 0xffffff);
		choose(getInt("rightChoice"));
		waitSub(13, 10);
		assertEquals(2, ints("scores")[0]);
		assertTrue(text("currentText"), text("currentText").startsWith("Bonne r"));
		finishQuestion();

		// A wrong answer: no points, and the player is out of this question (FIRE no longer buzzes).
		buzz();
		// (right + 1) % 4 is never the right choice: right 3 gives 0.
		int wrong = (getInt("rightChoice") + 1) % 4;
		choose(wrong);
		waitSub(11, 10);
		assertEquals(2, ints("scores")[0]);
		// 2 marks the player out of this question; it must still be 2 after the FIRE below.
		assertEquals(2, ((byte[]) get("turnFlags"))[0]);
		assertTrue(((boolean[]) get("hasTaken"))[wrong]);
		waitSub(6, 10);
		press(FIRE);
		frames(10);
		// The turn did not pass to the player.
		assertNotEquals("no second buzz", 0, getInt("currentTurn"));
		assertEquals(2, ((byte[]) get("turnFlags"))[0]);
		finishQuestion();

		// The answer timer: 8 s to answer, then the player is out of the question.
		buzz();
		waitSub(6, 20);
		// 9 once the 8 s answer time has run out.
		assertEquals(9, seconds("selectSeconds"));
		assertEquals(2, ((byte[]) get("turnFlags"))[0]);
		assertEquals(2, ints("scores")[0]);
		finishQuestion();

		// Right answers (1 to 3 points each) until the player has 9.
		while (ints("scores")[0] < 9) {
			buzz();
			int worth = getInt("questionPoints"), before = ints("scores")[0];
			assertTrue("worth " + worth, worth >= 1 && worth <= 3);
			choose(getInt("rightChoice"));
			waitSub(13, 10);
			assertEquals(before + worth, ints("scores")[0]);
			// At 9 the player is qualified and the question is not played out.
			if (ints("scores")[0] < 9) {
				finishQuestion();
			}
		}

		// Qualified; the other places go to the computers; the first three to 9 points go on.
		waitSub(17, 10);
		// The player takes the latest of the places filled so far.
		assertEquals(getInt("playerIndex"), ints("qualifiedCharacters")[getInt("qualifiedCount") - 1]);
		waitSub(16, 60);
		assertEquals(3, getInt("qualifiedCount"));
		int[] scores = ints("scores"), qualified = ints("qualifiedCharacters");
		for (int seat = 0; seat < 4; seat++) {
			boolean in = false;
			for (int id : qualified) {
				in |= id == ints("seatCharacters")[seat];
			}
			// A seat is qualified exactly when it reached 9.
			assertEquals("seat " + seat + " with " + scores[seat], in, scores[seat] >= 9);
		}

		// Round 2 starts loading.
		press(FIRE);
		waitSub(29, 5);
		press(FIRE);
		press(FIRE);
		assertEquals(2, getInt("gameMode"));
		assertEquals("round 2's load sequence", 3, getInt("loadSequence"));
		waitScreen(27, 20);
		// Round 2 seats the three qualifiers in their qualifying order.
		assertArrayEquals(qualified, ints("seatCharacters"));
	}
}
