import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite sheet: modules (rectangles of one PNG, or plain colour boxes when there is no PNG),
// frames (modules at offsets) and animations (frames with durations). A bitmap font is a sheet
// whose frame 0 lists the glyphs (glyph g = fmodule g) plus a char map and text metrics.
// Format (big-endian, written by tools/BuildPacks.java): int pngLength, png bytes;
// short paletteCount, int argb each (0 = the PNG as it is, else the PNG recoloured);
// short moduleCount, per module short x, y, w, h, int argb; short frameCount, per frame short n,
// n x (short module, ox, oy); short animCount, per anim short n, n x (short frame, duration, ox, oy);
// fonts only: short spaceWidth, charSpacing, lineHeight.
class SpriteSheet {
	static short[] lineBreaks = new short[100]; // wrap(): [0] lines, [2k+1] end offset, [2k+2] width of line k
	static int textWidth, textHeight;          // size of the last measured text
	static Object pendingSheet;                  // temporary object, released by the game each frame
	private static short[] textLines = new short[100]; // layout of drawString/setText
	private static int charLimit = -1;
	private static boolean shadow;

	int count = 1;                         // palettes
	int moduleCount;
	byte[] glyphModules = new byte[0];     // module of each glyph
	short[][] anims = new short[0][];      // per aframe: frame, duration, ox, oy (read by Sprite)
	private short[][] frames = new short[0][]; // per fmodule: module, ox, oy
	private short[] modules = new short[0];    // per module: x, y, w, h
	private int[] argb = new int[0];
	private int[][] rgb;                   // pixels of translucent colour modules, made on first use
	private int[] colours = new int[1];
	private Image image, shadowImage;
	private Image[] images = new Image[1];
	private byte[] charMap;
	private int spaceWidth, charSpacing, lineHeight, lineSpacing, palette, currentPalette;

	void load(byte[] data, int offset) {
		if (data.length - offset < 4) {
			// Fewer than 4 bytes cannot hold the PNG length. The sheet then keeps one palette and
			// no modules, frames or animations.
			return; // no entry: an empty sheet
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
			int n = in.readInt();
			if (n > 0) {
				// The PNG is decoded in place from data, and the stream skips over its bytes.
				image = Image.createImage(data, offset + 4, n);
				in.skipBytes(n);
			}
			n = in.readShort();
			// A count of 0 still leaves one palette slot, with colour 0, meaning the PNG
			// unchanged.
			count = n < 1 ? 1 : n;
			colours = new int[count];
			for (int i = 0; i < n; i++) {
				colours[i] = in.readInt();
			}
			images = new Image[count];
			moduleCount = in.readShort();
			modules = new short[moduleCount * 4];
			argb = new int[moduleCount];
			for (int i = 0; i < moduleCount; i++) {
				for (int j = 0; j < 4; j++) {
					modules[i * 4 + j] = in.readShort();
				}
				argb[i] = in.readInt();
			}
			frames = readLists(in, 3);
			anims = readLists(in, 4);
			// Only fonts carry these metrics. A plain sheet keeps 0 for all three.
			if (in.available() >= 6) {
				spaceWidth = in.readShort();
				charSpacing = in.readShort();
				lineHeight = in.readShort();
			}
		} catch (Exception e) {
			throw new RuntimeException("sheet: " + e);
		}
		// Glyph modules are kept as bytes and read back with & 0xff, so only modules 0..255 can
		// serve as glyphs.
		glyphModules = new byte[getFrameCount(0)];
		for (int g = 0; g < glyphModules.length; g++) {
			glyphModules[g] = (byte) frames[0][g * 3];
		}
	}

	private static short[][] readLists(DataInputStream in, int size) throws Exception {
		short[][] lists = new short[in.readShort()][];
		for (int i = 0; i < lists.length; i++) {
			// Entries are stored flat, size shorts each: a frame of 2 fmodules holds 6 shorts.
			lists[i] = new short[in.readShort() * size];
			for (int j = 0; j < lists[i].length; j++) {
				lists[i][j] = in.readShort();
			}
		}
		return lists;
	}

