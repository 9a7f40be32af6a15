import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// Base of the game canvas: frame loop, keys, off-screen picture, resource packs, texts, record store.
abstract class GameCanvas extends Canvas implements Runnable {
	static MIDlet midlet;
	static Graphics graphics;         // draws into the persistent picture shown each frame (240x320, or the canvas)
	static int gameState;             // screen id, switched on by GameScreen.update()
	static int frameCount;            // +1 per frame
	static int frameTime;             // ms since the previous frame
	static boolean quitRequested;     // ends the frame loop
	static boolean transitionDone;    // true for the first frame after the canvas is shown again
	static boolean visible;           // between showNotify and hideNotify
	static String[] mimeTypes;        // MIME type of each sound (pack /0), read by Sprite.loadFrom

	private static final int FRAME_MS = 60;
	private static Image buffer;
	private static GameCanvas canvas;
	private static long lastTick;
	private static boolean resumed;

	// Keys: MIDP key code + 32 -> game key (0 = ask getGameAction); presses wait in a queue, one a frame.
	private static int[] keyMap = new int[160];
	private static int[] queue = new int[16];
	private static int queueStart, queueLength;
	private static int key = -1, keyBits;

	// The open pack: all its bytes, entry i = data[offset[i] .. offset[i + 1]).
	private static String packName;
	private static byte[] packData;
	private static int[] packOffsets;

	private static String[] strings;
	private static String encoding = "ISO-8859-1";

	GameCanvas(Object midlet, Object display) {
		GameCanvas.midlet = (MIDlet) midlet;
		canvas = this;
		setFullScreenMode(true);
		buffer = Image.createImage(Settings.screenWidth, Settings.screenHeight);
		graphics = buffer.getGraphics();
		String ok = GameCanvas.midlet.getAppProperty("SOFTKEY-OK-ON-LEFT");
		if (ok != null) {
			Settings.okOnLeft = ok.equals("1");
		}
		resetKeyMap();
		((Display) display).setCurrent(this);
		lastTick = System.currentTimeMillis();
		new Thread(this).start();
	}

	// Runs the logic and draws into graphics; called once a frame.
	abstract void update();

	public void run() {
		try {
			while (!quitRequested) {
				long now = System.currentTimeMillis();
				if (!visible) {
					// Hidden (an interruption): the game waits; showing it again opens the pause menu.
					lastTick = now;
					Thread.sleep(FRAME_MS);
					continue;
				}
				// After the canvas has been hidden, lastTick was refreshed on every sleep and
				// again by onShow. The first frame back therefore counts only the time since then,
				// not the whole interruption.
				frameTime = (int) (now - lastTick);
				lastTick = now;
				latchKey();
				frameCount++;
				if (resumed) {
					resumed = false;
					transitionDone = true;
				}
				// The picture covers the canvas at the size it has now (the landscape warning draws over all of it).
				int w = Math.max(getWidth(), Settings.screenWidth), h = Math.max(getHeight(), Settings.screenHeight);
				if (buffer.getWidth() != w || buffer.getHeight() != h) {
					buffer = Image.createImage(w, h);
					graphics = buffer.getGraphics();
				}
				graphics.setClip(0, 0, Settings.screenWidth, Settings.screenHeight); // each frame starts unclipped
				update();
				// transitionDone holds for exactly one update(). showNotify, onShow or the resumed
				// latch sets it, and it is cleared once that frame has run.
				transitionDone = false;
				repaint();
				serviceRepaints();
				// A 20 ms update sleeps 40 ms. An update of 60 ms or more still sleeps 5 ms, which
				// gives the event thread time to deliver keys and repaints.
				long wait = FRAME_MS - (System.currentTimeMillis() - now);
				Thread.sleep(wait > 5 ? wait : 5);
			}
		} catch (InterruptedException e) {
		} finally {
			// Also reached when update() throws: the MIDlet ends instead of freezing.
			onDestroy();
			// The URL is opened after onDestroy, so the sounds are already stopped and the pack
			// dropped when the platform request is made.
			if (Prefs.pendingUrl != null) {
				openUrl(Prefs.pendingUrl);
			}
			midlet.notifyDestroyed();
		}
	}

