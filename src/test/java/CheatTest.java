import static org.junit.Assert.*;
import org.junit.Test;

// J22: 797979 then * toggles the cheats (and their mark); other codes need them on.
public class CheatTest extends GameTest {
	static boolean on(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	@Test
	public void codeThenStarTogglesTheCheats() {
		toMainMenu(false);
		int credits = getInt("bestScore");
		type("1973*");
		assertEquals("1973 does nothing without cheats", credits, getInt("bestScore"));
		type("797979*");
		assertTrue(on("debugMode"));
		type("1973*");
		assertEquals(credits + 1000, getInt("bestScore"));
		type("393939*");
		assertTrue(on("debugSkip"));
		type("797979*");
		assertFalse(on("debugMode"));
		assertFalse("turning cheats off ends the skip mode", on("debugSkip"));
	}
}
