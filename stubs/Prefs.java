import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// Stand-in for the maker's "more games" advertising portal, which is not rebuilt: it shows a plain
// page and leaves on the back soft key. It is offered only when the JAD says "Prefs-Enabled: 1".
class Prefs {
	static boolean promoEnabled;  // portal offered (main-menu entry and badge)
	static String pendingUrl;     // URL waiting for platformRequest
	static Object store;          // resource of the portal, closed by GameScreen.onDestroy (none here)

	static void open(MIDlet m) {
		promoEnabled = "1".equals(m.getAppProperty("Prefs-Enabled"));
	}

	// Enters the portal: the stand-in has no catalogue to fetch, so there is nothing to load.
	static void save(String loadingText, int language) {
	}

	static void draw(Graphics g) {
		int w = GameCanvas.screenWidth(), h = GameCanvas.screenHeight();
		g.setClip(0, 0, w, h);
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("Plus de jeux", w / 2, h / 3, Graphics.TOP | Graphics.HCENTER);
		g.setFont(Font.getDefaultFont());
		g.drawString("Retour : revenir au menu", w / 2, h - 40, Graphics.TOP | Graphics.HCENTER);
	}

	// Action 26 (back soft key) leaves the portal.
	static boolean processOption(int action) {
		return action == 26;
	}
}
