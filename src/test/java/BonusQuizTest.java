import static org.junit.Assert.*;
import org.junit.Test;

// "Quiz bonus" lists 25 quizzes; a locked one costs 500 credits (refused below 500, bought after Yes),
// then plays 15 round-1 questions alone (mode 5) and keeps its best score, shown as (n/15) and saved.
public class BonusQuizTest extends GameTest {
	// One question: asks for the answers, moves to the right one (or the next) and answers.
	static void answer(boolean right) {
		for (int i = 0; i < 300 && sub() != 10; i++) {
			press(FIRE);
		}
		assertEquals("the answers show", 10, sub());
		// A wrong answer is the choice after the right one, wrapping round: a right choice of 3
		// makes the wrong one 0.
		int target = (getInt("rightChoice") + (right ? 0 : 1)) % 4;
		for (int i = 0; i < 50 && getInt("selectedChoice") != target; i++) {
			press(DOWN);
		}
		for (int i = 0; i < 100 && sub() == 10; i++) {
			press(FIRE);
		}
	}

	static void play(int rightAnswers) {
		press(FIRE);
		waitScreen(27, 30);
		assertEquals(5, getInt("gameMode"));
		for (int q = 0; q < 15; q++) {
			assertEquals("question " + q, 27, GameCanvas.gameState);
			answer(q < rightAnswers);
		}
		waitScreen(20, 30);
	}

	@Test
	public void buyPlayAndKeepTheBestScore() {
		toMainMenu(false);
		// A quick game left while the player answers: the quiz's questions run all the same.
		press(DOWN);
		press(FIRE);
		waitScreen(27, 20);
		fireUntil(6);
		buzz();
		abandon();

		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitScreen(20, 10);
		// This is the game's own array as reflection returns it, so the checks below see its
		// updates for as long as the game keeps this array.
		int[] best = ints("bonusBestScores");
		assertEquals(25, best.length);
		press(FIRE);
		frames(10);
		assertEquals("0 credits: the locked quiz stays locked", 20, GameCanvas.gameState);
		// The first 797979* turns the cheats on, 1973* adds 1000 credits, and the second 797979*
		// turns them off again.
		type("797979*1973*797979*");
		assertEquals(1000, getInt("playerCredits"));
		press(FIRE);
		waitScreen(21, 5);
		// FIRE with the selection left alone answers No.
		press(FIRE);
		waitScreen(20, 5);
		assertEquals("No keeps it locked", -1, best[0]);
		press(FIRE);
		waitScreen(21, 5);
		// UP selects Yes.
		press(UP);
		press(FIRE);
		waitScreen(20, 5);
		assertEquals(0, best[0]);
		assertEquals(500, getInt("playerCredits"));

		play(10);
		assertEquals(10, best[0]);
		// Byte 38 holds the first quiz's best score; bytes 38 to 62 hold the 25 quizzes, with -1
		// for locked.
		assertEquals(10, GameCanvas.loadRecord("QPUC")[38]);
		play(0);
		assertEquals("a lower score keeps the best", 10, best[0]);
		assertEquals(10, GameCanvas.loadRecord("QPUC")[38]);
		// Playing a quiz that is already bought costs nothing more.
		assertEquals(500, getInt("playerCredits"));
	}
}
