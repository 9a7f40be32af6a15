import static org.junit.Assert.*;
import org.junit.Test;

// 8 characters in a 4x2 grid; the moves stay inside it; confirm goes to the level select.
public class CharacterSelectTest extends GameTest {
	@Test
	public void gridMovesStayInsideAndConfirmGoesToLevelSelect() {
		newProfile();
		assertEquals(0, getInt("characterIndex"));
		// Moves at the grid's top-left corner stay there; they never wrap.
		press(LEFT);
		press(UP);
		assertEquals(0, getInt("characterIndex"));
		press(DOWN);
		assertEquals(4, getInt("characterIndex"));
		press(DOWN);
		assertEquals(4, getInt("characterIndex"));
		// Four RIGHTs from 4 stop at 7, the end of the row.
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		assertEquals(7, getInt("characterIndex"));
		press(UP);
		// The index is row * 4 + column, so UP from 7 gives 3.
		assertEquals(3, getInt("characterIndex"));
		press(SOFT_OK);
		waitScreen(16, 5);
		assertEquals(3, getInt("characterIndex"));
	}
}