	protected void paint(Graphics g) {
		if (Settings.paintEnabled) {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void showNotify() {
		visible = true;
		transitionDone = true;
		resumed = true;
		onShow();
	}

	protected void hideNotify() {
		visible = false;
		onHide();
	}

	// The MIDlet paused (an interruption: a call, the emulator's window minimised) or started again: the
	// canvas is hidden or shown, as the phone does.
	static void setPaused(boolean paused) {
		// The call acts only when the state really changes. A second pause or resume in a row does
		// nothing, so onShow does not drop keys twice.
		if (canvas != null && paused == visible) {
			if (paused) {
				canvas.hideNotify();
			} else {
				canvas.showNotify();
			}
		}
	}

	protected void onShow() {
		visible = true;
		transitionDone = true;
		dropKeys();
		lastTick = System.currentTimeMillis();
	}

	protected void onHide() {
		visible = false;
		Sprite.pause();
	}

	protected void onDestroy() {
		Sprite.stopSounds();
		closeArchive();
	}

	// ---- keys

	protected void keyPressed(int code) {
		if (!Settings.keysEnabled) {
			return;
		}
		// The table is indexed by code + 32 so that negative soft key codes fit. A shifted code
		// outside 0..159, or one mapped to 0, falls back to getGameAction, which throws for codes
		// the device does not know.
		int gameKey = 0, i = code + 32;
		if (i >= 0 && i < keyMap.length && keyMap[i] != 0) {
			gameKey = keyMap[i];
		} else {
			try {
				switch (getGameAction(code)) {
					case UP: gameKey = 1; break;
					case DOWN: gameKey = 2; break;
					case LEFT: gameKey = 3; break;
					case RIGHT: gameKey = 4; break;
					case FIRE: gameKey = 5; break;
				}
			} catch (Exception e) {
			}
		}
		// keyPressed runs on the event thread and latchKey on the frame thread, so both lock the
		// queue.
		synchronized (queue) {
			// When 16 presses are waiting, a new press is dropped; older ones are never
			// overwritten. Unknown keys are still queued as 0 ("other").
			if (queueLength < queue.length) {
				queue[(queueStart + queueLength++) % queue.length] = gameKey;
			}
		}
	}

	// Takes the next pressed key for this frame.
	private static void latchKey() {
		synchronized (queue) {
			key = -1;
			if (queueLength > 0) {
				key = queue[queueStart];
				queueStart = (queueStart + 1) % queue.length;
				queueLength--;
			}
			// keyBits holds only this frame's key, so isKeyPressed is true for at most one key per
			// frame.
			keyBits = key < 0 ? 0 : 1 << key;
		}
	}

	// Forgets the key of this frame (the keys pressed since wait for the next frames).
	private static void dropKeys() {
		// Only the current key is forgotten. Presses still queued come out on later frames.
		key = -1;
		keyBits = 0;
	}

	// Game key of this frame: -1 none, 0 other, 1-4 up/down/left/right, 5 fire, 6-15 digits 0-9,
	// 16 '*', 17 '#', 18 OK soft key, 19 back soft key, 20 clear.
	static int pollKey() {
		return key;
	}

	static boolean isKeyPressed(int k) {
		// k must be 0..31, because an int shift uses the low five bits, so 32 would test bit 0.
		return (keyBits & (1 << k)) != 0;
	}

	static void clearKeyState(int k) {
		keyBits &= ~(1 << k);
		if (key == k) {
			key = -1;
		}
	}

	// Maps one key code (a game action if gameAction) to a game key.
	static void mapKey(boolean gameAction, int midpKeyCode, int gameKey) {
		// For a game action, getKeyCode gives the device key code of that action. Shifted codes
		// outside 0..159 are ignored.
		int i = (gameAction ? canvas.getKeyCode(midpKeyCode) : midpKeyCode) + 32;
		if (i >= 0 && i < keyMap.length) {
			keyMap[i] = gameKey;
		}
	}

	// Default mapping: digits 2/4/6/8/5 act as arrows and fire; soft keys per Settings.okOnLeft.
	static void resetKeyMap() {
		for (int i = 0; i < keyMap.length; i++) {
			keyMap[i] = 0;
		}
		for (int d = 0; d < 10; d++) {
			// KEY_NUM0..KEY_NUM9 are the consecutive codes 48..57, so digit d gives game key 6 +
			// d. The lines below override 2, 4, 5, 6 and 8, so those digits no longer give 8, 10,
			// 11, 12 and 14.
			keyMap[Canvas.KEY_NUM0 + d + 32] = 6 + d;
		}
		keyMap[Canvas.KEY_NUM2 + 32] = 1;
		keyMap[Canvas.KEY_NUM8 + 32] = 2;
		keyMap[Canvas.KEY_NUM4 + 32] = 3;
		keyMap[Canvas.KEY_NUM6 + 32] = 4;
		keyMap[Canvas.KEY_NUM5 + 32] = 5;
		keyMap[Canvas.KEY_STAR + 32] = 16;
		keyMap[Canvas.KEY_POUND + 32] = 17;
		// With the +32 shift, codes -6, -7 and -8 land at indexes 26, 25 and 24.
		keyMap[-6 + 32] = Settings.okOnLeft ? 18 : 19; // left soft key
		keyMap[-7 + 32] = Settings.okOnLeft ? 19 : 18; // right soft key
		keyMap[-8 + 32] = 20;                          // clear
		dropKeys();
	}

	// ---- drawing

	static int screenWidth() {
		return Settings.screenWidth;
	}

	static int screenHeight() {
		return Settings.screenHeight;
	}

	// Sets the colour of the next fillRect.
	static void setColor(int rgb) {
		graphics.setColor(rgb);
	}

	static void fillRect(int x, int y, int w, int h) {
		graphics.fillRect(x, y, w, h);
	}

	static void setClipArea(int x, int y, int w, int h) {
		graphics.setClip(x, y, w, h);
	}

	static void drawImage(Image img, int x, int y, int anchor) {
		if (img != null) {
			graphics.drawImage(img, x, y, anchor);
		}
	}

	// Draws ARGB pixels over the picture, blended by their alpha, within the clip. The host's drawRGB copies
	// the pixels, alpha and all, over the picture and ignores the clip; this one works as on the phone.
	static void blendRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h) {
		// The area drawn is the overlap of the source rectangle, the clip and the logical screen.
		// For example, x = -10 and w = 50 with a full clip give x0 = 0 and x1 = 40, and the source
		// column then starts at x0 - x = 10.
		int x0 = Math.max(Math.max(x, graphics.getClipX()), 0), y0 = Math.max(Math.max(y, graphics.getClipY()), 0);
		int x1 = Math.min(Math.min(x + w, graphics.getClipX() + graphics.getClipWidth()), Settings.screenWidth);
		int y1 = Math.min(Math.min(y + h, graphics.getClipY() + graphics.getClipHeight()), Settings.screenHeight);
		if (x1 <= x0 || y1 <= y0) {
			return;
		}
		int cw = x1 - x0, ch = y1 - y0;
		int[] out = new int[cw * ch];
		// The picture is never smaller than the logical screen, so the area read back always lies
		// inside it.
		buffer.getRGB(out, 0, cw, x0, y0, cw, ch);
		for (int j = 0; j < ch; j++) {
			for (int i = 0; i < cw; i++) {
				int src = rgb[offset + (y0 - y + j) * scan + x0 - x + i], a = src >>> 24, dst = out[j * cw + i];
				if (a == 0xff) {
					out[j * cw + i] = src;
				} else if (a != 0) {
					// Each channel is (src * a + dst * (255 - a)) / 255. Red 255 at a = 128 over
					// black gives 128. The result is written opaque, and drawRGB ignores alpha
					// here.
					int r = (((src >> 16) & 0xff) * a + ((dst >> 16) & 0xff) * (255 - a)) / 255;
					int g = (((src >> 8) & 0xff) * a + ((dst >> 8) & 0xff) * (255 - a)) / 255;
					int b = ((src & 0xff) * a + (dst & 0xff) * (255 - a)) / 255;
					out[j * cw + i] = (r << 16) | (g << 8) | b;
				}
			}
		}
		graphics.drawRGB(out, 0, cw, x0, y0, cw, ch, false);
	}

	// Before a screen drawn over the current picture: keeps the picture, resets the clip and keys.
	static void clearScreen() {
		refresh();
	}

	// After a screen change: full clip, and the key of this frame acts no further.
	static void refresh() {
		setClipArea(0, 0, Settings.screenWidth, Settings.screenHeight);
		dropKeys();
	}

	// End of a loading sequence.
	static void releaseResources() {
		closeArchive();
		System.gc();
	}

	static void quit() {
		quitRequested = true;
	}

	static void openUrl(String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
		}
	}

