import static org.junit.Assert.*;
import org.junit.Test;

// With the portal on (.jad "Prefs-Enabled: 1", read by the stand-in stubs/Prefs.java) the main menu
// offers "Plus de jeux" with a "new" badge; the portal page takes keys through the game's action table and
// the back soft key leaves it; the badge is gone after a visit, and the menu is loaded again.
public class MoreGamesTest extends GameTest {
	static {
		jad = "src/test/resources/Promo.jad";
	}

	@Test
	public void visitThePortalThenBackToTheMenu() {
		toMainMenu(false);
		assertFalse(flag("badgeHidden"));
		// "Plus de jeux" is the fourth item, three DOWNs from Play.
		for (int i = 0; i < 3; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitScreen(32, 10);
		// The landscape warning also covers the portal, and portrait brings the portal back.
		LandscapeTest.resize(320, 240);
		waitScreen(33, 5);
		LandscapeTest.resize(240, 320);
		waitScreen(32, 5);
		// A digit, FIRE and the OK soft key are all taken without leaving the page.
		type("1");
		press(FIRE);
		press(SOFT_OK);
		frames(5);
		assertEquals("only back leaves", 32, GameCanvas.gameState);
		press(SOFT_BACK);
		waitScreen(9, 10);
		// The menu is loaded again with no item selected.
		assertEquals(-1, getInt("menuSelection"));
		assertTrue(flag("badgeHidden"));
		// Byte 36 saves the visit.
		assertEquals("the visit is saved", 1, GameCanvas.loadRecord("QPUC")[36]);
	}
}