	// Makes the picture of palette p (-1 = all); the module range and copy arguments are not needed.
	void configure(int p, int firstModule, int lastModule, int paletteCopy) {
		for (int i = 0; i < count; i++) {
			// Each palette picture is made only once. Colour 0 shares the PNG, other colours get
			// tinted copies, and nothing is made when there is no PNG.
			if ((p < 0 || p == i) && images[i] == null && image != null) {
				images[i] = colours[i] == 0 ? image : tint(colours[i]);
			}
		}
	}

	// Finishes loading: every palette ready.
	void init() {
		configure(-1, 0, -1, -1);
	}

	// The PNG with every pixel's colour set to argb, its alpha kept.
	private Image tint(int argb) {
		int w = image.getWidth(), h = image.getHeight();
		int[] px = new int[w * h];
		image.getRGB(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			// Tinting pixel 0x80ffffff with 0xffff0000 gives 0x80ff0000.
			px[i] = (px[i] & 0xff000000) | (argb & 0xffffff);
		}
		return Image.createRGBImage(px, w, h, true);
	}

	private Image picture(int p) {
		if (p >= 0 && p < count && images[p] != null) {
			return images[p];
		}
		// A palette whose picture was never made falls back to palette 0, then to the PNG itself.
		return images[0] != null ? images[0] : image;
	}