	// ---- packs: int count, count + 1 int offsets (from the end of this table), then the entries

	static void openArchive(String name) {
		// Reopening the pack that is already open keeps it. Any other name drops the current pack
		// first, so after a failed read no pack is open and readEntry returns empty arrays.
		if (name.equals(packName)) {
			return;
		}
		closeArchive();
		try {
			DataInputStream in = new DataInputStream(GameCanvas.class.getResourceAsStream(name));
			int n = in.readInt();
			int[] offsets = new int[n + 1];
			for (int i = 0; i <= n; i++) {
				offsets[i] = in.readInt();
			}
			// Offsets count from the end of the table, and offsets[n] is the total data length.
			// Entries of 3 and 5 bytes are stored as count 2, offsets 0, 3, 8, then 8 bytes.
			byte[] data = new byte[offsets[n]];
			in.readFully(data);
			in.close();
			packOffsets = offsets;
			packData = data;
			packName = name;
		} catch (Exception e) {
			System.out.println("pack " + name + ": " + e);
		}
	}

	// A copy of entry i of the open pack (empty when there is none).
	static byte[] readEntry(int i) {
		if (packOffsets == null || i < 0 || i >= packOffsets.length - 1) {
			return new byte[0];
		}
		byte[] b = new byte[packOffsets[i + 1] - packOffsets[i]];
		System.arraycopy(packData, packOffsets[i], b, 0, b.length);
		return b;
	}

