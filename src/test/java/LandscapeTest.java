import static org.junit.Assert.*;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

// A canvas that is not 240 wide shows the landscape warning, back in portrait the game goes on;
// after 5 s in landscape the game quits.
public class LandscapeTest extends GameTest {
	static void resize(int width, int height) {
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
		MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
	}

	@Test
	public void landscapeShowsTheWarningAndQuitsAfterFiveSeconds() {
		toMainMenu(false);
		resize(320, 240);
		waitScreen(33, 5);
		// The warning covers the whole canvas: its right end is the warning's black, not left white.
		Image shown = Image.createImage(320, 240);
		// The canvas is painted into the test's own 320x240 image so its pixels can be read.
		canvas().paint(shown.getGraphics());
		int[] corner = new int[1];
		// This reads the bottom-right pixel (319, 239).
		shown.getRGB(corner, 0, 1, 319, 239, 1, 1);
		assertEquals(0, corner[0] & 0xffffff);
		resize(240, 320);
		waitScreen(9, 5);
		// 176 wide counts as landscape too: any width but 240 does.
		resize(176, 208);
		waitScreen(33, 5);
		// Still running at 3 s and quit by 6 s, which brackets the 5 s limit.
		sleep(3000);
		assertFalse(GameCanvas.quitRequested);
		sleep(3000);
		assertTrue(GameCanvas.quitRequested);
	}
}