	private void drawModule(Graphics g, Image img, int m, int x, int y) {
		if (m < 0 || m >= moduleCount || modules[m * 4 + 2] <= 0 || modules[m * 4 + 3] <= 0) {
			return;
		}
		int w = modules[m * 4 + 2], h = modules[m * 4 + 3], c = argb[m];
		// With a PNG, every module is a region of it. Only a sheet without a PNG draws colour
		// boxes: opaque ones by fillRect, translucent ones by blending, fully transparent ones not
		// at all.
		if (img != null) {
			g.drawRegion(img, modules[m * 4], modules[m * 4 + 1], w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
		} else if ((c >>> 24) == 0xff) {
			int old = g.getColor();
			g.setColor(c);
			g.fillRect(x, y, w, h);
			g.setColor(old);
		} else if ((c >>> 24) != 0) {
			// The pixels of each translucent module are built once and kept for later draws.
			if (rgb == null) {
				rgb = new int[moduleCount][];
			}
			if (rgb[m] == null) {
				rgb[m] = new int[w * h];
				for (int i = 0; i < w * h; i++) {
					rgb[m][i] = c;
				}
			}
			GameCanvas.blendRGB(rgb[m], 0, w, x, y, w, h);
		}
	}

	// Paints a frame with its top-left module offsets from x, y; flags are not used (no transforms).
	void draw(Graphics g, int frame, int x, int y, int flags) {
		if (frame < 0 || frame >= frames.length) {
			return;
		}
		short[] f = frames[frame];
		// Frames always use palette 0; only text switches palettes.
		Image img = picture(0);
		for (int i = 0; i < f.length; i += 3) {
			drawModule(g, img, f[i], x + f[i + 1], y + f[i + 2]);
		}
	}

	// Paints aframe of an animation (its frame moved by the aframe offset).
	void draw(Graphics g, int anim, int aframe, int x, int y, int flags) {
		int f = frameIndex(anim, aframe);
		if (f >= 0) {
			draw(g, f, x + anims[anim][aframe * 4 + 2], y + anims[anim][aframe * 4 + 3], flags);
		}
	}

	int frameIndex(int anim, int aframe) {
		if (anim < 0 || anim >= anims.length || aframe < 0 || aframe * 4 >= anims[anim].length) {
			return -1;
		}
		return anims[anim][aframe * 4];
	}

	int frameWidth(int frame) {
		return extent(frame, 1);
	}

	int frameHeight(int frame) {
		return extent(frame, 2);
	}

	// Size of the bounding box of a frame's modules along x (axis 1) or y (axis 2).
	private int extent(int frame, int axis) {
		if (frame < 0 || frame >= frames.length) {
			return 0;
		}
		short[] f = frames[frame];
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (int i = 0; i < f.length; i += 3) {
			if (f[i] >= 0 && f[i] < moduleCount) {
				min = Math.min(min, f[i + axis]);
				// Axis 1 adds the module width and axis 2 its height. Modules at ox 0 (width 10)
				// and ox 15 (width 5) span 20.
				max = Math.max(max, f[i + axis] + modules[f[i] * 4 + 1 + axis]);
			}
		}
		return max > min ? max - min : 0;
	}

	int getFrameCount(int frame) {
		return frame >= 0 && frame < frames.length ? frames[frame].length / 3 : 0;
	}

	int getFrameOffset(int frame, int fmodule) {
		return fmodule >= 0 && fmodule < getFrameCount(frame) ? frames[frame][fmodule * 3 + 2] : 0;
	}

	int getFrameOffsetX(int glyph) {
		return glyph >= 0 && glyph < getFrameCount(0) ? frames[0][glyph * 3 + 1] : 0;
	}

	int getModuleWidth(int module) {
		return module >= 0 && module < moduleCount ? modules[module * 4 + 2] : 0;
	}

	// ---- font

	void setTable(byte[] map) {
		charMap = map;
	}

	byte[] getCharMap() {
		return charMap;
	}

	int getCharSpacing() {
		return charSpacing;
	}

	int getSpaceWidth() {
		return spaceWidth;
	}

	int measure(int unused) {
		return lineHeight;
	}

	int getFontHeight() {
		return lineHeight;
	}

	void setPalette(int p) {
		palette = p;
	}

	void setLineSpacing(int spacing) {
		lineSpacing = spacing;
	}

	// Limits the next drawWrapped to the chars before index n (typewriter effect).
	static void setCharLimit(int n) {
		charLimit = n;
	}

	// Text drawn with a 1-pixel black shadow while on.
	static void setShadow(boolean on) {
		shadow = on;
	}

	// Fills the whole screen with a colour.
	static void fill(int colour) {
		GameCanvas.graphics.setColor(colour);
		GameCanvas.graphics.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
	}

	// Glyph of a char: from the char map; unmapped (255) or out of range = glyph 0, as revealText reads it.
	private int glyph(char c) {
		// A char of 256 or more, no char map, or a map value of 255 gives g = 255. A g past the
		// glyphs, or one whose module is out of range, becomes glyph 0.
		int g = charMap != null && c < 256 ? charMap[c] & 0xff : 255;
		return g < glyphModules.length && (glyphModules[g] & 0xff) < moduleCount ? g : 0;
	}

	private int advance(char c) {
		// '_' takes the width of a space and is never drawn.
		if (c == ' ' || c == '_') {
			return spaceWidth;
		}
		// Control chars, '\n' included, take no width.
		if (c < ' ' || glyphModules.length == 0) {
			return 0;
		}
		int g = glyph(c);
		// A glyph with module width 8, x offset 1 and spacing 1 advances 8.
		return getModuleWidth(glyphModules[g] & 0xff) - getFrameOffsetX(g) + charSpacing;
	}

	// Draws (g != null, chars before limit) or measures s[start, end); "\N" markup switches palette.
	private int run(Graphics g, String s, int start, int end, int x, int y, int limit) {
		int x0 = x;
		for (int i = start; i < end; i++) {
			char c = s.charAt(i);
			if (c == '\\' && Settings.markupEnabled) {
				// The backslash and the char after it are both skipped, even when that char is not
				// a digit.
				if (++i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
					currentPalette = s.charAt(i) - '0';
				}
				continue;
			}
			// limit counts string indexes, markup included.
			if (g != null && i < limit && c > ' ' && c != '_' && glyphModules.length > 0) {
				int gl = glyph(c), m = glyphModules[gl] & 0xff;
				int gx = x + getFrameOffsetX(gl), gy = y + getFrameOffset(0, gl);
				if (shadow && image != null) {
					if (shadowImage == null) {
						shadowImage = tint(0xff000000);
					}
					drawModule(g, shadowImage, m, gx + 1, gy + 1);
				}
				drawModule(g, picture(currentPalette), m, gx, gy);
			}
			x += advance(c);
		}
		return x - x0;
	}

	// Breaks s into lines no wider than max (at spaces; '\n' always) into buf, laid out like lineBreaks.
	private short[] layout(String s, int max, short[] buf) {
		// before is the width up to the current run of spaces, and after is the width including
		// it.
		int n = 0, len = s.length(), from = 0, w = 0, space = -1, before = 0, after = 0;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				n = addLine(buf, n, i, w); // the next line starts at the '\n', skipped when drawn
				from = i + 1;
				w = 0;
				space = -1;
			} else if (c == '\\' && Settings.markupEnabled) {
				i++;
			} else if (c == ' ') {
				if (space != i - 1) {
					before = w;
				}
				space = i;
				w += spaceWidth;
				after = w;
			} else {
				int a = advance(c);
				// A word wider than max with no space before it on its line is not broken, so the
				// line grows past max.
				if (w + a > max && space >= 0) {
					n = addLine(buf, n, space + 1, before); // the line keeps its trailing spaces
					from = space + 1;
					// Example with chars 5 wide, a space 3 wide and max 15: "ab cd" breaks at c
					// into "ab " (width 10) and "cd" (width 10).
					w -= after;
					space = -1;
				}
				w += a;
			}
		}
		// A text ending in '\n' gets no empty last line.
		if (from < len) {
			n = addLine(buf, n, len, w);
		}
		buf[0] = (short) n;
		return buf;
	}

	private static int addLine(short[] buf, int n, int end, int width) {
		// A 100-short buffer holds 49 lines. Any further lines are dropped.
		if (2 * n + 2 < buf.length) {
			buf[2 * n + 1] = (short) end;
			buf[2 * n + 2] = (short) width;
			n++;
		}
		return n;
	}

	private int blockHeight(int lines) {
		// For example, 3 lines of height 10 with spacing 2 give 34.
		return lines > 0 ? lines * (lineHeight + lineSpacing) - lineSpacing : 0;
	}

	// Measures s ('\n' breaks lines) into textWidth, textHeight.
	void measureText(String s) {
		short[] lines = layout(s, Short.MAX_VALUE, textLines);
		textWidth = 0;
		for (int k = 0; k < lines[0]; k++) {
			textWidth = Math.max(textWidth, lines[2 * k + 2]);
		}
		textHeight = blockHeight(lines[0]);
	}

	short[] wrap(String s, int width) {
		layout(s, width, lineBreaks);
		textHeight = blockHeight(lineBreaks[0]);
		return lineBreaks;
	}

	void drawString(Graphics g, String s, int x, int y, int anchor) {
		page(g, s, layout(s, Short.MAX_VALUE, textLines), x, y, 0, -1, anchor, Integer.MAX_VALUE);
	}

	void drawString(Graphics g, String s, int x, int y, int anchor, boolean flag) {
		drawString(g, s, x, y, anchor);
	}

	// Draws lines firstLine .. firstLine + count - 1 (count -1 = all) of a wrap() result.
	void drawWrapped(Graphics g, String s, short[] lines, int x, int y, int firstLine, int count, int anchor) {
		int limit = charLimit < 0 ? Integer.MAX_VALUE : charLimit;
		// The limit applies to this call only.
		charLimit = -1;
		page(g, s, lines, x, y, firstLine, count, anchor, limit);
	}

	private void page(Graphics g, String s, short[] lines, int x, int y, int first, int count, int anchor, int limit) {
		// A count that runs past the end is cut to the lines that are left.
		if (count < 0 || first + count > lines[0]) {
			count = lines[0] - first;
		}
		if (first < 0 || count <= 0) {
			return;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= blockHeight(count) >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= blockHeight(count);
		}
		int len = s.length();
		currentPalette = palette;
		// Markup before the first shown line is replayed without drawing, so a palette switched on
		// an earlier page carries over.
		run(null, s, 0, Math.min(first == 0 ? 0 : lines[2 * first - 1], len), 0, 0, 0); // colour of earlier lines
		for (int k = first; k < first + count; k++, y += lineHeight + lineSpacing) {
			int start = k == 0 ? 0 : lines[2 * k - 1], end = Math.min(lines[2 * k + 1], len);
			// A line that follows a '\n' break begins at that '\n', which is skipped here.
			if (start < end && s.charAt(start) == '\n') {
				start++;
			}
			int lx = x;
			if ((anchor & Graphics.HCENTER) != 0) {
				lx -= lines[2 * k + 2] >> 1;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				lx -= lines[2 * k + 2];
			}
			run(g, s, start, end, lx, y, limit);
		}
	}
}
