// Plays a show up to round 2 and through its turns, reading the game's state to find the right answers.
public abstract class RoundPlay extends GameTest {
	static int screen() {
		return sub();
	}

	static boolean idle(String sprite) {
		return ((Sprite) get(sprite)).isFinished();
	}

	/**
	 * The player's seat in seatCharacters, or -1 if not seated.
	 */
	static int playerSeat() {
		int[] ids = ints("seatCharacters");
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == getInt("playerIndex")) {
				return i;
			}
		}
		return -1;
	}

	// A new profile starts level 1 with the cheats on (a right answer in round 1 scores 9).
	static void startLevel() {
		newProfile();
		press(FIRE);
		waitScreen(16, 5);
		press(FIRE);
		waitScreen(27, 20);
		type("797979*");
	}

	// Round 1: the player qualifies on the first question, or (last) once two others have (till then the player
	// answers wrong, which leaves the question to them).
	static void toRound2(boolean last) {
		long end = System.currentTimeMillis() + 300000;
		// Runs until round 1 is over and round 2's game screen has reached sub-state 26 or more;
		// 300 s at most.
		while (getInt("gameMode") == 1 || GameCanvas.gameState != 27 || screen() < 26) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("round 2 not reached, at " + screen());
			}
			int state = screen();
			if (GameCanvas.gameState != 27) {
				frames(4);
			} else if (state == 6 && getInt("currentTurn") == -1 && ((byte[]) get("turnFlags"))[0] == 0) {
				// Nobody holds the turn and the player is not out of the question: buzz.
				press(FIRE);
			} else if (state == 10 && getInt("currentTurn") == 0 && !flag("targetShown")) {
				// Until two others have qualified the player answers wrong, so qualifies third.
				if (last && getInt("qualifiedCount") < 2) {
					wrong();
				} else {
					choose(getInt("rightChoice"));
				}
			} else if (state < 5 || state == 5 && !flag("rollIntroSeen") || state == 12 || state == 35 || state == 15 || state == 16 || state == 29) {
				// These sub-states move on with FIRE.
				press(FIRE);
				frames(4);
			} else {
				frames(4);
			}
		}
	}

	// On the answer list: moves to the given answer and confirms it.
	static void choose(int answer) {
		int state = screen();
		// Also stops when the screen changes, as when the answer time runs out.
		while (getInt("selectedChoice") != answer && screen() == state) {
			press(DOWN);
		}
		while (screen() == state) {
			press(FIRE);
		}
	}

	static void wrong() {
		int state = screen();
		// Alternates DOWN and UP so the cursor leaves the right answer at either end of the list.
		for (int key = DOWN; getInt("selectedChoice") == getInt("rightChoice") && screen() == state; key = key == DOWN ? UP : DOWN) {
			press(key);
		}
		while (screen() == state) {
			press(FIRE);
		}
	}

	// Waits for the player's turn in round 2 and picks the theme `down` steps below the first free one.
	static int pickTheme(int down) {
		waitTurn();
		for (int i = 0; i < down; i++) {
			press(DOWN);
		}
		// The choice read before FIRE is the theme picked.
		int theme = getInt("selectedChoice");
		press(FIRE);
		while (screen() != 6) {
			// FIRE through sub-state 1 and the quiz intro the first time it shows, until the
			// question.
			if (screen() == 1 || screen() == 5 && !flag("quizIntroSeen")) {
				press(FIRE);
			}
			frames(4);
		}
		return theme;
	}

	static void waitTurn() {
		long end = System.currentTimeMillis() + 60000;
		// The player's turn counts only once the cursor animation is over and nothing advances by
		// itself.
		while (!(screen() == 27 && ints("seatCharacters")[getInt("activeTurn")] == getInt("playerIndex") && idle("cursorAnimator")
				&& !flag("autoAdvance"))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no turn for the player, at " + screen());
			}
			frames(2);
		}
	}

	// Round 2: opens the answers of the question shown and gives the right one or a wrong one.
	static void answer(boolean right) {
		waitQuestion();
		// FIRE until the answer list opens.
		while (screen() == 6) {
			press(FIRE);
		}
		if (right) {
			choose(getInt("rightChoice"));
		} else {
			wrong();
		}
	}

	static void waitQuestion() {
		waitFor(6, 60);
		while (!idle("cursorAnimator")) {
			frames(2);
		}
	}

	// Waits for a sub-state of the game screen.
	static void waitFor(int sub, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// A sub-state counts only on game screen 27.
		while (screen() != sub || GameCanvas.gameState != 27) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("sub-state " + sub + " not reached, at " + screen());
			}
			frames(2);
		}
	}
}
