import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Instance: plays the animations of a SpriteSheet at a position. Static: the sound player
// (channel 0 music, channel 1 effects); sound failures are caught so the game goes on without sound.
class Sprite {
	private SpriteSheet sheet;
	private int x, y;
	private int anim = -1, aframe, timer, loops;
	private boolean finished = true;

	void setSheet(SpriteSheet s) {
		sheet = s;
		anim = -1;
		aframe = 0;
		timer = 0;
		finished = true;
	}

	SpriteSheet getSheet() {
		return sheet;
	}

	void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// loops: -1 (or 0) forever, n > 0 n times. The same animation still playing goes on.
	void playAnimation(int animation, int loops) {
		// Replaying the running animation keeps its aframe and timer. A finished animation, or a
		// different one, restarts at aframe 0.
		if (animation == anim && !isFinished()) {
			return;
		}
		anim = animation;
		aframe = 0;
		timer = 0;
		this.loops = loops;
		finished = false;
	}

	int getAnimation() {
		return anim;
	}

	int frameCount() {
		return valid() ? sheet.anims[anim].length / 4 : 0;
	}

	int getFrame() {
		return aframe;
	}

	void setFrame(int f) {
		int n = frameCount();
		// f is clamped, so a value past the end gives the last aframe. An invalid animation gives
		// 0.
		aframe = f < 0 || n == 0 ? 0 : f < n ? f : n - 1;
		timer = 0;
	}

	boolean isFinished() {
		return finished || !valid();
	}

	// Moves on by n game frames, each aframe lasting its duration.
	void advance(int n) {
		for (; n > 0 && !isFinished(); n--) {
			short[] a = sheet.anims[anim];
			// The duration is counted in game frames. A duration of 0 or 1 moves on every frame.
			if (++timer < a[aframe * 4 + 1]) {
				continue;
			}
			timer = 0;
			if (++aframe >= a.length / 4) {
				// With loops 1 the sprite stops on the last aframe, which draw keeps showing.
				// Loops 3 plays three passes. Loops 0 or below never reaches 1 and repeats.
				if (loops == 1) {
					aframe--;
					finished = true;
				} else {
					aframe = 0;
					if (loops > 1) {
						loops--;
					}
				}
			}
		}
	}

	// Paints the current aframe (the last one once finished) into GameCanvas.graphics.
	void draw() {
		if (valid()) {
			sheet.draw(GameCanvas.graphics, anim, aframe, x, y, 0);
		}
	}

	private boolean valid() {
		return sheet != null && anim >= 0 && anim < sheet.anims.length && sheet.anims[anim].length > 0;
	}

	// ---- sounds

	private static byte[][] sounds;
	private static String[] types;
	private static Player[] players = new Player[2];
	private static boolean[] playing = new boolean[2];

	static void initSounds(int count) {
		sounds = new byte[count][];
		types = new String[count];
	}

	// Sound i = entry i of the pack, its MIME type from pack /0 (GameCanvas.loadMimeTypes).
	static void loadFrom(String pack, int i) throws Exception {
		GameCanvas.openArchive(pack);
		sounds[i] = GameCanvas.readEntry(i);
		String[] mimeTypes = GameCanvas.mimeTypes;
		// With no type table, or an index past its end, the type falls back to MIDI.
		types[i] = mimeTypes != null && i < mimeTypes.length ? mimeTypes[i] : "audio/midi";
	}

	// loop: 0 endless, n > 0 n times; id -1 silences the channel. Priority is not used.
	static void play(int channel, int id, int loop, int volume, int priority) {
		// Every play first closes the channel's player, so an id that fails the checks (such as
		// -1) leaves the channel silent.
		stopSound(channel);
		if (!Settings.soundOn || channel < 0 || channel > 1 || sounds == null || id < 0 || id >= sounds.length
				|| sounds[id] == null || sounds[id].length == 0) {
			return;
		}
		try {
			Player p = Manager.createPlayer(new ByteArrayInputStream(sounds[id]), types[id]);
			if (p == null) {
				return;
			}
			players[channel] = p;
			p.realize();
			// In MMAPI a loop count of -1 means endless, so loop 0 maps to it.
			p.setLoopCount(loop == 0 ? -1 : loop);
			VolumeControl volumeControl = (VolumeControl) p.getControl("VolumeControl");
			if (volumeControl != null) {
				volumeControl.setLevel(volume);
			}
			p.start();
			playing[channel] = true;
		} catch (Throwable e) {
			stopSound(channel);
		}
	}

	// Stops the channel and rewinds its player to time (ms) before the next play.
	static void rewind(int channel, long time) {
		if (channel < 0 || channel > 1 || players[channel] == null) {
			return;
		}
		try {
			players[channel].stop();
			// setMediaTime takes microseconds.
			players[channel].setMediaTime(time * 1000);
		} catch (Throwable e) {
		}
		playing[channel] = false;
	}

	static void stopSound(int channel) {
		if (channel < 0 || channel > 1) {
			return;
		}
		Player p = players[channel];
		// The channel is emptied before close, so a close that throws still leaves it free.
		players[channel] = null;
		playing[channel] = false;
		if (p != null) {
			try {
				p.close();
			} catch (Throwable e) {
			}
		}
	}

	static void stopSounds() {
		stopSound(0);
		stopSound(1);
	}

	// True while the channel plays (or was playing when the canvas was hidden).
	static boolean isPlaying(int channel) throws Exception {
		return channel >= 0 && channel < 2 && playing[channel];
	}

	// Tick: a channel whose sound has ended (seen while the canvas is shown) stops playing.
	static void update() {
		for (int c = 0; c < 2; c++) {
			try {
				// This is checked only while the canvas is visible, because pause() stops the
				// players but keeps their playing flag.
				if (playing[c] && GameCanvas.visible && players[c].getState() != Player.STARTED) {
					playing[c] = false;
				}
			} catch (Throwable e) {
				playing[c] = false;
			}
		}
	}

	// Frees the players of channels that no longer play.
	static void freeIdlePlayers() {
		for (int c = 0; c < 2; c++) {
			if (!playing[c] && players[c] != null) {
				stopSound(c);
			}
		}
	}

	// Canvas hidden: the players stop, the channels keep their playing state for the resume.
	static void pause() {
		for (int c = 0; c < 2; c++) {
			try {
				if (players[c] != null) {
					players[c].stop();
				}
			} catch (Throwable e) {
			}
		}
	}
}