	static Object getResource(int i) {
		return readEntry(i);
	}

	static void closeArchive() {
		packName = null;
		packData = null;
		packOffsets = null;
	}

	// Reads the MIME types of the sounds (pack /0: entry i = ISO-8859-1 MIME type of sound i).
	static void loadMimeTypes(String name) {
		openArchive(name);
		// A missing pack gives an empty table, and Sprite.loadFrom then uses its default type.
		mimeTypes = new String[packOffsets == null ? 0 : packOffsets.length - 1];
		for (int i = 0; i < mimeTypes.length; i++) {
			mimeTypes[i] = new String(readEntry(i));
		}
		closeArchive();
	}

	// ---- texts: a block is short count, then per string unsigned short length + bytes

	static void setEncoding(String enc) {
		encoding = enc;
	}

	// Name of the text pack ("/" + name): the language.
	static String resourceName(int kind) {
		return "fr";
	}

	static void loadTextBlock(String pack, int entry) {
		loadStrings(pack, entry, -1);
	}

	// Blocks a then b as one table: the ids of b follow those of a.
	static void loadTextSection(String pack, int a, int b) {
		loadStrings(pack, a, b);
	}

	private static void loadStrings(String pack, int a, int b) {
		// The caller's open pack is saved and put back afterwards, so a text load between sound or
		// sheet loads does not force them to reread their pack.
		String name = packName;
		byte[] data = packData;
		int[] offsets = packOffsets;
		// The table is cleared first, so if readBlock throws, getString returns "" rather than old
		// texts.
		strings = null;
		openArchive(pack);
		String[] first = readBlock(readEntry(a));
		String[] second = readBlock(b < 0 ? new byte[0] : readEntry(b));
		strings = new String[first.length + second.length];
		System.arraycopy(first, 0, strings, 0, first.length);
		System.arraycopy(second, 0, strings, first.length, second.length);
		packName = name; // the pack open before stays open
		packData = data;
		packOffsets = offsets;
	}

	private static String[] readBlock(byte[] block) {
		// A missing entry, or a block too short for its count, gives no strings.
		if (block.length < 2) {
			return new String[0];
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
			String[] texts = new String[in.readShort()];
			for (int i = 0; i < texts.length; i++) {
				byte[] bytes = new byte[in.readUnsignedShort()];
				in.readFully(bytes);
				texts[i] = new String(bytes, encoding);
			}
			return texts;
		} catch (Exception e) {
			throw new RuntimeException("text block: " + e);
		}
	}

	static String getString(int id) {
		// An unknown id or an unloaded table gives "", never null.
		return strings != null && id >= 0 && id < strings.length ? strings[id] : "";
	}

	static void releaseStrings() {
		strings = null;
	}

	// ---- record store: one record per store

	static byte[] loadRecord(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			try {
				// saveRecord only ever adds to an empty store or overwrites record 1, so record 1
				// holds the saved data.
				return rs.getRecord(1);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// A missing store (it is not created here) or a missing record gives null.
			return null;
		}
	}

	static void saveRecord(String name, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			System.out.println("save " + name + ": " + e);
		}
	}

	static void closeStore(Object store) {
		try {
			if (store instanceof RecordStore) {
				((RecordStore) store).closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	// ---- bytes (big-endian ints)

	static int readByte(byte[] buf, int off) {
		// The byte comes back signed, in -128..127.
		return buf[off];
	}

	static int readInt(byte[] buf, int off) {
		// The first byte needs no mask because its sign bits are shifted out. Bytes FF FF FF FE
		// give -2.
		return (buf[off] << 24) | ((buf[off + 1] & 0xff) << 16) | ((buf[off + 2] & 0xff) << 8) | (buf[off + 3] & 0xff);
	}

	static void writeByte(byte[] buf, int off, byte v) {
		buf[off] = v;
	}

	static void writeInt(byte[] buf, int off, int v) {
		// Big-endian: 0x12345678 is written as 12 34 56 78.
		buf[off] = (byte) (v >> 24);
		buf[off + 1] = (byte) (v >> 16);
		buf[off + 2] = (byte) (v >> 8);
		buf[off + 3] = (byte) v;
	}

	static void writeBytes(byte[] buf, int off, byte[] src) {
		System.arraycopy(src, 0, buf, off, src.length);
	}
}
