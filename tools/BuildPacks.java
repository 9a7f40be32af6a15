import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Builds the game's resource packs into src/main/resources. Run from the repo root:
 * {@code java tools/BuildPacks.java}.
 *
 * Pack (big-endian): int count; count + 1 int offsets of the entries, counted from the first byte after
 * this table; then the entries. Packs: "0" 27 sound MIME types (ISO-8859-1), "1" entry 0 the char map
 * (256 bytes: ISO-8859-1 code -> glyph, 255 = none) and entries 1-5 the fonts, "2" 27 silent MIDI files,
 * "3" the sprite sheets of tools/sheets.txt, "4" entry 0 the background PNG, "fr" the 18 text blocks of
 * tools/text/N.txt. Sheet and font format: see SpriteSheet.java. Text block: short count, then per
 * string unsigned short byte length + ISO-8859-1 bytes.
 */
public class BuildPacks {
	static final Path OUT = Path.of("src/main/resources");
	static final int SOUNDS = 27, TEXT_BLOCKS = 18, MIN_SHEETS = 45; // sheet 52 is entry 44
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Files.createDirectories(OUT);
		List<byte[]> e = new ArrayList<>();
		for (int i = 0; i < SOUNDS; i++) {
			e.add("audio/midi".getBytes(StandardCharsets.ISO_8859_1));
		}
		writePack("0", e);
		writePack("1", fonts());
		e = new ArrayList<>();
		for (int i = 0; i < SOUNDS; i++) {
			e.add(silentMidi());
		}
		writePack("2", e);
		writePack("3", sheets(Path.of("tools/sheets.txt")));
		BufferedImage bg = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bg.createGraphics();
		g.setColor(new Color(0x101848));
		g.fillRect(0, 0, 240, 320);
		g.dispose();
		writePack("4", List.of(png(bg)));
		e = new ArrayList<>();
		for (int i = 0; i < TEXT_BLOCKS; i++) {
			e.add(textBlock(Path.of("tools/text/" + i + ".txt")));
		}
		writePack("fr", e);
	}

	static void writePack(String name, List<byte[]> entries) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(entries.size());
		int off = 0;
		out.writeInt(0);
		for (byte[] d : entries) {
			out.writeInt(off += d.length);
		}
		for (byte[] d : entries) {
			out.write(d);
		}
		Files.write(OUT.resolve(name), b.toByteArray());
		System.out.println(OUT.resolve(name) + ": " + entries.size() + " entries, " + b.size() + " bytes");
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	// A format-0 MIDI file with one track: a quarter-note rest, then end of track.
	static byte[] silentMidi() {
		return new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60,
				'M', 'T', 'r', 'k', 0, 0, 0, 4, 0x60, (byte) 0xFF, 0x2F, 0 };
	}

	// ---- sheets

	static class Sheet {
		byte[] png;
		int[] palettes = { 0 };
		List<int[]> modules = new ArrayList<>(); // x, y, w, h, argb
		List<int[]> frames = new ArrayList<>();  // module, ox, oy, ...
		List<int[]> anims = new ArrayList<>();   // frame, duration, ox, oy, ...
		int[] font;                              // spaceWidth, charSpacing, lineHeight

		byte[] bytes() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			out.writeInt(png == null ? 0 : png.length);
			if (png != null) {
				out.write(png);
			}
			out.writeShort(palettes.length);
			for (int p : palettes) {
				out.writeInt(p);
			}
			out.writeShort(modules.size());
			for (int[] m : modules) {
				for (int i = 0; i < 4; i++) {
					out.writeShort(m[i]);
				}
				out.writeInt(m[4]);
			}
			for (List<int[]> lists : List.of(frames, anims)) {
				out.writeShort(lists.size());
				for (int[] l : lists) {
					out.writeShort(l.length / (lists == frames ? 3 : 4));
					for (int v : l) {
						out.writeShort(v);
					}
				}
			}
			if (font != null) {
				for (int v : font) {
					out.writeShort(v);
				}
			}
			return b.toByteArray();
		}
	}

	// tools/sheets.txt: "sheet N" (entry N of pack 3), then "module w h argbhex", "frame m ox oy ...",
	// "anim frame:duration ..." lines in index order; blank lines and '#' lines ignored.
	static List<byte[]> sheets(Path file) throws IOException {
		if (!Files.exists(file)) {
			Files.writeString(file, "# Placeholder sprite sheets (format: see tools/BuildPacks.java)\n"
					+ "sheet 0\nmodule 120 60 ff404080\nframe 0 0 0\nanim 0:1\n");
		}
		List<Sheet> sheets = new ArrayList<>();
		Sheet cur = null;
		int n = 0;
		for (String line : Files.readAllLines(file)) {
			n++;
			String[] t = line.trim().split("\\s+");
			if (t[0].isEmpty() || t[0].startsWith("#")) {
				continue;
			}
			try {
				if (t[0].equals("sheet")) {
					int i = Integer.parseInt(t[1]);
					while (sheets.size() <= i) {
						sheets.add(new Sheet());
					}
					cur = sheets.get(i);
				} else if (t[0].equals("module")) {
					cur.modules.add(new int[] { 0, 0, Integer.parseInt(t[1]), Integer.parseInt(t[2]),
							(int) Long.parseLong(t[3], 16) });
				} else if (t[0].equals("frame")) {
					if ((t.length - 1) % 3 != 0) {
						throw new IllegalArgumentException("frame needs module ox oy triples");
					}
					int[] f = new int[t.length - 1];
					for (int i = 0; i < f.length; i++) {
						f[i] = Integer.parseInt(t[i + 1]);
					}
					cur.frames.add(f);
				} else if (t[0].equals("anim")) {
					int[] a = new int[(t.length - 1) * 4];
					for (int i = 1; i < t.length; i++) {
						String[] fd = t[i].split(":");
						a[(i - 1) * 4] = Integer.parseInt(fd[0]);
						a[(i - 1) * 4 + 1] = Integer.parseInt(fd[1]);
					}
					cur.anims.add(a);
				} else {
					throw new IllegalArgumentException("unknown line");
				}
			} catch (RuntimeException ex) {
				throw new IllegalArgumentException(file + ":" + n + ": " + line + " (" + ex + ")");
			}
		}
		while (sheets.size() < MIN_SHEETS) {
			sheets.add(new Sheet());
		}
		List<byte[]> e = new ArrayList<>();
		for (Sheet s : sheets) {
			e.add(s.bytes());
		}
		return e;
	}

	// ---- fonts: glyph 0 = blank of a space's width (unmapped chars, ' ', '_', no-break space),
	// glyph 1 = nothing of width 0 ('^', the question pause mark), then the printable ISO-8859-1 chars.

	static List<byte[]> fonts() throws Exception {
		StringBuilder chars = new StringBuilder();
		for (char c = 33; c < 256; c++) {
			if ((c < 127 || c > 160) && c != '^' && c != '_') {
				chars.append(c);
			}
		}
		byte[] map = new byte[256];
		java.util.Arrays.fill(map, (byte) 255);
		map[' '] = map['_'] = map[160] = 0;
		map['^'] = 1;
		for (int i = 0; i < chars.length(); i++) {
			map[chars.charAt(i)] = (byte) (i + 2);
		}
		// Palette colours: font 1 (main text) 0 titles/selected, 1 used, 2 highlight, 3 body text;
		// the others 0 text, 1 highlight, 2 light blue, 3 black.
		int[] main = { 0xffffff00, 0xff909090, 0xff80c0ff, 0xffffffff };
		int[] other = { 0xffffffff, 0xffffff00, 0xff80c0ff, 0xff000000 };
		List<byte[]> e = new ArrayList<>();
		e.add(map);
		e.add(font("DejaVuSans.ttf", 12, main, chars));      // 1 main text
		e.add(font("DejaVuSans.ttf", 11, other, chars));     // 2 dialogs and hints
		e.add(font("DejaVuSans-Bold.ttf", 14, other, chars)); // 3 timers and numbers
		e.add(font("DejaVuSans-Bold.ttf", 10, other, chars)); // 4 player names
		e.add(font("DejaVuSans-Bold.ttf", 16, other, chars)); // 5 final's scores
		return e;
	}

	static byte[] font(String file, int size, int[] palettes, CharSequence chars) throws Exception {
		Font f = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + file)).deriveFont((float) size);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = hints(probe.createGraphics(), f).getFontMetrics();
		int h = fm.getAscent() + fm.getDescent(), space = fm.charWidth(' ');
		// Lay the glyph cells out in rows 256 pixels wide; glyph 0's cell stays blank.
		int[] x = new int[chars.length() + 1], y = new int[x.length], w = new int[x.length];
		int px = 0, py = 0;
		for (int i = 0; i < x.length; i++) {
			w[i] = i == 0 ? space : fm.charWidth(chars.charAt(i - 1));
			if (px + w[i] > 256) {
				px = 0;
				py += h + 1;
			}
			x[i] = px;
			y[i] = py;
			px += w[i] + 1;
		}
		BufferedImage img = new BufferedImage(256, py + h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = hints(img.createGraphics(), f);
		g.setColor(Color.WHITE);
		for (int i = 1; i < x.length; i++) {
			g.setClip(x[i], y[i], w[i], h);
			g.drawString(String.valueOf(chars.charAt(i - 1)), x[i], y[i] + fm.getAscent());
		}
		g.dispose();
		Sheet s = new Sheet();
		s.png = png(img);
		s.palettes = palettes;
		int[] frame0 = new int[(x.length + 1) * 3];
		s.modules.add(new int[] { x[0], y[0], w[0], h, 0 });
		s.modules.add(new int[] { 0, 0, 0, h, 0 });
		frame0[3] = 1;
		for (int i = 1; i < x.length; i++) {
			s.modules.add(new int[] { x[i], y[i], w[i], h, 0 });
			frame0[(i + 1) * 3] = i + 1;
		}
		s.frames.add(frame0);
		s.font = new int[] { space, 0, h };
		return s.bytes();
	}

	static Graphics2D hints(Graphics2D g, Font f) {
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		g.setFont(f);
		return g;
	}

	// ---- texts: one string a line (UTF-8); "\n" = newline, "\\" = backslash, other backslashes kept.

	static byte[] textBlock(Path file) throws IOException {
		List<String> lines = Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(lines.size());
		for (int n = 0; n < lines.size(); n++) {
			String l = lines.get(n), s = "";
			for (int i = 0; i < l.length(); i++) {
				char c = l.charAt(i);
				if (c == '\\' && i + 1 < l.length() && (l.charAt(i + 1) == 'n' || l.charAt(i + 1) == '\\')) {
					c = l.charAt(++i) == 'n' ? '\n' : '\\';
				}
				s += latin1(c, file, n + 1);
			}
			byte[] d = s.getBytes(StandardCharsets.ISO_8859_1);
			out.writeShort(d.length);
			out.write(d);
		}
		return b.toByteArray();
	}

	// Chars outside ISO-8859-1: common typography replaced, anything else '?' with a warning.
	static String latin1(char c, Path file, int line) {
		if (c < 256) {
			return String.valueOf(c);
		}
		String from = "\u2019\u2018\u201c\u201d\u2013\u2014\u2026\u0153\u0152\u20ac\u0178\u202f";
		String[] to = { "'", "'", "\"", "\"", "-", "-", "...", "oe", "OE", "EUR", "Y", "\u00a0" };
		int i = from.indexOf(c);
		if (i >= 0) {
			return to[i];
		}
		System.err.println(file + ":" + line + ": char U+" + Integer.toHexString(c) + " not in ISO-8859-1");
		return "?";
	}
}
