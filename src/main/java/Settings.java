// Static switches of this build of the game.
final class Settings {
	/**
	 * The off-screen picture is never smaller than this, and clips and blendRGB cut drawing to it.
	 */
	static int screenWidth = 240;           // logical screen the game lays out for
	static int screenHeight = 320;
	static boolean markupEnabled = true;    // fonts read "\N" (N a digit) as a switch to palette N
	static boolean soundOn = true;          // sound engine on (the player's own toggle is in GameScreen)
	static boolean releaseOnDestroy = true; // onDestroy closes Prefs.store
	static boolean quitOnLink = false;      // a pending platform request quits the game instead of opening it
	/**
	 * The GameCanvas constructor reads this before its resetKeyMap. A later change applies only at
	 * the next resetKeyMap.
	 */
	static boolean okOnLeft = true;         // OK soft key on the left (JAD SOFTKEY-OK-ON-LEFT, "1" or "0")

	// Set while a font is built.
	static boolean keysEnabled = true;      // false: key presses are dropped
	static boolean paintEnabled = true;     // false: paint() leaves the screen as it is
	static boolean pendingRepaint;
	static boolean loading;
	static boolean suspended;
}
