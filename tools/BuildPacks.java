/*
 * Writes the six resource packs the game reads, each a list of byte entries framed by writePack's
 * offset table. main builds them in a fixed order: MIME strings and silent MIDI tracks for the
 * sounds, a glyph map and five rendered fonts, sprite sheets parsed from a text file, a plain
 * background, then the text blocks. A text block comes from its file when there is one, otherwise
 * from bank. bank draws questions from the theme generators that the static initializer registers
 * before main runs. Each generated block uses a Random seeded with its block number, so a rebuild
 * without text files gives the same banks.
 */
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
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.function.IntPredicate;
import javax.imageio.ImageIO;

/**
 * Builds the game's resource packs into src/main/resources. Run from the repo root:
 * {@code java tools/BuildPacks.java}.
 *
 * Pack (big-endian): int count; count + 1 int offsets of the entries, counted from the first byte after
 * this table; then the entries. Packs: "0" 27 sound MIME types (ISO-8859-1), "1" entry 0 the char map
 * (256 bytes: ISO-8859-1 code -> glyph, 255 = none) and entries 1-5 the fonts, "2" 27 silent MIDI files,
 * "3" the sprite sheets of tools/sheets.txt, "4" entry 0 the background PNG, "fr" the 18 text blocks of
 * tools/text/N.txt (the question banks 2, 4, 5-16 are generated when their file is missing). Sheet and font
 * format: see SpriteSheet.java. Text block: short count, then per string unsigned short byte length +
 * ISO-8859-1 bytes.
 */
public class BuildPacks {
	/**
	 * A relative path, so main must run from the directory that holds src and tools; each pack
	 * file is written here under its bare name.
	 */
	static final Path OUT = Path.of("src/main/resources");
	/**
	 * SOUNDS sizes both the MIME pack and the MIDI pack, so their entries pair up by index;
	 * MIN_SHEETS pads pack 3 so entries 0-44 exist even when sheets.txt describes fewer.
	 */
	static final int SOUNDS = 27, TEXT_BLOCKS = 18, MIN_SHEETS = 45; // sheet 52 is entry 44
	/**
	 * The fonts are read from TrueType files here at build time; font fails if a file cannot be
	 * read.
	 */
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

	public static void main(String[] args) throws Exception {
		// Set before any image or font is made, so rendering works without a display.
		System.setProperty("java.awt.headless", "true");
		Files.createDirectories(OUT);
		List<byte[]> entries = new ArrayList<>();
		// Pack 0 gets one identical MIME string per sound, in the same order as the MIDI files of
		// pack 2.
		for (int i = 0; i < SOUNDS; i++) {
			entries.add("audio/midi".getBytes(StandardCharsets.ISO_8859_1));
		}
		writePack("0", entries);
		writePack("1", fonts());
		entries = new ArrayList<>();
		for (int i = 0; i < SOUNDS; i++) {
			entries.add(silentMidi());
		}
		writePack("2", entries);
		writePack("3", sheets(Path.of("tools/sheets.txt")));
		// One opaque 240x320 image in a single colour; pack 4 holds it as its only entry.
		BufferedImage bg = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bg.createGraphics();
		g.setColor(new Color(0x101848));
		g.fillRect(0, 0, 240, 320);
		g.dispose();
		writePack("4", List.of(png(bg)));
		entries = new ArrayList<>();
		// Blocks 0 to 17 in order, so entry n of pack fr is block n; a block with neither a file
		// nor a generator is written as a count of 0.
		for (int i = 0; i < TEXT_BLOCKS; i++) {
			entries.add(textBlock(i));
		}
		writePack("fr", entries);
	}

