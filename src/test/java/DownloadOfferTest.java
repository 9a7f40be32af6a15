import static org.junit.Assert.*;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// With an http:// URL-IGE in the .jad, "Quiz bonus" first offers the download: No returns to the main
// menu; Yes hands URL-IGE to the host (MicroEmulator reports the platformRequest), is remembered and shows
// the quiz list.
public class DownloadOfferTest extends GameTest {
	static String request;

	static {
		jad = "src/test/resources/Ige.jad";
	}

	@Test
	public void yesOpensTheUrlOnceAndShowsTheQuizzes() {
		// MicroEmulator reports the platformRequest as a Message; the listener keeps its text.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable e) {
				request = text;
			}
		});
		toMainMenu(false);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitScreen(19, 5);
		// FIRE with the selection left alone answers No and goes back to the main menu.
		press(FIRE);
		waitScreen(9, 5);
		press(FIRE);
		waitScreen(19, 5);
		press(UP);
		press(FIRE);
		waitScreen(20, 5);
		// This waits up to 100 frames for the request to be reported.
		for (int i = 0; i < 100 && request == null; i++) {
			frames(1);
		}
		assertTrue(request, request.endsWith(": http://127.0.0.1:8008/qpuc/GloftQP1C.jad"));
		// Byte 37 saves that the offer was accepted.
		assertEquals("the choice is saved", 1, GameCanvas.loadRecord("QPUC")[37]);
		press(SOFT_BACK);
		waitScreen(9, 10);
		// The second visit skips the offer and goes straight to the quiz list.
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitScreen(20, 5);
	}
}
