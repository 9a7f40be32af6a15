import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
	private static int intState1;
	private static int[] intTable1 = { 158, 178, 121, 157, 68, 120, 3, 67 };
	private static int[] intTable2 = { 45, 46, 47, 48, 49 };
	private static int intState2 = 0;
	private static int intState3 = 0;
	private static int[] intTable3 = { 52, 44, 50, 51 };
	private static boolean[] flagTable1 = { true, false, false, false, true, false, true,
			true };
	private static boolean flag1;
	private static int[][] intGrid1 = {
			{ 1, 5, 3, 6, 30 },
			{ 8, 13, 22, 7, 29, 1, 5, 3, 6, 30 },
			{ 8, 13, 4, 7, 29, 20, 16, 23, 9, 11, 14, 21, 25, 24, 26, 27, 30 },
			{ 13, 15, 7, 8, 12, 10, 9, 18, 14, 24, 20, 11, 25, 26, 21, 23, 27,
					30 }, { 8, 20, 30 }, { 13, 15, 7, 12, 10, 28, 30 },
			{ 8, 2, 4, 7, 30 }, { 8, 4, 7, 20, 14, 25, 24, 26, 27, 30 } };
	private static int menuScroll = 0;
	private static int menuSelection = 0;
	private static int lastKey = -1;
	private static boolean showMenuButton = true;
	private static boolean showMenuCursor = true;
	private static boolean flag2;
	private static boolean flag3;
	private static int intState4;
	private static int[] intTable4;
	private static int[] intTable5;
	private static int intState5;
	private static Sprite menuCursor;
	private static Sprite spriteSlot1;
	private static Sprite spriteSlot2;
	private static Sprite menuButton;
	private static Sprite menuBadge;
	private static Sprite spriteSlot3;
	private static Sprite spriteSlot4;
	private static Sprite spriteSlot5;
	private static Sprite spriteSlot6;
	private static Sprite spriteSlot7;
	private static Sprite spriteSlot8;
	private static Sprite spriteSlot9;
	private static Sprite[] spriteGroup;
	private static Sprite spriteSlot10;
	private static Sprite spriteSlot11;
	private static Sprite spriteSlot12;
	private static Sprite spriteSlot13;
	private static Sprite spriteSlot14;
	private static long time1;
	private static String text1;
	private static long levelTime;
	private static long time2;
	private static long time3;
	private static long time4;
	private static int intState6;
	private static int intState7;
	private static int intState8;
	private static boolean flag4;
	private static int intState9;
	private static String text2;
	private static int promptChoice;
	private static boolean flag5;
	private static int curtainHeight;
	private static int intState10;
	private static int intState11;
	private static int intState12;
	private static int intState13;
	private static int intState14;
	private static int intState15;
	private static int intState16;
	private static int intState17;
	private static int intState18;
	private static int intState19;
	private static int intState20;
	private static int intState21;
	private static int intState22;
	private static int intState23;
	private static int intState24;
	private static int intState25 = 0;
	private static int currentScreen;
	private static int intState26 = 1;
	private static int intState27;
	private static boolean flag6;
	private static int[] intTable6;
	private static int intState28;
	private static int intState29;
	private static int intState30;
	private static boolean flag7;
	private static String text3;
	private static String[] textTable1;
	private static int[] intTable7;
	private static StringBuffer textBuffer;
	private static int intState31;
	private static byte[] byteTable1;
	private static boolean flag8;
	private static int intState32;
	private static int[] intTable8;
	private static int[] intTable9;
	private static boolean[] flagTable2;
	private static int intState33;
	private static int intState34;
	private static int intState35;
	private static int intState36;
	private static int intState37;
	private static int intState38;
	private static int intState39;
	private static int intState40;
	private static int intState41;
	private static int intState42;
	private static int intState43;
	private static int intState44;
	private static int intState45;
	private static int intState46;
	private static int intState47;
	private static int[] intTable10;
	private static String[] textTable2;
	private static int[] intTable11;
	private static boolean[] flagTable3;
	private static String[][] textGrid1;
	private static int[][] intGrid2;
	private static int intState48;
	private static int intState49;
	private static boolean flag9 = true;
	private static long time5;
	private static long time6;
	private static long time7;
	private static long time8;
	private static boolean flag10;
	private static int intState50;
	private static int intState51;
	private static boolean flag11 = false;
	private static int intState52;
	private static int intState53;
	private static int intState54;
	private static int intState55;
	private static int intState56;
	private static int intState57;
	private static int intState58;
	private static int intState59;
	private static int intState60;
	private static int intState61;
	private static int intState62;
	private static int intState63;
	private static int[][] intGrid3 = new int[4][2];
	private static int[] intTable12 = new int[4];
	private static int[] intTable13 = new int[4];
	private static boolean[] flagTable4 = new boolean[4];
	private static boolean flag12;
	private static boolean flag13;
	private static boolean flag14;
	private static boolean flag15;
	private static boolean flag16;
	private static boolean flag17;
	private static int intState64;
	private static int intState65;
	private static int[] intTable14;
	private static int[] intTable15;
	private static String text4;
	private static String text5;
	private static int intState66;
	private static int intState67;
	private static int intState68;
	private static int intState69;
	private static int intState70;
	private static int intState71;
	private static int intState72;
	private static int intState73;
	private static String[] textTable3;
	private static String[] textTable4;
	private static String[] textTable5;
	private static String[] textTable6;
	private static String[][] textGrid2;
	private static int intState74;
	private static int intState75;
	private static int intState76;
	private static int intState77;
	private static int intState78;
	private static int intState79;
	private static short[] shortTable1 = new short[100];
	private static short[] shortTable2;
	private static boolean dirty = false;
	private static int intState80 = -1;
	private static boolean flag18 = false;
	private static boolean flag19 = false;
	private static boolean flag20 = false;
	private static boolean flag21 = false;
	private static boolean flag22 = false;
	private static boolean inStartMenu = false;
	private static boolean flag23 = false;
	private static boolean flag24 = false;
	private static boolean flag25 = false;
	private static boolean flag26 = false;
	private static boolean flag27;
	private static int intState81;
	private static Image imageSlot;
	private static String text6 = null;
	private static long time9;
	private static long time10;
	private static long time11;
	private static long time12;
	private static long time13;
	private static long savedLevelTime;
	private static SpriteSheet[] sheets;
	private static boolean flag28 = false;
	private static TextRenderer font;
	private static TextRenderer font2;
	private static TextRenderer font3;
	private static TextRenderer font4;
	private static TextRenderer font5;
	private byte[] buffer;
	private static int[] intTable16;
	private static short[] shortTable3;
	private static int intState82;
	private static int intState83;
	private static int intState84 = 1;
	private static int fontStyle = 1;
	private static int[] intTable17 = null;
	private static long time14;
	private static int intState85 = 0;
	private static int[] intTable18;
	private static boolean[] flagTable5;
	private static int[][] intGrid4;
	private static int[][] intGrid5;
	private static int intState86;
	private static int intState87;
	private static int intState88;
	private static int intState89;
	private static long time15;
	private static boolean flag29;
	private static String[] textTable7 = new String[16];
	private static String[] textTable8 = new String[8];
	private static boolean flag30;
	private static String inputText;
	private static String inputBackup;
	private static boolean inputDone;
	private static long lastKeyTime;
	private static int lastInputKey;
	private static char pendingChar;
	private static int keyPressCount;
	private static int lineHeight;
	private static int halfLineHeight;
	// Characters cycled through by each number key.
	private static char[][] keyChars = { { '0' }, { '1' }, { 'A', 'B', 'C', '2' }, { 'D', 'E', 'F', '3' },
			{ 'G', 'H', 'I', '4' }, { 'J', 'K', 'L', '5' }, { 'M', 'N', 'O', '6' },
			{ 'P', 'Q', 'R', 'S', '7' }, { 'T', 'U', 'V', '8' }, { 'W', 'X', 'Y', 'Z', '9' } };
	private static char[][] accentedChars = { { '\u00c0', '\u00c2' }, { '\u00c8', '\u00c9', '\u00ca', '\u00cb' },
			{ '\u00cf' } };
	private static char[] accentBases = { 'A', 'E', 'I' };
	private static int[] startMenuItems = { 81, 13, 32, 27, 37 };
	private static int startSelection = 0;
	private static int startScroll = 0;
	private static boolean showStartCursor = false;
	private static boolean showStartButton = true;
	private static boolean flag31 = false;
	private static boolean flag32 = true;
	private static int optionsSelection;
	private static int intState90;
	private static int intState91;
	private static int[] promptTextIds = { 83, 85, 23, 25, 68, 69, -1 };
	private static String[] endMarks = { "...", " ?", " !" };
	private static String text7;
	private static int intState92;
	private static int intState93;
	private static String text8;
	private static boolean flag33;
	private static int intState94;
	private static String text9;
	private static boolean secondItemEnabled;
	private static int intState95;
	private static boolean flag34;
	private static boolean flag35;
	private static int intState96;
	private static int[] mainMenuItems = { 28, 67, 30, 13, 32, 34, 37 };
	private static long lastToggleTime;
	private static boolean flag36;
	private static int intState97;
	private static int currentItem;
	private static int intState98;
	private static int intState99;
	private static int intState100;
	private static int intState101;
	private static boolean flag37;
	private static long time16;
	private static long time17;
	private static long time18;
	private static int intState102;
	private static int intState103;
	private static int intState104;
	private static int intState105;
	private static int intState106;
	private static int intState107;
	private static int intState108;
	private static int[] intTable19 = { 0, 0, 1 };
	private static int[] intTable20 = { 0, 1, 2 };
	private static int[] intTable21 = { 1, 2, 2 };
	private static int[][] intGrid6 = { { 5, 10, 15 }, { 10, 15, 20 }, { 30, 45, 50 }, { 40, 60, 75 } };
	private static int[][] intGrid7 = { { 30, 30, 40 }, { 40, 50, 50 }, { 45, 65, 75 }, { 50, 80, 90 } };
	private static int[] intTable22 = { 15, 10, 5 };
	private static int[] intTable23 = { 60, 35, 15 };
	private static int[] intTable24 = { 85, 80, 30 };
	private static int[] intTable25 = { 95, 90, 65 };
	private static int[] intTable26 = { 100, 100, 100 };
	private static int intState109;
	private static Random random = new Random();
	private static Random[] randoms;
	private static byte[] byteTable2;
	private static int intState110;
	private static int intState111;
	private static String[] spacedMarks = { " ;", " !", " ?", " :" };
	private static String[] joinedMarks = { "_;", "_!", "_?", "_:" };
	private static boolean flag38;
	private static boolean flag39;
	private static int intState112;
	private static int intState113;
	private static int intState114;
	private static int intState115;
	private static int intState116;
	private static boolean flag40;
	private static int bestScore;
	private static int intState117;
	private static int intState118;
	private static int intState119;
	private static int intState120;
	private static int intState121;
	private static int intState122;
	private static int intState123;
	private static int intState124;
	private static int intState125;
	private static boolean flag41;
	private static boolean flag42;
	private static boolean flag43;
	private static boolean flag44;
	private static boolean badgeHidden = false;
	private static boolean igeRequested = false;
	private static int[] itemStates = new int[25];
	private static short[] shortTable4 = new short[385];
	private static short[] shortTable5 = new short[11];
	private static short[] shortTable6 = new short[132];
	private static byte[] byteTable3 = new byte[27];
	private static boolean soundOn;
	private static boolean savedHintPending;
	private static int hintId;
	private static boolean hintPending;
	private static long time19;
	private static int intState126 = -1;
	private static long time20 = -1L;
	private static boolean flag45 = false;

	// Drops every entry 30 from the main menu items.
	private static void removeMenuItem(int slot) {
		int[] n = new int[mainMenuItems.length - 1];
		int j = 0;
		for (int oi = 0; oi < mainMenuItems.length; oi++) {
			if (mainMenuItems[oi] != 30) {
				n[j] = mainMenuItems[oi];
				j++;
			}
		}
		mainMenuItems = n;
	}

	private static void initMainMenu() {
		if (menuCursor == null) {
			menuCursor = new Sprite();
		}
		menuCursor.setSheet(sheets[14]);
		menuCursor.setPosition((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 164);
		menuCursor.setSequence(0, -1);
		if (menuButton == null) {
			menuButton = new Sprite();
		}
		menuButton.setSheet(sheets[14]);
		menuButton.setPosition((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 288);
		menuButton.setSequence(1, -1);
		if (Prefs.promoEnabled) {
			(menuBadge = new Sprite()).setSheet(sheets[14]);
			menuBadge.setSequence(2, -1);
		}
		menuSelection = -1;
		menuScroll = 0;
		showMenuButton = true;
		showMenuCursor = false;
	}

	private static void drawMainMenu() {
		if (dirty) {
			sheets[11].drawFrame(GameCanvas.offscreen, 0, GameCanvas.getWidth() >> 1,
					GameCanvas.getHeight() >> 1, 0);
			setSlots(0, -1);
			drawSideIcons();
			int offset = 0;
			if (GameCanvas.screenId == 9) {
				if (menuSelection == -1) {
					sheets[46].drawFrame(GameCanvas.offscreen, 1, GameCanvas.getWidth() >> 1, 116, 0);
				} else {
					sheets[46].drawFrame(GameCanvas.offscreen, 0, GameCanvas.getWidth() >> 1, 116, 0);
				}
				for (int row = menuScroll; row < menuScroll + 4; row++) {
					int item = row;
					if (!secondItemEnabled && row >= 1) {
						item++;
					}
					if (!Prefs.promoEnabled && row >= 2) {
						item++;
					}
					if (Prefs.promoEnabled) {
						if (item == 2) {
							font.setAlign(2);
						} else {
							font.setAlign(0);
						}
					}
					int shift = 0;
					int y = offset + 195;
					if (menuSelection == row) {
						sheets[14].drawFrame(GameCanvas.offscreen, 1, GameCanvas.getWidth() >> 1, y - 4, 0);
					} else {
						sheets[14].drawFrame(GameCanvas.offscreen, 0, GameCanvas.getWidth() >> 1, y - 4, 0);
					}
					if (Prefs.promoEnabled && item == 2 && !badgeHidden) {
						shift = 10;
						menuBadge.setPosition((GameCanvas.getWidth() >> 1) - 34, y);
					}
					String text = getText(mainMenuItems[row % mainMenuItems.length]);
					if (mainMenuItems[row % mainMenuItems.length] == 13) {
						text += getText(soundOn ? 18 : 19);
					}
					font.drawText(GameCanvas.offscreen, text, (GameCanvas.getWidth() >> 1) + shift,
							y - 4 + (sheets[14].getCellHeight(1) >> 1), 3);
					offset += 25;
				}
			}
			dirty = false;
		}
		if (Prefs.promoEnabled && GameCanvas.screenId == 9 && !badgeHidden) {
			int offset = 0;
			for (int row = menuScroll; row < menuScroll + 4; row++) {
				int item = row;
				if (!secondItemEnabled && row >= 1) {
					item++;
				}
				if (!Prefs.promoEnabled && row >= 2) {
					item++;
				}
				if (Prefs.promoEnabled && item == 2) {
					GameCanvas.fillArea((GameCanvas.getWidth() >> 1) - 63, offset + 195 - 1, 28, 20);
					if (menuSelection == row) {
						sheets[14].drawFrame(GameCanvas.offscreen, 1, GameCanvas.getWidth() >> 1,
								offset + 195 - 4, 0);
					} else {
						sheets[14].drawFrame(GameCanvas.offscreen, 0, GameCanvas.getWidth() >> 1,
								offset + 195 - 4, 0);
					}
					if (Prefs.promoEnabled) {
						menuBadge.restart();
						menuBadge.play(1);
					}
				}
				offset += 25;
			}
		}
		GameCanvas.fillArea((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 164,
				sheets[14].getCellWidth(2) + 1, sheets[14].getCellHeight(2) + 8);
		sheets[11].drawFrame(GameCanvas.offscreen, 0, GameCanvas.getWidth() >> 1, GameCanvas.getHeight() >> 1, 0);
		GameCanvas.fillArea((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 288,
				sheets[14].getCellWidth(2) + 1, sheets[14].getCellHeight(2) + 10);
		sheets[11].drawFrame(GameCanvas.offscreen, 0, GameCanvas.getWidth() >> 1, GameCanvas.getHeight() >> 1, 0);
		GameCanvas.fillArea(0, 0, GameCanvas.getWidth(), GameCanvas.getHeight());
		if (showMenuCursor) {
			if (showMenuButton) {
				menuCursor.setFrame(menuButton.getFrame());
			}
			menuCursor.restart();
			menuCursor.play(1);
		}
		if (showMenuButton) {
			if (menuSelection == -1) {
				menuButton.setPosition((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 164);
			} else {
				menuButton.setPosition((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 288);
			}
			menuButton.restart();
			menuButton.play(1);
		}
	}

	private static void drawTextPage(Graphics graphics, int page) {
		if (dirty) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
			String s = getText(promptTextIds[page]);

			font.setText(s);
			font.setFontStyle(fontStyle);

			short[] lines = font.wrapLines(s, 240);

			font.setAlign(3);
			font.drawLines(graphics, s, lines, 120, 112, 0, 20, 3);

			if (page != 1) {
				showLabel(0, font, getText(6), 120, 160, 3);
				showLabel(0, font, getText(7), 120, 208, 3);
				int x;
				int y;
				if (promptChoice == 0) {
					font.setText(getText(7));
					x = (GameCanvas.getWidth() >> 1) - (SpriteSheet.frameWidth >> 1);
					y = 208;
				} else {
					font.setText(getText(6));
					x = (GameCanvas.getWidth() >> 1) - (SpriteSheet.frameWidth >> 1);
					y = 160;
				}

				sheets[14].drawFrame(graphics, 15, x, y, 0);
			}

			setSlots(1, -1);
			drawSideIcons();
		}
	}

	private static void handleSoftKey(int page) {
		if (GameCanvas.resumed) {
			promptChoice = 0;
			dirty = true;
		}
		if ((lastKey = GameCanvas.getKeyCode()) != 5 && lastKey != 18 || promptChoice != 1 && page != 1) {
			if (lastKey != 5 && lastKey != 18 || promptChoice != 0) {
				if (lastKey == 1 || lastKey == 2) {
					promptChoice = 1 - promptChoice;
					dirty = true;
				}
				return;
			}
			switch (page) {
				case 0 :
					setScreen(29, -1, -1);
					break;
				case 1 :
					setScreen(8, -1, -1);
					break;
				case 2 :
					if (inStartMenu) {
						setScreen(29, -1, -1);
						break;
					}
					setScreen(9, -1, -1);
					break;
				case 3 :
					setScreen(11, -1, -1);
					break;
				case 4 :
					setScreen(9, -1, -1);
					break;
				case 5 :
					setScreen(20, -1, -1);
					break;
				default :
					break;
			}
			dirty = true;
			return;
		}
		switch (page) {
			case 0 :
				setMode(0);
				break;
			case 1 :
				setScreen(17, -1, -1);
				break;
			case 2 :
				setScreen(-2, -1, -1);
				break;
			case 3 :
				resetState();
				setScreen(8, -1, -1);
				break;
			case 4 :
				Prefs.igeUrl = GameCanvas.midlet.getAppProperty("URL-IGE");
				igeRequested = true;
				saveState();
				if (!Settings.proMode) {
					setScreen(20, -1, -1);
					initSlideIn();
				}
				break;
			case 5 :
				setScreen(20, -1, -1);
				itemStates[currentItem] = 0;
				bestScore -= 500;
				saveState();
				break;
			default :
				break;
		}
		dirty = true;
	}

	private static void enterStartMenu() {
		if (menuButton == null) {
			(menuButton = new Sprite()).setSheet(sheets[14]);
			menuButton.setSequence(1, -1);
		}
		menuButton.setPosition((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 235);
		if (menuCursor == null) {
			(menuCursor = new Sprite()).setSheet(sheets[14]);
			menuCursor.setSequence(0, -1);
		}
		menuCursor.setPosition((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 92);
		startSelection = 0;
		showStartCursor = false;
		showStartButton = true;
		startScroll = 0;
		inStartMenu = true;
		GameCanvas.clearScreen();
		curtainHeight = 0;
		if (GameCanvas.resumed) {
			hintPending = savedHintPending;
		} else {
			hintPending = isEnabled(0);
		}
		Sprite.resetAll();
	}

	private static void drawStartScreen(Graphics graphics) {
		if (dirty || curtainHeight < GameCanvas.getHeight() >> 1) {
			// Black bars close in from top and bottom before the menu is drawn.
			if (curtainHeight < GameCanvas.getHeight() >> 1) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCanvas.getWidth(), curtainHeight);
				graphics.fillRect(0, GameCanvas.getHeight() - curtainHeight, GameCanvas.getWidth(),
						curtainHeight);
				curtainHeight += 30;
				return;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameCanvas.getWidth(), GameCanvas.getHeight());
			sheets[14].drawFrame(graphics, 10, GameCanvas.getWidth() >> 1, GameCanvas.getHeight() >> 1, 0);
			showLabel(0, font, getText(8), GameCanvas.getWidth() >> 1, 80, 3);
			int y = 128;
			for (int row = startScroll; row < startScroll + 4; row++) {
				if (startSelection == row) {
					sheets[14].drawFrame(graphics, 1, GameCanvas.getWidth() >> 1, y, 0);
				} else {
					sheets[14].drawFrame(graphics, 0, GameCanvas.getWidth() >> 1, y, 0);
				}
				String text = getText(startMenuItems[row % startMenuItems.length]);
				if (startMenuItems[row % startMenuItems.length] == 13) {
					text += getText(soundOn ? 18 : 19);
				}
				showLabel(0, font, text, GameCanvas.getWidth() >> 1,
						y + (sheets[14].getCellHeight(1) >> 1), 3);
				y += 25;
			}
			dirty = false;
		}
		GameCanvas.fillArea((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 92,
				sheets[14].getCellWidth(2) + 1, sheets[14].getCellHeight(2) + 10);
		sheets[14].drawFrame(graphics, 10, GameCanvas.getWidth() >> 1, GameCanvas.getHeight() >> 1, 0);
		GameCanvas.fillArea((GameCanvas.getWidth() >> 1) - (sheets[14].getCellWidth(2) >> 1), 235,
				sheets[14].getCellWidth(2) + 1, sheets[14].getCellHeight(2) + 10);
		sheets[14].drawFrame(graphics, 10, GameCanvas.getWidth() >> 1, GameCanvas.getHeight() >> 1, 0);
		GameCanvas.fillArea(0, 0, GameCanvas.getWidth(), GameCanvas.getHeight());
		if (showStartCursor) {
			if (showStartButton) {
				menuCursor.setFrame(menuButton.getFrame());
			}
			menuCursor.restart();
			menuCursor.play(1);
		}
		if (showStartButton) {
			menuButton.restart();
			menuButton.play(1);
		}
		setSlots(0, 2);
		drawSideIcons();
	}

	private static void updateMenuState() {
		if (startSelection == 0) {
			setScreen(27, -1, -1);
			inStartMenu = false;
			levelTime = savedLevelTime;
			setSlots(-1, 8);
			if (currentScreen == 34) {
				clearButtons();
			}
			if (hintPending && hintId != -1) {
				updateStatus(0, hintId);
			}
		} else if (startSelection == 1 && System.currentTimeMillis() - lastToggleTime > 1000L) {
			lastToggleTime = System.currentTimeMillis();
			if (!(soundOn = !soundOn)) {
				Sprite.resetAll();
			}
		} else if (startSelection == 2) {
			setScreen(23, -1, -1);
			optionsSelection = 0;
		} else if (startSelection == 3) {
			setScreen(31, -1, -1);
			promptChoice = 0;
		} else {
			if (startSelection != 4) {
				return;
			}
			setScreen(25, -1, -1);
			promptChoice = 0;
		}
		updateStatus(1, 14);
	}

	private static void initLayout() {
		lineHeight = sheets[20].getCellHeight(9) + 1;
		halfLineHeight = sheets[20].getCellHeight(8) >> 1;
		resetInputState();
		clearButtons();
	}

	private static void resetInputState() {
		inputText = "";
		inputBackup = "";
		lastKeyTime = -1L;
		lastInputKey = -1;
		pendingChar = '\0';
		keyPressCount = 0;
		inputDone = false;
	}

	private static void clearButtons() {
		GameCanvas.setButtonState(false, 50, 8);
		GameCanvas.setButtonState(false, 52, 10);
		GameCanvas.setButtonState(false, 54, 12);
		GameCanvas.setButtonState(false, 56, 14);
		GameCanvas.setButtonState(false, 53, 11);
	}
}