	static void writePack(String name, List<byte[]> entries) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(entries.size());
		// The table holds count + 1 running totals starting at 0, so entry i spans offsets i to i
		// + 1: entries of 5 and 3 bytes give 0, 5, 8 and a 24-byte pack (4 + 12 + 8).
		int off = 0;
		out.writeInt(0);
		for (byte[] entry : entries) {
			out.writeInt(off += entry.length);
		}
		for (byte[] entry : entries) {
			out.write(entry);
		}
		// The whole pack is built in memory and written in one call once complete.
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
		// Header chunk: length 6, format 0, one track, 0x60 = 96 ticks per quarter note. Track
		// chunk of 4 bytes: a delta of 96 ticks, then the end-of-track meta event FF 2F 00, so
		// that delta is the rest.
		return new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60,
				'M', 'T', 'r', 'k', 0, 0, 0, 4, 0x60, (byte) 0xFF, 0x2F, 0 };
	}

	// ---- sheets

	static class Sheet {
		/**
		 * Null for a sheet without an image; bytes then writes a length of 0 and no image data.
		 */
		byte[] png;
		/**
		 * One palette entry of 0 by default; font replaces it with its four colours.
		 */
		int[] palettes = { 0 };
		List<int[]> modules = new ArrayList<>(); // x, y, w, h, argb
		List<int[]> frames = new ArrayList<>();  // module, ox, oy, ...
		List<int[]> anims = new ArrayList<>();   // frame, duration, ox, oy, ...
		int[] font;                              // spaceWidth, charSpacing, lineHeight

		/**
		 * Writes the fields in a fixed order: image, palettes, modules, frames, anims, and then
		 * the three font metrics only when font is set. A font sheet and a plain sheet therefore
		 * differ only by those trailing shorts.
		 */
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
				// A module is 4 shorts (x, y, w, h) and an int colour, so coordinates and sizes
				// must fit in 16 bits.
				for (int i = 0; i < 4; i++) {
					out.writeShort(m[i]);
				}
				out.writeInt(m[4]);
			}
			// Frames and anims share one layout: a list count, then for each list its element
			// count and its raw values.
			for (List<int[]> lists : List.of(frames, anims)) {
				out.writeShort(lists.size());
				for (int[] list : lists) {
					// The element count is the value count divided by 3 for frames and by 4 for
					// anims. lists == frames compares identity to pick the divisor, so a 6-value
					// frame writes 2.
					out.writeShort(list.length / (lists == frames ? 3 : 4));
					for (int v : list) {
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
		// A missing description file is created with one placeholder sheet, so a fresh tree still
		// builds; later runs read that file back.
		if (!Files.exists(file)) {
			Files.writeString(file, "# Placeholder sprite sheets (format: see tools/BuildPacks.java)\n"
					+ "sheet 0\nmodule 120 60 ff404080\nframe 0 0 0\nanim 0:1\n");
		}
		List<Sheet> sheets = new ArrayList<>();
		Sheet sheet = null;
		int lineNumber = 0;
		for (String line : Files.readAllLines(file)) {
			lineNumber++;
			// Splitting a blank line gives one empty token, which the check below skips.
			String[] tokens = line.trim().split("\\s+");
			if (tokens[0].isEmpty() || tokens[0].startsWith("#")) {
				continue;
			}
			try {
				if (tokens[0].equals("sheet")) {
					int i = Integer.parseInt(tokens[1]);
					// A sheet number past the end grows the list with empty sheets, so numbers may
					// skip ahead; a number seen before appends to that same sheet.
					while (sheets.size() <= i) {
						sheets.add(new Sheet());
					}
					sheet = sheets.get(i);
				} else if (tokens[0].equals("module")) {
					// Module x and y are always 0 here. The colour is parsed as a long and cast,
					// so hex with the top bit set, such as ff404080, becomes a negative int
					// instead of failing.
					sheet.modules.add(new int[] { 0, 0, Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]),
							(int) Long.parseLong(tokens[3], 16) });
				} else if (tokens[0].equals("frame")) {
					if ((tokens.length - 1) % 3 != 0) {
						throw new IllegalArgumentException("frame needs module ox oy triples");
					}
					int[] frame = new int[tokens.length - 1];
					for (int i = 0; i < frame.length; i++) {
						frame[i] = Integer.parseInt(tokens[i + 1]);
					}
					sheet.frames.add(frame);
				} else if (tokens[0].equals("anim")) {
					// Each frame:duration token fills the first two of its four slots and leaves
					// the offsets 0, so anim 3:2 5:1 becomes 3, 2, 0, 0, 5, 1, 0, 0.
					int[] anim = new int[(tokens.length - 1) * 4];
					for (int i = 1; i < tokens.length; i++) {
						String[] frameAndDuration = tokens[i].split(":");
						anim[(i - 1) * 4] = Integer.parseInt(frameAndDuration[0]);
						anim[(i - 1) * 4 + 1] = Integer.parseInt(frameAndDuration[1]);
					}
					sheet.anims.add(anim);
				} else {
					throw new IllegalArgumentException("unknown line");
				}
			} catch (RuntimeException ex) {
				throw new IllegalArgumentException(file + ":" + lineNumber + ": " + line + " (" + ex + ")");
			}
		}
		// Pads with empty sheets up to MIN_SHEETS; a file naming more sheets keeps them all.
		while (sheets.size() < MIN_SHEETS) {
			sheets.add(new Sheet());
		}
		List<byte[]> entries = new ArrayList<>();
		for (Sheet s : sheets) {
			entries.add(s.bytes());
		}
		return entries;
	}

	// ---- fonts: glyph 0 = blank of a space's width (unmapped chars, ' ', '_', no-break space),
	// glyph 1 = nothing of width 0 ('^', the question pause mark), then the printable ISO-8859-1 chars.

	static List<byte[]> fonts() throws Exception {
		// Glyphs from 2 on are the 92 ASCII printables from '!' to '~' other than '^' and '_',
		// then codes 161-255. That is 187 chars, so the highest glyph is 188 and never meets the
		// 255 marker.
		StringBuilder chars = new StringBuilder();
		for (char c = 33; c < 256; c++) {
			if ((c < 127 || c > 160) && c != '^' && c != '_') {
				chars.append(c);
			}
		}
		byte[] map = new byte[256];
		// Codes 0-31 and 127-159 get no glyph below and stay 255.
		java.util.Arrays.fill(map, (byte) 255);
		map[' '] = map['_'] = map[160] = 0;
		map['^'] = 1;
		for (int i = 0; i < chars.length(); i++) {
			// Each glyph is the char's position plus 2, which matches the module order font
			// builds: '!' is glyph 2 and '"' glyph 3.
			map[chars.charAt(i)] = (byte) (i + 2);
		}
		// Palette colours: font 1 (main text) 0 titles/selected, 1 used, 2 highlight, 3 body text;
		// the others 0 text, 1 highlight, 2 light blue, 3 black.
		int[] main = { 0xffffff00, 0xff909090, 0xff80c0ff, 0xffffffff };
		int[] other = { 0xffffffff, 0xffffff00, 0xff80c0ff, 0xff000000 };
		List<byte[]> entries = new ArrayList<>();
		entries.add(map);
		// Entry 0 is the map and entries 1-5 are the fonts; all five use the same char list, so
		// one map serves every font.
		entries.add(font("DejaVuSansCondensed.ttf", 12, main, chars)); // 1 main text
		entries.add(font("DejaVuSans.ttf", 11, other, chars));     // 2 dialogs and hints
		entries.add(font("DejaVuSans-Bold.ttf", 14, other, chars)); // 3 timers and numbers
		entries.add(font("DejaVuSans-Bold.ttf", 10, other, chars)); // 4 player names
		entries.add(font("DejaVuSans-Bold.ttf", 16, other, chars)); // 5 final's scores
		return entries;
	}

	static byte[] font(String file, int size, int[] palettes, CharSequence chars) throws Exception {
		// The TrueType face is scaled to the point size. Metrics come from a 1x1 probe set up with
		// the same hints as the drawing, so measured widths match drawn glyphs.
		Font f = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + file)).deriveFont((float) size);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = hints(probe.createGraphics(), f).getFontMetrics();
		// Every cell has the same height, ascent plus descent; glyph 0's width is the advance of a
		// space.
		int h = fm.getAscent() + fm.getDescent(), space = fm.charWidth(' ');
		// Lay the glyph cells out in rows 256 pixels wide; glyph 0's cell stays blank.
		int[] x = new int[chars.length() + 1], y = new int[x.length], w = new int[x.length];
		int px = 0, py = 0;
		// Index 0 is the blank glyph and index i >= 1 is chars[i - 1]. Cells sit 1 px apart and
		// wrap to a new row h + 1 lower when the next one would pass x = 256; a 9 px cell at px =
		// 250 wraps.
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
		// The image is exactly as tall as the rows used: the last row's top plus one cell height.
		BufferedImage img = new BufferedImage(256, py + h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = hints(img.createGraphics(), f);
		// Glyphs are drawn in white, each clipped to its own cell, so no overhang spills into a
		// neighbouring cell.
		g.setColor(Color.WHITE);
		for (int i = 1; i < x.length; i++) {
			g.setClip(x[i], y[i], w[i], h);
			// The baseline sits at the cell top plus the ascent.
			g.drawString(String.valueOf(chars.charAt(i - 1)), x[i], y[i] + fm.getAscent());
		}
		g.dispose();
		Sheet sheet = new Sheet();
		sheet.png = png(img);
		sheet.palettes = palettes;
		// One frame holds a (module, 0, 0) triple per module. There are chars + 2 modules, so
		// triple j names module j and a glyph number is also its triple index.
		int[] frame0 = new int[(x.length + 1) * 3];
		// Module 0 reuses glyph 0's blank cell, module 1 is zero wide for '^', and modules from 2
		// on are the chars in map order.
		sheet.modules.add(new int[] { x[0], y[0], w[0], h, 0 });
		sheet.modules.add(new int[] { 0, 0, 0, h, 0 });
		frame0[3] = 1;
		for (int i = 1; i < x.length; i++) {
			sheet.modules.add(new int[] { x[i], y[i], w[i], h, 0 });
			frame0[(i + 1) * 3] = i + 1;
		}
		sheet.frames.add(frame0);
		// Font metrics: the space width, 0 extra spacing between chars, and the line height h.
		sheet.font = new int[] { space, 0, h };
		return sheet.bytes();
	}

	/**
	 * Antialiased text with fractional metrics off, so advances are whole pixels like the integer
	 * charWidth values used for the cell layout.
	 */
	static Graphics2D hints(Graphics2D g, Font f) {
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		g.setFont(f);
		return g;
	}

	// ---- texts: one string a line (UTF-8); "\n" = newline, "\\" = backslash, other backslashes kept.

	// A block without its file is generated (question banks, see below) or left empty.
	static byte[] textBlock(int block) throws IOException {
		// The block number is the file name, so block 5 reads tools/text/5.txt. A missing file
		// falls back to bank, which returns an empty list for blocks it does not generate.
		Path file = Path.of("tools/text/" + block + ".txt");
		List<String> lines = Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : bank(block);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(lines.size());
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n), text = "";
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				// Only backslash-n and a doubled backslash are escapes; a backslash before
				// anything else, or at the end of the line, stays as typed. The four chars a\nb
				// become a, a newline, b.
				if (c == '\\' && i + 1 < line.length() && (line.charAt(i + 1) == 'n' || line.charAt(i + 1) == '\\')) {
					c = line.charAt(++i) == 'n' ? '\n' : '\\';
				}
				text += latin1(c, file, n + 1);
			}
			// latin1 returns only chars below 256, so ISO-8859-1 encoding loses nothing and the
			// byte length written first equals the char count.
			byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
			out.writeShort(bytes.length);
			out.write(bytes);
		}
		return b.toByteArray();
	}

	// Chars outside ISO-8859-1: common typography replaced, anything else '?' with a warning.
	static String latin1(char c, Path file, int line) {
		if (c < 256) {
			return String.valueOf(c);
		}
		// from and to are parallel: the char at index i of from becomes to[i], so U+2026 becomes
		// three dots and U+0153 becomes oe.
		String from = "\u2019\u2018\u201c\u201d\u2013\u2014\u2026\u0153\u0152\u20ac\u0178\u202f";
		String[] to = { "'", "'", "\"", "\"", "-", "-", "...", "oe", "OE", "EUR", "Y", "\u00a0" };
		int i = from.indexOf(c);
		if (i >= 0) {
			return to[i];
		}
		// An unknown char only warns, so the build still succeeds with '?' in the text.
		System.err.println(file + ":" + line + ": char U+" + Integer.toHexString(c) + " not in ISO-8859-1");
		return "?";
	}

	// ---- question banks, generated when tools/text/N.txt is missing. A question is 5 strings: the text, then
	// 4 answers, the right one led by '*' (GameScreen.markLabels strips it; the game shuffles the answers).
	// 2: round 1 and the 25 bonus quizzes, 385 questions mixing all themes, the text with a '^' where the
	// reading slows down (revealText, round 1 only). 4: the 44 theme names, set s = strings 4s..4s+3.
	// 5 + s: set s's 4 themes x 12 questions (theme k at strings 60k), then 4 tie-break questions (240-259).
	// 16: the final, 132 words x (hint 1, hint 2, clue, answer, 2 wrong answers the computer may give);
	// the answer is typed on the keypad: capitals A-Z, accents only those of GameScreen.accentedChars (A grave or
	// circumflex, E grave, acute, circumflex or diaeresis, I diaeresis), one word of at most 12 letters.
	// The source stays ASCII (accents as \\u escapes) so the build does not depend on the platform charset.

	interface Kind {
		String[] make(Random r); // {text, right answer, 3 wrong answers}
	}

	/**
	 * Parallel lists: theme appends a name and its generator together, so index t names the same
	 * theme in both; bank relies on there being 44.
	 */
	static final List<String> THEME_NAMES = new ArrayList<>();
	static final List<Kind> THEMES = new ArrayList<>();

	static List<String> bank(int block) {
		// Seeding with the block number makes each generated block identical on every run.
		Random r = new Random(block);
		// seen keys on question text plus right answer, so a repeated text with a different answer
		// still counts as new.
		Set<String> seen = new HashSet<>();
		List<String> out = new ArrayList<>();
		if (block == 2) {
			List<Integer> order = new ArrayList<>();
			// 385 questions of 5 strings each. Themes are dealt from a shuffled deck of all 44
			// that is refilled when empty, so each comes 8 or 9 times when no draw fails (385 = 8
			// x 44 + 33). A failed draw adds nothing and the next theme is dealt.
			while (out.size() < 385 * 5) {
				if (order.isEmpty()) {
					for (int t = 0; t < 44; t++) {
						order.add(t);
					}
					Collections.shuffle(order, r);
				}
				question(out, THEMES.get(order.remove(0)), r, seen, true);
			}
		} else if (block == 4) {
			for (int i = 0; i < 44; i++) {
				// Name slot i = 4s + k holds theme k*11 + s, so set s takes one theme from each
				// quarter of the list; i = 5 gives set 1, k = 1, theme 12.
				out.add(THEME_NAMES.get(i % 4 * 11 + i / 4));
			}
		} else if (block >= 5 && block <= 15) {
			// Block 5 + s holds set s's themes in the same order block 4 lists their names; a
			// theme that cannot give 12 new questions stops the build.
			for (int k = 0; k < 4; k++) {
				for (int i = 0; i < 12; i++) {
					if (!question(out, THEMES.get(k * 11 + block - 5), r, seen, false)) {
						throw new IllegalStateException("theme " + THEME_NAMES.get(k * 11 + block - 5) + ": too few questions");
					}
				}
			}
			// Tie-break questions come from random themes until the block reaches 260 strings, 4
			// questions after the first 240; a failed draw adds nothing and the loop draws again.
			while (out.size() < 260) {
				question(out, THEMES.get(r.nextInt(44)), r, seen, false);
			}
		} else if (block == 16) {
			finalWords(out, r);
		}
		return out;
	}

	// Adds a question of this kind not asked yet in the block; false if none comes.
	static boolean question(List<String> out, Kind kind, Random r, Set<String> seen, boolean pause) {
		// A generator can repeat itself, so up to 500 draws are made before giving up.
		for (int tries = 0; tries < 500; tries++) {
			String[] q = kind.make(r);
			if (seen.add(q[0] + "|" + q[1])) {
				int space = -1; // the pause goes before the first word past the middle
				// The scan stops once the last space found is at or past half the text. A space
				// before a non-alphanumeric char such as '+' is skipped. For "Combien font 12 + 5
				// ?" (21 chars, half 10) the mark lands before "12".
				for (int k = 0; k < q[0].length() - 1 && space < q[0].length() / 2; k++) {
					space = q[0].charAt(k) == ' ' && Character.isLetterOrDigit(q[0].charAt(k + 1)) ? k : space;
				}
				// Only the round-1 bank gets the mark; a text with no usable space (space still
				// -1) is kept unchanged.
				out.add(pause && space > 0 ? q[0].substring(0, space + 1) + "^" + q[0].substring(space + 1) : q[0]);
				// The right answer takes a random slot and the wrong ones fill the others in
				// order: right = 2 gives q[2], q[3], *q[1], q[4].
				int right = r.nextInt(4);
				for (int a = 0; a < 4; a++) {
					out.add(a == right ? "*" + q[1] : q[a < right ? a + 2 : a + 1]);
				}
				return true;
			}
		}
		return false;
	}

	// The question with 3 wrong answers drawn from the pool (left out: the right one, repeats, and words the
	// question itself names, as "mars" in "Quel mois suit mars ?").
	static String[] ask(Random r, String q, String right, List<String> pool) {
		// Duplicates are dropped while keeping first-seen order, so the shuffle below is the same
		// for the same seed.
		List<String> wrong = new ArrayList<>(new LinkedHashSet<>(pool));
		String text = " " + plain(q) + " ";
		// Both sides go through plain and are padded with spaces, so only whole words match:
		// "mars" is dropped for "Quel mois suit mars ?", but a word merely containing "mars" would
		// not be.
		wrong.removeIf(s -> s.equalsIgnoreCase(right) || text.contains(" " + plain(s) + " "));
		Collections.shuffle(wrong, r);
		// question does not catch this, so a theme whose pool leaves fewer than 3 wrong answers
		// ends the build.
		if (wrong.size() < 3) {
			throw new IllegalStateException("too few wrong answers: " + q);
		}
		return new String[] { q, right, wrong.get(0), wrong.get(1), wrong.get(2) };
	}

	// A number answer: wrong answers are up to 2 of the likely mistakes given, then near numbers.
	static String[] num(Random r, String q, int right, int... likely) {
		// The step of the near numbers grows with the answer: 45 gives 44, 46, 43, 47, 42, 48, and
		// 9000 gives 8900, 9100 and so on.
		int step = right >= 2000 ? 100 : right >= 200 ? 10 : 1;
		List<Integer> a = new ArrayList<>(), b = new ArrayList<>();
		for (int v : likely) {
			a.add(v);
		}
		for (int d = 1; d <= 3; d++) {
			b.add(right + d * step);
			b.add(right - d * step);
		}
		Collections.shuffle(a, r);
		Collections.shuffle(b, r);
		Set<String> wrong = new LinkedHashSet<>();
		// At most 2 likely mistakes are kept, skipping negatives and the right answer itself; the
		// set drops a near number that repeats one of them.
		for (int v : a) {
			if (v >= 0 && v != right && wrong.size() < 2) {
				wrong.add(fmt(v));
			}
		}
		// Near numbers fill the list up to 3. They never equal the answer, and for any answer >= 0
		// three of them are positive, so wrongList always holds 3 entries.
		for (int v : b) {
			if (v >= 0 && wrong.size() < 3) {
				wrong.add(fmt(v));
			}
		}
		List<String> wrongList = new ArrayList<>(wrong);
		return new String[] { q, fmt(right), wrongList.get(0), wrongList.get(1), wrongList.get(2) };
	}

	// One of the numbers in [lo, hi) is good, the 3 others bad.
	static String[] oddOne(Random r, String q, int lo, int hi, IntPredicate good, IntPredicate bad) {
		int right;
		do {
			// Draws until a good value comes, so good must hold for some value in [lo, hi) or this
			// loop never ends.
			right = lo + r.nextInt(hi - lo);
		} while (!good.test(right));
		List<String> candidates = new ArrayList<>();
		// Every bad value in the range is a candidate; ask keeps 3 of them after removing the
		// right one.
		for (int v = lo; v < hi; v++) {
			if (bad.test(v)) {
				candidates.add("" + v);
			}
		}
		return ask(r, q, "" + right, candidates);
	}

	/**
	 * Lowercases and turns each run of other chars than letters and digits into one space: "Quel
	 * mois suit mars ?" becomes "quel mois suit mars".
	 */
	static String plain(String s) {
		return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	static String fmt(int v) { // 9000 -> "9 000" (no-break space)
		return v < 1000 ? "" + v : v / 1000 + "\u00a0" + String.format("%03d", v % 1000);
	}

	/**
	 * Minutes since midnight as French clock text with no-break spaces: 545 gives 9 h 05, 540
	 * gives 9 h, and hours wrap at 24, so 1470 gives 0 h 30.
	 */
	static String time(int minutes) {
		int m = minutes % 60;
		return minutes / 60 % 24 + "\u00a0h" + (m == 0 ? "" : m < 10 ? "\u00a00" + m : "\u00a0" + m);
	}

	/**
	 * French guillemets with a no-break space inside each one.
	 */
	static String quote(String s) {
		return "\u00ab\u00a0" + s + "\u00a0\u00bb";
	}

	/**
	 * 1 gives 1er or 1re by gender; any other n gives n followed by e.
	 */
	static String ord(int n, boolean feminine) {
		return n == 1 ? (feminine ? "1re" : "1er") : n + "e";
	}

	static String cap(String s) {
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Elision is decided by the first letter only; words starting with heure count too, so de
	 * gives d'heures.
	 */
	static boolean vowel(String s) {
		return "aeiouy\u00e0\u00e2\u00e9\u00e8\u00ea\u00ee\u00f4AEIOUY\u00c9".indexOf(s.charAt(0)) >= 0 || s.startsWith("heure");
	}

	// "le Japon" -> "Japon", "l'Inde" -> "Inde"
	static String bare(String s) {
		for (String a : new String[] { "le ", "la ", "les ", "l'" }) {
			if (s.startsWith(a)) {
				return cap(s.substring(a.length()));
			}
		}
		return cap(s);
	}

	// "le Japon" -> "du Japon", "les Pays-Bas" -> "des Pays-Bas", "avril" -> "d'avril"
	static String de(String s) {
		// A word already led by la or l' keeps de before it: "la France" gives "de la France" and
		// "l'Inde" gives "de l'Inde".
		return s.startsWith("le ") ? "du " + s.substring(3) : s.startsWith("les ") ? "des " + s.substring(4)
				: s.startsWith("la ") || s.startsWith("l'") || !vowel(s) ? "de " + s : "d'" + s;
	}

	/**
	 * ';' separates rows and '|' separates fields; String.split drops trailing empty fields, so a
	 * row ending in '|' comes out shorter.
	 */
	static String[][] rows(String data) {
		String[] texts = data.split(";");
		String[][] table = new String[texts.length][];
		for (int i = 0; i < texts.length; i++) {
			table[i] = texts[i].split("\\|");
		}
		return table;
	}

	static String[] pick(Random r, String[][] rows) {
		return rows[r.nextInt(rows.length)];
	}

	/**
	 * bare strips a leading article and capitalises, turning a column into answer labels such as
	 * Japon.
	 */
	static List<String> col(String[][] rows, int c, boolean bare) {
		List<String> column = new ArrayList<>();
		for (String[] row : rows) {
			column.add(bare ? bare(row[c]) : row[c]);
		}
		return column;
	}

	static List<String> caps(String... words) {
		List<String> capped = new ArrayList<>();
		for (String w : words) {
			capped.add(cap(w));
		}
		return capped;
	}

	static String letter(int i) {
		return String.valueOf((char) ('A' + i));
	}

	/**
	 * Seven consecutive letters near i, starting 3 before but kept inside A-Z: i = 0 gives A-G, i
	 * = 10 gives H-N, i = 25 gives T-Z. The letter itself is included and ask removes it.
	 */
	static List<String> nearLetters(int i) {
		List<String> letters = new ArrayList<>();
		for (int j = Math.min(Math.max(0, i - 3), 19), k = j + 7; j < k; j++) {
			letters.add(letter(j));
		}
		return letters;
	}

	static final String[] UNITS = ("z\u00e9ro un deux trois quatre cinq six sept huit neuf dix onze douze treize quatorze"
			+ " quinze seize").split(" ");
	static final String[] TENS = { "", "dix", "vingt", "trente", "quarante", "cinquante", "soixante" };

	// French number words, 0-100
	static String words(int n) {
		if (n < 17) {
			return UNITS[n];
		} else if (n < 20) {
			return "dix-" + UNITS[n - 10];
		} else if (n == 100) {
			return "cent";
		}
		int t = n / 10, u = n % 10;
		// The seventies and nineties count from the ten below: 72 becomes t = 6, u = 12,
		// soixante-douze, and 97 becomes t = 8, u = 17, quatre-vingt-dix-sept.
		if (t == 7 || t == 9) {
			t--;
			u += 10;
		}
		String ten = t == 8 ? "quatre-vingt" : TENS[t];
		// Only 80 takes the plural s. Units of 1 take "et un" from 21 to 61, while 81 gives
		// quatre-vingt-un. Only 71 takes "et onze"; 91 gives quatre-vingt-onze.
		return u == 0 ? (t == 8 ? "quatre-vingts" : ten) : u == 1 && t < 8 ? ten + " et un"
				: u == 11 && t == 6 ? ten + " et onze" : ten + "-" + words(u);
	}

	/**
	 * Greedy over the values, the subtractive pairs included: 1994 gives M, CM, XC, IV.
	 */
	static String roman(int n) {
		int[] v = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] d = "M CM D CD C XC L XL X IX V IV I".split(" ");
		String s = "";
		for (int i = 0; i < v.length; i++) {
			for (; n >= v[i]; n -= v[i]) {
				s += d[i];
			}
		}
		return s;
	}

	/**
	 * Trial division up to the square root; 0 and 1 give false.
	 */
	static boolean prime(int n) {
		for (int d = 2; d * d <= n; d++) {
			if (n % d == 0) {
				return false;
			}
		}
		return n > 1;
	}

	/**
	 * Lowercase months from 0 = janvier; the generators shift these indices modulo 12.
	 */
	static final String[] MONTHS = ("janvier f\u00e9vrier mars avril mai juin juillet ao\u00fbt septembre octobre novembre"
			+ " d\u00e9cembre").split(" ");
	static final String[] DAYS = "lundi mardi mercredi jeudi vendredi samedi dimanche".split(" ");
	static final String[] SEASONS = { "le printemps", "l'\u00e9t\u00e9", "l'automne", "l'hiver" }; // from March
	static final String[] PLANETS = "mercure v\u00e9nus terre mars jupiter saturne uranus neptune".split(" ");
	static final String[] NOTES = "do r\u00e9 mi fa sol la si".split(" ");
	/**
	 * Uppercase ASCII words used by the letter-count, vowel and alphabetical-order themes.
	 */
	static final String[] WORDS = ("CHOCOLAT PAPILLON MONTAGNE BOUTEILLE CROCODILE FROMAGE CHAPEAU PARAPLUIE TORTUE"
			+ " GIRAFE ABRICOT VOITURE BATEAU CARTABLE CHAMPION QUESTION ORDINATEUR JARDIN SOLEIL MAISON"
			+ " TOMATE LAPIN BALLON CASTOR HIBOU KANGOUROU ESCARGOT DINOSAURE TAMBOUR").split(" ");

	static void theme(String name, Kind kind) {
		THEME_NAMES.add(name);
		THEMES.add(kind);
	}

	// "Combien de <small> y a-t-il dans n <big> ?" from rows small|big|factor
	static Kind convert(String data) {
		String[][] t = rows(data);
		return r -> {
			String[] u = pick(r, t);
			// n is 2-9. The likely mistakes are one unit too many or too few, plus a slip by ten
			// when f is a multiple of 10: minutes|heures|60 with n = 3 gives 180, with 240, 120,
			// 1800 and 18 as likely.
			int f = Integer.parseInt(u[2]), n = 2 + r.nextInt(8), v = n * f;
			return num(r, "Combien " + de(u[0]) + " y a-t-il dans " + n + " " + u[1] + " ?", v, v + f, v - f,
					f % 10 == 0 ? v * 10 : v + 2 * f, f % 10 == 0 ? v / 10 : n * (f + 10));
		};
	}

	// Capital of a country, or country of a capital, from rows country|capital
	static Kind capitals(String data) {
		String[][] t = rows(data);
		return r -> {
			// A coin flip picks the direction; country answers go through bare, so l'Inde is
			// offered as Inde.
			String[] c = pick(r, t);
			return r.nextBoolean() ? ask(r, "Quelle est la capitale " + de(c[0]) + " ?", c[1], col(t, 1, false))
					: ask(r, "Quel pays a pour capitale " + c[1] + " ?", bare(c[0]), col(t, 0, true));
		};
	}

	// Fixed questions with a number answer, rows question|answer
	static Kind numbers(String data) {
		String[][] t = rows(data);
		return r -> {
			String[] q = pick(r, t);
			// No likely mistakes are given, so all three wrong answers are near numbers.
			return num(r, q[0], Integer.parseInt(q[1]));
		};
	}

	static {
		// Theme order here is the index order bank uses. The static initializer runs before main,
		// so THEMES is full by the time the text blocks are generated.
		theme("Additions", r -> {
			// a is 11-89 and b is 3-49; the likely mistakes are off by ten.
			int a = 11 + r.nextInt(79), b = 3 + r.nextInt(47);
			return num(r, "Combien font " + a + " + " + b + " ?", a + b, a + b + 10, a + b - 10);
		});
		theme("Soustractions", r -> {
			// b runs from 3 to a - 8, so the difference is never below 8.
			int a = 30 + r.nextInt(70), b = 3 + r.nextInt(a - 10);
			return num(r, "Combien font " + a + " moins " + b + " ?", a - b, a - b + 10, a - b - 10);
		});
		theme("Tables de multiplication", r -> {
			int a = 2 + r.nextInt(9), b = 2 + r.nextInt(9);
			return num(r, "Combien font " + a + " \u00d7 " + b + " ?", a * b, a * (b + 1), (a + 1) * b, a * (b - 1));
		});
		theme("Divisions", r -> {
			// The dividend is built as b*q, so the division is exact.
			int b = 2 + r.nextInt(9), q = 2 + r.nextInt(11);
			return num(r, "Combien font " + b * q + " divis\u00e9 par " + b + " ?", q, q + 2, q - 2, b);
		});
		theme("Doubles et moiti\u00e9s", r -> {
			int n = 11 + r.nextInt(89);
			return r.nextBoolean() ? num(r, "Quel est le double de " + n + " ?", 2 * n, 2 * n + 10, 2 * n - 10)
					: num(r, "Quelle est la moiti\u00e9 de " + 2 * n + " ?", n, n + 10, n - 10);
		});
		theme("Carr\u00e9s", r -> {
			int n = 2 + r.nextInt(14);
			return r.nextBoolean() ? num(r, "Combien font " + n + " au carr\u00e9 ?", n * n, 2 * n, (n + 1) * (n + 1))
					: num(r, "Quelle est la racine carr\u00e9e de " + n * n + " ?", n, n * n / 2);
		});
		theme("Pourcentages", r -> {
			int[] p = { 10, 20, 25, 50, 75 };
			// n is a multiple of 20 up to 400, so each listed percentage of it is whole. n*k/10 is
			// a slipped decimal point: 25 % of 60 is 15, with 150 among the likely mistakes.
			int k = p[r.nextInt(p.length)], n = 20 * (1 + r.nextInt(20)), v = n * k / 100;
			return num(r, "Combien font " + k + "\u00a0% de " + n + " ?", v, n * k / 10, v + 5, v * 2);
		});
		theme("Fractions", r -> {
			String[] f = { "tiers", "quart", "cinqui\u00e8me", "dixi\u00e8me" };
			int[] d = { 3, 4, 5, 10 };
			int i = r.nextInt(f.length), q = 2 + r.nextInt(14);
			// One draw in five asks for quarters of an hour instead.
			if (r.nextInt(5) == 0) {
				return num(r, "Combien de quarts d'heure y a-t-il dans " + q + " heures ?", 4 * q, 3 * q, 2 * q);
			}
			return num(r, "Quel est le " + f[i] + " de " + d[i] * q + " ?", q, q + d[i], q * 2);
		});
		theme("Suites logiques", r -> {
			int a = 1 + r.nextInt(20), s = 2 + r.nextInt(8), f = 2 + r.nextInt(2);
			// One sequence in four multiplies by f (2 or 3) from a start of 1-5; the others add s.
			// After the loop a holds the fifth term: 3, 7, 11, 15 answers 19, and 2, 6, 18, 54
			// answers 162.
			boolean times = r.nextInt(4) == 0;
			if (times) {
				a = 1 + r.nextInt(5);
			}
			String t = "";
			for (int i = 0; i < 4; i++, a = times ? a * f : a + s) {
				t += i == 0 ? a : ", " + a;
			}
			return num(r, t + "... Quel nombre vient ensuite ?", a, times ? a / f * (f + 1) : a + s, a - 1);
		});
		theme("Pair ou impair", r -> {
			boolean even = r.nextBoolean();
			return oddOne(r, "Lequel de ces nombres est " + (even ? "pair" : "impair") + " ?", 10, 100,
					n -> n % 2 == (even ? 0 : 1), n -> n % 2 == (even ? 1 : 0));
		});
		theme("Multiples", r -> {
			int k = 3 + r.nextInt(7);
			// The wrong choices are non-multiples that also do not end in 0.
			return oddOne(r, "Lequel de ces nombres est un multiple de " + k + " ?", 10, 100, n -> n % k == 0,
					n -> n % k != 0 && n % 10 != 0);
		});
		theme("Nombres premiers", r -> {
			if (r.nextInt(6) == 0) {
				return ask(r, "Quel est le plus petit nombre premier ?", "2", List.of("0", "1", "3", "5"));
			}
			// The wrong choices are odd composites not divisible by 5, such as 21 or 27.
			return oddOne(r, "Lequel de ces nombres est premier ?", 11, 100, BuildPacks::prime,
					n -> n % 2 == 1 && n % 5 != 0 && !prime(n));
		});
		theme("Plus grand, plus petit", r -> {
			List<Integer> d = new ArrayList<>(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9));
			Collections.shuffle(d, r);
			// Three distinct nonzero digits give six three-digit numbers of the same length, so
			// string order is numeric order; 4 of the 6 are offered.
			int a = d.get(0), b = d.get(1), c = d.get(2);
			List<String> n = new ArrayList<>(List.of("" + a + b + c, "" + a + c + b, "" + b + a + c, "" + b + c + a,
					"" + c + a + b, "" + c + b + a));
			Collections.shuffle(n, r);
			n = n.subList(0, 4);
			boolean max = r.nextBoolean();
			String right = max ? Collections.max(n) : Collections.min(n);
			return ask(r, "Quel est le plus " + (max ? "grand" : "petit") + " de ces nombres ?", right, n);
		});
		theme("Chiffres romains", r -> {
			// Reading a numeral uses 1-100. Writing one uses a year from 1900 to 2024 one time in
			// three, with numerals of nearby values as wrong answers.
			int n = 1 + r.nextInt(100);
			if (r.nextBoolean()) {
				return num(r, "Que vaut " + roman(n) + " en chiffres romains ?", n, n + 10, n - 10, n + 5, n - 5);
			}
			if (r.nextInt(3) == 0) {
				n = 1900 + r.nextInt(125);
			}
			List<String> p = new ArrayList<>();
			for (int d : new int[] { -10, -5, -1, 1, 5, 10, 50 }) {
				if (n + d > 0) {
					p.add(roman(n + d));
				}
			}
			return ask(r, "Comment \u00e9crit-on " + n + " en chiffres romains ?", roman(n), p);
		});
		theme("Nombres en lettres", r -> {
			int n = 17 + r.nextInt(83);
			if (r.nextBoolean()) {
				return num(r, "Quel nombre s'\u00e9crit " + quote(words(n)) + " ?", n, n + 10, n - 10, n + 20, n - 20);
			}
			List<String> p = new ArrayList<>();
			for (int d : new int[] { -20, -10, -1, 1, 10, 20 }) {
				if (n + d > 0 && n + d < 100) {
					p.add(cap(words(n + d)));
				}
			}
			return ask(r, "Comment s'\u00e9crit " + n + " en lettres ?", cap(words(n)), p);
		});
		theme("Heures", r -> {
			// Start times run from 8:00 to 21:55 in 5-minute steps; the first case's pool shifts
			// the right time by 5, 10 and 60 minutes either way.
			int t = (8 + r.nextInt(14)) * 60 + 5 * r.nextInt(12);
			if (r.nextBoolean()) {
				int d = 5 * (3 + r.nextInt(10));
				List<String> p = new ArrayList<>();
				for (int o : new int[] { -10, -5, 5, 10, 60, -60 }) {
					p.add(time(t + d + o));
				}
				return ask(r, "Il est " + time(t) + ". Quelle heure sera-t-il dans " + d + " minutes ?", time(t + d), p);
			}
			int d = 5 * (4 + r.nextInt(20));
			return num(r, "Combien de minutes s'\u00e9coulent de " + time(t) + " \u00e0 " + time(t + d) + " ?", d, d + 60,
					d - 60, d + 10, d - 10);
		});
		theme("Dur\u00e9es", convert("secondes|minutes|60;minutes|heures|60;heures|jours|24;jours|semaines|7;"
				+ "mois|ann\u00e9es|12;ann\u00e9es|si\u00e8cles|100;ann\u00e9es|d\u00e9cennies|10"));
		theme("Longueurs", convert("centim\u00e8tres|m\u00e8tres|100;m\u00e8tres|kilom\u00e8tres|1000;millim\u00e8tres|centim\u00e8tres|10;"
				+ "millim\u00e8tres|m\u00e8tres|1000;d\u00e9cim\u00e8tres|m\u00e8tres|10;centim\u00e8tres|d\u00e9cim\u00e8tres|10"));
		theme("Masses et volumes", convert("grammes|kilogrammes|1000;kilogrammes|tonnes|1000;centilitres|litres|100;"
				+ "millilitres|litres|1000;millilitres|centilitres|10;d\u00e9cilitres|litres|10"));
		theme("Euros et centimes", r -> {
			int n = 2 + r.nextInt(9), p = 2 + r.nextInt(8);
			switch (r.nextInt(4)) {
			case 0:
				return num(r, "Combien de centimes y a-t-il dans " + n + " euros ?", 100 * n, 10 * n, 1000 * n);
			case 1:
				return num(r, "Combien de pi\u00e8ces de 2 euros faut-il pour faire " + 2 * (n + p) + " euros ?", n + p,
						2 * (n + p), n + p + 2);
			case 2:
				return num(r, "Un cahier co\u00fbte " + p + " euros. Combien co\u00fbtent " + n + " cahiers ?", n * p,
						n * p + p, n * p - p, n + p);
			default:
				int b = new int[] { 10, 20, 50 }[r.nextInt(3)], c = 1 + r.nextInt(b - 1);
				return num(r, "Je paie " + c + " euros avec un billet de " + b + " euros. Combien me rend-on ?", b - c,
						b - c + 10, b - c - 10, c);
			}
		});
		theme("Calendrier", r -> {
			int m = r.nextInt(12);
			switch (r.nextInt(4)) {
			case 0:
				return ask(r, "Quel mois suit " + MONTHS[m] + " ?", cap(MONTHS[(m + 1) % 12]), caps(MONTHS));
			case 1:
				return ask(r, "Quel mois pr\u00e9c\u00e8de " + MONTHS[m] + " ?", cap(MONTHS[(m + 11) % 12]), caps(MONTHS));
			case 2:
				return ask(r, "Quel est le " + ord(m + 1, false) + " mois de l'ann\u00e9e ?", cap(MONTHS[m]), caps(MONTHS));
			default:
				// Février is swapped for janvier, so the answer is always 30 or 31 and removing it
				// from 28, 29, 30, 31 leaves exactly 3.
				m = m == 1 ? 0 : m;
				return ask(r, "Combien de jours compte le mois " + de(MONTHS[m]) + " ?",
						m == 3 || m == 5 || m == 8 || m == 10 ? "30" : "31", List.of("28", "29", "30", "31"));
			}
		});
		theme("Jours de la semaine", r -> {
			int d = r.nextInt(7), k = 2 + r.nextInt(5);
			switch (r.nextInt(4)) {
			case 0:
				return ask(r, "Quel jour suit le " + DAYS[d] + " ?", cap(DAYS[(d + 1) % 7]), caps(DAYS));
			case 1:
				return ask(r, "Quel jour pr\u00e9c\u00e8de le " + DAYS[d] + " ?", cap(DAYS[(d + 6) % 7]), caps(DAYS));
			case 2:
				return ask(r, "Si nous sommes " + DAYS[d] + ", quel jour serons-nous dans " + k + " jours ?",
						cap(DAYS[(d + k) % 7]), caps(DAYS));
			default:
				// Two days back is d + 5 modulo 7: lundi gives samedi.
				return ask(r, "Si nous sommes " + DAYS[d] + ", quel jour \u00e9tait-ce avant-hier ?", cap(DAYS[(d + 5) % 7]),
						caps(DAYS));
			}
		});
		// Holiday-to-season rows for the last case of the Saisons theme.
		String[][] holidays = rows("No\u00ebl|Hiver;le 14 Juillet|\u00c9t\u00e9;le 1er Mai|Printemps;la Toussaint|Automne;"
				+ "le jour de l'An|Hiver;le 15 Ao\u00fbt|\u00c9t\u00e9");
		theme("Saisons", r -> {
			int s = r.nextInt(4);
			List<String> p = List.of("Printemps", "\u00c9t\u00e9", "Automne", "Hiver");
			// Season s starts in month 3s + 2 and ends in 3s + 5, with winter wrapping: s = 3
			// starts in décembre (11) and ends in mars (14 - 12 = 2). Ending questions take two of
			// the four cases, so they come twice as often.
			switch (r.nextInt(4)) {
			case 0:
				return ask(r, "Quelle saison commence en " + MONTHS[s * 3 + 2] + " ?", bare(SEASONS[s]), p);
			case 1:
			case 2:
				return ask(r, "Quelle saison se termine en " + MONTHS[s * 3 + 5 - (s == 3 ? 12 : 0)] + " ?", bare(SEASONS[s]), p);
			default:
				String[] h = pick(r, holidays);
				return ask(r, "En quelle saison tombe " + h[0] + " ?", h[1], p);
			}
		});
		theme("Alphabet", r -> {
			// i stays 1-24 so the letters before and after stay inside A-Z; the last two cases
			// draw again over all 26.
			int i = 1 + r.nextInt(24);
			switch (r.nextInt(4)) {
			case 0:
				return ask(r, "Quelle lettre suit " + letter(i) + " dans l'alphabet ?", letter(i + 1), nearLetters(i + 1));
			case 1:
				return ask(r, "Quelle lettre pr\u00e9c\u00e8de " + letter(i) + " dans l'alphabet ?", letter(i - 1),
						nearLetters(i - 1));
			case 2:
				i = r.nextInt(26);
				return ask(r, "Quelle est la " + ord(i + 1, true) + " lettre de l'alphabet ?", letter(i), nearLetters(i));
			default:
				i = r.nextInt(26);
				return num(r, "\u00c0 quel rang la lettre " + letter(i) + " est-elle dans l'alphabet ?", i + 1);
			}
		});
		theme("Lettres et mots", r -> {
			String w = WORDS[r.nextInt(WORDS.length)];
			switch (r.nextInt(4)) {
			case 0:
				return num(r, "Combien de lettres compte le mot " + w + " ?", w.length());
			case 1:
			case 2:
				boolean first = r.nextBoolean();
				// Takes the first or the last char; the pool adds the word's own letters to the
				// nearby ones, and ask removes repeats and the answer.
				String c = w.substring(first ? 0 : w.length() - 1).substring(0, 1);
				List<String> p = nearLetters(c.charAt(0) - 'A');
				for (char x : w.toCharArray()) {
					p.add(String.valueOf(x));
				}
				return ask(r, "Quelle est la " + (first ? "premi\u00e8re" : "derni\u00e8re") + " lettre du mot " + w + " ?", c, p);
			default:
				return num(r, "Combien de voyelles compte le mot " + w + " ?", w.replaceAll("[^AEIOUY]", "").length());
			}
		});
		theme("Ordre alphab\u00e9tique", r -> {
			List<String> w = new ArrayList<>();
			String firsts = "";
			// Words are drawn until 4 have different first letters, so the first and last in
			// alphabetical order depend on that letter alone.
			while (w.size() < 4) {
				String m = WORDS[r.nextInt(WORDS.length)];
				if (firsts.indexOf(m.charAt(0)) < 0) {
					firsts += m.charAt(0);
					w.add(cap(m.toLowerCase(Locale.ROOT)));
				}
			}
			boolean first = r.nextBoolean();
			return ask(r, "Quel mot vient en " + (first ? "premier" : "dernier") + " dans l'ordre alphab\u00e9tique ?",
					first ? Collections.min(w) : Collections.max(w), w);
		});
		String[][] opposites = rows("grand|petit;chaud|froid;haut|bas;jour|nuit;vrai|faux;plein|vide;rapide|lent;"
				+ "lourd|l\u00e9ger;ouvert|ferm\u00e9;riche|pauvre;jeune|vieux;propre|sale;fort|faible;gagner|perdre;"
				+ "monter|descendre;entrer|sortir;d\u00e9but|fin;avant|apr\u00e8s");
		theme("Contraires", r -> {
			String[] p = pick(r, opposites);
			int k = r.nextInt(2);
			// Both columns go into the pool, and the asked word is taken out of it.
			List<String> pool = new ArrayList<>(col(opposites, 0, true));
			pool.addAll(col(opposites, 1, true));
			pool.remove(cap(p[k]));
			return ask(r, "Quel est le contraire de " + quote(p[k]) + " ?", cap(p[1 - k]), pool);
		});
		String[][] genders = rows("acteur|actrice;chanteur|chanteuse;directeur|directrice;lion|lionne;roi|reine;"
				+ "prince|princesse;comte|comtesse;h\u00e9ros|h\u00e9ro\u00efne;loup|louve;boulanger|boulang\u00e8re;neveu|ni\u00e8ce;coq|poule;"
				+ "cheval|jument;jumeau|jumelle;veuf|veuve;duc|duchesse;tigre|tigresse;dieu|d\u00e9esse;oncle|tante;"
				+ "parrain|marraine;taureau|vache;cerf|biche;b\u00e9lier|brebis");
		theme("Masculin, f\u00e9minin", r -> {
			String[] p = pick(r, genders);
			int k = r.nextInt(2);
			return ask(r, "Quel est le " + (k == 0 ? "f\u00e9minin" : "masculin") + " de " + quote(p[k]) + " ?",
					cap(p[1 - k]), col(genders, 1 - k, true));
		});
		String[][] plurals = rows("cheval|chevaux;journal|journaux;animal|animaux;h\u00f4pital|h\u00f4pitaux;bal|bals;"
				+ "festival|festivals;carnaval|carnavals;chacal|chacals;vitrail|vitraux;corail|coraux;d\u00e9tail|d\u00e9tails;"
				+ "\u00e9ventail|\u00e9ventails;bijou|bijoux;caillou|cailloux;chou|choux;genou|genoux;hibou|hiboux;pou|poux;"
				+ "clou|clous;trou|trous;bateau|bateaux;jeu|jeux;cheveu|cheveux;pneu|pneus;bleu|bleus;landau|landaus;"
				+ "noyau|noyaux");
		theme("Pluriels", r -> {
			String[] p = pick(r, plurals);
			String w = p[0];
			// Wrong plurals come from the usual endings: cheval yields Chevals, Chevalx, Chevales,
			// Chevaux and Cheveaux, and ask removes Chevaux as the right one.
			List<String> pool = caps(w + "s", w + "x", w + "es", w.replaceAll("[aeiou]+l?$", "aux"),
					w.replaceAll("[aeiou]+l?$", "eaux"));
			return ask(r, "Quel est le pluriel de " + quote(w) + " ?", cap(p[1]), pool);
		});
		theme("Capitales d'Europe", capitals("la France|Paris;l'Italie|Rome;l'Espagne|Madrid;le Portugal|Lisbonne;"
				+ "l'Allemagne|Berlin;la Belgique|Bruxelles;les Pays-Bas|Amsterdam;l'Autriche|Vienne;la Suisse|Berne;"
				+ "la Pologne|Varsovie;la Gr\u00e8ce|Ath\u00e8nes;la Su\u00e8de|Stockholm;la Norv\u00e8ge|Oslo;le Danemark|Copenhague;"
				+ "la Finlande|Helsinki;l'Irlande|Dublin;la Hongrie|Budapest;la Roumanie|Bucarest;la Tch\u00e9quie|Prague;"
				+ "le Royaume-Uni|Londres;la Bulgarie|Sofia;la Croatie|Zagreb"));
		theme("Capitales du monde", capitals("le Japon|Tokyo;la Chine|P\u00e9kin;l'Inde|New Delhi;la Russie|Moscou;"
				+ "le Canada|Ottawa;les \u00c9tats-Unis|Washington;le Br\u00e9sil|Brasilia;l'Argentine|Buenos Aires;"
				+ "le Mexique|Mexico;l'\u00c9gypte|Le Caire;le Maroc|Rabat;l'Alg\u00e9rie|Alger;la Tunisie|Tunis;"
				+ "le S\u00e9n\u00e9gal|Dakar;l'Australie|Canberra;la Turquie|Ankara;la Tha\u00eflande|Bangkok;le P\u00e9rou|Lima;"
				+ "le Kenya|Nairobi;la Cor\u00e9e du Sud|S\u00e9oul;le Vi\u00eat Nam|Hano\u00ef"));
		String[][] continents = rows("le P\u00e9rou|Am\u00e9rique;le Canada|Am\u00e9rique;le Mexique|Am\u00e9rique;le Br\u00e9sil|Am\u00e9rique;"
				+ "l'Argentine|Am\u00e9rique;le Chili|Am\u00e9rique;le Japon|Asie;l'Inde|Asie;la Chine|Asie;la Tha\u00eflande|Asie;"
				+ "la Mongolie|Asie;le Kenya|Afrique;le S\u00e9n\u00e9gal|Afrique;le Maroc|Afrique;le Mali|Afrique;"
				+ "Madagascar|Afrique;la Norv\u00e8ge|Europe;la Pologne|Europe;le Portugal|Europe;l'Irlande|Europe;"
				+ "la Hongrie|Europe;l'Australie|Oc\u00e9anie;la Nouvelle-Z\u00e9lande|Oc\u00e9anie;la Papouasie-Nouvelle-Guin\u00e9e|Oc\u00e9anie");
		theme("Continents", r -> {
			String[] c = pick(r, continents);
			return ask(r, "Sur quel continent se trouve " + c[0] + " ?", c[1], col(continents, 1, false));
		});
		String[][] languages = rows("au Br\u00e9sil|portugais;au Portugal|portugais;en Allemagne|allemand;"
				+ "en Autriche|allemand;en Espagne|espagnol;au Mexique|espagnol;en Argentine|espagnol;en Italie|italien;"
				+ "au Japon|japonais;en Chine|chinois;en Russie|russe;en Pologne|polonais;en Gr\u00e8ce|grec;"
				+ "en Su\u00e8de|su\u00e9dois;aux Pays-Bas|n\u00e9erlandais;au Royaume-Uni|anglais;en Australie|anglais;"
				+ "en Turquie|turc;en Hongrie|hongrois;en Norv\u00e8ge|norv\u00e9gien");
		theme("Langues du monde", r -> {
			String[] l = pick(r, languages);
			return ask(r, "Quelle langue parle-t-on " + l[0] + " ?", cap(l[1]), col(languages, 1, true));
		});
		String[][] money = rows("le Japon|le yen;les \u00c9tats-Unis|le dollar;le Royaume-Uni|la livre sterling;"
				+ "la Suisse|le franc suisse;l'Inde|la roupie;la Russie|le rouble;la Chine|le yuan;le Mexique|le peso;"
				+ "le Br\u00e9sil|le real;la Cor\u00e9e du Sud|le won;la Pologne|le zloty;la Su\u00e8de|la couronne;"
				+ "la Turquie|la livre turque;l'Allemagne|l'euro;l'Afrique du Sud|le rand");
		theme("Monnaies du monde", r -> {
			String[] m = pick(r, money);
			return r.nextBoolean() ? ask(r, "Quelle est la monnaie " + de(m[0]) + " ?", bare(m[1]), col(money, 1, true))
					: ask(r, "Quel pays a pour monnaie " + m[1] + " ?", bare(m[0]), col(money, 0, true));
		});
		String[][] rivers = rows("Paris|Seine;Rouen|Seine;Troyes|Seine;Melun|Seine;Nantes|Loire;Orl\u00e9ans|Loire;"
				+ "Tours|Loire;Blois|Loire;Bordeaux|Garonne;Toulouse|Garonne;Agen|Garonne;Avignon|Rh\u00f4ne;"
				+ "Valence|Rh\u00f4ne;Arles|Rh\u00f4ne;Strasbourg|Rhin");
		theme("Fleuves de France", r -> {
			List<String> p = List.of("Seine", "Loire", "Garonne", "Rh\u00f4ne", "Rhin");
			// Cases 0 and 1 are fixed questions, each drawn one time in eight; the other six cases
			// ask which river passes through a city.
			switch (r.nextInt(8)) {
			case 0:
				return ask(r, "Quel est le plus long fleuve de France ?", "Loire", p);
			case 1:
				return ask(r, "Lequel de ces fleuves se jette dans la M\u00e9diterran\u00e9e ?", "Rh\u00f4ne", p);
			default:
				String[] c = pick(r, rivers);
				return ask(r, "Quel fleuve passe \u00e0 " + c[0] + " ?", c[1], p);
			}
		});
		String[][] citizens = rows("Paris|Parisiens;Marseille|Marseillais;Lyon|Lyonnais;Bordeaux|Bordelais;"
				+ "Nice|Ni\u00e7ois;Lille|Lillois;Toulouse|Toulousains;Nantes|Nantais;Rennes|Rennais;"
				+ "Strasbourg|Strasbourgeois;Grenoble|Grenoblois;Dijon|Dijonnais;Tours|Tourangeaux;Metz|Messins;"
				+ "Saint-\u00c9tienne|St\u00e9phanois;Reims|R\u00e9mois;Limoges|Limougeauds;Besan\u00e7on|Bisontins;"
				+ "Montpellier|Montpelli\u00e9rains;Brest|Brestois");
		theme("Habitants des villes", r -> {
			String[] c = pick(r, citizens);
			return r.nextBoolean() ? ask(r, "Comment appelle-t-on les habitants " + de(c[0]) + " ?", c[1], col(citizens, 1, false))
					: ask(r, "Les " + c[1] + " sont les habitants de quelle ville ?", c[0], col(citizens, 0, false));
		});
		String[][] departments = rows("l'Ain|01;l'Aisne|02;l'Allier|03;l'Ard\u00e8che|07;l'Aube|10;l'Aude|11;"
				+ "les Bouches-du-Rh\u00f4ne|13;le Calvados|14;la Corr\u00e8ze|19;la C\u00f4te-d'Or|21;la Dordogne|24;le Doubs|25;"
				+ "le Finist\u00e8re|29;le Gard|30;la Haute-Garonne|31;la Gironde|33;l'H\u00e9rault|34;l'Is\u00e8re|38;la Marne|51;"
				+ "la Moselle|57;le Nord|59;le Pas-de-Calais|62;le Puy-de-D\u00f4me|63;le Bas-Rhin|67;le Rh\u00f4ne|69;"
				+ "la Sarthe|72;la Savoie|73;Paris|75;la Somme|80;le Var|83;le Vaucluse|84;la Vend\u00e9e|85");
		theme("D\u00e9partements", r -> {
			String[] d = pick(r, departments);
			return r.nextBoolean() ? ask(r, "Quel est le num\u00e9ro du d\u00e9partement " + de(d[0]) + " ?", d[1], col(departments, 1, false))
					: ask(r, "Quel d\u00e9partement porte le num\u00e9ro " + d[1] + " ?", bare(d[0]), col(departments, 0, true));
		});
		theme("Plan\u00e8tes", r -> {
			int i = r.nextInt(8);
			List<String> p = caps(PLANETS);
			switch (r.nextInt(4)) {
			case 0:
				return ask(r, "Quelle est la " + ord(i + 1, true) + " plan\u00e8te en partant du Soleil ?", cap(PLANETS[i]), p);
			case 1:
				// Clamped so the next planet exists; case 2 clamps the other way so a previous one
				// exists.
				i = Math.min(i, 6);
				return ask(r, "Quelle plan\u00e8te suit " + cap(PLANETS[i]) + " en s'\u00e9loignant du Soleil ?",
						cap(PLANETS[i + 1]), p);
			case 2:
				i = Math.max(i, 1);
				return ask(r, "Quelle plan\u00e8te pr\u00e9c\u00e8de " + cap(PLANETS[i]) + " en s'\u00e9loignant du Soleil ?",
						cap(PLANETS[i - 1]), p);
			default:
				String[] f = pick(r, rows("Quelle plan\u00e8te surnomme-t-on la plan\u00e8te rouge ?|Mars;"
						+ "Quelle est la plus grande plan\u00e8te du syst\u00e8me solaire ?|Jupiter;"
						+ "Sur quelle plan\u00e8te vivons-nous ?|Terre;Quelle plan\u00e8te a les anneaux les plus visibles ?|Saturne;"
						+ "Quelle est la plan\u00e8te la plus proche du Soleil ?|Mercure"));
				return ask(r, f[0], f[1], p);
			}
		});
		String[][] elements = rows("le fer|Fe;l'or|Au;l'argent|Ag;le cuivre|Cu;l'oxyg\u00e8ne|O;l'hydrog\u00e8ne|H;"
				+ "le carbone|C;l'azote|N;le sodium|Na;le potassium|K;le calcium|Ca;le plomb|Pb;l'\u00e9tain|Sn;"
				+ "le mercure|Hg;le zinc|Zn;le soufre|S;l'h\u00e9lium|He;le chlore|Cl");
		theme("Symboles chimiques", r -> {
			String[] e = pick(r, elements);
			return r.nextBoolean() ? ask(r, "Quel est le symbole chimique " + de(e[0]) + " ?", e[1], col(elements, 1, false))
					: ask(r, "Quel \u00e9l\u00e9ment a pour symbole chimique " + e[1] + " ?", bare(e[0]), col(elements, 0, true));
		});
		theme("G\u00e9om\u00e9trie", numbers("Combien de c\u00f4t\u00e9s a un triangle ?|3;Combien de c\u00f4t\u00e9s a un quadrilat\u00e8re ?|4;"
				+ "Combien de c\u00f4t\u00e9s a un pentagone ?|5;Combien de c\u00f4t\u00e9s a un hexagone ?|6;"
				+ "Combien de c\u00f4t\u00e9s a un heptagone ?|7;Combien de c\u00f4t\u00e9s a un octogone ?|8;"
				+ "Combien de c\u00f4t\u00e9s a un d\u00e9cagone ?|10;Combien de c\u00f4t\u00e9s a un dod\u00e9cagone ?|12;"
				+ "Combien de faces a un cube ?|6;Combien d'ar\u00eates a un cube ?|12;Combien de sommets a un cube ?|8;"
				+ "Combien de degr\u00e9s mesure un angle droit ?|90;"
				+ "Combien de degr\u00e9s font les trois angles d'un triangle ?|180;"
				+ "Combien de degr\u00e9s fait un tour complet ?|360;Combien de faces a une pyramide \u00e0 base carr\u00e9e ?|5"));
		String[][] young = rows("la vache|veau;le cheval|poulain;la brebis|agneau;la ch\u00e8vre|chevreau;"
				+ "le cochon|porcelet;le chat|chaton;le chien|chiot;le lapin|lapereau;le lion|lionceau;l'ours|ourson;"
				+ "la poule|poussin;le canard|caneton;la biche|faon;l'oie|oison;l'\u00e9l\u00e9phant|\u00e9l\u00e9phanteau;"
				+ "le loup|louveteau;le renard|renardeau;l'\u00e2ne|\u00e2non");
		theme("Petits des animaux", r -> {
			String[] a = pick(r, young);
			// l' or le is chosen from the young animal's first letter: agneau gives l'agneau and
			// veau gives le veau.
			return r.nextBoolean() ? ask(r, "Comment appelle-t-on le petit " + de(a[0]) + " ?", cap(a[1]), col(young, 1, true))
					: ask(r, "De quel animal " + (vowel(a[1]) ? "l'" : "le ") + a[1] + " est-il le petit ?", bare(a[0]),
							col(young, 0, true));
		});
		String[][] cries = rows("le chien|aboie;le chat|miaule;le cheval|hennit;la vache|meugle;le lion|rugit;"
				+ "l'\u00e2ne|brait;le mouton|b\u00eale;le serpent|siffle;la grenouille|coasse;le corbeau|croasse;"
				+ "le pigeon|roucoule;l'\u00e9l\u00e9phant|barrit;l'abeille|bourdonne");
		theme("Cris des animaux", r -> {
			String[] c = pick(r, cries);
			return r.nextBoolean() ? ask(r, "Quel animal " + c[1] + " ?", bare(c[0]), col(cries, 0, true))
					: ask(r, "Compl\u00e9tez : " + c[0] + "...", cap(c[1]), col(cries, 1, true));
		});
		theme("Notes de musique", r -> {
			int i = r.nextInt(7);
			List<String> p = caps(NOTES);
			switch (r.nextInt(3)) {
			case 0:
				return ask(r, "Dans la gamme, quelle note suit " + NOTES[i] + " ?", cap(NOTES[(i + 1) % 7]), p);
			case 1:
				return ask(r, "Dans la gamme, quelle note pr\u00e9c\u00e8de " + NOTES[i] + " ?", cap(NOTES[(i + 6) % 7]), p);
			default:
				return ask(r, "Quelle est la " + ord(i + 1, true) + " note de la gamme de do ?", cap(NOTES[i]), p);
			}
		});
		theme("Sports et jeux", numbers("Combien de joueurs compte une \u00e9quipe de football sur le terrain ?|11;"
				+ "Combien de joueurs compte une \u00e9quipe de rugby \u00e0 XV sur le terrain ?|15;"
				+ "Combien de joueurs compte une \u00e9quipe de basket sur le terrain ?|5;"
				+ "Combien de joueurs compte une \u00e9quipe de volley sur le terrain ?|6;"
				+ "Combien de joueurs compte une \u00e9quipe de handball sur le terrain ?|7;"
				+ "Combien de trous compte un parcours de golf classique ?|18;Combien de cases compte un \u00e9chiquier ?|64;"
				+ "Combien de pi\u00e8ces a chaque joueur au d\u00e9but d'une partie d'\u00e9checs ?|16;"
				+ "Combien de faces a un d\u00e9 \u00e0 jouer classique ?|6;Combien d'anneaux compte le drapeau olympique ?|5;"
				+ "Combien de minutes dure un match de football sans prolongation ?|90;"
				+ "Combien de quilles faut-il renverser d'un coup au bowling pour un strike ?|10;"
				+ "Les jeux Olympiques d'\u00e9t\u00e9 ont lieu tous les combien d'ann\u00e9es ?|4"));
	}

	// Final words by category: hint 1 = the category; rows answer|hint 2|clue. The two wrong answers are the
	// words before and after in the category.
	static void finalWords(List<String> out, Random r) {
		// Each category is one string: the hint 1 text, then rows answer|hint 2|clue after each
		// ';'. The built strings start with ';' so they join straight onto the name.
		List<String> cats = new ArrayList<>();
		String[] monthHints = ("Nouvel An|Chandeleur||Poisson|Muguet|F\u00eate de la musique|F\u00eate nationale||Rentr\u00e9e|"
				+ "Halloween|Armistice|No\u00ebl").split("\\|");
		String s = "";
		for (int i = 0; i < 12; i++) {
			if (!monthHints[i].isEmpty()) { // not mars (a planet below), not ao\u00fbt (\u00fb is not on the keypad)
				s += ";" + MONTHS[i] + "|" + monthHints[i] + "|Je suis le " + ord(i + 1, false) + " mois de l'ann\u00e9e.";
			}
		}
		cats.add("Mois" + s);
		String[] dayHints = "Lune|Dieu Mars|Mercure|Jupiter|V\u00e9nus|Week-end|Repos".split("\\|");
		s = "";
		for (int i = 0; i < 7; i++) {
			s += ";" + DAYS[i] + "|" + dayHints[i] + "|Je suis le jour qui suit le " + DAYS[(i + 6) % 7] + ".";
		}
		cats.add("Jour" + s);
		String[] numberHints = ("Unit\u00e9|Paire|Trio|Saisons|Doigts de la main|Faces d'un d\u00e9|Jours de la semaine|"
				+ "Octogone|Neuvaine|Dizaine|Football|Douzaine||Juillet|Rugby|Pi\u00e8ces d'\u00e9checs").split("\\|");
		s = "";
		// Words from 1 to 16 are built here, with 13 skipped by its empty hint; vingt, cent and
		// mille are added as fixed rows after them.
		for (int n = 1; n <= 16; n++) {
			if (!numberHints[n - 1].isEmpty()) {
				// a runs from 1 to n - 1, so the clue splits n into two positive parts; for n = 2,
				// nextInt(1) gives a = 1 and "1 plus 1".
				int a = 1 + r.nextInt(Math.max(1, n - 1));
				s += ";" + words(n) + "|" + numberHints[n - 1] + "|"
						+ (n == 1 ? "Je vaux 3 moins 2." : "Je vaux " + a + " plus " + (n - a) + ".");
			}
		}
		cats.add("Nombre" + s + ";vingt|Vingtaine|Je vaux 12 plus 8.;cent|Centaine|Je vaux 10 fois 10."
				+ ";mille|Millier|Je vaux 10 fois 100.");
		s = "";
		String[] planetHints = ("La plus proche|\u00c9toile du berger|Plan\u00e8te bleue|Plan\u00e8te rouge|La plus grande|Anneaux|"
				+ "G\u00e9ante de glace|Trident").split("\\|");
		for (int i = 0; i < 8; i++) {
			s += ";" + PLANETS[i] + "|" + planetHints[i] + "|Je suis la " + ord(i + 1, true) + " plan\u00e8te en partant du Soleil.";
		}
		cats.add("Plan\u00e8te" + s);
		cats.add("Saison;printemps|Fleurs|Je commence en mars, juste apr\u00e8s l'hiver.;\u00e9t\u00e9|Vacances|Je commence en juin,"
				+ " il fait chaud.;automne|Feuilles mortes|Je commence en septembre, les feuilles tombent.;"
				+ "hiver|Neige|Je commence en d\u00e9cembre, il fait froid.");
		cats.add("Couleur;rouge|Tomate|Je suis la couleur des coquelicots.;bleu|Ciel|Je suis la couleur du ciel sans"
				+ " nuages.;vert|Herbe|Je suis la couleur de l'herbe et des feuilles.;jaune|Citron|Je suis la couleur"
				+ " du citron et des poussins.;noir|Charbon|Je suis la couleur du charbon et de la nuit.;"
				+ "blanc|Neige|Je suis la couleur de la neige et du lait.;orange|Carotte|On m'obtient en m\u00ealant du"
				+ " rouge et du jaune.;violet|Lavande|On m'obtient en m\u00ealant du rouge et du bleu.;rose|Flamant|On"
				+ " m'obtient en m\u00ealant du rouge et du blanc.;gris|Souris|On m'obtient en m\u00ealant du noir et du blanc.");
		String[][] capitals = rows("paris|Tour Eiffel|la France;londres|Big Ben|le Royaume-Uni;rome|Colis\u00e9e|l'Italie;"
				+ "madrid|Prado|l'Espagne;berlin|Porte de Brandebourg|l'Allemagne;ath\u00e8nes|Acropole|la Gr\u00e8ce;"
				+ "lisbonne|Tage|le Portugal;moscou|Kremlin|la Russie;bruxelles|Atomium|la Belgique;"
				+ "amsterdam|Canaux|les Pays-Bas;vienne|Danube|l'Autriche;tokyo|Soleil levant|le Japon;"
				+ "p\u00e9kin|Cit\u00e9 interdite|la Chine;ottawa|Feuille d'\u00e9rable|le Canada");
		s = "";
		for (String[] c : capitals) {
			s += ";" + c[0] + "|" + c[1] + "|Je suis la capitale " + de(c[2]) + ".";
		}
		cats.add("Capitale" + s);
		cats.add("Animal;chat|Moustaches|Je miaule et je ronronne.;chien|Niche|J'aboie pour garder la maison.;"
				+ "cheval|\u00c9curie|Je hennis et l'on me monte.;vache|Lait|Je meugle dans le pr\u00e9.;lion|Crini\u00e8re|Je suis le"
				+ " roi des animaux.;\u00e9l\u00e9phant|Trompe|J'ai une trompe et des d\u00e9fenses.;girafe|Long cou|Mon long cou"
				+ " m'aide \u00e0 manger en haut des arbres.;z\u00e8bre|Rayures|Je ressemble \u00e0 un cheval ray\u00e9 de noir et de"
				+ " blanc.;singe|Banane|Je grimpe aux arbres et j'adore les bananes.;lapin|Terrier|J'ai de longues"
				+ " oreilles et je vis dans un terrier.;ours|Miel|J'hiberne et j'adore le miel.;loup|Meute|Je hurle \u00e0"
				+ " la lune avec ma meute.;tortue|Carapace|J'avance lentement sous ma carapace.;kangourou|Australie|Je"
				+ " porte mon petit dans une poche.;chameau|D\u00e9sert|J'ai deux bosses et je traverse le d\u00e9sert.;"
				+ "abeille|Ruche|Je butine les fleurs et je fais du miel.");
		cats.add("Fruit;pomme|P\u00e9pins|Blanche-Neige a croqu\u00e9 l'une des miennes, empoisonn\u00e9e.;banane|R\u00e9gime|Je suis"
				+ " jaune et le singe m'\u00e9pluche.;cerise|Noyau|Je suis petite et rouge, avec un noyau et une queue.;"
				+ "citron|Acide|Je suis jaune et tr\u00e8s acide.;fraise|Printemps|Je suis rouge, avec mes petits grains"
				+ " dehors.;ananas|Couronne|Je suis un fruit tropical coiff\u00e9 de feuilles.;raisin|Vigne|On me presse"
				+ " pour faire du vin.;kiwi|Poils|Je suis brun et poilu dehors, vert dedans.;p\u00eache|Melba|Je suis"
				+ " ronde, \u00e0 peau velout\u00e9e, et Melba m'a donn\u00e9 son nom.;past\u00e8que|\u00c9t\u00e9|Je suis grosse, verte dehors,"
				+ " rouge dedans.");
		cats.add("Instrument;piano|Touches|J'ai des touches blanches et noires.;violon|Archet|On me tient sous le"
				+ " menton et on me joue avec un archet.;guitare|Six cordes|On me gratte, j'ai six cordes.;"
				+ "trompette|Pistons|Je suis un cuivre \u00e0 trois pistons.;tambour|Baguettes|On me frappe avec des"
				+ " baguettes.;harpe|Cordes|On pince mes cordes tendues dans un grand cadre.;accord\u00e9on|Soufflet|On"
				+ " m'\u00e9tire et on me serre gr\u00e2ce \u00e0 mon soufflet.;saxophone|Jazz|Je suis en m\u00e9tal, mais de la famille"
				+ " des bois.");
		cats.add("Forme;triangle|Trois c\u00f4t\u00e9s|J'ai trois c\u00f4t\u00e9s et trois angles.;carr\u00e9|Angles droits|J'ai quatre"
				+ " c\u00f4t\u00e9s \u00e9gaux et quatre angles droits.;rectangle|Quatre c\u00f4t\u00e9s|J'ai quatre angles droits sans \u00eatre"
				+ " un carr\u00e9.;cercle|Rond|Je suis rond et j'ai un rayon.;hexagone|Six c\u00f4t\u00e9s|On surnomme la France"
				+ " ainsi.;pentagone|Cinq c\u00f4t\u00e9s|J'ai cinq c\u00f4t\u00e9s.;cube|D\u00e9|J'ai six faces carr\u00e9es.;sph\u00e8re|Boule|Je"
				+ " suis une boule parfaite.;pyramide|\u00c9gypte|J'ai une base carr\u00e9e et quatre faces en triangle.;"
				+ "octogone|Stop|J'ai huit c\u00f4t\u00e9s, comme le panneau stop.");
		cats.add("Corps humain;nez|Odorat|Je sers \u00e0 sentir les odeurs.;oreille|Ou\u00efe|Je sers \u00e0 entendre.;"
				+ "langue|Go\u00fbt|Je sers \u00e0 go\u00fbter et \u00e0 parler.;main|Doigts|J'ai cinq doigts.;pied|Orteils|J'ai cinq"
				+ " orteils.;coeur|Battements|Je pompe le sang dans tout le corps.;poumon|Respiration|Je me remplis"
				+ " d'air quand tu respires.;cerveau|Pens\u00e9e|Je suis dans la t\u00eate et je pense.");
		cats.add("M\u00e9tier;boulanger|Pain|Je fais le pain chaque matin.;facteur|Courrier|Je distribue le courrier.;"
				+ "pompier|Incendie|J'\u00e9teins les incendies.;m\u00e9decin|Ordonnance|Je soigne les malades.;pilote|Avion|Je"
				+ " conduis un avion.;dentiste|Dents|Je soigne les dents.;coiffeur|Cheveux|Je coupe les cheveux.;"
				+ "jardinier|Plantes|Je m'occupe des plantes et des fleurs.;plombier|Tuyaux|Je r\u00e9pare les fuites"
				+ " d'eau.");
		for (String c : cats) {
			// hint 1 is the category name, the text before the first ';'.
			String hint = c.substring(0, c.indexOf(';'));
			String[][] t = rows(c.substring(hint.length() + 1));
			for (int i = 0; i < t.length; i++) {
				// Answers are uppercased in the root locale, so é becomes É. The check allows 2-12
				// of A-Z and the seven accented capitals, and stops the build on anything else,
				// such as a hyphen.
				String word = t[i][0].toUpperCase(Locale.ROOT);
				if (!word.matches("[A-Z\u00c0\u00c2\u00c8\u00c9\u00ca\u00cb\u00cf]{2,12}")) {
					throw new IllegalStateException("final answer not typeable: " + word);
				}
				// Six strings per word. The two wrong answers are its neighbours in the category,
				// wrapping around, so the first word gets the last word and the second.
				out.addAll(List.of(hint, t[i][1], t[i][2], word, t[(i + t.length - 1) % t.length][0].toUpperCase(Locale.ROOT),
						t[(i + 1) % t.length][0].toUpperCase(Locale.ROOT)));
			}
		}
		// The block must hold exactly 132 words; adding or removing a row anywhere fails the build
		// until the rows total 132 again.
		if (out.size() != 132 * 6) {
			throw new IllegalStateException("final: " + out.size() / 6 + " words, not 132");
		}
	}
}
