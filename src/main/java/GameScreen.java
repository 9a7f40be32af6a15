import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {


	static final int DATA_HEIGHT = 277;
	static final int CAPTION_Y = 50;

	private static final int MSG_BUFF_COUNT = 100;
	private static final int LETTERS_COUNT = 4;
	private static final int SIM_PLAYERS_COUNT = 3;
	private static int gridStartX;
	private static int[] laneBounds = { 158, 178, 121, 157, 68, 120, 3, 67 };
	private static int[] statLabelIds = { 45, 46, 47, 48, 49 };
	private static int choiceIndex = 0;
	private static int optionIndex = 0;
	private static int[] optionTextIds = { 52, 44, 50, 51 };
	private static boolean[] disabledTypes = { true, false, false, false, true, false, true,
			true };
	private static boolean finalWon;
	private static int[][] loadSequences = {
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
	private static boolean rightSlideActive;
	private static boolean leftSlideActive;
	// Character chosen by the local player
	private static int playerIndex;
	// Character shown on each seat
	private static int[] seatCharacters;
	private static int[] characterSkills;
	private static int progressLevel;
	private static Sprite menuCursor;
	private static Sprite cursorAnimator;
	private static Sprite arrowSprite;
	private static Sprite menuButton;
	private static Sprite menuBadge;
	private static Sprite messageBoxAnim;
	private static Sprite portraitAnim;
	private static Sprite messageArrowAnim;
	private static Sprite footerMenu;
	private static Sprite levelBarAnim;
	private static Sprite flyingCardAnim;
	private static Sprite revealSprite;
	private static Sprite[] slotSprites;
	private static Sprite loadingAnim;
	private static Sprite introAnim;
	private static Sprite labelSprite;
	private static Sprite playerSprite;
	private static Sprite rivalSprite;
	private static long delayedSoundTime;
	private static String loadingLabel;
	private static long lastTimerUpdate;
	private static long stateMillis;
	private static long selectMillis;
	private static long selectSeconds;
	private static int textScrollY;
	private static int scrollStep;
	private static int clueLineCount;
	private static boolean clueScrolling;
	private static int slotCount;
	private static String bannerText;
	private static int promptChoice;
	private static boolean continueRequested;
	private static int curtainHeight;
	private static int messageWidth;
	private static int dialogTop;
	private static int messageAreaHeight;
	private static int dialogLeft;
	private static int topHeight;
	private static int seatsX;
	private static int boxRight;
	private static int labelHeight;
	private static int choiceHeight;
	private static int choiceWidth;
	private static int seatWidth;
	private static int seatHeight;
	private static int selectedChoice;
	private static int visibleRows;
	private static int revealedChoices;
	private static int rightChoice = 0;
	private static int currentScreen;
	private static int gameMode = 1;
	private static int currentTurn;
	private static boolean seatHighlighted;
	private static int[] scores;
	private static int textPage;
	private static int questionTextIndex;
	private static int questionIndex;
	private static boolean answerCorrect;
	// Current message text shown in the message box
	private static String currentText;
	// Question and answer texts of the dialog
	private static String[] messageLines;
	private static int[] answerIds;
	private static StringBuffer textBuffer;
	private static int answerIdCount;
	// 2 marks a seat that is out of the round
	private static byte[] turnFlags;
	private static boolean timerPaused;
	private static int qualifiedCount;
	private static int[] qualifiedCharacters;
	private static int[] lockIds;
	private static boolean[] hasTaken;
	private static int portraitSpacing;
	private static int portraitRowHeight;
	private static int boardHeight;
	private static int boardWidth;
	private static int ladderRowHeight;
	private static int timerWidth;
	private static int timerHeight;
	private static int restY;
	private static int answerY;
	private static int portraitsX;
	private static int sidePanelWidth;
	private static int boardBottom;
	private static int messageTop;
	private static int lastRoll;
	private static int hintIndex;
	private static int[] categoryNumbers;
	private static String[] categoryNames;
	private static int[] chosenCategories;
	private static boolean[] categoryUsed;
	private static String[][] answerTable;
	private static int[][] answerIndexTable;
	private static int activeTurn;
	private static int comboCount;
	private static boolean blinkOn = true;
	private static long questionTickTime;
	private static long questionMillis;
	private static long questionSeconds;
	private static long lastQuestionTickTime;
	private static boolean musicPending;
	private static int messageLineCount;
	private static int previousScore;
	private static boolean autoAdvance = false;
	private static int markerLeftX;
	private static int markerWidth;
	private static int scoreBoxHeight;
	private static int scoreFillHeight;
	private static int scoreTextOffset;
	private static int markerHeight;
	private static int yesNoButtonWidth;
	private static int yesNoButtonHeight;
	private static int laneTravel;
	private static int markerCenterY;
	private static int letterWidth;
	private static int cellHeight;
	private static int[][] laneState = new int[4][2];
	private static int[] laneProgress = new int[4];
	private static int[] laneHeights = new int[4];
	private static boolean[] laneDone = new boolean[4];
	private static boolean lanesReady;
	private static boolean lanesReturning;
	private static boolean leftSide;
	private static boolean playerTurn;
	private static boolean typingActive;
	private static boolean raceRunning;
	private static int lanePoints;
	private static int currentLane;
	private static int[] rowLetterCounts;
	private static int[] wordLengths;
	private static String answerWord;
	private static String typedWord;
	private static int typingCursor;
	private static int charRepeatCount;
	private static int charCycle;
	private static int currentKey;
	private static int previousTypingKey;
	private static int playerSide;
	private static int roundsPlayed;
	private static int raceSpeed;
	private static String[] secondHints;
	private static String[] firstHints;
	private static String[] clues;
	private static String[] words;
	private static String[][] wrongAnswers;
	private static int askedQuestionCount;
	private static int rightAnswerCount;
	private static int leftSoftkey;
	private static int rightSoftkey;
	private static int firstLine;
	private static int lineCount;
	private static short[] lineOffsets = new short[100];
	// Wrapped lines of the current message (index 0 holds the line count)
	private static short[] lineWidths;
	private static boolean dirty = false;
	private static int redrawDelay = -1;
	private static boolean categoriesDirty = false;
	private static boolean lanesDirty = false;
	private static boolean confirmShown = false;
	private static boolean playerDirty = false;
	private static boolean selectionDirty = false;
	private static boolean showSuspended = false;
	private static boolean replayingShow = false;
	private static boolean sideChoiceDirty = false;
	private static boolean typingDirty = false;
	private static boolean markerDirty = false;
	private static boolean targetShown;
	private static int mode;
	private static Image backgroundImage;
	private static String textPack = null;
	private static long stateSeconds;
	private static long lastTickSecond;
	private static long shownSelectSeconds;
	private static long raceMillis;
	private static long typingMillis;
	private static long gameClock;
	private static SpriteSheet[] sheets;
	private static boolean flag28 = false;
	private static SpriteSheet mainFont;
	private static SpriteSheet smallFont;
	private static SpriteSheet nameFont;
	private static SpriteSheet scoreFont;
	private static SpriteSheet dialogFont;
	private byte[] glyphTable;
	private static int[] palette;
	// Line breaks of the text revealed so far
	private static short[] lineData;
	private static int currentLoadStep;
	private static int confirmDelay;
	private static int intState84 = 1;
	private static int textLineSpacing = 1;
	private static int[] keyOptionMap = null;
	private static long keyIdleMillis;
	private static int characterIndex = 0;
	private static int[] introOrder;
	private static boolean[] introArrived;
	private static int[][] introTargets;
	private static int[][] introPositions;
	private static int cardWidth;
	private static int cardHeight;
	private static int portraitHeight;
	private static int introSpeed;
	private static long stepMillis;
	private static boolean introRunning;
	private static String[] namePool = new String[16];
	private static String[] characterNames = new String[8];
	private static boolean quickGame;
	private static String inputText;
	private static String inputBackup;
	private static boolean inputDone;
	private static long lastKeyTime;
	private static int lastInputKey;
	private static char pendingChar;
	private static int keyPressCount;
	private static int nameFieldHeight;
	private static int nameOffsetX;
	// Characters cycled through by each number key.
	private static char[][] keyChars = { { '0' }, { '1' }, { 'A', 'B', 'C', '2' }, { 'D', 'E', 'F', '3' },
			{ 'G', 'H', 'I', '4' }, { 'J', 'K', 'L', '5' }, { 'M', 'N', 'O', '6' },
			{ 'P', 'Q', 'R', 'S', '7' }, { 'T', 'U', 'V', '8' }, { 'W', 'X', 'Y', 'Z', '9' } };
	private static char[][] accentedChars = { { '\u00c0', '\u00c2' }, { '\u00c8', '\u00c9', '\u00ca', '\u00cb' },
			{ '\u00cf' } };
	private static char[] accentBases = { 'A', 'E', 'I' };
	private static int[] pauseMenuItems = { 81, 13, 32, 27, 37 };
	private static int pauseSelection = 0;
	private static int pauseScroll = 0;
	private static boolean showPauseCursor = false;
	private static boolean showPauseButton = true;
	private static boolean showCareerCursor = false;
	private static boolean showCareerButton = true;
	private static int helpPage;
	private static int scrollY;
	private static int holdTicks;
	private static int[] promptTextIds = { 83, 85, 23, 25, 68, 69, -1 };
	private static String[] endMarks = { "...", " ?", " !" };
	private static String summaryText;
	private static int rollCount;
	private static int dialogTextY;
	private static String rolledNumber;
	private static boolean textAnimating;
	private static int tipIndex;
	private static String loadingTip;
	private static boolean secondItemEnabled;
	private static int frameTick;
	private static boolean typingMusicStarted;
	private static boolean raceMusicStarted;
	private static int tieBreakSet;
	private static int[] mainMenuItems = { 28, 67, 30, 13, 32, 34, 37 };
	private static long lastToggleTime;
	private static boolean firstPage;
	private static int pageSelection;
	private static int bonusQuizIndex;
	private static int bonusListScroll;
	private static int textSpeed;
	private static int revealedChars;
	private static int firstVisibleLine;
	private static boolean pageFull;
	private static long revealTime;
	private static long pageWaitTime;
	private static long lastTickTime;
	private static int totalLines;
	private static int slowdownIndex;
	private static int intState104;
	private static int leftBandTilt;
	private static int rightBandTilt;
	private static int leftBandStep;
	private static int rightBandStep;
	private static int[] easyPattern = { 0, 0, 1 };
	private static int[] mediumPattern = { 0, 1, 2 };
	private static int[] hardPattern = { 1, 2, 2 };
	private static int[][] answerChances = { { 5, 10, 15 }, { 10, 15, 20 }, { 30, 45, 50 }, { 40, 60, 75 } };
	private static int[][] rightAnswerChances = { { 30, 30, 40 }, { 40, 50, 50 }, { 45, 65, 75 }, { 50, 80, 90 } };
	private static int[] zeroRightThresholds = { 15, 10, 5 };
	private static int[] oneRightThresholds = { 60, 35, 15 };
	private static int[] twoRightThresholds = { 85, 80, 30 };
	private static int[] threeRightThresholds = { 95, 90, 65 };
	private static int[] fourRightThresholds = { 100, 100, 100 };
	private static int questionPoints;
	private static Random random = new Random();
	private static Random[] randoms;
	private static byte[] usedCharacters;
	private static int charCount;
	private static int itemIndex;
	private static String[] spacedMarks = { " ;", " !", " ?", " :" };
	private static String[] joinedMarks = { "_;", "_!", "_?", "_:" };
	private static boolean debugMode;
	private static boolean debugSkip;
	private static int cheatCode;
	private static int previousGameState;
	private static int loadStepIndex;
	private static int loadSequence;
	private static int nextGameState;
	private static boolean hasName;
	private static int playerCredits;
	private static int bestRunLength;
	private static int unlockedLevels;
	private static int runStartLevel;
	private static int careerLevel;
	private static int savedGameMode;
	private static int shuffleSeed;
	private static int questionBankIndex;
	private static int themeSetIndex;
	private static int finalWordIndex;
	private static boolean runInProgress;
	private static boolean rollIntroSeen;
	private static boolean quizIntroSeen;
	private static boolean finalIntroSeen;
	private static boolean badgeHidden = false;
	private static boolean igeRequested = false;
	private static int[] bonusBestScores = new int[25];
	private static short[] questionBankOrder = new short[385];
	private static short[] themeSetOrder = new short[11];
	private static short[] finalWordOrder = new short[132];
	private static byte[] soundFlags = new byte[27];
	private static boolean soundOn;
	private static boolean musicToResume;
	private static int currentMusic;
	private static boolean musicWasPlaying;
	private static long introStartTime;
	private static int savedScreen = -1;
	private static long rotateStartTime = -1L;
	private static boolean musicBeforeRotation = false;

	// Drops every entry 30 from the main menu items.
	private static void removeMenuItem(int itemId) {
		int[] kept = new int[mainMenuItems.length - 1];
		int j = 0;
		for (int i = 0; i < mainMenuItems.length; i++) {
			if (mainMenuItems[i] != 30) {
				kept[j] = mainMenuItems[i];
				j++;
			}
		}
		mainMenuItems = kept;
	}

	private static void initMainMenu() {
		if (menuCursor == null) {
			menuCursor = new Sprite();
		}
		menuCursor.setSheet(sheets[14]);
		menuCursor.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 164);
		menuCursor.playAnimation(0, -1);
		if (menuButton == null) {
			menuButton = new Sprite();
		}
		menuButton.setSheet(sheets[14]);
		menuButton.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 288);
		menuButton.playAnimation(1, -1);
		if (Prefs.promoEnabled) {
			(menuBadge = new Sprite()).setSheet(sheets[14]);
			menuBadge.playAnimation(2, -1);
		}
		menuSelection = -1;
		menuScroll = 0;
		showMenuButton = true;
		showMenuCursor = false;
	}

	private static void drawMainMenu() {
		if (dirty) {
			sheets[11].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1,
					GameCanvas.screenHeight() >> 1, 0);
			setSoftkeys(0, -1);
			drawSoftkeys();
			int offset = 0;
			if (GameCanvas.gameState == 9) {
				if (menuSelection == -1) {
					sheets[46].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, 116, 0);
				} else {
					sheets[46].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, 116, 0);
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
							mainFont.setPalette(2);
						} else {
							mainFont.setPalette(0);
						}
					}
					int shift = 0;
					int y = offset + 195;
					if (menuSelection == row) {
						sheets[14].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, y - 4, 0);
					} else {
						sheets[14].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, y - 4, 0);
					}
					if (Prefs.promoEnabled && item == 2 && !badgeHidden) {
						shift = 10;
						menuBadge.setPosition((GameCanvas.screenWidth() >> 1) - 34, y);
					}
					String text = getText(mainMenuItems[row % mainMenuItems.length]);
					if (mainMenuItems[row % mainMenuItems.length] == 13) {
						text += getText(soundOn ? 18 : 19);
					}
					mainFont.drawString(GameCanvas.graphics, text, (GameCanvas.screenWidth() >> 1) + shift,
							y - 4 + (sheets[14].frameHeight(1) >> 1), 3);
					offset += 25;
				}
			}
			dirty = false;
		}
		if (Prefs.promoEnabled && GameCanvas.gameState == 9 && !badgeHidden) {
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
					GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - 63, offset + 195 - 1, 28, 20);
					if (menuSelection == row) {
						sheets[14].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1,
								offset + 195 - 4, 0);
					} else {
						sheets[14].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1,
								offset + 195 - 4, 0);
					}
					if (Prefs.promoEnabled) {
						menuBadge.draw();
						menuBadge.advance(1);
					}
				}
				offset += 25;
			}
		}
		GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 164,
				sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 8);
		sheets[11].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
		GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 288,
				sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 10);
		sheets[11].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
		GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
		if (showMenuCursor) {
			if (showMenuButton) {
				menuCursor.setFrame(menuButton.getFrame());
			}
			menuCursor.draw();
			menuCursor.advance(1);
		}
		if (showMenuButton) {
			if (menuSelection == -1) {
				menuButton.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 164);
			} else {
				menuButton.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 288);
			}
			menuButton.draw();
			menuButton.advance(1);
		}
	}

	private static void drawPrompt(Graphics graphics, int prompt) {
		if (dirty) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
			String text = getText(promptTextIds[prompt]);

			mainFont.measureText(text);
			mainFont.setLineSpacing(textLineSpacing);

			short[] lines = mainFont.wrap(text, 240);

			mainFont.setPalette(3);
			mainFont.drawWrapped(graphics, text, lines, 120, 112, 0, 20, 3);

			if (prompt != 1) {
				showLabel(0, mainFont, getText(6), 120, 160, 3);
				showLabel(0, mainFont, getText(7), 120, 208, 3);
				int x;
				int y;
				if (promptChoice == 0) {
					mainFont.measureText(getText(7));
					x = (GameCanvas.screenWidth() >> 1) - (SpriteSheet.textWidth >> 1);
					y = 208;
				} else {
					mainFont.measureText(getText(6));
					x = (GameCanvas.screenWidth() >> 1) - (SpriteSheet.textWidth >> 1);
					y = 160;
				}

				sheets[14].draw(graphics, 15, x, y, 0);
			}

			setSoftkeys(1, -1);
			drawSoftkeys();
		}
	}

	private static void handlePrompt(int prompt) {
		if (GameCanvas.transitionDone) {
			promptChoice = 0;
			dirty = true;
		}
		if ((lastKey = GameCanvas.pollKey()) != 5 && lastKey != 18 || promptChoice != 1 && prompt != 1) {
			if (lastKey != 5 && lastKey != 18 || promptChoice != 0) {
				if (lastKey == 1 || lastKey == 2) {
					promptChoice = 1 - promptChoice;
					dirty = true;
				}
				return;
			}
			switch (prompt) {
				case 0 :
					setScreen(29, -1, -1);
					break;
				case 1 :
					setScreen(8, -1, -1);
					break;
				case 2 :
					if (showSuspended) {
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
		switch (prompt) {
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
				Prefs.pendingUrl = GameCanvas.midlet.getAppProperty("URL-IGE");
				igeRequested = true;
				saveState();
				if (!Settings.quitOnLink) {
					setScreen(20, -1, -1);
					initBonusMenu();
				}
				break;
			case 5 :
				setScreen(20, -1, -1);
				bonusBestScores[bonusQuizIndex] = 0;
				playerCredits -= 500;
				saveState();
				break;
			default :
				break;
		}
		dirty = true;
	}

	private static void enterPauseMenu() {
		if (menuButton == null) {
			(menuButton = new Sprite()).setSheet(sheets[14]);
			menuButton.playAnimation(1, -1);
		}
		menuButton.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 235);
		if (menuCursor == null) {
			(menuCursor = new Sprite()).setSheet(sheets[14]);
			menuCursor.playAnimation(0, -1);
		}
		menuCursor.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 92);
		pauseSelection = 0;
		showPauseCursor = false;
		showPauseButton = true;
		pauseScroll = 0;
		showSuspended = true;
		GameCanvas.clearScreen();
		curtainHeight = 0;
		if (GameCanvas.transitionDone) {
			musicWasPlaying = musicToResume;
		} else {
			musicWasPlaying = isMusicPlaying(0);
		}
		Sprite.stopSounds();
	}

	private static void drawPauseMenu(Graphics graphics) {
		if (dirty || curtainHeight < GameCanvas.screenHeight() >> 1) {
			// Black bars close in from top and bottom before the menu is drawn.
			if (curtainHeight < GameCanvas.screenHeight() >> 1) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCanvas.screenWidth(), curtainHeight);
				graphics.fillRect(0, GameCanvas.screenHeight() - curtainHeight, GameCanvas.screenWidth(),
						curtainHeight);
				curtainHeight += 30;
				return;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
			sheets[14].draw(graphics, 10, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
			showLabel(0, mainFont, getText(8), GameCanvas.screenWidth() >> 1, 80, 3);
			int y = 128;
			for (int row = pauseScroll; row < pauseScroll + 4; row++) {
				if (pauseSelection == row) {
					sheets[14].draw(graphics, 1, GameCanvas.screenWidth() >> 1, y, 0);
				} else {
					sheets[14].draw(graphics, 0, GameCanvas.screenWidth() >> 1, y, 0);
				}
				String text = getText(pauseMenuItems[row % pauseMenuItems.length]);
				if (pauseMenuItems[row % pauseMenuItems.length] == 13) {
					text += getText(soundOn ? 18 : 19);
				}
				showLabel(0, mainFont, text, GameCanvas.screenWidth() >> 1,
						y + (sheets[14].frameHeight(1) >> 1), 3);
				y += 25;
			}
			dirty = false;
		}
		GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 92,
				sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 10);
		sheets[14].draw(graphics, 10, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
		GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 235,
				sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 10);
		sheets[14].draw(graphics, 10, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
		GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
		if (showPauseCursor) {
			if (showPauseButton) {
				menuCursor.setFrame(menuButton.getFrame());
			}
			menuCursor.draw();
			menuCursor.advance(1);
		}
		if (showPauseButton) {
			menuButton.draw();
			menuButton.advance(1);
		}
		setSoftkeys(0, 2);
		drawSoftkeys();
	}

	private static void selectPauseItem() {
		if (pauseSelection == 0) {
			setScreen(27, -1, -1);
			showSuspended = false;
			lastTimerUpdate = gameClock;
			setSoftkeys(-1, 8);
			if (currentScreen == 34) {
				mapDigitKeys();
			}
			if (musicWasPlaying && currentMusic != -1) {
				playSound(0, currentMusic);
			}
		} else if (pauseSelection == 1 && System.currentTimeMillis() - lastToggleTime > 1000L) {
			lastToggleTime = System.currentTimeMillis();
			if (!(soundOn = !soundOn)) {
				Sprite.stopSounds();
			}
		} else if (pauseSelection == 2) {
			setScreen(23, -1, -1);
			helpPage = 0;
		} else if (pauseSelection == 3) {
			setScreen(31, -1, -1);
			promptChoice = 0;
		} else {
			if (pauseSelection != 4) {
				return;
			}
			setScreen(25, -1, -1);
			promptChoice = 0;
		}
		playSound(1, 14);
	}

	private static void initNameEntry() {
		nameFieldHeight = sheets[20].frameHeight(9) + 1;
		nameOffsetX = sheets[20].frameHeight(8) >> 1;
		resetInputState();
		mapDigitKeys();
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

	private static void mapDigitKeys() {
		GameCanvas.mapKey(false, 50, 8);
		GameCanvas.mapKey(false, 52, 10);
		GameCanvas.mapKey(false, 54, 12);
		GameCanvas.mapKey(false, 56, 14);
		GameCanvas.mapKey(false, 53, 11);
	}

    private static void paintCharacterSelect(Graphics graphics) {
        if (dirty) {
            sheets[21].draw(graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
            sheets[20].draw(graphics, 10, GameCanvas.screenWidth() >> 1, 11, 0);
            showLabel(2, mainFont, getText(40), GameCanvas.screenWidth() >> 1, 11, 3);
            sheets[20].draw(graphics, 2, GameCanvas.screenWidth() >> 1, 76, 0);
            int panelX = GameCanvas.screenWidth() - sheets[1].frameWidth(0) >> 1;
            seatHeight = sheets[1].frameHeight(0);
            sheets[2 + characterIndex].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - seatHeight, 40);
            sheets[1].draw(graphics, 14, panelX, GameCanvas.screenHeight(), 40);
            nameFont.measureText(inputText);
            nameFont.drawString(graphics, inputText, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - seatHeight + (nameFont.measure(0) >> 1), 17);
            setSoftkeys(0, 2);
            drawSoftkeys();
            dirty = false;
        }
        int x = gridStartX;
        int y = 34;
        for (int index = 0; index < 8; index++) {
            if (characterIndex == index) {
                if (confirmDelay != 0 && (confirmDelay <= 0 || confirmDelay % 4 >= 2)) {
                    GameCanvas.setClipArea(x, y, sheets[20].frameWidth(0), sheets[20].frameHeight(0));
                    sheets[20].draw(graphics, 2, GameCanvas.screenWidth() >> 1, 76, 0);
                    GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                } else {
                    footerMenu.setPosition(x, y);
                    footerMenu.draw();
                    footerMenu.advance(1);
                    sheets[index + 2].draw(graphics, 2, x, y, 0);
                }
            } else {
                sheets[20].draw(graphics, 1, x, y, 0);
                sheets[index + 2].draw(graphics, 2, x, y, 0);
            }
            // four portraits per row
            if (index == 3) {
                y += sheets[20].frameHeight(0) + 12;
                x = gridStartX;
            } else {
                x += sheets[20].frameWidth(0) + 15;
            }
        }
    }

    private static void setupCharacters(int mode) {
        int count;
        if (mode == 1) {
            count = 4;
        } else if (mode == 4) {
            count = 2;
        } else {
            count = 3;
        }
        usedCharacters = new byte[8];
        seatCharacters = new int[count];
        if (quickGame) {
            fillSlots(0, count);
            playerIndex = seatCharacters[0];
        } else {
            playerIndex = seatCharacters[0] = characterIndex;
            usedCharacters[characterIndex] = 1;
            fillSlots(1, count);
        }
        boolean[] namesTaken = new boolean[16];
        for (int index = 0; index < count; index++) {
            int nameIndex;
            // draw a free name from the first or second half of the pool
            for (nameIndex = randomInt(8, -1) + (disabledTypes[seatCharacters[index]] ? 0 : 8); namesTaken[nameIndex]; nameIndex = randomInt(8, -1) + (disabledTypes[seatCharacters[index]] ? 0 : 8)) {
            }
            namesTaken[nameIndex] = true;
            characterNames[seatCharacters[index]] = namePool[nameIndex];
        }
    }

    private static void initCareerMenu() {
        optionIndex = 0;
        if (menuCursor == null) {
            menuCursor = new Sprite();
        }
        menuCursor.setSheet(sheets[14]);
        menuCursor.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 164);
        menuCursor.playAnimation(0, -1);
        if (menuButton == null) {
            menuButton = new Sprite();
        }
        menuButton.setSheet(sheets[14]);
        menuButton.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 288);
        menuButton.playAnimation(1, -1);
        showCareerCursor = false;
        showCareerButton = true;
    }

    private static void paintCareerMenu(Graphics graphics) {
        if (dirty) {
            sheets[11].draw(graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
            int offsetY = 0;
            for (int index = 0; index < optionTextIds.length; index++) {
                if (optionIndex == index) {
                    sheets[14].draw(graphics, 1, GameCanvas.screenWidth() >> 1, offsetY + 195 - 4, 0);
                } else {
                    sheets[14].draw(graphics, 0, GameCanvas.screenWidth() >> 1, offsetY + 195 - 4, 0);
                }
                showLabel(0, mainFont, getText(optionTextIds[index]), GameCanvas.screenWidth() >> 1, offsetY + 195 - 4 + (sheets[14].frameHeight(1) >> 1), 3);
                offsetY += 25;
            }
            setSoftkeys(0, 2);
            drawSoftkeys();
            dirty = false;
        }
        GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 164, sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 8);
        sheets[11].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
        GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 288, sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 10);
        sheets[11].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        if (showCareerCursor) {
            if (showCareerButton) {
                menuCursor.setFrame(menuButton.getFrame());
            }
            menuCursor.draw();
            menuCursor.advance(1);
        }
        if (showCareerButton) {
            menuButton.draw();
            menuButton.advance(1);
        }
    }

    private static void paintStats(Graphics graphics) {
        if (dirty) {
            sheets[11].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
            sheets[14].draw(graphics, 10, GameCanvas.screenWidth() >> 1, 160, 0);
            int top;
            int rowY = (top = (GameCanvas.screenHeight() >> 1) - (sheets[14].frameHeight(10) >> 1)) + 50;
            showLabel(0, mainFont, getText(44), GameCanvas.screenWidth() >> 1, top + 25, 3);
            for (int index = 0; index < statLabelIds.length; index++) {
                if (statLabelIds[index] == 49) {
                    showLabel(0, mainFont, getText(statLabelIds[index]), 35, rowY + 10, 6);
                } else {
                    showLabel(0, mainFont, getText(statLabelIds[index]), 35, rowY, 6);
                }
                String value = "";
                switch (statLabelIds[index]) {
                    case 45:
                        value = inputText;
                        break;
                    case 46:
                        value = new StringBuffer().append(formatScore(playerCredits)).append(" ").append(getText(43)).toString();
                        break;
                    case 47:
                        value = new StringBuffer().append(unlockedLevels).toString();
                        break;
                    case 48:
                        value = new StringBuffer().append(careerLevel + 1).toString();
                        break;
                    case 49:
                        value = percentText(careerLevel);
                        break;
                    default:
                        break;
                }
                if (statLabelIds[index] == 49) {
                    sheets[45].draw(graphics, 0, 175, rowY + 10, 0);
                    smallFont.setPalette(1);
                    smallFont.drawString(graphics, value, 175, rowY + 10, 3, false);
                } else {
                    showLabel(0, mainFont, value, 160, rowY, 6);
                }
                rowY += 24;
            }
            if (continueRequested) {
                setSoftkeys(1, 2);
            } else {
                setSoftkeys(-1, 2);
            }
            drawSoftkeys();
            dirty = false;
        }
    }

    private static void initLevelSelect(boolean keepPage, int level) {
        int selection;
        if (!keepPage) {
            firstPage = true;
            selection = 0;
        } else {
            // five levels per page
            selection = (firstPage = level < 5) ? level : level - 5;
        }
        pageSelection = selection;
        leftSlideActive = false;
        rightSlideActive = false;
        if (menuCursor != null) {
            menuCursor.setSheet(sheets[51]);
        }
        if (menuButton != null) {
            menuButton.setSheet(sheets[51]);
        }
    }

    private static void paintLevelSelect() {
        int itemCount = firstPage ? 5 : 6;
        int itemX = firstPage ? (GameCanvas.screenWidth() >> 1) - 5 : (GameCanvas.screenWidth() >> 1) + 5;
        int firstItemY = (firstPage ? 140 : 150) - (itemCount * 25 >> 1) + (sheets[14].frameHeight(1) >> 1);
        if (dirty) {
            sheets[21].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
            int arrowY;
            int leftArrowX;
            int rightArrowX;
            if (firstPage) {
                sheets[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) + 5, 150, 0);
                sheets[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) - 5, 140, 0);
                arrowY = 140 + (sheets[14].frameHeight(10) >> 1) - 3;
                leftArrowX = (GameCanvas.screenWidth() >> 1) - 5 - (sheets[14].frameWidth(10) >> 1) + 3;
                rightArrowX = (GameCanvas.screenWidth() >> 1) - 5 + (sheets[14].frameWidth(10) >> 1) - 3;
            } else {
                sheets[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) - 5, 140, 0);
                sheets[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) + 5, 150, 0);
                arrowY = 150 + (sheets[14].frameHeight(10) >> 1) - 3;
                leftArrowX = (GameCanvas.screenWidth() >> 1) + 5 - (sheets[14].frameWidth(10) >> 1) + 3;
                rightArrowX = (GameCanvas.screenWidth() >> 1) + 5 + (sheets[14].frameWidth(10) >> 1) - 3;
            }
            if (!continueRequested && GameCanvas.gameState != 27) {
                menuCursor.setPosition(leftArrowX, arrowY);
                menuButton.setPosition(rightArrowX, arrowY);
                sheets[51].draw(GameCanvas.graphics, 1, 0, leftArrowX, arrowY, 0);
                sheets[51].draw(GameCanvas.graphics, 0, 0, rightArrowX, arrowY, 0);
            }
            sheets[46].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, 10, 0);
            int itemY = firstItemY;
            for (int index = 0; index < itemCount; index++) {
                int level = firstPage ? index : index + 5;
                if (pageSelection == index) {
                    sheets[14].draw(GameCanvas.graphics, 1, itemX, itemY - (sheets[14].frameHeight(1) >> 1), 0);
                } else {
                    sheets[14].draw(GameCanvas.graphics, 0, itemX, itemY - (sheets[14].frameHeight(0) >> 1), 0);
                }
                if (level > unlockedLevels) {
                    sheets[51].draw(GameCanvas.graphics, 1, itemX, itemY - (sheets[14].frameHeight(0) >> 1), 0);
                }
                showLabel(0, mainFont, getText(level + 54), itemX, itemY, 3);
                itemY += 25;
            }
            int selectedLevel = firstPage ? pageSelection : pageSelection + 5;
            if (GameCanvas.gameState != 27) {
                if (selectedLevel <= unlockedLevels) {
                    setSoftkeys(0, 2);
                } else {
                    sheets[51].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, 278, 0);
                    String message;
                    if ((message = getText(66)).indexOf('*') != -1) {
                        message = replaceFirst(message, "*", highlight(getText(selectedLevel + 54 - 1)));
                    }
                    mainFont.measureText(message);
                    mainFont.setPalette(3);
                    mainFont.setLineSpacing(0);
                    short[] lines = mainFont.wrap(message, sheets[51].frameWidth(0) - 6);
                    mainFont.drawWrapped(GameCanvas.graphics, message, lines, GameCanvas.screenWidth() >> 1, 278, 0, lines[0], 3);
                    setSoftkeys(-1, 2);
                }
            } else {
                setSoftkeys(-1, 2);
            }
            drawSoftkeys();
            dirty = false;
        }
        if (GameCanvas.gameState == 27 && careerLevel + 1 == unlockedLevels) {
            int itemY = firstItemY + 25 * pageSelection;
            sheets[14].draw(GameCanvas.graphics, 1, itemX, itemY - (sheets[14].frameHeight(1) >> 1), 0);
            showLabel(0, mainFont, getText(54 + unlockedLevels), itemX, itemY, 3);
            if (GameCanvas.frameCount % 4 <= 1 && confirmDelay <= 6) {
                sheets[51].draw(GameCanvas.graphics, 1, itemX, itemY - (sheets[14].frameHeight(0) >> 1), 0);
            } else {
                confirmDelay++;
            }
        }
        if (leftSlideActive) {
            menuCursor.draw();
            menuCursor.advance(1);
            if (menuCursor.isFinished()) {
                leftSlideActive = false;
                firstPage = !firstPage;
                pageSelection = 0;
                dirty = true;
            }
        }
        if (rightSlideActive) {
            menuButton.draw();
            menuButton.advance(1);
            if (menuButton.isFinished()) {
                rightSlideActive = false;
                firstPage = !firstPage;
                pageSelection = 0;
                dirty = true;
            }
        }
    }

    private static void initBonusMenu() {
        if (menuCursor == null) {
            menuCursor = new Sprite();
        }
        menuCursor.setSheet(sheets[14]);
        menuCursor.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 20);
        menuCursor.playAnimation(0, -1);
        if (menuButton == null) {
            menuButton = new Sprite();
        }
        menuButton.setSheet(sheets[14]);
        menuButton.setPosition((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 198);
        menuButton.playAnimation(1, -1);
        leftSlideActive = false;
        rightSlideActive = true;
        bonusListScroll = 0;
        bonusQuizIndex = 0;
    }

    private static void paintBonusMenu() {
        if (dirty) {
            sheets[11].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
            sheets[14].draw(GameCanvas.graphics, 10, GameCanvas.screenWidth() >> 1, 120, 0);
            int itemY = 45;
            for (int index = 0; index < 6; index++) {
                if (bonusQuizIndex == bonusListScroll + index) {
                    sheets[14].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, itemY, 0);
                } else {
                    sheets[14].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, itemY, 0);
                }
                String label = new StringBuffer().append(getText(71)).append(bonusListScroll + index + 1).toString();
                if (bonusBestScores[bonusListScroll + index] < 0) {
                    sheets[51].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, itemY, 0);
                } else {
                    label = new StringBuffer().append(label).append(" (").append(bonusBestScores[bonusListScroll + index]).append("/").append(15)
                            .append(")").toString();
                }
                showLabel(0, mainFont, label, GameCanvas.screenWidth() >> 1, itemY + (sheets[14].frameHeight(1) >> 1), 3);
                itemY += 25;
            }
            if (bonusBestScores[bonusQuizIndex] < 0) {
                sheets[51].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, 260, 0);
                String message;
                if ((message = getText(70)).indexOf('*') != -1) {
                    message = replaceFirst(message, "*", highlight(formatScore(playerCredits)));
                }
                if (message.indexOf('#') != -1) {
                    message = replaceFirst(message, "#", highlight("500"));
                }
                mainFont.measureText(message);
                mainFont.setPalette(3);
                mainFont.setLineSpacing(0);
                short[] lines = mainFont.wrap(message, sheets[51].frameWidth(0) - 6);
                mainFont.drawWrapped(GameCanvas.graphics, message, lines, GameCanvas.screenWidth() >> 1, 260, 0, lines[0], 3);
            }
            // a locked slot costs 500
            if (bonusBestScores[bonusQuizIndex] < 0 && playerCredits < 500) {
                setSoftkeys(-1, 2);
            } else {
                setSoftkeys(0, 2);
            }
            drawSoftkeys();
            dirty = false;
        }
        GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 20, sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 6);
        sheets[14].draw(GameCanvas.graphics, 10, GameCanvas.screenWidth() >> 1, 120, 0);
        GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - (sheets[14].frameWidth(2) >> 1), 198, sheets[14].frameWidth(2) + 1, sheets[14].frameHeight(2) + 6);
        sheets[14].draw(GameCanvas.graphics, 10, GameCanvas.screenWidth() >> 1, 120, 0);
        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        if (leftSlideActive) {
            if (rightSlideActive) {
                menuCursor.setFrame(menuButton.getFrame());
            }
            menuCursor.draw();
            menuCursor.advance(1);
        }
        if (rightSlideActive) {
            menuButton.draw();
            menuButton.advance(1);
        }
    }

    private static void playDialogBar(int animation, int step) {
        messageBoxAnim.setSheet(sheets[12]);
        messageBoxAnim.setPosition(GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() - (sheets[12].frameHeight(0) >> 1));
        messageBoxAnim.playAnimation(animation, step);
    }

    private static int paintDialogFrame(int bottom, int lines, SpriteSheet font, int style) {
        int y = bottom - sheets[44].frameHeight(2);
        int frameHeight = (sheets[44].frameHeight(2) >> 1) + sheets[44].frameHeight(0);
        sheets[44].draw(GameCanvas.graphics, style + 2, GameCanvas.screenWidth() >> 1, y, 0);
        int textHeight = font.measure(0) * lines + 6;
        // stack middle pieces until the text fits
        while (frameHeight < textHeight) {
            y -= sheets[44].frameHeight(1);
            frameHeight += sheets[44].frameHeight(1);
            sheets[44].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, y, 0);
        }
        int topY = y - sheets[44].frameHeight(0);
        sheets[44].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, topY, 0);
        return bottom - topY - (frameHeight >> 1);
    }

    private static void paintDialog() {
        if (currentScreen == 20 && !slotSprites[0].isFinished() || currentScreen == 25 && !slotSprites[1].isFinished()) {
            dirty = true;
        }
        if (!dirty && !textAnimating) {
            int barHeight = messageBoxAnim.getSheet().frameHeight(messageBoxAnim.getSheet().frameIndex(messageBoxAnim.getAnimation(), messageBoxAnim.getFrame() > 0 ? messageBoxAnim.getFrame() - 1 : 0));
            GameCanvas.setClipArea(0, GameCanvas.screenHeight() - barHeight, GameCanvas.screenWidth(), barHeight);
        }
        GameCanvas.drawImage(backgroundImage, 0, 0, 20);
        messageBoxAnim.draw();
        messageBoxAnim.advance(1);
        if (dirty || textAnimating) {
            int maxBarHeight = 0;
            for (int step = 0; step < messageBoxAnim.frameCount(); step++) {
                int barHeight;
                if ((barHeight = messageBoxAnim.getSheet().frameHeight(messageBoxAnim.getSheet().frameIndex(messageBoxAnim.getAnimation(), step))) > maxBarHeight) {
                    maxBarHeight = barHeight;
                }
            }
            int dialogBottom = GameCanvas.screenHeight() - maxBarHeight;
            int visibleLines = lineCount - firstLine < 5 ? lineCount - firstLine : 5;
            int textWidth = sheets[44].frameWidth(1) - 6;
            int textShift = 0;
            if (currentScreen == 21) {
                int minLines = sheets[45].frameHeight(0) / dialogFont.measure(0);
                if (visibleLines < minLines) {
                    visibleLines = minLines;
                }
                textWidth -= sheets[45].frameWidth(0);
                textShift = sheets[45].frameWidth(0) >> 1;
            }
            int centerOffset = paintDialogFrame(dialogBottom, visibleLines, dialogFont, 0);
            dialogFont.setPalette(0);
            if (lineCount - firstLine > 5) {
                dialogFont.drawString(GameCanvas.graphics, ">>", sheets[44].frameWidth(1) - 3, dialogBottom - sheets[44].frameHeight(2) + 3, 24);
            }
            setSoftkeys(1, 8);
            if (gameClock - lastTickTime > 1000L) {
                lastTickTime = gameClock;
            }
            updateTextTimer();
            short start = firstLine > 0 ? lineOffsets[(firstLine - 1 << 1) + 1] : 0;
            int lastLine;
            if ((lastLine = firstLine + 5) >= lineCount) {
                lastLine = lineCount - 1;
            }
            short end = lineOffsets[(lastLine << 1) + 1];
            String pageText;
            String wrapped = revealText(pageText = currentText.substring(start, end), dialogFont, textWidth, 5, 0, 0);
            dialogFont.drawWrapped(GameCanvas.graphics, wrapped, lineData, (GameCanvas.screenWidth() >> 1) - textShift, dialogBottom - centerOffset, 0, 5, 3);
            if (isTextComplete(pageText)) {
                textAnimating = false;
            }
            dialogTextY = dialogBottom - centerOffset;
        }
        if (currentScreen == 21) {
            GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
            sheets[45].draw(GameCanvas.graphics, 0, 208, dialogTextY, 0);
            // show random numbers for a while before the real level code
            if (rollCount <= 12) {
                rolledNumber = new StringBuffer().append(10 + randomInt(90, -1)).toString();
                rollCount++;
            } else {
                rolledNumber = new StringBuffer().append(percentText(careerLevel + 1)).toString();
            }
            smallFont.setPalette(1);
            smallFont.drawString(GameCanvas.graphics, rolledNumber, 208, dialogTextY, 3, false);
        }
    }

    private static String highlight(String text) {
        if (Settings.markupEnabled) {
            text = new StringBuffer().append("\\2").append(text).append("\\").append(3).toString();
        }
        return text;
    }


    private static void setMessage(int textId, boolean animate, int boxSize) {
        if (messageArrowAnim == null) {
            messageArrowAnim = new Sprite();
        }
        if (textId == -1) {
            currentText = "";
        } else {
            currentText = getText(textId);
        }
        if (currentScreen == 17) {
            if (gameMode == 2) {
                currentText = expandSymbols(currentText, qualifiedCharacters[0]);
            } else if (gameMode != 1 && gameMode != 3) {
                if (gameMode == 4) {
                    currentText = expandSymbols(currentText, scores[0] >= finalTargetScore() ? seatCharacters[0] : seatCharacters[1]);
                }
            } else {
                currentText = expandSymbols(currentText, qualifiedCharacters[qualifiedCount - 1]);
            }
        }
        if (currentText.indexOf('$') != -1) {
            replaceInMessage("$", highlight(new StringBuffer().append(quickGame ? characterNames[playerIndex] : inputText).toString()));
        }
        if (currentText.indexOf('@') != -1) {
            replaceInMessage("@", highlight(!quickGame && seatCharacters[currentTurn] == playerIndex ? inputText : characterNames[seatCharacters[currentTurn]]));
        }
        if (currentText.indexOf('*') != -1) {
            replaceInMessage("*", new StringBuffer().append(questionPoints).toString());
            // Singular form for a single point
            if (questionPoints == 1) {
                replaceInMessage("points", "point");
            }
        }
        if (currentText.indexOf('&') != -1) {
            replaceInMessage("&", new StringBuffer().append(comboCount).toString());
        }
        if (currentText.indexOf('~') != -1) {
            for (int seat = 0; seat < slotCount; seat++) {
                if (lockIds[seat] != 1) {
                    replaceInMessage("~", highlight(new StringBuffer().append(characterNames[seatCharacters[seat]]).toString()));
                    break;
                }
            }
        }
        messageBoxAnim.setSheet(sheets[17]);
        messageArrowAnim.setSheet(sheets[13]);
        messageArrowAnim.playAnimation(0, 1);
        if (currentScreen == 28) {
            messageBoxAnim.setPosition(GameCanvas.screenWidth() / 2, messageTop);
            messageArrowAnim.setPosition(GameCanvas.screenWidth() / 2, messageTop);
        } else {
            messageBoxAnim.setPosition(GameCanvas.screenWidth() / 2, 0);
            messageArrowAnim.setPosition(GameCanvas.screenWidth() / 2, 0);
        }
        mainFont.measureText(currentText);
        mainFont.setLineSpacing(textLineSpacing);
        messageLineCount = (lineWidths = mainFont.wrap(currentText, messageWidth))[0];
        int sequence;
        if (boxSize == 1) {
            sequence = 7;
        } else if (boxSize == 2) {
            sequence = 9;
        } else {
            sequence = 11;
        }
        // Multi-line messages use the taller box variant
        if (messageLineCount > 1) {
            sequence++;
        }
        messageBoxAnim.playAnimation(sequence, 1);
        if (!animate) {
            messageBoxAnim.setFrame(messageBoxAnim.frameCount() - 1);
        }
    }

    private static void drawMessageBox() {
        if (currentText != "") {
            messageBoxAnim.draw();
            if (!messageBoxAnim.isFinished()) {
                messageBoxAnim.advance(1);
            } else {
                int top;
                if (currentScreen == 28) {
                    top = messageTop;
                } else {
                    top = 0;
                }
                mainFont.measureText(currentText);
                mainFont.setLineSpacing(textLineSpacing);
                int areaHeight = (messageLineCount = (lineWidths = mainFont.wrap(currentText, messageWidth))[0]) > 1 ? messageAreaHeight : dialogTop;
                mainFont.setPalette(3);
                mainFont.drawWrapped(GameCanvas.graphics, currentText, lineWidths, 48 + (messageWidth >> 1), top + (areaHeight - messageLineCount * mainFont.measure(0) >> 1), 0, messageLineCount, 17);
            }
        }
        messageArrowAnim.draw();
        if (!messageArrowAnim.isFinished()) {
            messageArrowAnim.advance(1);
        }
    }

    private static void initLoadingScreen() {
        if (sheets[10] == null) {
            loadSheet(10, "/3", 10, true);
        }
        if (loadingAnim == null) {
            (loadingAnim = new Sprite()).setSheet(sheets[10]);
            loadingAnim.setPosition(GameCanvas.screenWidth() >> 1, 230);
        }
        loadingAnim.playAnimation(0, -1);
        // Cycle through the loading tips
        if (previousGameState > 2 && previousGameState != 32) {
            loadingTip = getText(86 + tipIndex++);
            if (86 + tipIndex > 107) {
                tipIndex = 0;
            }
        }
    }

    private static void drawLoadingScreen() {
        int percent = loadStepIndex * 100 / loadSequences[loadSequence].length;
        if (previousGameState > 2) {
            mainFont.setPalette(3);
            mainFont.drawString(GameCanvas.graphics, new StringBuffer().append(loadingLabel).append(percent).append("%").toString(), GameCanvas.screenWidth() - 3, 210, 24);
            if (previousGameState != 32) {
                short[] lines = mainFont.wrap(loadingTip, GameCanvas.screenWidth() - 6);
                mainFont.setPalette(3);
                mainFont.setLineSpacing(0);
                mainFont.drawWrapped(GameCanvas.graphics, loadingTip, lines, GameCanvas.screenWidth() >> 1, 105, 0, lines[0], 3);
            }
        }
        if (percent > 95) {
            sheets[10].draw(GameCanvas.graphics, 8, GameCanvas.screenWidth() >> 1, 230, 0);
            return;
        }
        loadingAnim.draw();
        loadingAnim.advance(1);
    }

    private static void initDialogBox() {
        cursorAnimator.setSheet(sheets[17]);
        cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, dialogTop);
        cursorAnimator.playAnimation(0, 1);
    }

    private static void setTextSpeed(int speed) {
        // -1 selects the default speed
        if (speed == -1) {
            speed = 20;
        }
        textSpeed = speed;
    }

    private static void updateTextTimer() {
        long now = gameClock;
        if (!pageFull) {
            revealTime += now - lastTickTime;
        } else {
            pageWaitTime += now - lastTickTime;
        }
        lastTickTime = now;
    }

    // Reveals the text over time and lays it out in two areas of different widths
    private static String revealText(String text, SpriteSheet textFont, int firstWidth, int firstLines, int otherWidth, int otherLines) {
        if (gameMode == 1 && slowdownIndex != -1) {
            revealedChars = slowdownIndex + (int) revealTime / (textSpeed * 3);
        } else {
            revealedChars = (int) revealTime / textSpeed;
        }
        if (revealedChars > text.length()) {
            revealedChars = text.length();
        }
        String visible = text.substring(0, revealedChars);
        SpriteSheet.setCharLimit(revealedChars);
        if (gameMode == 1 && slowdownIndex == -1 && (slowdownIndex = visible.indexOf("^")) != -1) {
            slowdownIndex = revealedChars;
            revealTime = 0L;
        }
        textFont.measureText(visible);
        textFont.setLineSpacing(0);
        int length = text.length();
        short lineWidth = 0;
        short breakPos = 1;
        short lastSpace = 0;
        int hasSpace = 0;
        short wordWidth = 0;
        int maxWidth = firstWidth;
        for (int pos = 0; pos < length; pos++) {
            char ch;
            if ((ch = text.charAt(pos)) == ' ') {
                lineWidth += textFont.getSpaceWidth();
                lastSpace = (short) pos;
                hasSpace = 1;
                wordWidth = 0;
                if (lineWidth > maxWidth) {
                    hasSpace = 0;
                    int back = lastSpace;
                    while (back >= 0 && text.charAt(back) == ' ') {
                        back--;
                        lineWidth -= textFont.getSpaceWidth();
                    }
                    for (; lastSpace < length && text.charAt(lastSpace) == ' '; lastSpace++) {}
                    pos = --lastSpace;
                    SpriteSheet.lineBreaks[breakPos++] = (short) (lastSpace + 1);
                    SpriteSheet.lineBreaks[breakPos++] = lineWidth;
                    lineWidth = 0;
                    maxWidth = (breakPos >> 1) % (firstLines + otherLines) < firstLines ? firstWidth : otherWidth;
                }
            } else if (Settings.markupEnabled && ch == '\\') {
                pos++;
            } else if (ch == '\n') {
                SpriteSheet.lineBreaks[breakPos++] = (short) pos;
                SpriteSheet.lineBreaks[breakPos++] = lineWidth;
                lineWidth = 0;
                maxWidth = (breakPos >> 1) % (firstLines + otherLines) < firstLines ? firstWidth : otherWidth;
                wordWidth = 0;
            } else {
                int frame;
                if (ch < ' ') {
                    // Control codes: 1 skips the next char, 2 gives a glyph frame directly
                    if (ch == '\u0001') {
                        pos++;
                        continue;
                    }
                    if (ch != '\u0002') {
                        continue;
                    }
                    pos++;
                    frame = text.charAt(pos);
                } else {
                    frame = textFont.getCharMap()[ch] & 0xff;
                }
                if (frame >= textFont.getFrameCount(0)) {
                    frame = 0;
                }
                int module;
                if ((module = textFont.glyphModules[frame] & 0xff) >= textFont.moduleCount) {
                    module = 0;
                    frame = 0;
                }
                int advance = textFont.getModuleWidth(module) - textFont.getFrameOffsetX(frame) + textFont.getCharSpacing();
                wordWidth += advance;
                if ((lineWidth += advance) > maxWidth && hasSpace != 0) {
                    hasSpace = 0;
                    int back = lastSpace;
                    while (back >= 0 && text.charAt(back) == ' ') {
                        back--;
                        lineWidth -= textFont.getSpaceWidth();
                    }
                    SpriteSheet.lineBreaks[breakPos++] = (short) (lastSpace + 1);
                    SpriteSheet.lineBreaks[breakPos++] = (short) (lineWidth - wordWidth);
                    lineWidth = 0;
                    maxWidth = (breakPos >> 1) % (firstLines + otherLines) < firstLines ? firstWidth : otherWidth;
                    pos = lastSpace;
                }
            }
        }
        if (lineWidth != 0) {
            SpriteSheet.lineBreaks[breakPos++] = (short) length;
            SpriteSheet.lineBreaks[breakPos++] = lineWidth;
        }
        SpriteSheet.lineBreaks[0] = (short) (breakPos / 2);
        totalLines = (lineData = SpriteSheet.lineBreaks)[0];
        // Cut the layout at the last revealed character
        for (int line = 1; line <= lineData[0]; line++) {
            short lineEnd = lineData[(line << 1) - 1];
            if (revealedChars < lineEnd) {
                lineData[(line << 1) - 1] = (short) (revealedChars - 1);
                lineData[0] = (short) line;
                break;
            }
        }
        if (!pageFull) {
            if (lineData[0] > firstVisibleLine + firstLines + otherLines) {
                pageFull = true;
                pageWaitTime = 0L;
            }
        } else if (pageWaitTime > 2000L) {
            // Turn the page after a short wait
            pageFull = false;
            firstVisibleLine += firstLines + otherLines;
            if ((gameMode >= 1 && gameMode <= 3 || gameMode == 5) && currentScreen == 6) {
                cursorAnimator.draw();
            }
        }
        return visible;
    }

    private static boolean isTextComplete(String text) {
        if (revealedChars == text.length()) {
            return true;
        }
        return false;
    }

    private static void resetTextReveal() {
        revealedChars = 0;
        firstVisibleLine = 0;
        pageFull = false;
        revealTime = 0L;
        pageWaitTime = 0L;
        lastTickTime = gameClock;
        slowdownIndex = -1;
        setTextSpeed(-1);
    }

    private static void drawDialog() {
        if (dirty || !cursorAnimator.isFinished()) {
            cursorAnimator.draw();
        }
        if (!cursorAnimator.isFinished()) {
            cursorAnimator.advance(1);
            return;
        }
        if (currentScreen == 6) {
            timerPaused = false;
        }
        int firstLines = (topHeight - dialogTop + mainFont.measure(0) - 1) / mainFont.measure(0);
        int pageLines = (labelHeight - 6) / mainFont.measure(0);
        String visible = revealText(messageLines[questionTextIndex], mainFont, boxRight - dialogLeft - 6, firstLines, boxRight - 9, pageLines - firstLines);
        mainFont.setPalette(3);
        SpriteSheet.setShadow(true);
        mainFont.drawWrapped(GameCanvas.graphics, visible, lineData, dialogLeft + 3, dialogTop + 6, firstVisibleLine, firstLines, 20);
        if (lineData[0] > firstVisibleLine + firstLines) {
            mainFont.drawWrapped(GameCanvas.graphics, visible, lineData, 6, dialogTop + 6 + firstLines * mainFont.measure(0), firstVisibleLine + firstLines, pageLines - firstLines, 20);
        }
        SpriteSheet.setShadow(false);
        if (isTextComplete(messageLines[questionTextIndex])) {
            confirmShown = false;
        }
    }

    private static void drawChoices() {
        if (currentTurn == 0) {
            for (int choice = 0; choice < visibleRows; choice++) {
                int frame;
                if (choice == selectedChoice) {
                    if (currentScreen != 13 && currentScreen != 11) {
                        frame = 18;
                    } else {
                        frame = answerCorrect ? 24 : 29;
                    }
                } else {
                    frame = 12;
                }
                sheets[17].draw(GameCanvas.graphics, frame, GameCanvas.screenWidth() / 2, choice * (choiceHeight + 2) + 208, 0);
                String option;
                String label = (option = messageLines[questionTextIndex + (choice + 1)]) == null ? "X" : option;
                mainFont.measureText(label);
                int halfHeight = choiceHeight >> 1;
                if (hasTaken[choice]) {
                    mainFont.setPalette(1);
                } else if (choice == selectedChoice) {
                    mainFont.setPalette(0);
                } else {
                    mainFont.setPalette(3);
                }
                if (currentScreen == 36) {
                    // Blink the selected choice
                    if (choice != selectedChoice || GameCanvas.frameCount % 4 <= 1) {
                        if (choice == selectedChoice && GameCanvas.frameCount % 4 == 1) {
                            confirmDelay++;
                        }
                        mainFont.drawString(GameCanvas.graphics, label, 3 + (GameCanvas.screenWidth() >> 1), halfHeight + choice * (choiceHeight + 2) + 208, 3);
                    }
                } else {
                    mainFont.drawString(GameCanvas.graphics, label, 3 + (GameCanvas.screenWidth() >> 1), halfHeight + choice * (choiceHeight + 2) + 208, 3);
                }
            }
            if (currentScreen == 36 && confirmDelay >= 5 || visibleRows == 4 && currentScreen != 36) {
                selectionDirty = false;
                timerPaused = false;
            }
            if (visibleRows < 4) {
                arrowSprite.draw();
                arrowSprite.advance(1);
            }
            if (arrowSprite.isFinished() && revealedChoices < 4) {
                visibleRows = revealedChoices;
                revealedChoices++;
                arrowSprite.setPosition(GameCanvas.screenWidth() / 2, visibleRows * (choiceHeight + 2) + 208);
                arrowSprite.playAnimation(2, 1);
                return;
            }
            if (arrowSprite.isFinished() && revealedChoices <= 4 && visibleRows < 4) {
                visibleRows++;
                return;
            }
        } else {
            int bubbleY = dialogTop + labelHeight + 35;
            int offset = paintDialogFrame(bubbleY, 1, mainFont, gameMode == 3 ? 2 : currentTurn);
            String answer = new StringBuffer().append(messageLines[questionTextIndex + (selectedChoice + 1)]).append(endMarks[randomInt(endMarks.length, -1)])
                    .toString();
            mainFont.measureText(answer);
            showLabel(0, mainFont, answer, GameCanvas.screenWidth() >> 1, bubbleY - offset, 3);
            timerPaused = false;
            selectionDirty = false;
            labelSprite.setPosition(210, bubbleY - offset);
        }
    }

    private static void drawSeats() {
        for (int seat = 0; seat < slotCount; seat++) {
            if (currentScreen == 17 && lockIds[seat] == -1) {
                slotSprites[seat].draw();
                slotSprites[seat].advance(1);
            } else if (playerDirty && seat == 0) {
                if (!introAnim.isFinished()) {
                    introAnim.draw();
                    introAnim.advance(1);
                }
                if (introAnim.isFinished()) {
                    playerDirty = false;
                }
            } else if (seatHighlighted && currentTurn == seat) {
                portraitAnim.draw();
                portraitAnim.advance(1);
            } else if (lockIds[seat] == -1) {
                sheets[2 + seatCharacters[seat]].draw(GameCanvas.graphics, 1, seatsX + (seatWidth >> 1) + seat * seatWidth, GameCanvas.screenHeight() - seatHeight, 40);
            } else {
                sheets[1].draw(GameCanvas.graphics, 1, seatsX + seat * seatWidth, GameCanvas.screenHeight() - seatHeight, 40);
            }
            sheets[1].draw(GameCanvas.graphics, 0, seatsX + seat * seatWidth, GameCanvas.screenHeight(), 40);
            if (turnFlags[seat] == 2) {
                sheets[1].draw(GameCanvas.graphics, 10, seatsX + seat * seatWidth, GameCanvas.screenHeight(), 40);
            } else if (seatHighlighted && currentTurn == seat) {
                levelBarAnim.draw();
                levelBarAnim.advance(1);
            }
            // Level pips; newly gained ones blink
            int blinkHidden = 0;
            for (int level = 0; level < 9; level++) {
                if (scores[seat] >= level + 1) {
                    if (blinkHidden == 0 && (currentScreen != 13 || currentTurn != seat || seat == 0 || confirmDelay > 3 || level < previousScore || GameCanvas.frameCount % 4 > 1)
                            && (currentScreen != 14 || currentTurn != seat || seat != 0 || confirmDelay > 3 || level < previousScore || GameCanvas.frameCount % 4 > 1)) {
                        int frame;
                        if (turnFlags[seat] == 2) {
                            frame = 11;
                        } else {
                            frame = 5;
                        }
                        sheets[1].draw(GameCanvas.graphics, frame, seatsX + seat * seatWidth + 15, GameCanvas.screenHeight() - 12 - level * (sheets[1].frameHeight(4) + 1), 16);
                    } else if (blinkHidden == 0 && GameCanvas.frameCount % 4 == 1) {
                        confirmDelay++;
                        blinkHidden = 1;
                    }
                } else if (currentTurn != seat || currentScreen != 36 && (currentScreen < 9 || currentScreen > 13)) {
                    sheets[1].draw(GameCanvas.graphics, 4, seatsX + seat * seatWidth + 15, GameCanvas.screenHeight() - 12 - level * (sheets[1].frameHeight(4) + 1), 16);
                }
            }
            String name;
            if (!quickGame) {
                name = seatCharacters[seat] == playerIndex ? inputText : characterNames[seatCharacters[seat]];
            } else {
                name = characterNames[seatCharacters[seat]];
            }
            if (turnFlags[seat] == 2) {
                sheets[1].draw(GameCanvas.graphics, 13, seatsX + seat * seatWidth, GameCanvas.screenHeight(), 40);
            } else {
                sheets[1].draw(GameCanvas.graphics, 12, seatsX + seat * seatWidth, GameCanvas.screenHeight(), 40);
            }
            if (seat == 0) {
                nameFont.setPalette(1);
            } else {
                nameFont.setPalette(0);
            }
            nameFont.measureText(name);
            nameFont.drawString(GameCanvas.graphics, name, seatsX + seat * seatWidth + (seatWidth >> 1), GameCanvas.screenHeight() - seatHeight + (nameFont.measure(0) >> 1), 17);
        }
    }

    private static boolean isRoundOver() {
        int answered = 0;
        int eliminated = 0;
        for (int seat = 0; seat < turnFlags.length; seat++) {
            if (turnFlags[seat] > 0) {
                answered++;
                if (turnFlags[seat] == 2) {
                    eliminated++;
                }
            }
        }
        if (eliminated >= 3) {
            return true;
        }
        if (gameMode == 1 && answered == slotCount - qualifiedCount || gameMode == 3 && answered == 3 - qualifiedCount) {
            return true;
        }
        return false;
    }

    private static void highlightSeat(int seat) {
        playSound(1, 9);
        currentTurn = seat;
        seatHighlighted = true;
        setScreen(27, 9, -1);
        if (gameMode == 1) {
            portraitAnim.setSheet(sheets[2 + seatCharacters[seat]]);
            portraitAnim.setPosition(seatsX + (seatWidth >> 1) + seat * seatWidth, GameCanvas.screenHeight() - seatHeight);
            portraitAnim.playAnimation(0, 1);
            levelBarAnim.setSheet(sheets[1]);
            levelBarAnim.setPosition(seatsX + seat * seatWidth, GameCanvas.screenHeight());
            levelBarAnim.playAnimation(1, 1);
        } else if (gameMode == 3) {
            portraitAnim.setSheet(sheets[2 + seatCharacters[seat]]);
            portraitAnim.setPosition(portraitsX + seat * portraitSpacing, GameCanvas.screenHeight() - portraitRowHeight);
            portraitAnim.playAnimation(0, 1);
        }
        if (currentTurn > 0) {
            setSoftkeys(-1, 8);
        }
        timerPaused = true;
    }

    private static void redrawSeat(int seat) {
        GameCanvas.setClipArea(seatsX + seat * seatWidth, GameCanvas.screenHeight() - (seatHeight - sheets[2 + seatCharacters[seat]].getFrameOffset(1, 0)), seatWidth, seatHeight - sheets[2 + seatCharacters[seat]].getFrameOffset(0, 0));
        drawPanelFrame(0);
        drawSeats();
    }

    private static void resolveAnswer(int seat) {
        selectionDirty = true;
        if (answerCorrect) {
            previousScore = scores[seat];
            if (debugMode) {
                if (!debugSkip) {
                    if (gameMode == 1) {
                        scores[seat] += 9;
                    } else {
                        scores[seat]++;
                    }
                }
            } else {
                scores[seat] += questionPoints;
            }
            if (seat == 0) {
                rightAnswerCount++;
            }
            currentScreen = 13;
            setMessage(112 + (questionPoints == 1 ? 8 : 9), false, 1);
            timerPaused = false;
            resetTimers(1);
            confirmDelay = 0;
            return;
        }
        resetTimers(2);
        currentScreen = 11;
        turnFlags[currentTurn] = 2;
        hasTaken[selectedChoice] = true;
        setMessage(122 + randomInt(2, -1), false, 2);
        confirmDelay = 4;
    }

    // Moves the card from the current seat towards the screen edge
    private static void drawFlyingCard() {
        int targetY = GameCanvas.screenHeight();
        int startX = seatsX + (seatWidth >> 1) + currentTurn * seatWidth;
        int startY = GameCanvas.screenHeight() - seatHeight;
        int targetX;
        if (currentTurn < slotCount >> 1) {
            targetX = GameCanvas.screenWidth() - (sheets[25 + seatCharacters[currentTurn]].frameWidth(1) >> 1);
        } else {
            targetX = sheets[25 + seatCharacters[currentTurn]].frameWidth(1) >> 1;
        }
        if (!flyingCardAnim.isFinished()) {
            int cardX = startX + (targetX - startX) * flyingCardAnim.getFrame() / flyingCardAnim.frameCount();
            int cardY = startY + (targetY - startY) * flyingCardAnim.getFrame() / flyingCardAnim.frameCount();
            flyingCardAnim.setPosition(cardX, cardY);
            flyingCardAnim.draw();
            flyingCardAnim.advance(1);
            return;
        }
        sheets[25 + seatCharacters[currentTurn]].draw(GameCanvas.graphics, 1, targetX, targetY, 0);
        if (currentScreen == 10) {
            targetShown = false;
        }
    }

    // Covers the screen with a half-transparent black layer
    private static void dimScreen() {
        int[] pixels = new int[GameCanvas.screenWidth() * GameCanvas.screenHeight()];
        for (int index = 0; index < pixels.length; index++) {
            pixels[index] = Integer.MIN_VALUE;
        }
        GameCanvas.blendRGB(pixels, 0, GameCanvas.screenWidth(), 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
    }

    private static void drawCharacters() {
        if (playerSprite != null) {
            playerSprite.draw();
            playerSprite.advance(1);
        }
        if (rivalSprite != null) {
            rivalSprite.draw();
            rivalSprite.advance(1);
        }
    }

    private static void drawLabel(String text, int x, int y) {
        sheets[17].draw(GameCanvas.graphics, 79, x, 70, 0);
        showLabel(3, mainFont, text, x, 70, 3);
    }


	private static void drawHeader() {
		drawPanelFrame(GameCanvas.frameCount % 4 >> 1);
		drawWave(GameCanvas.screenWidth(), DATA_HEIGHT);
		drawMessageBox();
		String headerText = "";
		if ((gameMode == 3) && (qualifiedCharacters[qualifiedCount - 1] != playerIndex))
			headerText = getText(183);
		else
			headerText = getText(181);
		
		if (gameMode == 2) {
			headerText = expandSymbols(headerText, qualifiedCharacters[0]);
		} else if (gameMode == 3) {
			headerText = expandSymbols(headerText, playerIndex);
		} else {
			headerText = expandSymbols(headerText, qualifiedCharacters[(qualifiedCount -1)]);
		}
		drawLabel(headerText, GameCanvas.screenWidth() >> 1, 70);
	}

	private static void prepareSummary() {
		messageBoxAnim.setSheet(sheets[25 + playerIndex]);
		messageBoxAnim.setPosition(48, GameCanvas.screenHeight());
		messageBoxAnim.playAnimation(2, -1);
		countAskedQuestions();

		String scoreText = percentText(careerLevel);
		int level;

		if ((gameMode == 4)) {
			if (scores[0] >= finalTargetScore() ) {
				scoreText = percentText(careerLevel + 1);
				level = 3;
			} else
				level = 2;
		} else if ((gameMode == 2) || (gameMode == 3)) {
			level = 1;
		} else {
			level = 0;
		}

		summaryText = (new StringBuffer()).append(getText(185)).append("\n")
				.toString();
		summaryText = (new StringBuffer()).append(summaryText)
				.append(getText(186)).append(level).append("\n").toString();

		summaryText = (new StringBuffer()).append(summaryText)
				.append(getText(187)).append(rightAnswerCount).append("\n").toString();
		summaryText = (new StringBuffer()).append(summaryText)
				.append(getText(188)).append((rightAnswerCount * 100) / askedQuestionCount)
				.append("%\n").toString();
		if (!quickGame)
			summaryText = (new StringBuffer())
					.append(summaryText)
					.append(expandSymbols(getText(189), playerIndex))
					.append(scoreText).append("\n").toString();

	}

	private static void initWaveParams() {
		leftBandTilt = 0;
		rightBandTilt = 30;
		leftBandStep = 10;
		rightBandStep = 10;
	}

	// Two translucent diagonal bands that bounce back and forth across the screen
	private static void drawWave(int width, int height) {

		int pixels[] = new int[width * DATA_HEIGHT];
		for (int k = 0; k < pixels.length; k++) {
			pixels[k] = 0;
		}

		if ((leftBandTilt += leftBandStep) > 75 || leftBandTilt < 0) {
			leftBandStep = -leftBandStep;
		}
		if ((rightBandTilt += rightBandStep) > 75 || rightBandTilt < 0) {
			rightBandStep = -rightBandStep;
		}
		for (int j = 0, bandX, bandSlope; j < 2; j++) {
			if (j == 0) {
				bandX = 0;
				bandSlope = leftBandTilt;
			} else {
				bandX = width;
				bandSlope = -rightBandTilt;
			}
			for (int i = 0; i < width; i++) {
				for (int l = 0; l < DATA_HEIGHT; l++) {
					int bandCenter = (l * bandSlope) / 100 + bandX;
					int halfWidth = (l * 30) / 100;

					if (i > bandCenter - halfWidth && i < bandCenter + halfWidth) {
						if (pixels[i + l * width] == 0x66FFFFFF) {
							pixels[i + l * width] = 0xaaFFFFFF;
						} else {
							pixels[i + l * width] = 0x66FFFFFF;
						}
					}
				}
			}

		}
		GameCanvas.blendRGB(pixels, 0, width, 0, 0, width, DATA_HEIGHT);

	}

	private static void drawCaption() {

		int captionY = 0;
		int captionFrame = 4;
		String caption = "";

		if (gameMode == 1) {
			captionY = CAPTION_Y;
			caption = getText(194);
		} else if (gameMode == 2) {
			captionY = 180;
			caption = getText(195);
			captionFrame = 5;
		} else if (gameMode == 4) {
			captionY = CAPTION_Y;
			caption = getText(196);
		}

		sheets[17].draw(GameCanvas.graphics, captionFrame, GameCanvas.screenWidth() >> 1,
				captionY, 0);
		mainFont.measureText(caption);
		mainFont.setPalette(3);
		mainFont.setLineSpacing(0);
		short[] lineData = mainFont.wrap(caption, sheets[17].frameWidth(captionFrame) - 6);

		int lineCount = lineData[0];
		mainFont.drawWrapped(GameCanvas.graphics, caption, lineData, GameCanvas.screenWidth() >> 1,
				captionY + (sheets[17].frameHeight(captionFrame) >> 1), 0, lineCount, 3);

	}

	private static void computeLayout() {
		portraitSpacing = sheets[18].frameWidth(4) + 5;
		portraitRowHeight = sheets[18].frameHeight(4);
		sheets[18].frameWidth(0);
		boardHeight = sheets[18].frameHeight(0);
		boardWidth = sheets[18].frameWidth(2);
		ladderRowHeight = sheets[19].frameHeight(1);

		timerWidth = sheets[19].frameWidth(0);
		timerHeight = sheets[19].frameHeight(0);

		sidePanelWidth = sheets[39].frameWidth(0) - 3;

		int middle = (GameCanvas.screenHeight() - (3 + boardHeight + choiceHeight) - labelHeight) >> 1;
		restY = 3 + boardHeight + choiceHeight + middle;

		int textHeight = GameCanvas.screenHeight() - (3 + boardHeight + choiceHeight);
		int gridHeight = 4 * choiceHeight;
		middle = (textHeight - gridHeight) >> 1;
		answerY = 3 + boardHeight + choiceHeight + middle;
		boardBottom = 3 + boardHeight;
		messageTop = boardBottom + (choiceHeight << 1) + choiceHeight;

		portraitsX = (GameCanvas.screenWidth() - portraitSpacing * slotCount >> 1)
				+ (portraitSpacing >> 1);
		blinkOn = true;
		confirmDelay = 0;
	}

	private static void drawPlayers() {
		for (int i = 0; i < slotCount; i++) {

			if (currentScreen == 17) {
				slotSprites[i].draw();
				slotSprites[i].advance(1);
			} else if ((gameMode == 3) && (seatHighlighted) && (currentTurn == i)) {
				portraitAnim.draw();
				portraitAnim.advance(1);
			} else {
				sheets[2 + seatCharacters[i]].draw(GameCanvas.graphics, 0, portraitsX
						+ i * portraitSpacing, GameCanvas.screenHeight() - portraitRowHeight, 40);
			}

			sheets[18].draw(GameCanvas.graphics, 4, portraitsX + i * portraitSpacing,
					GameCanvas.screenHeight() - (portraitRowHeight >> 1), 40);

			if ((currentScreen == 17)
					&& ((seatCharacters[i] == qualifiedCharacters[0]) || (seatCharacters[i] == qualifiedCharacters[1]))
					&& ((GameCanvas.frameCount % 4) <= 2)) {
				sheets[18].draw(GameCanvas.graphics, 6, portraitsX + i * portraitSpacing,
						GameCanvas.screenHeight() - (portraitRowHeight >> 1), 40);
			}

			sheets[19].draw(GameCanvas.graphics, 11 + (4 - scores[i]),
					portraitsX + i * portraitSpacing, 236, 0);
		}
	}

	private static void drawItemList() {
		int slideSteps[] = { 4, 2, 0, -2 };
		int mergedY = 215 + ((choiceHeight + 2) << 1);
		for (int i = 0, rowY; i < visibleRows; i++) {
			rowY = 215 + i * (choiceHeight + 2);
			if (autoAdvance) {
				if (confirmDelay > 10)
					rowY = mergedY;
				else
					rowY += confirmDelay * slideSteps[i];

				if (confirmDelay == 1)
					playSound(1, -1);
			}

			if (i == selectedChoice) {
				sheets[17].draw(GameCanvas.graphics, 18,
						GameCanvas.screenWidth() >> 1, rowY, 0);
			} else {
				sheets[17].draw(GameCanvas.graphics, 12,
						GameCanvas.screenWidth() >> 1, rowY, 0);
			}

			String txt = categoryNames[i];
			mainFont.measureText(txt);
			rowY += choiceHeight >> 1;

			if (categoryUsed[i]) {
				mainFont.setPalette(1);
			} else if (i == selectedChoice) {
				mainFont.setPalette(0);
			} else {
				mainFont.setPalette(3);
			}

			mainFont.drawString(GameCanvas.graphics, txt, GameCanvas.screenWidth() >> 1, rowY, 3);
		}

		if (autoAdvance) {

			int chosenY = 215 + selectedChoice * (choiceHeight + 2) + confirmDelay
					* slideSteps[selectedChoice];

			if (confirmDelay > 10) {
				chosenY = mergedY;
			}
			sheets[17].draw(GameCanvas.graphics, 18, GameCanvas.screenWidth() >> 1, chosenY, 0);

			String txt = categoryNames[selectedChoice];
			mainFont.measureText(txt);
			chosenY += choiceHeight >> 1;

			if (categoryUsed[(selectedChoice)]) {
				mainFont.setPalette(1);
			} else {
				mainFont.setPalette(0);
			}
			mainFont.drawString(GameCanvas.graphics, txt, GameCanvas.screenWidth() >> 1, chosenY, 3);

			confirmDelay++;
		}

		if (visibleRows < 4) {
			cursorAnimator.draw();
			cursorAnimator.advance(1);
			categoriesDirty = true;
		}
		if ((cursorAnimator.isFinished()) && (revealedChoices < 4)) {
			visibleRows = revealedChoices;
			revealedChoices++;

			cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, 215 + visibleRows
					* (choiceHeight + 2));
			cursorAnimator.playAnimation(2, 1);
		} else if ((cursorAnimator.isFinished()) && (revealedChoices <= 4)
				&& (visibleRows < 4)) {
			visibleRows++;
			resetTimers(1);
		}
	}

	private static void drawTimer() {
		if (gameMode == 5)
			return;
		int blinkVisible = 1;
		int dialFrame = 1;
		int timerY = 0, timerX = 0;

		String timerText = "";

		if (gameMode == 2) {
			timerX = GameCanvas.screenWidth() - (timerWidth >> 1) - 3;
			timerY = boardBottom - (timerHeight >> 1);

			timerText = (40L - questionSeconds > 9L) ? new StringBuffer().append(40L - questionSeconds).toString() : new StringBuffer().append("0").append(40L - questionSeconds).toString();
	
			if ((40L - questionSeconds <= 3L)) {
				dialFrame = 5;
				blinkVisible = ((GameCanvas.frameCount % 4) <= 2) ? 0 : 1;
			} else if ((40L - questionSeconds <= 10L)) {
				dialFrame = 4;
				blinkVisible = ((GameCanvas.frameCount % 8) <= 4) ? 0 : 1;
			} else if ((40L - questionSeconds <= 20L)) {
				dialFrame = 3;
			} else{  
				dialFrame = 2; 
			}
		}  else { 
			timerX = (timerWidth >> 1) + 3; 
			timerY = dialogTop + labelHeight + (timerHeight >> 1) + 3;
			timerText = (8L - shownSelectSeconds > 9L) ? new StringBuffer().append(8L - shownSelectSeconds).toString() : new StringBuffer().append("0").append(8L - shownSelectSeconds).toString();
			dialFrame = 2;
		} 
	 
		sheets[19].draw(GameCanvas.graphics, 1, timerX, timerY, 0);
		sheets[19].draw(GameCanvas.graphics, dialFrame, timerX, timerY, 0);
		if ((blinkVisible != 0) || (40L - questionSeconds <= 0L)) { 
			smallFont.measureText(timerText);
			smallFont.setPalette(0);
			smallFont.drawString(GameCanvas.graphics, timerText, timerX, timerY 
					- (smallFont.measure(0) >> 1), 17, false);
		}
	}

	private static void drawActivePortrait() {
		sheets[25 + seatCharacters[activeTurn]].draw(GameCanvas.graphics, 1,GameCanvas.screenWidth() - 78 - 3, 203, 0);
	}

	private static void drawSummary() {
		
		GameCanvas.setClipArea( 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());

		drawActivePortrait();
		sheets[18].draw(GameCanvas.graphics, 5, GameCanvas.screenWidth() - 78 - 3, boardBottom, 0);

		sheets[17].draw(GameCanvas.graphics, 18, GameCanvas.screenWidth() >> 1,
				boardBottom, 0);

		String title = null;

		if (gameMode == 2) {
			title = categoryNames[chosenCategories[activeTurn]];
		} else {
			title = (new StringBuffer()).append(getText(71)).append(
					bonusQuizIndex + 1).toString();
			showLabel(0,
					mainFont,
					(new StringBuffer()).append(questionIndex + 1).append(" / ").append(15).toString(),
					3, 3, 20);
		}
		mainFont.measureText(title);

		int yOffset = choiceHeight >> 1;

		showLabel(0, mainFont, title, 135, yOffset
				+ boardBottom, 3);
		GameCanvas.setClipArea( 0, boardBottom, GameCanvas.screenWidth(), 2 * choiceHeight);

		drawSidePanel();
		GameCanvas.setClipArea( 0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());

	}

	private static void drawGrid() {
		if (gameMode == 2) {

			int bgX = boardWidth / 2 + 3;
			int bgY = boardHeight / 2 + 3;

			int startY = (boardHeight - ((ladderRowHeight + 3) * 5 - 3) >> 1);

			sheets[18].draw(GameCanvas.graphics, 0, bgX, bgY, 0);

			for (int i = 0; i <= 4; i++) {

				int finalY = bgY - boardHeight / 2 + startY + (ladderRowHeight + 3) * i + (ladderRowHeight >> 1);

				sheets[19].draw(GameCanvas.graphics, 1, bgX, finalY, 0);

				if (comboCount < 4 - i) {
					sheets[19].draw(GameCanvas.graphics, 3, bgX, finalY, 0);
				} else if (comboCount == 4 - i) {
					sheets[19].draw(GameCanvas.graphics, 4, bgX, finalY, 0);
				} else {
					sheets[19].draw(GameCanvas.graphics, 5, bgX, finalY, 0);
				}

				if ((scores[activeTurn] == 4 - i) && (blinkOn)) {
					sheets[18].draw(GameCanvas.graphics, 3, bgX, finalY, 0);
				}
				sheets[19].draw(GameCanvas.graphics, i + 6, bgX, finalY, 0);
			}
		} else {  
			
			String scoreText = (scores[0] > 9) ? new StringBuffer().append(scores[0]).toString() : new StringBuffer().append("0").append(scores[0]).toString();
 
			sheets[19].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 2,  GameCanvas.screenHeight() >> 2, 0);
			sheets[19].draw(GameCanvas.graphics, 2, GameCanvas.screenWidth() >> 2,  GameCanvas.screenHeight() >> 2, 0);
 
			smallFont.measureText(scoreText);
			smallFont.setPalette(0);
			smallFont.drawString(GameCanvas.graphics, scoreText, GameCanvas.screenWidth() >> 2,
					(GameCanvas.screenHeight() >> 2) - (smallFont.measure(0) >> 1), 17, false);
		}
	}

	private static void drawResult() {
		if (currentScreen == 6) {

			if ((dirty) || (!cursorAnimator.isFinished())) {
				cursorAnimator.draw();
			}
			if (!cursorAnimator.isFinished()) {
				cursorAnimator.advance(1);
				confirmShown = true;
				resetTextReveal();
			} else {
				int visibleLines = (labelHeight - 6) / mainFont.measure(0);
				
				String src = revealText(messageLines[questionTextIndex], mainFont,
						boxRight - (sidePanelWidth - (GameCanvas.screenWidth() - boxRight >> 1)) - 6, visibleLines, 0, 0);

				mainFont.setPalette(3);
				SpriteSheet.setShadow(true);
				mainFont.drawWrapped(GameCanvas.graphics, src, lineData, sidePanelWidth, restY + 6,
						firstVisibleLine, visibleLines, 20);
				SpriteSheet.setShadow(false);

				if (isTextComplete(messageLines[questionTextIndex])) {
					confirmShown = false;
				}
			}
		} else if ((currentScreen >= 10) && (currentScreen <= 13)) {
			for (int i = 0; i < visibleRows; i++) {
				int pick;
				if (i == selectedChoice) {
					if ((currentScreen == 13) || (currentScreen== 11)) {
						pick = answerCorrect ? 24 : 29;
					} else  {
						pick = 19;
					} 
				} else if ((currentScreen == 11) && (i == rightChoice)
						&& ((GameCanvas.frameCount % 4) <= 1)) {
					pick = 24;
				} else {
					pick =  12 ;
				}
 
				GameCanvas.setClipArea(0, 0,  GameCanvas.screenWidth(), GameCanvas.screenHeight());

				sheets[17].draw( GameCanvas.graphics, pick,  GameCanvas.screenWidth() >> 1, answerY + i
						* (choiceHeight + 1), 0);

				int textWidth = choiceWidth - (sidePanelWidth - (GameCanvas.screenWidth() - choiceWidth >> 1));

				String src = messageLines[(questionTextIndex + 1 + i)];
				if (src == null) {
					src = "X";
				}
				 
				mainFont.measureText(src);

				int offset = choiceHeight >> 1;
				int align = 0;

				if (i == selectedChoice)
					align = 0;
				else {
					align = 3;
				}

				int textX = (textWidth >> 1) + sidePanelWidth;
				showLabel(align, mainFont, src, textX, offset + answerY + i * (choiceHeight + 1), 3);
			}

			if (visibleRows < 4) {
				cursorAnimator.draw();
				cursorAnimator.advance(1);
				confirmShown = true;
			}
			if ((cursorAnimator.isFinished()) && (revealedChoices < 4)) {
				visibleRows = revealedChoices;

				revealedChoices++;
				cursorAnimator.setPosition( GameCanvas.screenWidth() / 2, answerY
						+ visibleRows * (choiceHeight + 1));
				cursorAnimator.playAnimation(2, 1);
			} else if ((cursorAnimator.isFinished()) && (revealedChoices <= 4)
					&& (visibleRows < 4)) {
				visibleRows++;
			}
		}

		GameCanvas.setClipArea(   0, restY,  GameCanvas.screenWidth(), GameCanvas.screenHeight() - restY);

		drawSidePanel();  
		GameCanvas.setClipArea(0, 0,   GameCanvas.screenWidth(),  GameCanvas.screenHeight());
		  
	}

	private static void drawSidePanel() {
		 
		sheets[39].draw(GameCanvas.graphics, 0,  0,
				GameCanvas.screenHeight() / 2, 0);
	}

	// Resets the round state, stacks the four lanes and splits the answer word into lines
	private static void prepareWord() {
		try {
			clueScrolling = false;

			textScrollY = 0;
			scrollStep = 0;
			clueLineCount = 0;
			seedRandoms();

			hintIndex = 0;
			lanesReady = false;
			lanesReturning = false;
			typingActive = false;
			raceRunning = false;
			raceMillis = 0L;

			lanePoints = 4;
			currentLane = 3;
			lastTickSecond = 0L;
			roundsPlayed = 0;
			raceSpeed = 0;

			confirmShown = true;
			for (int i = 0, total = 0; i < 4; i++) {
				laneProgress[i] = laneBounds[i << 1];
				laneHeights[i] = sheets[37].frameHeight(laneProgress[i]);
				total += laneHeights[i];
				laneState[i][0] = (GameCanvas.screenWidth() / 2 - markerWidth / 2);
				laneState[i][1] = (markerCenterY + markerHeight / 2 - total);
				laneDone[i] = false;
			}
			answerWord = words[questionIndex];
			answerWord = answerWord.trim();
			answerWord = answerWord.toUpperCase();

			int wordCount = 1;
			int index = 0;
			while ((index = answerWord.indexOf(' ', index + 1)) != -1)
				wordCount++;

			wordLengths = new int[wordCount];
			rowLetterCounts = new int[wordCount];

			int lineCapacity = GameCanvas.screenWidth() / letterWidth;
			int begin = 0;
			int end = 0;
			String letters = new String("".getBytes(), "ISO-8859-1");
			index = 0;
			int line = 0;
			int lineWid = 0;

			while ((end = answerWord.indexOf(' ', end + 1)) != -1) {
				letters = new StringBuffer().append(letters)
						.append(answerWord.substring(begin, end)).toString();
				wordLengths[index] = answerWord.substring(begin, end).length();
				begin = end + 1;

				if (lineWid + wordLengths[index] + (lineWid > 0 ? 1 : 0) > lineCapacity) {
					rowLetterCounts[(line++)] = lineWid;

					lineWid = wordLengths[index];
				} else {
					lineWid += wordLengths[index] + 1;
				}

				index++;
			}

			wordLengths[(wordCount - 1)] = answerWord.substring(begin,
					answerWord.length()).length();

			letters = new StringBuffer().append(letters).append(
					answerWord.substring(begin, answerWord.length())).toString();

			answerWord = letters;

			if (lineWid + wordLengths[(wordCount - 1)] + (lineWid > 0 ? 1 : 0) > lineCapacity) {
				rowLetterCounts[(line++)] = lineWid;
				lineWid = wordLengths[(wordCount - 1)];
			} else {
				lineWid += wordLengths[(wordCount - 1)];
			}
			rowLetterCounts[line] = lineWid;

			if (line + 1 != wordCount) {
				int[] tempLine = new int[line + 1];
				for (int l = 0; l < tempLine.length; l++) {
					tempLine[l] = rowLetterCounts[l];
				}
				rowLetterCounts = tempLine;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

	// Lets a checked exception be thrown on as an unchecked one
	private static RuntimeException rethrow(Throwable thrown) {
		return new RuntimeException(thrown.toString());
	}

	private static void setupCursor() {
		cursorAnimator.setSheet(sheets[17]);
		cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, 80);
		cursorAnimator.playAnimation(6, 1);

		playSound(1, -1);

	}

	private static void drawScroll() {
		cursorAnimator.draw();
		if (!cursorAnimator.isFinished()) {
			cursorAnimator.advance(1);
			return;
		}

		sheets[17].draw(GameCanvas.graphics, 32, GameCanvas.screenWidth() >> 1, 0, 0);

		int visibleLines = (labelHeight - 6) / mainFont.measure(0);

		int charInter = 25000 / clues[questionIndex].length();
		setTextSpeed(charInter);

		String src = revealText(clues[questionIndex], mainFont, boxRight - 6, 255, 0, 0);

		if ((lineData[0] > visibleLines) && (lineData[0] != clueLineCount)) {
			clueLineCount = lineData[0];
			clueScrolling = true;
		}

		mainFont.setPalette(3);
		GameCanvas.setClipArea(  0, labelHeight - visibleLines * mainFont.measure(0) >> 1,
				 GameCanvas.screenWidth(), visibleLines * mainFont.measure(0));

		int textTop = labelHeight - visibleLines * mainFont.measure(0) >> 1;
		int lineStep = mainFont.measure(0);
		// Once a full line has scrolled by, fold the step into the scroll offset
		if (scrollStep >= lineStep) {
			textScrollY -= scrollStep % lineStep;
			scrollStep = 0;
			clueScrolling = false;
		}
		mainFont.drawWrapped(GameCanvas.graphics, src, lineData,  GameCanvas.screenWidth() >> 1, textTop - textScrollY,
				0, lineData[0], 17);

		GameCanvas.setClipArea(0, 0,   GameCanvas.screenWidth(),  GameCanvas.screenHeight());

		// redrawn until the clue is all revealed and in view
		if (isTextComplete(clues[questionIndex]) && (labelHeight - visibleLines * mainFont.measure(0) >> 1) + mainFont.measure(0) * totalLines <= labelHeight
				+ visibleLines * mainFont.measure(0) >> 1)
			confirmShown = false;
	}


    private static void drawAnswerGrid() {
        if (!playerTurn && currentScreen != 35) {
            int dialogBottom = labelHeight + 20;
            short[] wrapped = mainFont.wrap(typedWord, sheets[44].frameWidth(1) - 6);
            int centerOffset = paintDialogFrame(dialogBottom, wrapped[0], mainFont, 3);
            mainFont.setPalette(0);
            mainFont.drawWrapped(GameCanvas.graphics, typedWord, wrapped, GameCanvas.screenWidth() >> 1, dialogBottom - centerOffset, 0, wrapped[0], 3);
            labelSprite.setPosition(210, dialogBottom - centerOffset);
            return;
        }
        int word = 0;
        int letterInWord = 0;
        int letter = 0;
        for (int row = 0; row < rowLetterCounts.length; row++) {
            int rowX = GameCanvas.screenWidth() - letterWidth * rowLetterCounts[row] >> 1;
            for (int col = 0; col < rowLetterCounts[row]; col++) {
                // a break position leaves an empty cell in the row
                if (wordLengths[word] == letterInWord) {
                    letterInWord = 0;
                    word++;
                } else {
                    sheets[37].draw(GameCanvas.graphics, 182, rowX + col * letterWidth, 60 + row * cellHeight, 0);
                    String typed;
                    if ((typed = typedWord.substring(letter, letter + 1)).equals(answerWord.substring(letter, letter + 1))) {
                        mainFont.setPalette(0);
                    } else {
                        mainFont.setPalette(2);
                    }
                    mainFont.measureText(typed);
                    mainFont.drawString(GameCanvas.graphics, typed, rowX + col * letterWidth + (letterWidth >> 1), 60 + row * cellHeight + (sheets[17].frameHeight(12) >> 1) + 3, 3, false);
                    // blinking cursor over the current letter
                    if (letter == typingCursor && GameCanvas.frameCount % 4 <= 1) {
                        sheets[37].draw(GameCanvas.graphics, 183, rowX + col * letterWidth, 60 + row * cellHeight, 0);
                    }
                    letter++;
                    letterInWord++;
                }
            }
        }
        labelSprite.setPosition(210, 60 + (cellHeight * rowLetterCounts.length >> 1));
    }

    private static void drawOptionButtons() {
        int buttonY;
        if (currentScreen == 33) {
            buttonY = topHeight + yesNoButtonHeight;
        } else {
            buttonY = 240;
        }
        sheets[49].draw(GameCanvas.graphics, selectedChoice == 0 ? 0 : 1, (GameCanvas.screenWidth() >> 1) - yesNoButtonWidth >> 1, buttonY, 0);
        String leftLabel = getText(6);
        mainFont.measureText(leftLabel);
        int halfHeight = yesNoButtonHeight >> 1;
        showLabel(0, mainFont, leftLabel, ((GameCanvas.screenWidth() >> 1) - yesNoButtonWidth >> 1) + (yesNoButtonWidth >> 1), buttonY + halfHeight, 3);
        sheets[49].draw(GameCanvas.graphics, selectedChoice == 1 ? 0 : 1, (GameCanvas.screenWidth() >> 1) + ((GameCanvas.screenWidth() >> 1) - yesNoButtonWidth >> 1), buttonY, 0);
        String rightLabel = getText(7);
        showLabel(0, mainFont, rightLabel, (GameCanvas.screenWidth() >> 1) + ((GameCanvas.screenWidth() >> 1) - yesNoButtonWidth >> 1) + (yesNoButtonWidth >> 1), buttonY + halfHeight, 3);
    }

    private static void drawBackgrounds(int areaX, int areaY, int areaWidth, int areaHeight) {
        int clipTop = markerCenterY - 100;
        if (areaHeight != GameCanvas.screenHeight()) {
            GameCanvas.setClipArea(areaX, areaY, areaWidth, areaHeight);
        } else {
            GameCanvas.setClipArea(0, clipTop, GameCanvas.screenWidth() >> 1, 200);
        }
        sheets[25 + seatCharacters[0]].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() - markerWidth >> 2, GameCanvas.screenHeight(), 0);
        if (areaHeight == GameCanvas.screenHeight()) {
            GameCanvas.setClipArea(GameCanvas.screenWidth() >> 1, clipTop, GameCanvas.screenWidth(), 200);
        }
        sheets[25 + seatCharacters[1]].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() - (GameCanvas.screenWidth() - markerWidth >> 2), GameCanvas.screenHeight(), 0);
        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
    }

    private static void drawScores() {
        sheets[37].draw(GameCanvas.graphics, 179, GameCanvas.screenWidth() - markerWidth >> 2, GameCanvas.screenHeight(), 0);
        if (lanesReady && playerTurn && raceRunning) {
            sheets[37].draw(GameCanvas.graphics, 180, GameCanvas.screenWidth() - markerWidth >> 2, GameCanvas.screenHeight(), 0);
            if (typingActive) {
                sheets[37].draw(GameCanvas.graphics, 181, GameCanvas.screenWidth() - markerWidth >> 2, GameCanvas.screenHeight(), 0);
            }
        }
        String leftScore = new StringBuffer().append(scores[0]).toString();
        scoreFont.measureText(leftScore);
        scoreFont.drawString(GameCanvas.graphics, leftScore, GameCanvas.screenWidth() - markerWidth >> 2, GameCanvas.screenHeight() - scoreBoxHeight + (scoreFillHeight - scoreFont.measure(0) >> 1) + scoreTextOffset, 17, false);
        sheets[37].draw(GameCanvas.graphics, 179, GameCanvas.screenWidth() - (GameCanvas.screenWidth() - markerWidth >> 2), GameCanvas.screenHeight(), 0);
        if (lanesReady && !playerTurn && raceRunning) {
            sheets[37].draw(GameCanvas.graphics, 180, GameCanvas.screenWidth() - (GameCanvas.screenWidth() - markerWidth >> 2), GameCanvas.screenHeight(), 0);
            if (typingActive) {
                sheets[37].draw(GameCanvas.graphics, 181, GameCanvas.screenWidth() - (GameCanvas.screenWidth() - markerWidth >> 2), GameCanvas.screenHeight(), 0);
            }
        }
        String rightScore = new StringBuffer().append(scores[1]).toString();
        scoreFont.measureText(rightScore);
        scoreFont.drawString(GameCanvas.graphics, rightScore, GameCanvas.screenWidth() - (GameCanvas.screenWidth() - markerWidth >> 2), GameCanvas.screenHeight() - scoreBoxHeight + (scoreFillHeight - scoreFont.measure(0) >> 1) + scoreTextOffset, 17, false);
    }

    private static void drawBoard() {
        drawBackgrounds(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        drawScores();
        drawCenterFrame();
        drawMarkers();
    }

    private static void drawCenterFrame() {
        sheets[37].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
    }

    private static void drawMarkers() {
        for (int i = 0; i < 4; i++) {
            sheets[37].draw(GameCanvas.graphics, laneProgress[i], laneState[i][0], laneState[i][1], 0);
        }
    }

    private static void drawPanelFrame(int frame) {
        sheets[33].draw(GameCanvas.graphics, frame, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
    }

    private static void drawBannerFrame(int frame) {
        sheets[43].draw(GameCanvas.graphics, frame, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
        sheets[39].draw(GameCanvas.graphics, 0, 0, GameCanvas.screenHeight() / 2, 0);
    }

    private static void drawPopupFrame(int frame) {
        sheets[36].draw(GameCanvas.graphics, frame, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
    }

    private static void startIntro() {
        if (gameMode == 1) {
            messageBoxAnim.setSheet(sheets[22]);
        } else if (gameMode == 2) {
            messageBoxAnim.setSheet(sheets[23]);
        } else if (gameMode == 4) {
            messageBoxAnim.setSheet(sheets[24]);
        }
        messageBoxAnim.setPosition(GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2);
        messageBoxAnim.playAnimation(0, 1);
        cursorAnimator.setSheet(sheets[21]);
        cursorAnimator.setPosition(GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1);
        cursorAnimator.playAnimation(0, 1);
        int length = seatCharacters.length;
        // the player's own character always comes first in the intro
        if (seatCharacters[0] != playerIndex) {
            introOrder = new int[seatCharacters.length];
            for (int i = 0; i < length; i++) {
                if (seatCharacters[i] == playerIndex) {
                    int firstId = introOrder[0];
                    introOrder[0] = playerIndex;
                    introOrder[i] = firstId;
                } else {
                    introOrder[i] = seatCharacters[i];
                }
            }
        } else {
            introOrder = seatCharacters;
        }
        introArrived = new boolean[length];
        introTargets = new int[length][2];
        introPositions = new int[length][2];
        cardWidth = sheets[34].frameWidth(1) + 1;
        cardHeight = sheets[34].frameHeight(1);
        sheets[34].frameWidth(0);
        portraitHeight = sheets[34].frameHeight(0);
        introSpeed = cardWidth / 3;
        for (int i = 0; i < length; i++) {
            if (gameMode != 4) {
                if (i == 0) {
                    introPositions[i][0] = -sheets[25 + playerIndex].frameWidth(3);
                    introTargets[i][0] = 48;
                } else {
                    introPositions[i][0] = GameCanvas.screenWidth();
                    introTargets[i][0] = (GameCanvas.screenWidth() << 1) / 3 - ((length - 1) * cardWidth >> 1) + (i - 1) * cardWidth;
                }
                introTargets[i][1] = 230;
                introPositions[i][1] = 230;
            } else if (i == 0) {
                introPositions[i][0] = -sheets[25 + playerIndex].frameWidth(3);
                introTargets[i][0] = GameCanvas.screenWidth() >> 2;
            } else {
                introPositions[i][0] = GameCanvas.screenWidth() + sheets[25 + introOrder[i]].frameWidth(3);
                introTargets[i][0] = GameCanvas.screenWidth() - (GameCanvas.screenWidth() >> 2);
            }
        }
        resetStepTimer();
        introRunning = true;
    }

    private static void drawSoftkeys() {
        if (showSuspended) {
            GameCanvas.setColor(0);
            GameCanvas.fillRect(0, GameCanvas.screenHeight() - mainFont.getFontHeight(), GameCanvas.screenWidth(), GameCanvas.screenHeight());
        }
        if (leftSoftkey > -1) {
            sheets[14].draw(GameCanvas.graphics, 13, 0, GameCanvas.screenHeight(), 0);
            showLabel(0, mainFont, getText(leftSoftkey), (sheets[14].frameWidth(13) >> 1) - 1, GameCanvas.screenHeight() + 2, 33);
        }
        if (rightSoftkey > -1) {
            sheets[14].draw(GameCanvas.graphics, 12, GameCanvas.screenWidth(), GameCanvas.screenHeight(), 0);
            showLabel(0, mainFont, getText(rightSoftkey), GameCanvas.screenWidth() - (sheets[14].frameWidth(12) >> 1) + 1, GameCanvas.screenHeight() + 2, 33);
        }
    }

    private static void setSoftkeys(int leftSoftkey1, int rightSoftkey1) {
        if (Settings.okOnLeft) {
            leftSoftkey = leftSoftkey1;
            rightSoftkey = rightSoftkey1;
            return;
        }
        leftSoftkey = rightSoftkey1;
        rightSoftkey = leftSoftkey1;
    }

    private static void drawScene() {
        int timerX = 0;
        int timerY = 0;
        long secondsLeft = 0L;
        if (gameMode == 1) {
            if (currentTurn < slotCount >> 1) {
                timerX = seatsX + (seatWidth >> 1);
            } else {
                timerX = seatsX + (seatWidth >> 1) + seatWidth * (slotCount - 1);
            }
            timerY = 115;
            secondsLeft = 8L - shownSelectSeconds;
            if (selectMillis == 0L && !timerPaused && currentScreen == 10) {
                charCount = 0;
            }
            // tick every half second while the countdown runs
            if (!timerPaused && currentScreen == 10 && selectMillis >= charCount) {
                Sprite.rewind(0, 0L);
                playSound(0, -1);
                charCount += 500;
            }
        } else if (gameMode == 4) {
            timerX = GameCanvas.screenWidth() >> 1;
            timerY = 10;
            if ((secondsLeft = 60L - typingMillis / 1000L - 1L) < 0L) {
                secondsLeft = 0L;
            }
        }
        String secondsText = secondsLeft <= 9L ? new StringBuffer().append("0").append(secondsLeft).toString()
                : new StringBuffer().append(secondsLeft).toString();
        sheets[15].draw(GameCanvas.graphics, 0, timerX, timerY, 0);
        smallFont.measureText(secondsText);
        smallFont.setPalette(0);
        smallFont.drawString(GameCanvas.graphics, secondsText, timerX, timerY + (sheets[15].frameHeight(0) - smallFont.measure(0) >> 1), 17, false);
    }

    private static void startResult() {
        revealSprite.setSheet(sheets[47]);
        revealSprite.playAnimation(0, 1);
        boolean introSeen = true;
        // modes 1 and 2 fall through to share the position of modes 3 and 5
        switch (gameMode) {
            case 1:
                introSeen = rollIntroSeen;
            case 3:
                revealSprite.setPosition(GameCanvas.screenWidth() >> 1, 70);
                break;
            case 2:
                introSeen = quizIntroSeen;
            case 5:
                revealSprite.setPosition(160, 260);
                break;
            case 4:
                revealSprite.setPosition(GameCanvas.screenWidth() >> 1, 60);
                break;
            default:
                break;
        }
        if (introSeen) {
            charCount = -1;
            setSoftkeys(-1, 8);
            return;
        }
        setSoftkeys(1, 8);
    }

    private static void updateResult() {
        if (revealSprite.getFrame() < revealSprite.frameCount() - 1) {
            if (revealSprite.getFrame() % 2 != 1 || revealSprite.getFrame() == charCount) {
                return;
            }
            charCount = revealSprite.getFrame();
            Sprite.rewind(1, 0L);
        }
        playSound(1, -1);
    }

    private static void updateFrameTimers() {
        long now = gameClock;
        if (!introRunning) {
            stepMillis += now - lastTimerUpdate;
            if (!lanesReturning && lanesReady && raceRunning && currentScreen == 6) {
                raceMillis += now - lastTimerUpdate;
                updateTextTimer();
                if (clueScrolling) {
                    textScrollY += 2;
                    scrollStep += 2;
                }
            } else {
                lastTickTime = now;
            }
        }
        if (currentScreen == 34) {
            typingMillis += now - lastTimerUpdate;
            keyIdleMillis += now - lastTimerUpdate;
        }
        lastTimerUpdate = now;
    }

    private static void resetStepTimer() {
        lastTimerUpdate = gameClock;
        stepMillis = 0L;
        keyIdleMillis = 0L;
    }

    private static void drawIntro(int cardCount) {
        updateFrameTimers();
        if (stepMillis >= 30L) {
            // each card slides in once the one before it has arrived
            for (int card = 0; card < cardCount; card++) {
                if ((card == 0 || card > 0 && introArrived[card - 1]) && !introArrived[card]) {
                    if (introPositions[card][0] < introTargets[card][0]) {
                        introPositions[card][0] += introSpeed;
                        if (introPositions[card][0] > introTargets[card][0]) {
                            introPositions[card][0] = introTargets[card][0];
                        }
                    } else {
                        introPositions[card][0] -= introSpeed;
                        if (introPositions[card][0] < introTargets[card][0]) {
                            introPositions[card][0] = introTargets[card][0];
                        }
                    }
                }
            }
            resetStepTimer();
        }
        for (int card = 0; card < cardCount; card++) {
            if (introPositions[card][0] == introTargets[card][0]) {
                introArrived[card] = true;
            }
            if (card != 0 && gameMode != 4) {
                if (card > 0 && introArrived[card - 1]) {
                    int character = introOrder[card];
                    int cardX = introPositions[card][0];
                    int cardY = introPositions[card][1];
                    GameCanvas.setClipArea(cardX, cardY - (cardHeight >> 1), cardWidth - 1, cardHeight);
                    sheets[34].draw(GameCanvas.graphics, 0, cardX, cardY, 0);
                    sheets[character + 2].draw(GameCanvas.graphics, 0, cardX + (cardWidth >> 1), cardY + portraitHeight / 2, 0);
                    sheets[34].draw(GameCanvas.graphics, 1, cardX, cardY, 0);
                    GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    nameFont.setPalette(0);
                    nameFont.drawString(GameCanvas.graphics, characterNames[character], cardX + (cardWidth >> 1), 290, 3);
                }
            } else {
                sheets[25 + introOrder[card]].draw(GameCanvas.graphics, 3, introPositions[card][0], GameCanvas.screenHeight(), 0);
                sheets[34].draw(GameCanvas.graphics, 2, introPositions[card][0], 290, 0);
                if (card == 0) {
                    nameFont.setPalette(1);
                } else {
                    nameFont.setPalette(0);
                }
                if (!quickGame) {
                    nameFont.drawString(GameCanvas.graphics, introOrder[card] == playerIndex ? inputText : characterNames[introOrder[card]], introPositions[card][0], 290, 3);
                } else {
                    nameFont.drawString(GameCanvas.graphics, characterNames[introOrder[card]], introPositions[card][0], 290, 3);
                }
            }
        }
    }

    private static void enterResult() {
        textPage = 1;
        currentText = getText(162);
        layoutText();
        playDialogBar(3, 1);
        setScreen(27, 4, -1);
        dirty = true;
        if (seatCharacters[0] == playerIndex) {
            playerSide = 0;
            return;
        }
        // keep the player's character in the first slot
        playerSide = 1;
        int firstCard = seatCharacters[0];
        seatCharacters[0] = seatCharacters[1];
        seatCharacters[1] = firstCard;
    }

    private static void enterAltResult() {
        setScreen(27, 4, -1);
        currentText = getText(134);
        layoutText();
    }

    // The game's per-frame update logic.
    private static void updateGameLogic() {
        if ((currentScreen == 5) && (gameMode != 1 || rollIntroSeen) && (gameMode != 2 || quizIntroSeen) || (currentScreen == 27) && seatCharacters[activeTurn] != playerIndex || (currentScreen == 26) || (currentScreen == 39) || ((gameMode == 1 || gameMode == 3) && currentScreen != 15 && currentScreen != 16 && currentTurn > 0) || (gameMode == 1) && (currentScreen == 14 || currentScreen == 17) || (gameMode == 4) && (currentScreen >= 6 && currentScreen <= 13) && (currentScreen != 12) && (!playerTurn || lanesReturning || !lanesReady) || (gameMode == 3) && (turnFlags[0] > 1) && (currentScreen != 12) && (currentScreen != 35)) {
            setSoftkeys(-1, 8);
        } else {
            setSoftkeys(1, 8);
        }
        if (gameMode == 1) {
            if (currentScreen >= 10 && currentScreen <= 11) {
                updatePlayTime(true);
            } else if (currentScreen >= 6 && currentScreen <= 17) {
                updatePlayTime(false);
            }
            if (currentScreen == 9 && portraitAnim.isFinished() && levelBarAnim.isFinished()) {
                setScreen(27, 10, -1);
                selectionDirty = true;
                dirty = true;
                revealedChoices = 1;
                visibleRows = 0;
                if (currentTurn == 0) {
                    selectedChoice = findFreeSlot(0, true);
                    arrowSprite.setSheet(sheets[17]);
                    arrowSprite.setPosition(GameCanvas.screenWidth() >> 1, 208);
                    arrowSprite.playAnimation(2, 1);
                    flyingCardAnim.setSheet(sheets[42]);
                    flyingCardAnim.playAnimation(0, 1);
                    targetShown = true;
                    playerSprite.playAnimation(2, -1);
                }
                seatHighlighted = false;
                timerPaused = true;
            } else if (currentScreen < 12 && currentScreen >= 6 && stateSeconds > 15L) {
                setScreen(27, 12, -1);
                playSound(1, 15);
                dirty = true;
                setMessage(130, false, 0);
            } else if (currentScreen == 13 && stateSeconds > 2L) {
                setScreen(27, 14, -1);
                Sprite.stopSound(0);
                resetTimers(1);
                setSoftkeys(-1, 8);
                dirty = true;
            } else if (currentScreen == 14 && stateSeconds > 1L) {
                if (currentTurn != -1 && scores[currentTurn] >= 9) {
                    qualifiedCharacters[qualifiedCount++] = seatCharacters[currentTurn];
                    setScreen(27, 17, -1);
                    setMessage(151, false, 0);
                    initWaveParams();
                    playSound(0, 11);
                    playSound(1, 7);
                    for (int i = 0; i < slotCount; i++) {
                        if (i == currentTurn) {
                            slotSprites[i].playAnimation(4, 1);
                        } else {
                            slotSprites[i].playAnimation(5, 1);
                        }
                    }
                    resetTimers(1);
                } else {
                    nextQuestion();
                }
            } else if (selectSeconds > 8L && currentTurn == 0 && currentScreen == 10 || currentScreen == 11 && selectSeconds > 2L) {
                selectedChoice = 0;
                if (currentScreen == 10) {
                    playSound(1, 15);
                }
                if (isRoundOver()) {
                    setMessage(175, false, 0);
                    setScreen(27, 35, -1);
                } else {
                    if (currentTurn == 0) {
                        initDialogBox();
                        turnFlags[0] = 2;
                    }
                    setScreen(27, 6, -1);
                    confirmShown = true;
                    timerPaused = false;
                    currentTurn = -1;
                }
                dirty = true;
            } else if (currentScreen == 6 && stateSeconds % 3L == 0 && stateSeconds != lastTickSecond) {
                advance(stateSeconds);
                lastTickSecond = stateSeconds;
            } else if (currentTurn > 0 && selectSeconds > 2L && currentScreen == 10) {
                if (answerCorrect) {
                    playSound(1, 12);
                } else {
                    playSound(1, 16);
                }
                resolveAnswer(currentTurn);
                labelSprite.playAnimation(answerCorrect ? 14 : 13, 1);
            } else if (currentScreen == 36) {
                if (confirmDelay >= 5) {
                    answerCorrect = (selectedChoice == rightChoice);
                    if (answerCorrect) {
                        playSound(1, 12);
                    } else {
                        playSound(1, 16);
                    }
                    playerSprite.playAnimation(answerCorrect ? 3 : 5, -1);
                    resolveAnswer(0);
                }
            } else if (currentScreen == 5 && revealSprite.isFinished() && rollIntroSeen) {
                setScreen(27, 6, -1);
                setMessage(119, false, 0);
                confirmShown = true;
                resetTimers(1);
                timerPaused = true;
                resetTextReveal();
                initDialogBox();
                questionBankIndex++;
                saveState();
            } else if (currentScreen == 17 && stateSeconds > 2L) {
                if (containsId(qualifiedCount, 0)) {
                    setScreen(27, 15, -1);
                    lockIds[currentTurn] = 1;
                    for (int i = 0; i < turnFlags.length; i++) {
                        turnFlags[i] = 0;
                    }
                    resetTimers(1);
                } else {
                    handleRound();
                }
            } else if (currentScreen == 15) {
                if (qualifiedCount < 3) {
                    if (stateMillis > 500L) {
                        resetTimers(1);
                        // Cycle through the computer players until one of them rolls a hit.
                        int i = 1;
                        while (true) {
                            if (i >= 4) {
                                i = 1;
                            }
                            if (lockIds[i] != 1) {
                                if (rollOutcome(seatCharacters[i], gameMode, stateSeconds) == 1) {
                                    scores[i] += questionPoints;
                                    currentTurn = i;
                                    if (scores[currentTurn] >= 9) {
                                        qualifiedCharacters[qualifiedCount++] = seatCharacters[currentTurn];
                                        lockIds[currentTurn] = 1;
                                        resetTimers(1);
                                    }
                                    updateDifficulty(gameMode, slotCount - qualifiedCount);
                                    break;
                                }
                            }
                            i++;
                        }
                    }
                } else {
                    handleRound();
                }
            }
            lastKey = GameCanvas.pollKey();
            if (lastKey >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (currentScreen == 6) {
                            if (lastKey == 3) {
                                setQuestion(questionIndex + 1);
                                setScreen(27, 6, -1);
                            } else if (lastKey == 4) {
                                setQuestion(questionIndex - 1);
                                setScreen(27, 6, -1);
                            }
                        }
                    }
                }
                if (currentScreen == 40) {
                    if (lastKey == 5 || lastKey == 18) {
                        if (selectedChoice == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (lastKey == 3 || lastKey == 4) {
                        selectedChoice = 1 - selectedChoice;
                    }
                } else if (lastKey == 5 || lastKey == 18) {
                    if (currentScreen == 19) {
                        setScreen(27, 38, -1);
                        prepareSummary();
                    } else if (currentScreen == 38) {
                        setScreen(27, 40, -1);
                        currentText = getText(193);
                        layoutText();
                        playDialogBar(1, -1);
                        selectedChoice = 0;
                    } else if (currentScreen == 0) {
                        Sprite.stopSounds();
                        setScreen(27, 1, -1);
                        int textOffset;
                        if (progressLevel == 0 || quickGame) {
                            textOffset = 0;
                        } else if (progressLevel == 10) {
                            textOffset = 2;
                        } else {
                            textOffset = 1;
                        }
                        currentText = getText(textOffset + 112);
                        layoutText();
                        playDialogBar(0, -1);
                        cursorAnimator.setSheet(sheets[35]);
                        cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, GameCanvas.screenHeight());
                        cursorAnimator.playAnimation(0, 1);
                        textPage = 1;
                    } else if (currentScreen == 29) {
                        if (textPage < 2) {
                            currentText = getText(149 + textPage);
                            layoutText();
                            textPage++;
                            dirty = true;
                        } else {
                            seatCharacters = qualifiedCharacters;
                            gameMode = 2;
                            if (!quickGame) {
                                savedGameMode = 2;
                                saveState();
                            }
                            beginRound();
                        }
                    } else if (currentScreen == 35) {
                        nextQuestion();
                    } else if (currentScreen == 16) {
                        currentText = getText(149);
                        playDialogBar(3, 1);
                        textPage = 1;
                        setScreen(27, 29, -1);
                        layoutText();
                    } else if (currentScreen == 15) {
                        // Fill the remaining places with participants that have not finished yet.
                        for (int i = qualifiedCount; i < qualifiedCharacters.length; i++) {
                            int participant;
                            for (participant = randomInt(slotCount, -1); containsId(i, participant); participant = randomInt(slotCount, -1)) {}
                            qualifiedCharacters[i] = seatCharacters[participant];
                            scores[participant] = 9;
                            lockIds[participant] = 1;
                        }
                        for (int i = 0; i < slotCount; i++) {
                            if (lockIds[i] == 1) {
                                continue;
                            }
                            scores[i] += randomInt(9 - scores[i], -1);
                        }
                        handleRound();
                    } else if (currentScreen == 12) {
                        setMessage(175, false, 0);
                        setScreen(27, 35, -1);
                    } else if (currentScreen < 5) {
                        if (!advanceScroll()) {
                            dirty = true;
                            return;
                        }
                        if (currentScreen == 2 && !quickGame && careerLevel != 0) {
                            setScreen(27, 4, -1);
                        } else {
                            setScreen(27, currentScreen + 1, -1);
                        }
                        if (currentScreen == 2) {
                            beginRound();
                        } else if (currentScreen == 3) {
                            Sprite.stopSounds();
                            currentText = getText(117);
                            layoutText();
                            playDialogBar(2, -1);
                        } else if (currentScreen == 4) {
                            Sprite.stopSounds();
                            currentText = getText(118);
                            layoutText();
                            playDialogBar(3, 1);
                        } else if (currentScreen == 5) {
                            setMessage(-1, true, 0);
                            startResult();
                        }
                    } else if (cursorAnimator.isFinished() && stateSeconds >= 1L && currentScreen == 6) {
                        if (turnFlags[0] == 0) {
                            highlightSeat(0);
                            turnFlags[0] = 1;
                            resetTimers(2);
                        } else {
                            introAnim.setSheet(sheets[2 + seatCharacters[0]]);
                            introAnim.setPosition(seatsX + (seatWidth >> 1), GameCanvas.screenHeight() - seatHeight);
                            introAnim.playAnimation(0, 1);
                            playerDirty = true;
                        }
                    } else if (currentScreen == 5 && !rollIntroSeen) {
                        rollIntroSeen = true;
                        setSoftkeys(-1, 8);
                        dirty = true;
                    }
                }
                if (currentTurn == 0 && currentScreen == 10 && !targetShown) {
                    if (lastKey == 2) {
                        selectionDirty = true;
                        playSound(1, 13);
                        int slot;
                        if ((slot = findFreeSlot(selectedChoice + 1, true)) != -1) {
                            selectedChoice = slot;
                        }
                    } else if (lastKey == 1) {
                        selectionDirty = true;
                        playSound(1, 13);
                        int slot;
                        if ((slot = findFreeSlot(selectedChoice - 1, false)) != -1) {
                            selectedChoice = slot;
                        }
                    } else if (lastKey == 5 || lastKey == 18) {
                        selectionDirty = true;
                        Sprite.stopSounds();
                        playSound(1, 14);
                        setScreen(27, 36, -1);
                        dirty = false;
                        confirmDelay = 0;
                        playerSprite.playAnimation(4, -1);
                    }
                }
                if (lastKey == 19) {
                    setScreen(29, -1, -1);
                    enterPauseMenu();
                    return;
                }
            }
        } else if (gameMode == 2 || gameMode == 5) {
            if (currentScreen == 26) {
                updatePlayTime(false);
                if (stateSeconds >= 1) {
                    prepareRound2();
                    dirty = true;
                    resetTimers(1);
                }
            } else if (currentScreen == 27 && seatCharacters[activeTurn] != playerIndex && cursorAnimator.isFinished()) {
                updatePlayTime(false);
                if (stateSeconds >= 1) {
                    if (selectedChoice == chosenCategories[activeTurn]) {
                        if (categoryUsed[selectedChoice]) {
                            scores[activeTurn] = rollOutcome(seatCharacters[activeTurn], gameMode, 0);
                            while (scores[activeTurn] == lastRoll) {
                                scores[activeTurn] = rollOutcome(seatCharacters[activeTurn], gameMode, 0);
                            }
                            lastRoll = scores[activeTurn];
                            if (++activeTurn < slotCount) {
                                int category;
                                for (category = randomInt(4, -1); categoryUsed[category]; category = randomInt(4, -1)) {}
                                chosenCategories[activeTurn] = category;
                            }
                            setScreen(27, 26, -1);
                            timerPaused = false;
                        } else {
                            categoryUsed[selectedChoice] = true;
                            categoriesDirty = true;
                            playSound(1, 14);
                        }
                    } else {
                        selectedChoice = (selectedChoice < 3) ? ++selectedChoice : 0;
                        while (categoryUsed[selectedChoice]) {
                            selectedChoice = (selectedChoice < 3) ? ++selectedChoice : 0;
                        }
                        categoriesDirty = true;
                        playSound(1, 13);
                    }
                    resetTimers(1);
                }
            }
            if (currentScreen == 27 && autoAdvance && confirmDelay >= 15) {
                Sprite.stopSounds();
                setScreen(27, 1, -1);
                currentText = getText(138);
                layoutText();
                playDialogBar(2, -1);
                autoAdvance = false;
                confirmDelay = 0;
            }
            if (currentScreen == 28) {
                if (confirmDelay < 6) {
                    lanesDirty = true;
                    updateFrameTimers();
                } else {
                    blinkOn = true;
                }
                if (stepMillis >= 150L) {
                    blinkOn = !blinkOn;
                    resetStepTimer();
                    confirmDelay++;
                }
            }
            if (currentScreen >= 6 && currentScreen <= 13) {
                if (gameMode == 2) {
                    if (currentScreen == 6 && !musicPending) {
                        setSoftkeys(5, 8);
                    }
                    if (debugMode && debugSkip) {
                        questionSeconds = 0;
                    }
                    if (questionSeconds >= 40L && currentScreen != 12) {
                        setScreen(27, 12, -1);
                        playSound(1, 15);
                        resetTimers(1);
                    } else if (currentScreen == 12) {
                        updatePlayTime(false);
                        if (stateSeconds >= 2L) {
                            showResult();
                        }
                    } else if (scores[activeTurn] == 4 || ((currentScreen == 13 || currentScreen == 11) && questionIndex == 11)) {
                        showResult();
                    } else {
                        updateQuestionTime();
                        updatePlayTime(false);
                    }
                } else {
                    updateQuestionTime();
                    updatePlayTime(false);
                }
            }
            if (currentScreen == 13 || currentScreen == 11) {
                musicPending = true;
                updatePlayTime(false);
                if (stateSeconds >= 2L) {
                    if (gameMode == 5 && questionIndex == answerIds.length - 1) {
                        setScreen(20, -1, 1);
                        if (scores[activeTurn] > bonusBestScores[bonusQuizIndex]) {
                            bonusBestScores[bonusQuizIndex] = scores[activeTurn];
                            saveState();
                        }
                    } else {
                        nextQuestion();
                        timerPaused = false;
                        cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, restY);
                        cursorAnimator.playAnimation(0, 1);
                        playerSprite.playAnimation(2, -1);
                    }
                }
            } else if (currentScreen == 5 && revealSprite.isFinished()) {
                if (quizIntroSeen) {
                    setScreen(27, 6, -1);
                    cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, restY);
                    cursorAnimator.playAnimation(0, 1);
                    questionSeconds = 0;
                    questionMillis = 0;
                    lastQuestionTickTime = gameClock;
                    resetTimers(1);
                    timerPaused = false;
                    confirmShown = false;
                    playerSprite.playAnimation(2, -1);
                }
            }
            if (musicPending && ((currentScreen == 6 && cursorAnimator.isFinished()) || (currentScreen == 10 && cursorAnimator.isFinished()))) {
                playSound(0, 4);
                musicPending = false;
            }
            lastKey = GameCanvas.pollKey();
            if (lastKey >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (currentScreen == 6) {
                            if (lastKey == 3) {
                                setQuestion(questionIndex + 1);
                                setScreen(27, 6, -1);
                                cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, restY);
                                cursorAnimator.playAnimation(0, 1);
                            } else if (lastKey == 4) {
                                setQuestion(questionIndex - 1);
                                setScreen(27, 6, -1);
                                cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, restY);
                                cursorAnimator.playAnimation(0, 1);
                            }
                        }
                    }
                }
                if (currentScreen < 6 && (lastKey == 5 || lastKey == 18)) {
                    if (currentScreen == 2) {
                        Sprite.stopSounds();
                        playDialogBar(2, -1);
                        if (!quickGame && careerLevel != 0) {
                            enterAltResult();
                        } else {
                            setScreen(27, 3, -1);
                            currentText = getText(133);
                            layoutText();
                        }
                    } else if (currentScreen == 3) {
                        enterAltResult();
                    } else if (currentScreen == 4) {
                        setScreen(27, 26, -1);
                        timerPaused = false;
                        resetTimers(1);
                        prepareRound2();
                        themeSetIndex++;
                        saveState();
                    } else if (currentScreen == 1) {
                        if (textPage < 3) {
                            currentText = getText(138 + textPage);
                            layoutText();
                            textPage++;
                            dirty = true;
                        } else {
                            setScreen(27, 5, -1);
                            startResult();
                        }
                    } else if (currentScreen == 5 && !quizIntroSeen) {
                        quizIntroSeen = true;
                        setSoftkeys(-1, 8);
                        dirty = true;
                    }
                } else if (currentScreen == 27 && seatCharacters[activeTurn] == playerIndex && cursorAnimator.isFinished() && !autoAdvance) {
                    if (lastKey == 2) {
                        playSound(1, 13);
                        selectedChoice = (selectedChoice < 3) ? ++selectedChoice : 0;
                        while (categoryUsed[selectedChoice]) {
                            selectedChoice = (selectedChoice < 3) ? ++selectedChoice : 0;
                        }
                        categoriesDirty = true;
                    } else if (lastKey == 1) {
                        playSound(1, 13);
                        selectedChoice = (selectedChoice > 0) ? --selectedChoice : 3;
                        while (categoryUsed[selectedChoice]) {
                            selectedChoice = (selectedChoice > 0) ? --selectedChoice : 3;
                        }
                        categoriesDirty = true;
                    } else if (lastKey == 5 || lastKey == 18) {
                        playSound(1, 14);
                        chosenCategories[activeTurn] = selectedChoice;
                        categoryUsed[selectedChoice] = true;
                        messageLines = answerTable[selectedChoice];
                        answerIds = answerIndexTable[selectedChoice];
                        rightChoice = answerIds[questionIndex];
                        autoAdvance = true;
                        categoriesDirty = true;
                        confirmDelay = 0;
                    }
                    if (debugMode && lastKey == 16 && cheatCode % 10 == 7) {
                        setScreen(27, 26, -1);
                        activeTurn = slotCount;
                        scores[0] = 0;
                        scores[1] = 0;
                        scores[2] = 1;
                        for (int i = 0; i < slotCount; i++) {
                            if (seatCharacters[i] == playerIndex && i > 0) {
                                int oldFirstId = seatCharacters[0];
                                seatCharacters[0] = playerIndex;
                                seatCharacters[i] = oldFirstId;
                            }
                        }
                    }
                } else if (currentScreen == 6 && stateSeconds >= 1 && cursorAnimator.isFinished()) {
                    if (lastKey == 5 || (lastKey == 18 && gameMode != 2)) {
                        setScreen(27, 10, -1);
                        revealedChoices = 1;
                        visibleRows = 0;
                        selectedChoice = 0;
                        cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, answerY);
                        cursorAnimator.playAnimation(2, 1);
                        musicPending = true;
                        confirmShown = true;
                    } else if (lastKey == 18 && gameMode == 2) {
                        nextQuestion();
                        timerPaused = false;
                        cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, restY);
                        cursorAnimator.playAnimation(0, 1);
                        scores[activeTurn] = 0;
                    }
                } else if (currentScreen == 10 && cursorAnimator.isFinished()) {
                    if (lastKey == 2) {
                        playSound(1, 13);
                        selectedChoice = (selectedChoice < 3) ? ++selectedChoice : 0;
                        confirmShown = true;
                    } else if (lastKey == 1) {
                        playSound(1, 13);
                        selectedChoice = (selectedChoice > 0) ? --selectedChoice : 3;
                        confirmShown = true;
                    } else if (lastKey == 5 || lastKey == 18) {
                        answerCorrect = (selectedChoice == rightChoice);
                        if (answerCorrect) {
                            playSound(1, 12);
                            scores[activeTurn]++;
                            if (comboCount < scores[activeTurn]) {
                                comboCount = scores[activeTurn];
                            }
                            setScreen(27, 13, -1);
                            rightAnswerCount++;
                        } else {
                            playSound(1, 16);
                            if (gameMode == 2) {
                                scores[activeTurn] = 0;
                            }
                            setScreen(27, 11, -1);
                            playerSprite.playAnimation(6, -1);
                        }
                        lanesDirty = true;
                        confirmShown = true;
                        timerPaused = false;
                        resetTimers(1);
                    }
                } else if (currentScreen == 28 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 26, -1);
                    dirty = true;
                    timerPaused = false;
                    resetTimers(1);
                    confirmDelay = 0;
                    if (++activeTurn < slotCount) {
                        int category;
                        for (category = randomInt(4, -1); categoryUsed[category]; category = randomInt(4, -1)) {}
                        chosenCategories[activeTurn] = category;
                    }
                    prepareRound2();
                } else if (currentScreen == 17 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 29, -1);
                    currentText = getText(152);
                    playDialogBar(1, -1);
                    layoutText();
                } else if (currentScreen == 29 && (lastKey == 5 || lastKey == 18)) {
                    if (advanceScroll()) {
                        seatCharacters = qualifiedCharacters;
                        if (!quickGame) {
                            savedGameMode = 4;
                            saveState();
                        }
                        gameMode = 4;
                        beginRound();
                    }
                } else if (currentScreen == 19 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 38, -1);
                    prepareSummary();
                } else if (currentScreen == 38 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 40, -1);
                    currentText = getText(193);
                    layoutText();
                    playDialogBar(1, -1);
                    selectedChoice = 0;
                } else if (currentScreen == 40) {
                    if (lastKey == 5 || lastKey == 18) {
                        if (selectedChoice == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (lastKey == 3 || lastKey == 4) {
                        selectedChoice = 1 - selectedChoice;
                    }
                }
                if (lastKey == 19) {
                    setScreen(29, -1, -1);
                    enterPauseMenu();
                    return;
                }
            }
        } else if (gameMode == 3) {
            if (currentScreen >= 10 && currentScreen <= 11) {
                updatePlayTime(true);
            } else if (currentScreen >= 6 && currentScreen <= 14) {
                updatePlayTime(false);
            }
            if (currentScreen == 9 && portraitAnim.isFinished()) {
                setScreen(27, 10, -1);
                selectionDirty = true;
                revealedChoices = 1;
                visibleRows = 0;
                if (currentTurn == 0) {
                    arrowSprite.setSheet(sheets[17]);
                    arrowSprite.setPosition(GameCanvas.screenWidth() >> 1, 208);
                    arrowSprite.playAnimation(2, 1);
                }
                seatHighlighted = false;
                timerPaused = true;
            } else if (currentScreen < 12 && currentScreen >= 6 && stateSeconds > 15L) {
                setScreen(27, 12, -1);
                playSound(1, 15);
                dirty = true;
                setMessage(130, false, 0);
            } else if (currentScreen == 13 && stateSeconds > 2L) {
                setScreen(27, 14, -1);
                Sprite.stopSound(0);
                resetTimers(1);
                dirty = true;
            } else if (currentScreen == 14) {
                if (currentTurn != -1 && scores[currentTurn] >= 2) {
                    qualifiedCharacters[qualifiedCount++] = seatCharacters[currentTurn];
                    setScreen(27, 17, -1);
                    if (seatCharacters[currentTurn] != playerIndex) {
                        setMessage(192, true, 0);
                        playSound(0, -1);
                    } else {
                        setMessage(151, false, 0);
                        playSound(0, 11);
                    }
                    initWaveParams();
                    playSound(1, 7);
                    if (slotSprites == null) {
                        slotSprites = new Sprite[slotCount];
                    }
                    for (int i = 0; i < slotCount; i++) {
                        if (slotSprites[i] == null) {
                            slotSprites[i] = new Sprite();
                        }
                        slotSprites[i].setSheet(sheets[2 + seatCharacters[i]]);
                        slotSprites[i].setPosition(portraitsX + (i * portraitSpacing), GameCanvas.screenHeight() - portraitRowHeight);
                        if (i == currentTurn) {
                            slotSprites[i].playAnimation(4, 1);
                        } else {
                            slotSprites[i].playAnimation(5, 1);
                        }
                    }
                    currentTurn = -1;
                    turnFlags[0] = 0;
                } else if (stateSeconds > 2L) {
                    nextQuestion();
                }
            } else if (selectSeconds > 8L && currentTurn == 0 && currentScreen == 10 || currentScreen == 11 && selectSeconds > 2L) {
                selectedChoice = 0;
                if (isRoundOver()) {
                    setMessage(175, false, 0);
                    setScreen(27, 35, -1);
                } else {
                    if (currentTurn == 0) {
                        initDialogBox();
                        turnFlags[0] = 2;
                        setSoftkeys(-1, 8);
                    }
                    setScreen(27, 6, -1);
                    confirmShown = true;
                    timerPaused = false;
                    currentTurn = -1;
                }
                dirty = true;
            } else if (currentScreen == 6 && stateSeconds % 3L == 0 && stateSeconds != lastTickSecond) {
                advance(stateSeconds);
                lastTickSecond = stateSeconds;
            } else if (currentTurn > 0 && !timerPaused && currentScreen == 10) {
                if (answerCorrect) {
                    playSound(1, 12);
                } else {
                    playSound(1, 16);
                }
                resolveAnswer(currentTurn);
                labelSprite.playAnimation(answerCorrect ? 14 : 13, 1);
            } else if (currentScreen == 36) {
                if (confirmDelay >= 5) {
                    answerCorrect = (selectedChoice == rightChoice);
                    if (answerCorrect) {
                        playSound(1, 12);
                    } else {
                        playSound(1, 16);
                    }
                    resolveAnswer(0);
                }
            } else if (currentScreen == 5 && revealSprite.isFinished()) {
                setMessage(119, false, 0);
                confirmShown = true;
                dirty = true;
                resetTimers(1);
                timerPaused = true;
                setScreen(27, 6, -1);
                resetTextReveal();
                initDialogBox();
            }
            lastKey = GameCanvas.pollKey();
            if (lastKey >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (currentScreen == 6) {
                            if (lastKey == 3) {
                                setQuestion(questionIndex + 1);
                                setScreen(27, 6, -1);
                            } else if (lastKey == 4) {
                                setQuestion(questionIndex - 1);
                                setScreen(27, 6, -1);
                            }
                        }
                    }
                }
                if (currentScreen == 40) {
                    if (lastKey == 5 || lastKey == 18) {
                        if (selectedChoice == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (lastKey == 3 || lastKey == 4) {
                        selectedChoice = 1 - selectedChoice;
                    }
                }
                if (lastKey == 5 || lastKey == 18) {
                    if (currentScreen == 37) {
                        if (textPage > 1) {
                            setScreen(27, 5, -1);
                            startResult();
                            setMessage(-1, true, 0);
                        } else {
                            currentText = getText(145 + textPage);
                            layoutText();
                            textPage++;
                            dirty = true;
                        }
                    } else if (currentScreen == 6) {
                        if (stateSeconds >= 1 && cursorAnimator.isFinished() && turnFlags[0] == 0) {
                            playSound(1, 9);
                            highlightSeat(0);
                            turnFlags[0] = 1;
                            resetTimers(2);
                        }
                    } else if (currentScreen == 12) {
                        setMessage(175, false, 0);
                        setScreen(27, 35, -1);
                    } else if (currentScreen == 35) {
                        nextQuestion();
                    } else if (currentScreen == 19) {
                        setScreen(27, 38, -1);
                        prepareSummary();
                    } else if (currentScreen == 38) {
                        setScreen(27, 40, -1);
                        currentText = getText(193);
                        layoutText();
                        playDialogBar(1, -1);
                        selectedChoice = 0;
                    } else if (currentScreen == 17) {
                        handleRound();
                    } else if (currentScreen == 29) {
                        if (!quickGame) {
                            savedGameMode = 4;
                            saveState();
                        }
                        seatCharacters = qualifiedCharacters;
                        gameMode = 4;
                        beginRound();
                    }
                }
                if (currentTurn == 0 && currentScreen == 10) {
                    if (lastKey == 2) {
                        selectionDirty = true;
                        playSound(1, 13);
                        selectedChoice = (selectedChoice < 3) ? ++selectedChoice : 0;
                    } else if (lastKey == 1) {
                        selectionDirty = true;
                        playSound(1, 13);
                        selectedChoice = (selectedChoice > 0) ? --selectedChoice : 3;
                    } else if (lastKey == 5 || lastKey == 18) {
                        selectionDirty = true;
                        playSound(1, 14);
                        setScreen(27, 36, -1);
                        confirmDelay = 0;
                    }
                }
                if (lastKey == 19) {
                    setScreen(29, -1, -1);
                    enterPauseMenu();
                    return;
                }
            }
        } else if (gameMode == 4) {
            if (currentScreen == 6) {
                if (raceMillis / 1000 == 1L && !raceMusicStarted) {
                    raceMusicStarted = true;
                    playSound(0, 4);
                }
                updateFrameTimers();
                if (raceMillis >= 30000 * raceSpeed / 175 || (stepMillis >= 50L && (lanesReturning || !lanesReady)) && currentScreen == 6) {
                    if (!lanesReturning && lanesReady) {
                        roundsPlayed++;
                    }
                    for (int i = 0; i < 4; i++) {
                        if (!lanesReady) {
                            if (i % 2 == 0) {
                                if (!leftSide) {
                                    laneState[i][0] -= 2;
                                } else {
                                    laneState[i][0] += 2;
                                }
                            } else {
                                if (leftSide) {
                                    laneState[i][0] -= 2;
                                } else {
                                    laneState[i][0] += 2;
                                }
                            }
                            if (i == 3) {
                                if ((leftSide && (markerLeftX - laneTravel) >= laneState[i][0]) || (!leftSide && (markerLeftX + laneTravel) <= laneState[i][0])) {
                                    lanesReady = true;
                                    lanesDirty = true;
                                }
                            }
                        } else if (lanesReturning) {
                            if (!laneDone[3 - i]) {
                                if (!playerTurn) {
                                    if ((markerLeftX - laneTravel) >= laneState[3 - i][0]) {
                                        lanesReturning = false;
                                        playerTurn = true;
                                        lanesDirty = true;
                                        break;
                                    }
                                    laneState[3 - i][0] -= 2;
                                    break;
                                } else {
                                    if ((markerLeftX + laneTravel) <= laneState[3 - i][0]) {
                                        lanesReturning = false;
                                        playerTurn = false;
                                        lanesDirty = true;
                                        break;
                                    }
                                    laneState[3 - i][0] += 2;
                                    break;
                                }
                            }
                        } else {
                            if (!raceRunning) {
                                raceRunning = true;
                                lanesDirty = true;
                            }
                            if (laneProgress[i] >= laneBounds[i * 2] && laneProgress[i] < laneBounds[(i * 2) + 1]) {
                                if ((i < 3 && laneDone[i + 1]) || i == 3) {
                                    laneProgress[i]++;
                                    raceSpeed++;
                                }
                            } else if (!laneDone[i]) {
                                laneDone[i] = true;
                                lanePoints = i;
                                currentLane = i - 1;
                                if (i == 0) {
                                    raceRunning = false;
                                    if (typingActive) {
                                        typingActive = false;
                                        GameCanvas.resetKeyMap();
                                    }
                                    setMessage(130, true, 0);
                                    setScreen(27, 12, -1);
                                    Sprite.stopSound(0);
                                    playSound(1, 15);
                                    dirty = true;
                                } else {
                                    if (i % 2 == 0) {
                                        if (!leftSide) {
                                            playerTurn = false;
                                        } else {
                                            playerTurn = true;
                                        }
                                    } else {
                                        if (leftSide) {
                                            playerTurn = false;
                                        } else {
                                            playerTurn = true;
                                        }
                                    }
                                    lanesDirty = true;
                                    if (typingActive) {
                                        typingActive = false;
                                        GameCanvas.resetKeyMap();
                                    }
                                }
                            }
                        }
                    }
                    resetStepTimer();
                    markerDirty = true;
                    if (raceRunning && (!playerTurn || lanesReturning || !lanesReady)) {
                        setSoftkeys(-1, 8);
                    }
                }
                if (typingActive) {
                    if (playerTurn) {
                        setScreen(27, 34, -1);
                        typingMusicStarted = false;
                        typingMillis = 0;
                        playerSprite.playAnimation(2, -1);
                        rivalSprite.playAnimation(2, -1);
                        setSoftkeys(1, 8);
                    } else {
                        setScreen(27, 10, -1);
                        resetStepTimer();
                    }
                } else {
                    if (raceRunning && !playerTurn && !lanesReturning && lanesReady && !typingActive) {
                        long raceSeconds = (raceMillis / 1000) < 0 ? 0 : (raceMillis / 1000);
                        if (raceSeconds % 3 == 0 && raceSeconds != lastTickSecond) {
                            advance(raceSeconds);
                            if (typingActive) {
                                Sprite.stopSound(0);
                                playSound(1, 9);
                                resetStepTimer();
                                setMessage(-1, false, 0);
                                typingDirty = true;
                                if (!answerCorrect && hintIndex >= 2) {
                                    answerCorrect = true;
                                }
                                if (answerCorrect) {
                                    typedWord = words[questionIndex].trim();
                                } else {
                                    typedWord = wrongAnswers[questionIndex][hintIndex];
                                    hintIndex++;
                                }
                            }
                            lastTickSecond = raceSeconds;
                        }
                    }
                }
            } else if (currentScreen == 10) {
                updateFrameTimers();
                if ((stepMillis / 1000) >= 2) {
                    if (answerCorrect) {
                        setScreen(27, 13, -1);
                        setMessage(167 + randomInt(3, -1), true, 1);
                        typingCursor = -1;
                        if (debugMode) {
                            scores[1] = finalTargetScore();
                        } else {
                            scores[1] += lanePoints;
                        }
                        rivalSprite.playAnimation(3, -1);
                        playSound(1, 12);
                    } else {
                        setScreen(27, 11, -1);
                        setMessage(170 + randomInt(2, -1), true, 2);
                        rivalSprite.playAnimation(5, -1);
                        playSound(1, 16);
                    }
                    labelSprite.playAnimation(answerCorrect ? 14 : 13, 1);
                    resetStepTimer();
                }
            } else if (currentScreen == 13) {
                updateFrameTimers();
                if ((stepMillis / 1000) >= 2) {
                    resetStepTimer();
                    typingActive = false;
                    if (scores[0] < finalTargetScore() && scores[1] < finalTargetScore()) {
                        if (++questionIndex >= words.length) {
                            questionIndex = 0;
                        } else {
                            finalWordIndex++;
                            saveState();
                        }
                        prepareWord();
                        setScreen(27, 31, -1);
                        setMessage(164, true, 0);
                        setupCursor();
                        dirty = true;
                    } else {
                        setScreen(27, 17, -1);
                        setMessage(173, true, 0);
                        playSound(1, 7);
                        playSound(0, 6);
                    }
                }
            } else if (currentScreen == 11) {
                updateFrameTimers();
                if ((stepMillis / 1000) >= 2) {
                    typingActive = false;
                    setScreen(27, 6, -1);
                    playSound(0, 4);
                    lanesReturning = true;
                    resetStepTimer();
                    dirty = true;
                    playerSprite.playAnimation(7, -1);
                    rivalSprite.playAnimation(7, -1);
                }
            } else if (currentScreen == 34) {
                setSoftkeys(1, 8);
                updateFrameTimers();
                if (keyIdleMillis >= 800L) {
                    if (typingCursor < typedWord.length() - 1 && charRepeatCount > 0) {
                        moveNextLetter();
                        charRepeatCount = 0;
                        charCycle = 0;
                    }
                    resetStepTimer();
                }
                if (typingMillis / 1000 == 1L && !typingMusicStarted) {
                    typingMusicStarted = true;
                    playSound(0, -1);
                }
                if ((typingMillis / 1000) >= 60L) {
                    GameCanvas.resetKeyMap();
                    setMessage(130, true, 0);
                    Sprite.stopSounds();
                    playSound(1, 15);
                    setScreen(27, 11, -1);
                    resetStepTimer();
                    dirty = true;
                    labelSprite.playAnimation(13, 1);
                }
            } else if (currentScreen == 5 && revealSprite.isFinished()) {
                cursorAnimator.setSheet(sheets[17]);
                cursorAnimator.setPosition(GameCanvas.screenWidth() >> 1, 0);
                cursorAnimator.playAnimation(4, 1);
                setScreen(27, 6, -1);
                resetTextReveal();
                raceMusicStarted = false;
                resetStepTimer();
                introRunning = false;
                playerSprite.playAnimation(7, -1);
                rivalSprite.playAnimation(7, -1);
            }
            if (currentScreen == 39) {
                updateFrameTimers();
                if ((stepMillis / 1000) >= 3L) {
                    setScreen(27, 23, -1);
                    playSound(1, -1);
                    currentText = getText(176);
                    layoutText();
                    playDialogBar(1, 1);
                    selectedChoice = 0;
                }
            }
            lastKey = GameCanvas.pollKey();
            if (lastKey >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (currentScreen == 6) {
                            if (lastKey == 3 && questionIndex < words.length - 1) {
                                questionIndex++;
                                prepareWord();
                                resetTextReveal();
                                setScreen(27, 6, -1);
                            } else if (lastKey == 4 && questionIndex > 0) {
                                questionIndex--;
                                prepareWord();
                                resetTextReveal();
                                setScreen(27, 6, -1);
                            }
                        }
                    }
                }
                if (currentScreen == 2 && (lastKey == 5 || lastKey == 18)) {
                    Sprite.stopSounds();
                    if (!quickGame && careerLevel != 0 && progressLevel != 10) {
                        enterResult();
                    } else {
                        setScreen(27, 3, -1);
                        playDialogBar(2, -1);
                        if (progressLevel == 10) {
                            currentText = getText(154);
                        } else {
                            currentText = getText(158);
                        }
                        layoutText();
                    }
                } else if (currentScreen == 3 && (lastKey == 5 || lastKey == 18)) {
                    if (textPage < 4) {
                        if (progressLevel == 10) {
                            currentText = getText(154 + textPage);
                        } else {
                            currentText = getText(158 + textPage);
                        }
                        layoutText();
                        textPage++;
                        dirty = true;
                    } else {
                        enterResult();
                    }
                } else if (currentScreen == 4 && (lastKey == 5 || lastKey == 18)) {
                    prepareWord();
                    setScreen(27, 30, -1);
                    setMessage(163, true, 0);
                    finalWordIndex++;
                    saveState();
                } else if (currentScreen == 30 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 31, -1);
                    setMessage(164, true, 0);
                    setupCursor();
                    finalIntroSeen = true;
                } else if (currentScreen == 31 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 32, -1);
                    setMessage(165, true, 0);
                    setupCursor();
                } else if (currentScreen == 32 && (lastKey == 5 || lastKey == 18)) {
                    if (questionIndex % 2 == playerSide) {
                        setScreen(27, 33, -1);
                        setMessage(172, false, 0);
                        selectedChoice = 0;
                        sideChoiceDirty = true;
                    } else {
                        leftSide = false;
                        playerTurn = false;
                        setMessage(-1, true, 0);
                        startResult();
                        setScreen(27, 5, -1);
                    }
                } else if (currentScreen == 33) {
                    if (lastKey == 5 || lastKey == 18) {
                        if (selectedChoice == 0) {
                            leftSide = true;
                        } else {
                            leftSide = false;
                        }
                        playerTurn = leftSide;
                        setMessage(-1, true, 0);
                        startResult();
                        setScreen(27, 5, -1);
                    } else if (lastKey == 3 || lastKey == 4) {
                        selectedChoice = 1 - selectedChoice;
                        sideChoiceDirty = true;
                    }
                } else if (currentScreen == 6 && (lastKey == 5 || lastKey == 18)) {
                    if (raceRunning && playerTurn && lanesReady && !lanesReturning) {
                        typingActive = true;
                        Sprite.stopSound(0);
                        playSound(1, 9);
                        typedWord = "";
                        for (int i = 0; i < answerWord.length(); i++) {
                            if (isPlainChar(answerWord.charAt(i))) {
                                typedWord += answerWord.charAt(i);
                            } else {
                                typedWord += " ";
                            }
                        }
                        if (debugMode) {
                            typedWord = answerWord;
                        }
                        typingCursor = -1;
                        moveNextLetter();
                        charCycle = 0;
                        charRepeatCount = 0;
                        previousTypingKey = -1;
                        currentKey = -1;
                        mapDigitKeys();
                        resetStepTimer();
                        typingDirty = true;
                    }
                } else if (currentScreen == 34) {
                    resetStepTimer();
                    int pressedKey = lastKey;
                    if (pressedKey >= 6 && pressedKey <= 15) {
                        currentKey = pressedKey;
                        if (previousTypingKey != currentKey && charRepeatCount != 0) {
                            charRepeatCount = 0;
                            charCycle = 0;
                            if (previousTypingKey != -1) {
                                if (typingCursor < typedWord.length() - 1) {
                                    moveNextLetter();
                                }
                            }
                        }
                        if (typingCursor == 0 && typedWord.length() == 1) {
                            typedWord = "" + currentGlyph();
                        }
                        if (typingCursor == 0 && typedWord.length() > 1) {
                            typedWord = currentGlyph() + typedWord.substring(1, typedWord.length());
                        } else if (typingCursor > 0 && typingCursor < typedWord.length() - 1) {
                            typedWord = typedWord.substring(0, typingCursor) + currentGlyph() + typedWord.substring(typingCursor + 1, typedWord.length());
                        } else if (typingCursor > 0 && typingCursor == typedWord.length() - 1) {
                            typedWord = typedWord.substring(0, typingCursor) + currentGlyph();
                        }
                        charRepeatCount++;
                        if (charCycle < keyChars[pressedKey - 6].length - 1) {
                            charCycle++;
                        } else {
                            charCycle = 0;
                        }
                        previousTypingKey = currentKey;
                    } else if (pressedKey == 3) {
                        if (typingCursor > 0) {
                            movePreviousLetter();
                            charRepeatCount = 0;
                            charCycle = 0;
                        }
                    } else if (pressedKey == 4) {
                        if (typingCursor < typedWord.length() - 1) {
                            moveNextLetter();
                            charRepeatCount = 0;
                            charCycle = 0;
                        }
                    } else if (pressedKey == 5 || pressedKey == 18) {
                        Sprite.stopSound(0);
                        GameCanvas.resetKeyMap();
                        if (answerWord.equals(typedWord)) {
                            setMessage(167 + randomInt(3, -1), true, 1);
                            playSound(1, 12);
                            setScreen(27, 13, -1);
                            resetStepTimer();
                            if (debugMode) {
                                if (!debugSkip) {
                                    scores[0] = finalTargetScore();
                                }
                            } else {
                                scores[0] += lanePoints;
                            }
                            rightAnswerCount++;
                            dirty = true;
                            typedWord = answerWord;
                            typingCursor = -1;
                            labelSprite.playAnimation(14, 1);
                            playerSprite.playAnimation(3, -1);
                        } else {
                            setMessage(170 + randomInt(2, -1), true, 2);
                            playSound(1, 16);
                            setScreen(27, 11, -1);
                            resetStepTimer();
                            dirty = true;
                            labelSprite.playAnimation(13, 1);
                            playerSprite.playAnimation(5, -1);
                        }
                    }
                } else if (currentScreen == 17 && (lastKey == 5 || lastKey == 18)) {
                    if (scores[0] >= finalTargetScore()) {
                        seatCharacters[1] = -1;
                        finalWon = true;
                        setScreen(27, 38, 5);
                        prepareSummary();
                    } else if (scores[1] >= finalTargetScore()) {
                        setScreen(27, 19, -1);
                        currentText = getText(126);
                        layoutText();
                        playDialogBar(1, -1);
                        playSound(0, 23);
                    }
                } else if (currentScreen == 20 && (lastKey == 5 || lastKey == 18)) {
                    if (quickGame) {
                        setMode(1);
                    } else {
                        if (progressLevel == 10) {
                            setScreen(27, 41, -1);
                            frameTick = 0;
                        } else {
                            if (progressLevel == 0) {
                                currentText = getText(177);
                                setScreen(27, 21, -1);
                            } else {
                                currentText = getText(178);
                                setScreen(27, 21, -1);
                            }
                            layoutText();
                            rollCount = 0;
                        }
                        Sprite.stopSounds();
                    }
                } else if (currentScreen == 41 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 21, -1);
                    currentText = getText(179);
                    layoutText();
                    rollCount = 0;
                } else if (currentScreen == 21 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 22, -1);
                    playSound(0, -1);
                    currentText = getText(180);
                    layoutText();
                    playDialogBar(1, 1);
                    introPositions[0][0] = GameCanvas.screenWidth() + (sheets[41].frameWidth(careerLevel) >> 1);
                    if (careerLevel + 1 > unlockedLevels) {
                        unlockedLevels = careerLevel + 1;
                    }
                    int levelsCleared = careerLevel - runStartLevel + 1;
                    if (levelsCleared > bestRunLength) {
                        bestRunLength = levelsCleared;
                    }
                    if (careerLevel == 10) {
                        addBonus();
                        runInProgress = false;
                    }
                    savedGameMode = 1;
                    saveState();
                } else if (currentScreen == 22 && (lastKey == 5 || lastKey == 18)) {
                    Sprite.stopSounds();
                    if (careerLevel < 10) {
                        setScreen(27, 39, -1);
                        initLevelSelect(true, careerLevel + 1);
                        confirmDelay = 0;
                        resetStepTimer();
                    } else {
                        setMode(5);
                    }
                } else if (currentScreen == 23) {
                    if (lastKey == 5 || lastKey == 18) {
                        if (selectedChoice == 0) {
                            addBonus();
                            careerLevel++;
                            saveState();
                            setScreen(27, 24, -1);
                            currentText = getText(191);
                            playSound(0, 6);
                        } else {
                            runInProgress = false;
                            addBonus();
                            careerLevel++;
                            saveState();
                            setScreen(27, 25, -1);
                            currentText = getText(190);
                            playSound(0, -1);
                        }
                        layoutText();
                        playDialogBar(1, -1);
                    } else if (lastKey == 3 || lastKey == 4) {
                        selectedChoice = 1 - selectedChoice;
                    }
                } else if (currentScreen == 24 && (lastKey == 5 || lastKey == 18)) {
                    setMode(4);
                } else if (currentScreen == 25 && advanceScroll() && (lastKey == 5 || lastKey == 18)) {
                    setMode(3);
                } else if (currentScreen == 12 && (lastKey == 5 || lastKey == 18)) {
                    typedWord = answerWord;
                    typingCursor = -1;
                    setMessage(175, false, 0);
                    setScreen(27, 35, -1);
                    dirty = true;
                } else if (currentScreen == 35 && (lastKey == 5 || lastKey == 18)) {
                    if (++questionIndex >= words.length) {
                        questionIndex = 0;
                    } else {
                        finalWordIndex++;
                        saveState();
                    }
                    prepareWord();
                    setScreen(27, 31, -1);
                    setMessage(164, true, 0);
                    setupCursor();
                    dirty = true;
                } else if (currentScreen == 19 && (lastKey == 5 || lastKey == 18)) {
                    setScreen(27, 38, -1);
                    prepareSummary();
                } else if (currentScreen == 38 && (lastKey == 5 || lastKey == 18)) {
                    if (scores[0] >= finalTargetScore()) {
                        setScreen(27, 20, -1);
                        currentText = getText(174);
                        layoutText();
                        playDialogBar(2, -1);
                        playSound(1, 7);
                    } else {
                        setScreen(27, 40, -1);
                        currentText = getText(193);
                        layoutText();
                        playDialogBar(1, -1);
                        selectedChoice = 0;
                    }
                } else if (currentScreen == 40) {
                    if (lastKey == 5 || lastKey == 18) {
                        if (selectedChoice == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (lastKey == 3 || lastKey == 4) {
                        selectedChoice = 1 - selectedChoice;
                    }
                }
                if (lastKey == 19) {
                    GameCanvas.resetKeyMap();
                    setScreen(29, -1, -1);
                    enterPauseMenu();
                }
            }
        }
    }

	
	private static void setMode(int requestedMode)
	{
		if (quickGame && requestedMode != 6)
		{
			mode = 1;
		} else {
			mode = requestedMode;
		}

		if (currentScreen == 22 || currentScreen == 39
				|| currentScreen == 23)
		{
			if (careerLevel < 10)
			{
				addBonus();
			}
			if (++careerLevel >= 11)
			{
				careerLevel = 10;
			}
			saveState();
		}
		switch (mode)
		{
		case 0:
		case 1:
			setScreen(8, -1, 1);
			showSuspended = true;
			seatCharacters = null;
			break;
		case 2:
			if (!quickGame)
			{
				savedGameMode = 1;
			}
			runInProgress = false;
			saveState();
			setScreen(12, -1, 1);
			showSuspended = true;
			seatCharacters = null;
			break;
		case 3:
			setScreen(12, -1, 1);
			showSuspended = true;
			seatCharacters = null;
			break;
		case 4:
			gameMode = 1;
			setupCharacters(1);
			pickLevel();
			setScreen(27, 0, 2);
			break;
		case 5:
			if (Prefs.promoEnabled)
			{
				setScreen(26, -1, 1);
			} else {
				setScreen(12, -1, 1);
			}
			promptChoice = 1;
			showSuspended = true;
			seatCharacters = null;
			break;
		case 6:
			if (!quickGame)
			{
				savedGameMode = 1;
			}
			saveState();
			replayingShow = true;
			gameMode = 1;
			setupCharacters(1);
			pickLevel();
			setScreen(27, 0, 2);
			break;
		default:
			break;
		}
		GameCanvas.resetKeyMap();
		initTitleMenus();
	}

	// Puts the front-end menus' cursors back on their first items
	private static void initTitleMenus() {
		menuSelection = -1;
		menuScroll = 0;
		optionIndex = 0;
	}
	
	private static int computeBonus()
	{
		return (careerLevel - runStartLevel + 1) * 500;
	}
	
	private static void addBonus()
	{
		playerCredits += computeBonus();
	}
	
	private static void beginRound()
	{
		if (gameMode == 1)
		{
			setScreen(27, 2, -1);
			startIntro();
			playSound(0, 2);
		} else if (gameMode == 2)
		{
			countAskedQuestions();
			setScreen(27, 2, 3);
		} else if (gameMode == 4)
		{
			countAskedQuestions();
			setScreen(27, 2, 3);
		}
	}
	
	private static void handleRound()
	{
		if (containsId(qualifiedCount, 0))
		{
			if (gameMode == 1)
			{
				setScreen(27, 16, -1);
				setMessage(192, true, 0);
				playSound(1, -1);
			} else
			{
				currentText = getText(152);
				playDialogBar(1, -1);
				setScreen(27, 29, -1);
				layoutText();
			}
		} else if (qualifiedCount == qualifiedCharacters.length)
		{
			setScreen(27, 19, -1);
			currentText = getText(126 + randomInt(2, -1));
			layoutText();
			playDialogBar(1, -1);
			playSound(0, 23);
		} else
		{
			lockIds[currentTurn] = 1;
			nextQuestion();
		}
		currentTurn = -1;
	}
	
	private static void showResult()
	{
		scores[activeTurn] = comboCount;
		setScreen(27, 28, -1);
		Sprite.stopSound(0);
		playSound(1, 7);
		dirty = true;
		lanesDirty = true;
		resetStepTimer();
		if (scores[activeTurn] == 4)
		{
			setMessage(141, true, 0);
		} else if (scores[activeTurn] == 0)
		{
			setMessage(142, true, 0);
		} else if (scores[activeTurn] == 1)
		{
			setMessage(143, true, 0);
		} else
		{
			setMessage(144, true, 0);
		}
		if (comboCount == 4)
		{
			playerSprite.playAnimation(3, -1);
		}
	}
	
	private static void prepareRound2()
	{
		if (activeTurn < slotCount)
		{
			revealedChoices = 1;
			visibleRows = 0;
			selectedChoice = 0;
			while (categoryUsed[selectedChoice])
			{
				selectedChoice = selectedChoice < 3 ? selectedChoice + 1 : 0;
			}
			cursorAnimator.setSheet(sheets[17]);
			cursorAnimator
					.setPosition(GameCanvas.screenWidth() / 2, 215);
			cursorAnimator.playAnimation(2, 1);
			timerPaused = false;
			resetTimers(1);
			setScreen(27, 27, -1);
			if (seatCharacters[activeTurn] == playerIndex)
			{
				playSound(0, -1);
			}
			setMessage(112 + (seatCharacters[activeTurn] == playerIndex ? 25 : 24),
					false, 0);
			if (seatCharacters[activeTurn] != playerIndex)
			{
				setSoftkeys(-1, LETTERS_COUNT * 2);
			}
		} else
		{
			int[] savedScores = new int[seatCharacters.length];
			int[] savedIds = new int[seatCharacters.length];
			for (int i = 0; i < seatCharacters.length; i++)
			{
				savedScores[i] = scores[i];
				savedIds[i] = seatCharacters[i];
			}
			for (int i = 0; i < seatCharacters.length - 1; i++)
			{
				for (int j = i + 1; j < seatCharacters.length; j++)
				{
					if (scores[i] < scores[j])
					{
						int tmpScore = scores[i];
						scores[i] = scores[j];
						scores[j] = tmpScore;
						
						int tmpId = seatCharacters[i];
						seatCharacters[i] = seatCharacters[j];
						seatCharacters[j] = tmpId;
					}
				}
			}
			if (scores[0] != scores[1] && scores[1] != scores[2])
			{
				qualifiedCharacters[0] = seatCharacters[0];
				qualifiedCharacters[1] = seatCharacters[1];
			} else
			// all equal
			if (scores[0] == scores[1] && scores[1] == scores[2])
			{
				qualifiedCount = 0;
				slotCount = 3;
				gameMode = 3;
			} else
			// first two equal
			if (scores[0] == scores[1])
			{
				if (seatCharacters[0] == playerIndex || seatCharacters[1] == playerIndex)
				{
					qualifiedCharacters[0] = seatCharacters[0];
					qualifiedCharacters[1] = seatCharacters[1];
				}
			} else
			// last two equal
			if (scores[1] == scores[2])
			{
				qualifiedCharacters[0] = seatCharacters[0];
				if (seatCharacters[1] == playerIndex || seatCharacters[2] == playerIndex)
				{
					qualifiedCount = 1;
					slotCount = 2;
					gameMode = 3;
					int[] tmpIds = new int[2];
					tmpIds[0] = seatCharacters[1];
					tmpIds[1] = seatCharacters[2];
					seatCharacters = tmpIds;
				} else
				{
					qualifiedCharacters[1] = seatCharacters[1 + randomInt(2, -1)];
				}
			}
			if (gameMode == 3)
			{
				countAskedQuestions();
				// move the player to the first slot
				for (int i = 0; i < seatCharacters.length; i++)
				{
					if (i > 0 && seatCharacters[i] == playerIndex)
					{
						int tmp = seatCharacters[0];
						seatCharacters[0] = seatCharacters[i];
						seatCharacters[i] = tmp;
						break;
					}
				}
				scores = new int[slotCount];
				lockIds = new int[slotCount];
				for (int i = 0; i < lockIds.length; i++)
				{
					lockIds[i] = -1;
				}
				portraitsX = (GameCanvas.screenWidth() - portraitSpacing
						* slotCount >> 1) + (portraitSpacing >> 1);
				currentTurn = -1;
				turnFlags = new byte[slotCount];
				setScreen(27, 37, 4);
				currentText = getText(145);
				layoutText();
				playDialogBar(SIM_PLAYERS_COUNT - 1, -1);
				textPage = 1;
				return;
			}
			if (qualifiedCharacters[0] == playerIndex || qualifiedCharacters[1] == playerIndex)
			{
				scores = savedScores;
				seatCharacters = savedIds;
				setScreen(27, 17, -1);
				setMessage(151, true, 0);
				initWaveParams();
				playSound(0, 11);
				playSound(1, 7);
				for (int i = 0; i < slotCount; i++)
				{
					if (seatCharacters[i] == qualifiedCharacters[0] || seatCharacters[i] == qualifiedCharacters[1])
					{
						slotSprites[i].playAnimation(4, 1);
					} else
					{
						slotSprites[i].playAnimation(5, 1);
					}
				}
			} else
			{
				setScreen(27, 19, -1);
				currentText = getText(126 + randomInt(2, -1));
				layoutText();
				playDialogBar(1, -1);
				playSound(0, 23);
			}
		}
	}
	
	private static boolean isPlainChar(char c)
	{
		for (int i = 0; i < keyChars.length; i++)
		{
			for (int j = 0; j < keyChars[i].length; j++)
			{
				if (c == keyChars[i][j])
				{
					return false;
				}
			}
		}
		for (int i = 0; i < accentedChars.length; i++)
		{
			for (int j = 0; j < accentedChars[i].length; j++)
			{
				if (c == accentedChars[i][j])
				{
					return false;
				}
			}
		}
		if (c == ' ')
		{
			return false;
		}
		return true;
	}
	
	private static void moveNextLetter()
	{
		boolean hit = false;
		int pos = typingCursor;
		while (pos < typedWord.length() - 1)
		{
			if (!isPlainChar(typedWord.charAt(++pos)))
			{
				hit = true;
				break;
			}
		}
		if (hit)
		{
			typingCursor = pos;
		}
	}
	
	private static void movePreviousLetter()
	{
		boolean hit = false;
		int pos = typingCursor;
		while (pos > 0)
		{
			if (!isPlainChar(typedWord.charAt(--pos)))
			{
				hit = true;
				break;
			}
		}
		if (hit)
		{
			typingCursor = pos;
		}
	}
	
	private static char currentGlyph()
	{
		char glyph = keyChars[lastKey - 6][charCycle];
		for (int i = 0; i < accentBases.length; i++)
		{
			if (glyph == accentBases[i])
			{
				char typed = answerWord.charAt(typingCursor);
				// keep the accented form when the answer uses it
				for (int j = 0; j < accentedChars[i].length; j++)
				{
					if (accentedChars[i][j] == typed)
					{
						return accentedChars[i][j];
					}
				}
			}
		}
		return glyph;
	}
	
	
	private static int finalTargetScore()
	{
		if (progressLevel == 10)
		{
			return 21;
		}
		return 12;
	}
	
	private static void pickLevel()
	{
		if (quickGame)
		{
			progressLevel = randomInt(5, -1);
		} else
		{
			progressLevel = careerLevel;
		}
	}
	
	private static String wrapMarker(String text)
	{
		if (Settings.markupEnabled)
		{
			text = "\\1" + text + "\\" + 0;
		}
		return text;
	}
	
	// inserts "_" before the last three digits of values from 10000 up
	private static String formatScore(int value)
	{
		String text = "" + value;
		if (value < 10000)
		{
			return text;
		}
		return text.substring(0, text.length() - 3).concat("_").concat(
				text.substring(text.length() - 3, text.length()));
	}
	
	private static String expandSymbols(String text, int index)
	{
		if (disabledTypes[index] || currentScreen == 3
				&& (disabledTypes[seatCharacters[0]] || disabledTypes[seatCharacters[1]]))
		{
			return text;
		}
		for (int i = 86; i < 117; i += 2)
		{
			if (text.indexOf(getText(i + 112)) != -1)
			{
				text = replaceFirst(text, getText(i + 112),
						getText(i + 112 + 1));
			}
		}
		return text;
	}
	
	private static void layoutText()
	{
		firstLine = 0;
		currentText = expandSymbols(currentText, playerIndex);
		String label = "";

		if (currentScreen == 37)
		{
			int count = 0;
			for (int i = 0; i < seatCharacters.length; i++)
			{
				if (seatCharacters[i] != playerIndex)
				{
					if (count > 0)
					{
						label = label + " & ";
					}
					label = label + characterNames[seatCharacters[i]];
					count++;
				}
			}
		} else
		{
			label = inputText.length() != 0 && ! quickGame ? inputText : characterNames[playerIndex];
		}

		if (currentText.indexOf('*') != -1)
		{
			replaceInMessage("*", wrapMarker(label));
		}

		if (currentScreen == 1)
		{
			if (currentText.indexOf('#') != -1)
			{
				replaceInMessage("#", wrapMarker(categoryNames[selectedChoice]));
			}
			if (currentText.indexOf('$') != -1)
			{
				replaceInMessage("$", wrapMarker("" + progressLevel));
			}
		}

		if (currentScreen == 21 && currentText.indexOf('#') != -1)
		{
			replaceInMessage("#", wrapMarker(percentText(careerLevel + 1)));
		}

		if ((currentScreen == 22 || currentScreen == 25)
				&& currentText.indexOf('$') != -1)
		{
			replaceInMessage("$", wrapMarker(formatScore(computeBonus())));
		}

		if (currentScreen == 29 && currentText.indexOf('#') != -1)
		{
			replaceInMessage(
					"#",
					wrapMarker(characterNames[qualifiedCharacters[0] != playerIndex ? qualifiedCharacters[0]
							: qualifiedCharacters[1]]));
		}

		if (currentScreen == 22
				&& currentText.indexOf('#') != -1)
		{
			replaceInMessage("#",
					wrapMarker(getText(54 + careerLevel)));
		}

		if (currentScreen == 24
				&& currentText.indexOf('#') != -1)
		{
			replaceInMessage("#", wrapMarker(getText(54 + careerLevel)));
		}

		dialogFont.setLineSpacing(textLineSpacing);

		dialogFont.measureText(currentText);

		int width = sheets[44]
				.frameWidth(1) - 6;

		if (currentScreen == 21)
		{
			width -= sheets[45].frameWidth(0);
		}

		short[] lines = dialogFont.wrap(currentText, width);
		System.arraycopy(lines, 0, lineOffsets, 0, lines.length);

		lineCount = lineOffsets[0];

		resetTextReveal();

		textAnimating = true;
	}
	
	private static boolean advanceScroll()
	{
		if (lineCount > firstLine + 5)
		{
			firstLine += 5;
			resetTextReveal();
			textAnimating = true;
		} else
		{
			return true;
		}
		return false;
	}
	
	private static void updatePlayTime(boolean round)
	{
		long now = gameClock;
		if (! timerPaused)
		{
			if (round)
			{
				selectSeconds = (selectMillis += now
						- lastTimerUpdate) / 1000 < 0 ? 0 : selectMillis / 1000;
			} else
			{
				stateSeconds = (stateMillis += now
						- lastTimerUpdate) / 1000 < 0 ? 0 : stateMillis / 1000;
				updateTextTimer();
			}
		}
		lastTimerUpdate = now;
		lastTickTime = now;
		if (currentScreen == 10)
		{
			shownSelectSeconds = selectSeconds;
		}
	}
	
	private static void resetTimers(int kind)
	{
		if (kind == 1 || kind == 3)
		{
			stateMillis = 0L;
			stateSeconds = 0L;
		} else
		if (kind == 2 || kind == 3)
		{
			selectMillis = 0L;
			selectSeconds = 0L;
		}
		lastTimerUpdate = gameClock;
	}
	
	private static void updateQuestionTime()
	{
		questionTickTime = gameClock;
		if (!musicPending)
		{
			questionSeconds = (questionMillis += questionTickTime
					- lastQuestionTickTime) / 1000 < 0 ? 0 : questionMillis / 1000;
			updateTextTimer();
		}
		lastQuestionTickTime = questionTickTime;
	}
	
	private static void nextQuestion()
	{
		setQuestion(questionIndex + 1);
	}
	
	// wraps around at both ends
	private static void setQuestion(int page)
	{
		if (page < 0)
		{
			page = answerIds.length - 1;
		}
		questionIndex = page;
		dirty = true;
		lastTickSecond = 0L;
		selectedChoice = 0;
		currentTurn = -1;
		if (questionIndex >= answerIds.length)
		{
			questionIndex = 0;
		}
		rightChoice = answerIds[questionIndex];
		if (gameMode == 1 || gameMode == 3 || gameMode == 5)
		{
			for (int i = 0; i < LETTERS_COUNT; i++)
			{
				hasTaken[i] = false;
			}
			questionTextIndex = slotOffset(questionIndex);
			if (gameMode == 1)
			{
				updateDifficulty(gameMode, slotCount - qualifiedCount);
				questionBankIndex++;
				saveState();
			}
		} else if (gameMode == 2)
		{
			questionTextIndex = questionIndex * 5;
		}
		if (gameMode != 5)
		{
			setMessage(119, true, 0);
		}
		resetTimers(1);
		if (turnFlags != null)
		{
			for (int i = 0; i < turnFlags.length; i++)
			{
				turnFlags[i] = 0;
			}
		}
		setScreen(27, 6, -1);
		resetTextReveal();
		confirmShown = true;
		initDialogBox();
		timerPaused = true;
		seedRandoms();
	}
	
	private static int randomInt(int bound, int pool)
	{
		if (pool == -1)
		{
			return Math.abs(random.nextInt()) % bound;
		}
		return Math.abs(randoms[pool].nextInt()) % bound;
	}
	
	private static void seedRandoms()
	{
		if (randoms == null)
		{
			randoms = new Random[8];
			for (int i = 0; i < randoms.length; i++)
			{
				randoms[i] = new Random();
			}
		}
		for (int i = 0; i < randoms.length; i++)
		{
			if (i == 0)
			{
				randoms[i].setSeed(System.currentTimeMillis());
			} else
			{
				randoms[i].setSeed(randoms[i - 1].nextInt());
			}
		}
		random.setSeed(System.currentTimeMillis());
	}
	
	private static void updateDifficulty(int kind, int value)
	{
		if (kind == 1)
		{
			if (questionPoints < 3)
			{
				questionPoints++;
			} else
			{
				if (LETTERS_COUNT == value)
				{
					questionPoints = 1;
				} else if (3 == value)
				{
					questionPoints = 2;
				} else if (2 == value)
				{
					questionPoints = 3;
				} 
			}

			if (qualifiedCount == 1 && questionPoints < 2)
			{
				questionPoints = 2;
			} else if (qualifiedCount == 2 && questionPoints < 3)
			{
				questionPoints = 3;
			}
		}
	}
	
	// rolls against the chance tables; the row depends on the elapsed time
	private static int rollOutcome(int characterId, int kind, long elapsed)
	{
		int skill = characterSkills[characterId];
		int chanceFactor = 1;
		int shift = 0;
		int quickLimit, midLimit, slowLimit;
		if (kind == 4)
		{
			quickLimit = 6;
			midLimit = 12;
			slowLimit = 18;
			shift = hintIndex >= 2 ? 1 : 0;
		} else
		{
			quickLimit = 3;
			midLimit = 6;
			slowLimit = 9;
			if ((kind == 1 || kind == 3) && turnFlags[0] == 2)
			{
				chanceFactor = 2;
			}
		}
		
		if (kind == 1 || kind == 3
				|| kind == 4)
		{
			int row;
			if (elapsed <= quickLimit)
			{
				row = 0;
			} else if (elapsed <= midLimit)
			{
				row = 1;
			} else if (elapsed <= slowLimit)
			{
				row = 2;
			} else
			{
				row = 3;
			}
			
			if (randomInt(100 << shift, characterId) <= answerChances[row][skill] * chanceFactor)
			{
				if (randomInt(100 << shift, characterId) <= rightAnswerChances[row][skill]
						* chanceFactor)
				{
					return 1;
				} else
				{
					return 2;
				}
			}
			return -1;
		} else if (kind == 2)
		{
			int roll;
			if ((roll = randomInt(100, characterId)) < zeroRightThresholds[skill])
			{
				return 0;
			} else if (roll < oneRightThresholds[skill])
			{
				return 1;
			} else if (roll < twoRightThresholds[skill])
			{
				return 2;
			} else if (roll < threeRightThresholds[skill])
			{
				return 3;
			} else if (roll < fourRightThresholds[skill])
			{
				return LETTERS_COUNT;
			}
		}
		
		return -1;
	}

	private static int slotOffset(int index)
	{
		if (gameMode == 1)
		{
			return index * 5;
		} else
		if (gameMode == 2)
		{
			return index * 5 + categoryNumbers[itemIndex]
					* 12 * 5;
		} else
		if (gameMode == 3)
		{
			return index * 5;
		} else
		{
			return index * 5;
		}
	}
	
	private static void shuffleLabels(int start, int ignored)
	{
		for (int i = start; i < start + 4; i++)
		{
			int swap = start + randomInt(4, -1);
			String tmp = messageLines[i];
			messageLines[i] = messageLines[swap];
			messageLines[swap] = tmp;
		}
	}
	
	// strips the '*' marker and records which of the four lines carried it
	private static void markLabels(int start, int ignored)
	{
		for (int i = start; i < start + 4; i++)
		{
			if (messageLines[i] != null
					&& messageLines[i].indexOf('*') != -1)
			{
				messageLines[i] = messageLines[i]
						.substring(messageLines[i].indexOf('*') + 1);
				answerIds[answerIdCount++] = i - start;
			}
		}
	}
	
	private static void fillSequence(int count, int ignored, int offset)
	{
		byte[] used = new byte[count];
		charCount = 0;
		for (int i = 0; i < count; i++)
		{
			int pick;
			for (pick = randomInt(count, -1); used[pick] == 1; pick = randomInt(count,
					-1))
			{
			}
			if (gameMode == 1 || debugMode)
			{
				pick = i;
			}
			used[pick] = 1;
			int textId;
			if (gameMode == 1)
			{
				int idx;
				if ((idx = questionBankIndex + pick) >= 385)
				{
					idx %= 385;
				}
				textId = slotOffset(questionBankOrder[idx]);
			} else
			{
				textId = slotOffset(pick) + offset;
			}
			if (textId >= 385 * 5)
			{
				textId -= 385 * 5;
			}
			for (int k = 0; k <= 4; k++)
			{
				messageLines[charCount++] = getText(textId++);
			}
		}
	}


    private static void advance(long elapsedSeconds) {
        int outcome = 0;
        int slot = 0;

        // Find the first slot whose roll gives a result, skipping used or locked slots in modes 1 and 3.
        for (slot = 1; slot < slotCount; slot++) {
            if (((gameMode == 1) || (gameMode == 3)) && ((turnFlags[slot] != 0)
                        || (lockIds[slot] != -1))) {
                continue;
            }

            outcome = rollOutcome(seatCharacters[slot], gameMode, elapsedSeconds);

            if (outcome != -1) {
                break;
            }
        }

        if (debugMode && debugSkip) {
            outcome = -1;
        }

        if (slot >= slotCount) {
            slot = slotCount - 1;
        }

        if (gameMode == 4) {
            if (outcome != -1) {
                typingActive = true;
                answerCorrect = (outcome == 1);
            }

            return;
        }

        int scoreLimit = 0, range = 0;

        if (gameMode == 1) {
            scoreLimit = 9;
            range = 4;
        } else if (gameMode == 3) {
            scoreLimit = 2;
            range = 4;

            if (((outcome != -1) || (elapsedSeconds >= 15)) && (questionIndex >= 1)) {
                outcome = 1;
            }
        }

        if ((outcome != -1) && (turnFlags[slot] == 0) && (scores[slot] < scoreLimit)) {
            highlightSeat(slot);
            turnFlags[slot] = 1;
            resetTimers(2);
        }

        if (outcome == 1) {
            selectedChoice = rightChoice;
            answerCorrect = true;

            return;
        }

        if (outcome == 2) {
            selectedChoice = randomInt(range, -1);

            while ((rightChoice == selectedChoice) || (hasTaken[selectedChoice])) {
                selectedChoice = randomInt(range, -1);
            }

            answerCorrect = false;

            return;
        }
    }

    private static boolean containsId(int count, int id) {
        for (int i = 0; i < count; i++) {
            if (qualifiedCharacters[i] == seatCharacters[id]) {
                return true;
            }
        }

        return false;
    }

    private static void fillSlots(int start, int end) {
        int pick = 0;

        for (int i = start; i < end; i++) {
            // Draw random values until an unused one is found.
            for (pick = randomInt(8, -1); usedCharacters[pick] == 1;
                    pick = randomInt(8, -1)) {
            }

            usedCharacters[pick] = 1;
            seatCharacters[i] = pick;
        }
    }

    private static int findFreeSlot(int start, boolean forward) {
        if ((start >= 4) || (start < 0)) {
            return -1;
        }

        while (hasTaken[start]) {
            if (forward) {
                start++;

                if (start >= 4) {
                    return -1;
                }
            } else {
                start--;

                if (start < 0) {
                    return -1;
                }
            }
        }

        return start;
    }

    private static void countAskedQuestions() {
        questionIndex++;
        askedQuestionCount += questionIndex;
    }

    private static String percentText(int level) {
        if (level < unlockedLevels) {
            level = unlockedLevels;
        }

        return "" + ((level * 100) / 11) + "%";
    }

    private static void replaceInMessage(String from, String to) {
        currentText = replaceFirst(currentText, from, to);
    }

    private static String replaceFirst(String template, String from,
        String replacement) {
        int index = template.indexOf(from);

        if (index == -1) {
            return template;
        }

        if (textBuffer == null) {
            textBuffer = new StringBuffer();
        }

        if (textBuffer.length() > 0) {
            textBuffer.delete(0, textBuffer.length());
        }

        textBuffer.append(template);
        textBuffer.delete(index, index + from.length());
        textBuffer.insert(index, replacement);

        return textBuffer.toString();
    }

    private static void showLabel(int paletteIndex, SpriteSheet sheet, String text,
        int x, int y, int anchor) {
        sheet.setPalette(paletteIndex);

        sheet.drawString(GameCanvas.graphics, text, x, y, anchor);
    }

    private SpriteSheet loadFont(int entry, boolean openFile, boolean closeFile) {
        // Suspend the usual updates while the resources are read.
        Settings.paintEnabled = false;
        Settings.keysEnabled = false;
        Settings.pendingRepaint = false;

        Settings.loading = true;
        Settings.suspended = true;

        palette = new int[2];
        palette[0] = 0xff0000;
        palette[1] = 0x00ff00;

        SpriteSheet sheet = new SpriteSheet();

        if (openFile) {
            GameCanvas.openArchive("/1");
        }

        if (glyphTable == null) {
            glyphTable = ((byte[])GameCanvas.getResource(0));
        }

        sheet.load(GameCanvas.readEntry(entry), 0);

        if (closeFile) {
            GameCanvas.closeArchive();
        }

        sheet.setTable(glyphTable);

        for (int i = 0; i < sheet.count; i++) {
            sheet.configure(i, 0, -1, -1);
        }

        Settings.paintEnabled = true;
        Settings.keysEnabled = true;

        Settings.loading = false;
        Settings.suspended = false;

        return sheet;
    }

    private static void loadSheet(int index, String path, int entry, boolean flag) {
        if (sheets[index] == null) {
            sheets[index] = new SpriteSheet();

            GameCanvas.openArchive(path);

            sheets[index].load(GameCanvas.readEntry(entry), 0);

            GameCanvas.closeArchive();
            sheets[index].configure(0, 0, -1, -1);
            sheets[index].init();
        }
    }


	// Loads or frees the resources of one loading stage and returns the next stage.
	private int advanceStage(int stage)
	{
		Sprite.freeIdlePlayers();
		switch (stage)
		{
			case 0:
				stage = 1;
			case 1:
				mainFont = loadFont(1, true, false);
				dialogFont = loadFont(2, false, true);
				smallFont = loadFont(3, true, true);
				nameFont = loadFont(4, true, true);
				break;
			case 2:
				mainFont = null;
				dialogFont = null;
				nameFont = null;
				break;
			case 3:
				loadSheet(10, "/3", 10, true);
				loadSheet(1, "/3", 1, true);
				loadSheet(11, "/3", 11, true);
				loadSheet(20, "/3", 19, true);
				loadSheet(14, "/3", 14, true);
				loadSheet(40, "/3", 39, true);
				loadSheet(41, "/3", 40, true);
				loadSheet(45, "/3", 45, true);
				loadSheet(46, "/3", 46, true);
				loadSheet(51, "/3", 51, true);
				loadSheet(21, "/3", 20, true);
				gridStartX = (GameCanvas.screenWidth() >> 1) - ((sheets[20].frameWidth(0) << 2) + 45 >> 1);
				(footerMenu = new Sprite()).setSheet(sheets[20]);
				footerMenu.setPosition(gridStartX, 34);
				footerMenu.playAnimation(0, -1);
				break;
			case 4:
				footerMenu = null;
				menuBadge = null;
				menuCursor = null;
				menuButton = null;
				if (GameCanvas.gameState == 17)
				{
					sheets[14] = null;
					sheets[1] = null;
				}
				sheets[20] = null;
				sheets[40] = null;
				sheets[11] = null;
				sheets[41] = null;
				sheets[45] = null;
				sheets[46] = null;
				sheets[51] = null;
				break;
			case 5:
				GameCanvas.loadTextSection(textPack, 0, 1);
				break;
			case 6:
				for (int i = 0; i < 8; i++)
				{
					loadSheet(i + 2, "/3", i + 2, true);
				}
				break;
			case 7:
				if (gameMode == 1 || gameMode == 5)
				{
					playerSprite = null;
				}
				rivalSprite = null;
				for (int i = 0; i < 8; i++)
				{
					int found = 0;
					if (seatCharacters != null)
					{
						for (int j = 0; j < seatCharacters.length; j++)
						{
							if (i == seatCharacters[j])
							{
								found = 1;
							}
						}
					}
					if (found == 0)
					{
						sheets[i + 2] = null;
					}
					if (found == 0 || gameMode == 1 && i != seatCharacters[0])
					{
						sheets[i + 25] = null;
					}
				}
				break;
			case 8:
				messageLines = null;
				categoryNames = null;
				answerTable = null;
				firstHints = null;
				secondHints = null;
				clues = null;
				words = null;
				wrongAnswers = null;
				hasTaken = null;
				answerIds = null;
				categoryNumbers = null;
				chosenCategories = null;
				categoryUsed = null;
				answerIndexTable = null;
				GameCanvas.releaseStrings();
				break;
			case 9:
				if (gameMode == 1)
				{
					loadSheet(38, "/3", 37, true);
				}
				break;
			case 10:
				sheets[38] = null;
				break;
			case 11:
				loadSheet(44, "/3", 43, true);
				if (gameMode == 1)
				{
					loadSheet(22, "/3", 21, true);
				}
				else if (gameMode == 2)
				{
					loadSheet(23, "/3", 22, true);
				}
				else if (gameMode == 4)
				{
					loadSheet(24, "/3", 23, true);
				}
				break;
			case 12:
				sheets[24] = null;
				sheets[22] = null;
				sheets[23] = null;
				break;
			case 13:
				if (showSuspended || replayingShow || gameMode == 5)
				{
					portraitAnim = null;
					messageBoxAnim = null;
					messageArrowAnim = null;
					cursorAnimator = null;
					arrowSprite = null;
					labelSprite = null;
					revealSprite = null;
					slotSprites = null;
					if (!replayingShow)
					{
						flyingCardAnim = null;
						smallFont = null;
						messageArrowAnim = null;
						sheets[34] = null;
						sheets[33] = null;
						sheets[38] = null;
						sheets[15] = null;
						sheets[17] = null;
						sheets[22] = null;
						sheets[42] = null;
						sheets[47] = null;
						sheets[49] = null;
						sheets[13] = null;
					}
					sheets[19] = null;
					sheets[18] = null;
					sheets[23] = null;
					sheets[24] = null;
					sheets[36] = null;
					sheets[37] = null;
					sheets[43] = null;
					scoreFont = null;
				}
				else if (gameMode == 2)
				{
					flyingCardAnim = null;
					slotSprites = null;
					introAnim = null;
					levelBarAnim = null;
					sheets[1] = null;
					sheets[35] = null;
					sheets[42] = null;
					sheets[15] = null;
				}
				else if (gameMode == 4 && !finalWon)
				{
					slotSprites = null;
					sheets[18] = null;
					sheets[39] = null;
					sheets[19] = null;
				}
				else
				{
					scoreFont = null;
					slotSprites = null;
					sheets[37] = null;
				}
				break;
			case 14:
				if (gameMode == 1)
				{
					loadSheet(33, "/3", 32, true);
				}
				else if (gameMode == 2 || gameMode == 5)
				{
					loadSheet(33, "/3", 32, true);
					loadSheet(43, "/3", 42, true);
				}
				else if (gameMode == 4)
				{
					loadSheet(36, "/3", 35, true);
				}
				break;
			case 15:
				if (gameMode == 1 || finalWon)
				{
					sheets[36] = null;
				}
				else if (gameMode == 4)
				{
					sheets[33] = null;
					sheets[43] = null;
				}
				break;
			case 16:
				loadSheet(34, "/3", 33, true);
				levelBarAnim = new Sprite();
				break;
			case 17:
				sheets[34] = null;
				break;
			case 20:
				if (gameMode == 1 || gameMode == 5)
				{
					int lineTotal;
					int textOffset;
					int entryCount;
					if (gameMode == 1)
					{
						if (questionBankIndex >= 385)
						{
							questionBankIndex %= 385;
							saveState();
						}
						lineTotal = 175;
						textOffset = questionBankIndex * 5;
						entryCount = 35;
					}
					else
					{
						lineTotal = 75;
						textOffset = bonusQuizIndex * 75;
						entryCount = 15;
					}
					messageLines = new String[lineTotal];
					GameCanvas.loadTextBlock(textPack, 2);
					fillSequence(entryCount, 4, textOffset);
					answerIds = new int[entryCount];
					answerIdCount = 0;
					for (int i = 1; i < lineTotal; i += 5)
					{
						if (!debugMode)
						{
							shuffleLabels(i, 4);
						}
						markLabels(i, 4);
					}
					questionIndex = 0;
					rightChoice = answerIds[questionIndex];
					questionTextIndex = slotOffset(questionIndex);
					hasTaken = new boolean[4];
				}
				else if (gameMode == 2)
				{
					if (themeSetIndex >= 11)
					{
						themeSetIndex %= 11;
						saveState();
					}
					tieBreakSet = themeSetIndex;
					int variantCount = 3, playerCount = 4;
					categoryNumbers = new int[playerCount];
					categoryNames = new String[playerCount];
					chosenCategories = new int[variantCount];
					categoryUsed = new boolean[playerCount];
					int k = playerCount;
					byte[] taken = new byte[k];
					for (int index = 0; seatCharacters[index] != playerIndex; index++)
					{
						k = playerCount;
						int pick;
						for (pick = randomInt(k, -1); taken[pick] == 1; pick = randomInt(k, -1))
						{
						}
						chosenCategories[index] = pick;
						taken[pick] = 1;
					}
					answerTable = new String[playerCount][variantCount * playerCount * 5];
					answerIndexTable = new int[playerCount][variantCount * 4];
					GameCanvas.loadTextBlock(textPack, playerCount);
					k = 4;
					byte[] taken2 = new byte[k];
					itemIndex = 0;
					for (int slot = 0; slot < 4; slot++)
					{
						k = playerCount;
						int pick;
						for (pick = randomInt(k, -1); taken2[pick] == 1; pick = randomInt(k, -1))
						{
						}

						if (debugMode)
						{
							pick = slot;
						}
						taken2[pick] = 1;
						categoryNumbers[itemIndex] = pick;
						categoryNames[itemIndex++] = getText(pick + (themeSetOrder[themeSetIndex] << 2));
					}
					GameCanvas.loadTextBlock(textPack, 5 + themeSetOrder[themeSetIndex]);
					for (int slot = 0; slot < 4; slot++)
					{
						messageLines = new String[variantCount * playerCount * 5];
						itemIndex = slot;
						k = 0;
						playerCount = 4;
						int question = variantCount * playerCount;
						byte[] taken3 = new byte[question];
						charCount = 0;
						for (question = 0; question < 4 * variantCount; question++)
						{
							int count = variantCount * playerCount;
							int pick;
							for (pick = randomInt(count, -1); taken3[pick] == 1; pick = randomInt(count, -1))
							{
							}
							if (debugMode)
							{
								pick = question;
							}
							int base = slotOffset(pick);
							for (k = 0; k <= playerCount; k++)
							{
								messageLines[charCount++] = getText(base++);
							}
							taken3[pick] = 1;
						}

						answerIds = new int[4 * variantCount];
						answerIdCount = 0;
						for (question = 1; question < variantCount * playerCount * 5; question += 5)
						{
							if (!debugMode)
							{
								shuffleLabels(question, 4);
							}
							markLabels(question, 4);
						}
						answerTable[slot] = messageLines;
						answerIndexTable[slot] = answerIds;
					}
					questionIndex = 0;
					questionTextIndex = 0;
				}
				else if (gameMode == 3)
				{
					messageLines = new String[4 * 5];
					GameCanvas.loadTextBlock(textPack, 5 + tieBreakSet);
					fillSequence(4, 4, 240);
					answerIds = new int[4];
					answerIdCount = 0;
					for (int i = 1; i < 4 * 5; i += 5)
					{
						if (!debugMode)
						{
							shuffleLabels(i, 4);
						}
						markLabels(i, 4);
					}
					questionIndex = 0;
					rightChoice = answerIds[questionIndex];
					questionTextIndex = slotOffset(questionIndex);
					hasTaken = new boolean[4];
				}
				else if (gameMode == 4)
				{
					if (finalWordIndex >= 132)
					{
						finalWordIndex %= 132;
						saveState();
					}
					secondHints = new String[44];
					firstHints = new String[44];
					clues = new String[44];
					words = new String[44];
					wrongAnswers = new String[44][2];
					GameCanvas.loadTextBlock(textPack, 16);
					int start = finalWordIndex;
					charCount = 0;
					for (int row = 0; row < 44; row++)
					{
						int index;
						if ((index = row + start) >= 132)
						{
							index %= 132;
						}
						short entry = finalWordOrder[index];
						firstHints[row] = getText(entry * 6);
						secondHints[row] = getText(entry * 6 + 1);
						clues[row] = getText(entry * 6 + 2);
						words[row] = getText(entry * 6 + 3);
						for (int part = 0; part < 2; part++)
						{
							wrongAnswers[row][part] = getText(entry * 6 + 4 + part);
						}
					}
					questionIndex = 0;
				}
				GameCanvas.loadTextSection(textPack, 0, 3);
				break;
			case 21:
				if (gameMode == 1)
				{
					loadSheet(35, "/3", 34, true);
				}
				loadSheet(12, "/3", 12, true);
				loadSheet(13, "/3", 13, true);
				if (backgroundImage == null)
				{
					GameCanvas.openArchive("/4");
					byte[] data;
					backgroundImage = Image.createImage(data = GameCanvas.readEntry(0), 0, data.length);
					GameCanvas.closeArchive();
				}
				break;
			case 22:
				sheets[35] = null;
				sheets[12] = null;
				backgroundImage = null;
				break;
			case 23:
				if (gameMode == 4)
				{
					scoreFont = loadFont(5, true, true);
				}
				break;
			case 24:
				if (gameMode == 1 || gameMode == 2 || gameMode == 5)
				{
					for (int i = 0; i < seatCharacters.length; i++)
					{
						loadSheet(2 + seatCharacters[i], "/3", 2 + seatCharacters[i], true);
					}
					loadSheet(25 + playerIndex, "/3", 24 + playerIndex, true);
				}
				else if (gameMode == 4)
				{
					for (int i = 0; i < seatCharacters.length; i++)
					{
						loadSheet(25 + seatCharacters[i], "/3", 24 + seatCharacters[i], true);
					}
				}
				break;
			case 25:
				loadSheet(17, "/3", 16, true);
				if (gameMode == 1 || gameMode == 4)
				{
					loadSheet(15, "/3", 15, true);
				}
				else if (gameMode == 2 || gameMode == 5)
				{
					loadSheet(19, "/3", 18, true);
				}
				break;
			case 26:
				loadSheet(49, "/3", 49, true);
				loadSheet(47, "/3", 47, true);
				if (gameMode == 1)
				{
					loadSheet(1, "/3", 1, true);
					loadSheet(42, "/3", 41, true);
				}
				else if (gameMode == 2)
				{
					loadSheet(39, "/3", 38, true);
					loadSheet(18, "/3", 17, true);
				}
				else if (gameMode == 4)
				{
					loadSheet(37, "/3", 36, true);
				}
				else if (gameMode == 5)
				{
					loadSheet(13, "/3", 13, true);
					loadSheet(39, "/3", 38, true);
					loadSheet(18, "/3", 17, true);
				}
				break;
			case 27:
				textPage = 1;
				if (cursorAnimator == null)
				{
					cursorAnimator = new Sprite();
				}
				if (arrowSprite == null)
				{
					arrowSprite = new Sprite();
				}
				if (portraitAnim == null)
				{
					portraitAnim = new Sprite();
				}
				if (labelSprite == null)
				{
					labelSprite = new Sprite();
					labelSprite.setSheet(sheets[17]);
				}
				if (revealSprite == null)
				{
					revealSprite = new Sprite();
				}
				if (playerSprite == null)
				{
					playerSprite = new Sprite();
				}
				playerSprite.setSheet(sheets[25 + playerIndex]);
				if (messageBoxAnim == null)
				{
					messageBoxAnim = new Sprite();
				}
				messageWidth = sheets[17].frameWidth(12) - sheets[13].frameWidth(4) - 3;
				dialogTop = sheets[17].frameHeight(53);
				messageAreaHeight = sheets[17].frameHeight(58);
				dialogLeft = sheets[13].frameWidth(4);
				topHeight = sheets[13].frameHeight(4);
				boxRight = sheets[17].frameWidth(4) - 6;
				labelHeight = sheets[17].frameHeight(4);
				choiceWidth = sheets[17].frameWidth(12);
				choiceHeight = sheets[17].frameHeight(12);
				if (sheets[49] != null)
				{
					yesNoButtonWidth = sheets[49].frameWidth(0);
					yesNoButtonHeight = sheets[49].frameHeight(0);
				}
				questionPoints = 1;
				int i;
				characterSkills = new int[8];
				int[] pattern;
				if (progressLevel >= 7)
				{
					pattern = hardPattern;
				}
				else if (progressLevel >= 3)
				{
					pattern = mediumPattern;
				}
				else
				{
					pattern = easyPattern;
				}

				int[] taken = new int[pattern.length];
				random.setSeed(gameClock);
				for (i = 0; i < seatCharacters.length; i++)
				{
					if (seatCharacters[i] != playerIndex)
					{
						int count = pattern.length;
						int pick;
						for (pick = randomInt(count, -1); taken[pick] == 1; pick = randomInt(count, -1))
						{
						}
						characterSkills[seatCharacters[i]] = pattern[pick];
						taken[pick] = 1;
					}
				}
				if (gameMode == 1)
				{
					slotCount = 4;
					seatWidth = sheets[1].frameWidth(0);
					seatHeight = sheets[1].frameHeight(0);
					seatsX = (GameCanvas.screenWidth() >> 1) - slotCount / 2 * seatWidth;
					qualifiedCharacters = new int[3];
					lockIds = new int[slotCount];
					for (i = 0; i < lockIds.length; i++)
					{
						lockIds[i] = -1;
					}
					turnFlags = new byte[slotCount];
					flyingCardAnim = new Sprite();
					playerSprite.setPosition(GameCanvas.screenWidth() - (sheets[25 + playerIndex].frameWidth(1) >> 1), GameCanvas.screenHeight());
					slotSprites = new Sprite[slotCount];
					for (i = 0; i < slotCount; i++)
					{
						slotSprites[i] = new Sprite();
						slotSprites[i].setSheet(sheets[2 + seatCharacters[i]]);
						slotSprites[i].setPosition(seatsX + (seatWidth >> 1) + i * seatWidth, GameCanvas.screenHeight() - seatHeight);
					}
					introAnim = new Sprite();
					playerDirty = false;
					seatHighlighted = false;
					askedQuestionCount = 0;
					rightAnswerCount = 0;
					currentTurn = -1;
				}
				else if (gameMode == 2)
				{
					slotCount = 3;
					computeLayout();
					qualifiedCharacters = new int[2];
					activeTurn = 0;
					comboCount = 0;
					autoAdvance = false;
					lastRoll = -1;
					playerSprite.setPosition(GameCanvas.screenWidth() - 78 - 3, 203);
					slotSprites = new Sprite[slotCount];
					for (i = 0; i < slotCount; i++)
					{
						slotSprites[i] = new Sprite();
						slotSprites[i].setSheet(sheets[2 + seatCharacters[i]]);
						slotSprites[i].setPosition(portraitsX + i * portraitSpacing, GameCanvas.screenHeight() - portraitRowHeight);
					}
					musicPending = true;
				}
				else if (gameMode == 4)
				{
					slotCount = 2;
					boxRight = sheets[17].frameWidth(32) - 6;
					labelHeight = sheets[17].frameHeight(32);
					markerWidth = sheets[37].frameWidth(2);
					markerHeight = sheets[37].frameHeight(2);
					markerLeftX = (GameCanvas.screenWidth() >> 1) - (markerWidth >> 1);
					laneTravel = sheets[37].frameWidth(2) / 6;
					letterWidth = sheets[37].frameWidth(182);
					cellHeight = sheets[37].frameHeight(182);
					scoreBoxHeight = sheets[37].frameHeight(179);
					sheets[37].frameWidth(179);
					scoreFillHeight = sheets[37].frameHeight(181);
					scoreTextOffset = (sheets[37].frameHeight(180) - scoreFillHeight) / 5;
					markerCenterY = GameCanvas.screenHeight() - 100;
					qualifiedCharacters = new int[1];
					activeTurn = 0;
					(rivalSprite = new Sprite()).setSheet(sheets[25 + (seatCharacters[1] != playerIndex ? seatCharacters[1] : seatCharacters[0])]);
					rivalSprite.setPosition(GameCanvas.screenWidth() - (GameCanvas.screenWidth() - markerWidth >> 2), GameCanvas.screenHeight());
					playerSprite.setPosition(GameCanvas.screenWidth() - markerWidth >> 2, GameCanvas.screenHeight());
					finalWon = false;
				}
				else if (gameMode == 5)
				{
					computeLayout();
					slotCount = 1;
					activeTurn = 0;
					(playerSprite = new Sprite()).setSheet(sheets[25 + playerIndex]);
					playerSprite.setPosition(GameCanvas.screenWidth() - 78 - 3, 203);
					musicPending = true;
					cursorAnimator.setSheet(sheets[17]);
					cursorAnimator.setPosition(GameCanvas.screenWidth() / 2, 215);
					cursorAnimator.playAnimation(2, 1);
				}

				scores = new int[slotCount];
				qualifiedCount = 0;
				lastTickSecond = 0L;
				seedRandoms();
				setSoftkeys(-1, 8);
				break;
			case 28:
				loadSheet(41, "/3", 40, true);
				loadSheet(45, "/3", 45, true);
				loadSheet(48, "/3", 48, true);
				loadSheet(50, "/3", 50, true);
				loadSheet(46, "/3", 46, true);
				loadSheet(51, "/3", 51, true);
				(slotSprites = new Sprite[3])[0] = new Sprite();
				slotSprites[0].setSheet(sheets[48]);
				slotSprites[0].playAnimation(0, 1);
				slotSprites[0].setPosition(GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1);
				slotSprites[1] = new Sprite();
				slotSprites[1].setSheet(sheets[50]);
				slotSprites[1].playAnimation(0, 1);
				slotSprites[1].setPosition(GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1);
				slotSprites[2] = new Sprite();
				slotSprites[2].setSheet(sheets[48]);
				slotSprites[2].playAnimation(0, 1);
				slotSprites[2].setPosition(GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1);
				(arrowSprite = new Sprite()).setSheet(sheets[41]);
				arrowSprite.playAnimation(0, 1);
				arrowSprite.setPosition(GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight());
				break;
			case 29:
				slotSprites = null;
				arrowSprite = null;
				sheets[41] = null;
				sheets[45] = null;
				sheets[48] = null;
				sheets[50] = null;
				sheets[46] = null;
				sheets[51] = null;
				break;
			default:
				break;
		}
		stage++;
		return stage;

	}

	// Fetches a text and puts an underscore instead of the space before ; ! ? and :
	static String getText(int id)
	{
		String text = GameCanvas.getString(id);

		for (int i = 0; i < spacedMarks.length; i++)
		{
			for (; text.indexOf(spacedMarks[i]) != -1; text = replaceFirst(text, spacedMarks[i], joinedMarks[i]))
			{
			}
		}
		return text;
	}

	private static void setScreen(int screen, int state, int transitionTime)
	{
		dirty = true;
		loadStepIndex = 0;
		if (transitionTime == -1)
		{
			if (screen != -1)
			{
				GameCanvas.gameState = screen;
			}
			if (state != -1)
			{
				currentScreen = state;
				if (state != 6)
				{
					currentMusic = -1;
					return;
				}
			}
		}
		else
		{
			loadSequence = transitionTime;
			previousGameState = GameCanvas.gameState;
			GameCanvas.gameState = 1;
			if (screen != -1)
			{
				nextGameState = screen;
			}
			if (state != -1)
			{
				currentScreen = state;
				currentMusic = -1;
			}
			initLoadingScreen();
		}
	}


    final void update() {
        // Mode paysage non supporte : bascule sur l'ecran 33 et memorise l'ecran courant.
        if (getWidth() != 240) {
            if (GameCanvas.gameState != 33) {
                savedScreen = GameCanvas.gameState;
                GameCanvas.gameState = 33;
                rotateStartTime = -1L;
                musicBeforeRotation = isMusicPlaying(0);
                if (Settings.soundOn) {
                    Sprite.stopSounds();
                }
            }
        } else if (savedScreen != -1) {
            GameCanvas.gameState = savedScreen;
            savedScreen = -1;
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.setClip(0, 0, getWidth(), getHeight());
            GameCanvas.graphics.fillRect(0, 0, getWidth(), getHeight());
            dirty = true;
            if (!GameCanvas.transitionDone) {
                return;
            }
            musicToResume = musicBeforeRotation;
            musicBeforeRotation = false;
        }

        if (GameCanvas.gameState != 29 && GameCanvas.gameState != 31 && GameCanvas.gameState != 23
                && GameCanvas.gameState != 25) {
            gameClock += GameCanvas.transitionDone ? 0L : GameCanvas.frameTime;
        }

        // Codes de triche : chiffres (touches 6-15) valides par la touche 16.
        if ((lastKey = GameCanvas.pollKey()) >= 0) {
            if (lastKey >= 6 && lastKey <= 15) {
                cheatCode = (cheatCode * 10 + lastKey - 6) % 1000000;
            }
            if (lastKey == 16) {
                switch (cheatCode) {
                    case 1973:
                        if (debugMode) {
                            playerCredits += 1000;
                            cheatCode = 0;
                            dirty = true;
                        }
                        break;
                    case 393939:
                        if (debugMode) {
                            debugSkip = !debugSkip;
                            cheatCode = 0;
                            dirty = true;
                        }
                        break;
                    case 797979:
                        if (!(debugMode = !debugMode)) {
                            debugSkip = false;
                        }
                        cheatCode = 0;
                        dirty = true;
                        break;
                    default:
                        break;
                }
            }
        }

        if (SpriteSheet.pendingSheet != null) {
            SpriteSheet.pendingSheet = null;
        }

        if (Prefs.pendingUrl != null) {
            if (Settings.quitOnLink) {
                GameCanvas.quit();
            } else {
                GameCanvas.openUrl(Prefs.pendingUrl);
                Prefs.pendingUrl = null;
            }
        }

        if (redrawDelay > 0) {
            redrawDelay--;
        }

        if (redrawDelay == 0) {
            dirty = true;
            redrawDelay = -1;
        }

        if (GameCanvas.transitionDone) {
            if (GameCanvas.gameState == 27
                    && (Settings.okOnLeft && rightSoftkey == 8 || !Settings.okOnLeft && leftSoftkey == 8)) {
                setScreen(29, -1, -1);
                enterPauseMenu();
            }
            redrawDelay = 3;
        }

        updateSounds();

        switch (GameCanvas.gameState) {
            case -2:
                Sprite.stopSounds();
                GameCanvas.quit();
                break;
            case 0:
                {
                    GameCanvas.setColor(0);
                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    GameCanvas.loadMimeTypes("/0");
                    Sprite.initSounds(27);

                    for (int index = 0; index < 27; index++) {
                        soundFlags[index] = 1;
                        if (soundFlags[index] != 0) {
                            try {
                                Sprite.loadFrom("/2", index);
                            } catch (Exception ignored) {
                            }
                        }
                        if (index == 26) {
                            GameCanvas.closeArchive();
                        }
                    }

                    GameCanvas.setEncoding("ISO-8859-1");
                    if (sheets == null) {
                        sheets = new SpriteSheet[53];
                    }

                    GameCanvas.loadTextBlock(textPack = "/" + GameCanvas.resourceName(2), 17);

                    for (int index = 0; index < 16; index++) {
                        namePool[index] = getText(index);
                    }

                    loadState();
                    setScreen(2, -1, -1);
                    Prefs.open(GameCanvas.midlet);
                    // Correspondance touche -> option de l'ecran 32.
                    keyOptionMap = new int[21];
                    keyOptionMap[0] = 0; keyOptionMap[1] = 21; keyOptionMap[2] = 32;
                    keyOptionMap[3] = 23; keyOptionMap[4] = 24; keyOptionMap[5] = 25;
                    keyOptionMap[6] = 1; keyOptionMap[7] = 2; keyOptionMap[8] = 3;
                    keyOptionMap[9] = 4; keyOptionMap[10] = 5; keyOptionMap[11] = 6;
                    keyOptionMap[12] = 7; keyOptionMap[13] = 8; keyOptionMap[14] = 9;
                    keyOptionMap[15] = 10; keyOptionMap[16] = 0; keyOptionMap[17] = 11;
                    keyOptionMap[18] = 25; keyOptionMap[19] = 26;

                    if (!Prefs.promoEnabled) {
                        removeMenuItem(30);
                    }

                    String urlProperty;
                    if ((urlProperty = GameCanvas.midlet.getAppProperty("URL-IGE")) != null && urlProperty.length() >= 7) {
                        secondItemEnabled = urlProperty.substring(0, 7).compareTo("http://") == 0;
                    }

                    if (!secondItemEnabled) {
                        igeRequested = true;
                        secondItemEnabled = true;
                    }

                    String okProperty;
                    if ((okProperty = GameCanvas.midlet.getAppProperty("SOFTKEY-OK-ON-LEFT")) != null) {
                        Settings.okOnLeft = okProperty.compareTo("1") == 0;
                        GameCanvas.resetKeyMap();
                    }

                    initLoadingScreen();
                    break;
                }
            case 1:
                if (loadStepIndex < loadSequences[loadSequence].length) {
                    currentLoadStep = loadSequences[loadSequence][loadStepIndex];
                    advanceStage(currentLoadStep);
                    loadStepIndex++;
                }

                GameCanvas.setColor(0);
                GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                drawLoadingScreen();
                if (currentLoadStep == 30) {
                    GameCanvas.releaseResources();
                    GameCanvas.gameState = nextGameState;
                    dirty = true;
                    showSuspended = false;
                    replayingShow = false;
                    if (GameCanvas.gameState == 12) {
                        initCareerMenu();
                        playSound(0, 5);
                    } else if (GameCanvas.gameState == 20) {
                        initBonusMenu();
                        playSound(0, 5);
                    } else if (GameCanvas.gameState == 8) {
                        playSound(0, 5);
                    } else if (GameCanvas.gameState == 27) {
                        if (currentScreen == 0) {
                            Sprite.rewind(0, 0L);
                            playSound(0, 26);
                            introStartTime = gameClock;
                            messageBoxAnim.setSheet(sheets[38]);
                            messageBoxAnim.setPosition(GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2);
                            messageBoxAnim.playAnimation(0, 1);
                            if (arrowSprite == null) {
                                arrowSprite = new Sprite();
                            }

                            arrowSprite.setSheet(sheets[17]);
                            arrowSprite.setPosition(GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - 40);
                            arrowSprite.playAnimation(15, 1);
                            if (cursorAnimator == null) {
                                cursorAnimator = new Sprite();
                            }
                        } else if (currentScreen == 2) {
                            startIntro();
                            if (gameMode == 2) {
                                Sprite.rewind(0, 0L);
                                playSound(0, 2);
                            } else if (gameMode == 4) {
                                playSound(0, 1);
                            }
                        } else if (gameMode == 4 && currentScreen == 38) {
                            finalWon = false;
                        } else if (gameMode == 5 && currentScreen == 5) {
                            startResult();
                        }
                    }
                }
                break;
            case 2:
                if (sheets[0] == null) {
                    loadSheet(0, "/3", 0, true);
                    dirty = true;
                    stateSeconds = gameClock + 3500L;
                    currentLoadStep = 0;
                } else if (dirty) {
                    GameCanvas.setColor(0);
                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    sheets[0].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() / 2 - sheets[0].frameWidth(0) / 2,
                            GameCanvas.screenHeight() / 2 - sheets[0].frameHeight(0) / 2, 0);
                    dirty = false;
                }

                loadSequence = 0;
                if (loadStepIndex < loadSequences[loadSequence].length) {
                    currentLoadStep = loadSequences[loadSequence][loadStepIndex];
                    advanceStage(currentLoadStep);
                    loadStepIndex++;
                }

                drawLoadingScreen();
                if (currentLoadStep == 30 && gameClock > stateSeconds) {
                    setScreen(3, -1, -1);
                    stateSeconds = gameClock + 3500L;
                }
                break;
            case 3:
                if (dirty) {
                    GameCanvas.setColor(-1);
                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    sheets[0].draw(GameCanvas.graphics, 2, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                    dirty = false;
                }

                if (gameClock > stateSeconds) {
                    setScreen(4, -1, -1);
                    stateSeconds = gameClock + 3500L;
                }
                break;
            case 4:
                if (dirty) {
                    GameCanvas.setColor(-1);
                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    sheets[0].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                    dirty = false;
                }

                if (gameClock > stateSeconds) {
                    setScreen(5, -1, -1);
                    stateSeconds = gameClock + 3500L;
                }
                break;
            case 5:
                if (dirty) {
                    GameCanvas.setColor(0);
                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    mainFont.setPalette(3);
                    short[] lines = mainFont.wrap(getText(26), GameCanvas.screenWidth() - 6);
                    mainFont.drawWrapped(GameCanvas.graphics, getText(26), lines, GameCanvas.screenWidth() >> 1,
                            GameCanvas.screenHeight() >> 1, 0, 10, 3);
                    dirty = false;
                }

                if (gameClock > stateSeconds) {
                    sheets[0] = null;
                    loadSheet(52, "/3", 44, true);
                    setScreen(6, -1, -1);
                }
                break;
            case 6:
                if (dirty) {
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    int leftFrame;
                    int rightFrame;
                    if (soundOn) {
                        leftFrame = 0;
                        rightFrame = 3;
                    } else {
                        leftFrame = 1;
                        rightFrame = 2;
                    }

                    showLabel(3, mainFont, getText(12), GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 3);
                    sheets[52].draw(GameCanvas.graphics, leftFrame, 50, GameCanvas.screenHeight() >> 1, 0);
                    sheets[52].draw(GameCanvas.graphics, rightFrame, 190, GameCanvas.screenHeight() >> 1, 0);
                    setSoftkeys(1, -1);
                    drawSoftkeys();
                    dirty = false;
                }

                if (GameCanvas.transitionDone) {
                    soundOn = false;
                    dirty = true;
                }

                if ((lastKey = GameCanvas.pollKey()) == 18 || lastKey == 5) {
                    sheets[52] = null;
                    setScreen(7, -1, -1);
                    playSound(0, 5);
                } else if (lastKey == 3 || lastKey == 4) {
                    soundOn = !soundOn;
                    dirty = true;
                }
                break;
            case 7:
                if (dirty) {
                    GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    dirty = false;
                } else {
                    GameCanvas.setClipArea(0, GameCanvas.screenHeight() - 40, GameCanvas.screenWidth(), mainFont.measure(0) + 2);
                }

                sheets[11].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                if (GameCanvas.frameCount % 10 > 5) {
                    showLabel(0, mainFont, getText(21), GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() - 40, 17);
                }

                if (GameCanvas.pollKey() >= 0) {
                    GameCanvas.loadTextSection(textPack, 0, 1);
                    loadingLabel = getText(20) + "...";
                    setScreen(8, -1, -1);
                }
                break;
            case 8:
                initMainMenu();
                setScreen(9, -1, -1);
                break;
            case 9:
                drawMainMenu();

                if ((lastKey = GameCanvas.pollKey()) >= 0) {
                    if (lastKey == 18 || lastKey == 5) {
                        playSound(1, 14);
                        // Decale l'entree selon les options masquees du menu.
                        int entry = menuSelection;
                        if (!secondItemEnabled && menuSelection >= 1) {
                            entry++;
                        }

                        if (!Prefs.promoEnabled && menuSelection >= 2) {
                            entry++;
                        }

                        if (entry == 0) {
                            Sprite.stopSounds();
                            quickGame = true;
                            setScreen(27, 0, 2);
                            gameMode = 1;
                            setupCharacters(1);
                            pickLevel();
                        } else if (entry == -1) {
                            quickGame = false;
                            if (hasName) {
                                setScreen(11, -1, -1);
                                initCareerMenu();
                            } else {
                                setScreen(10, -1, -1);
                                initNameEntry();
                                resetState();
                            }

                            dirty = true;
                        } else if (entry == 1) {
                            if (igeRequested) {
                                setScreen(20, -1, -1);
                                initBonusMenu();
                            } else {
                                setScreen(19, -1, -1);
                                promptChoice = 0;
                            }
                        } else if (entry == 3) {
                            if (soundOn = !soundOn) {
                                playSound(0, 5);
                            } else {
                                Sprite.stopSounds();
                            }
                        } else if (entry == 2) {
                            if (Prefs.promoEnabled) {
                                setScreen(17, -1, -1);
                            } else if (soundOn = !soundOn) {
                                playSound(0, 5);
                            } else {
                                Sprite.stopSounds();
                            }
                        } else if (entry == 4) {
                            setScreen(23, -1, -1);
                            helpPage = 0;
                        } else if (entry == 5) {
                            setScreen(24, -1, -1);
                            scrollY = 240;
                            helpPage = 0;
                        } else if (entry == 6) {
                            setScreen(25, -1, -1);
                            promptChoice = 0;
                        }
                    }

                    if (lastKey == 1) {
                        if (menuSelection < mainMenuItems.length - 4 + 2 && menuScroll > 0) {
                            menuScroll--;
                        }

                        if (menuSelection > -1) {
                            menuSelection--;
                            playSound(1, 13);
                        } else {
                            menuSelection = -1;
                        }

                        if (menuSelection > -1) {
                            showMenuCursor = true;
                        } else {
                            showMenuButton = true;
                            showMenuCursor = false;
                        }

                        if (menuSelection < mainMenuItems.length - 1) {
                            showMenuButton = true;
                        }
                    } else if (lastKey == 2) {
                        if (menuSelection == mainMenuItems.length - 1) {
                            menuSelection = mainMenuItems.length - 1;
                        } else {
                            menuSelection++;
                            playSound(1, 13);
                        }

                        if (menuSelection > -1 && menuSelection < 3) {
                            menuScroll = 0;
                        } else if (menuScroll + 4 != mainMenuItems.length) {
                            menuScroll++;
                        }

                        if (menuSelection == mainMenuItems.length - 1) {
                            showMenuButton = false;
                        }

                        if (menuSelection > -1) {
                            showMenuCursor = true;
                        }
                    }

                    dirty = true;
                    GameCanvas.refresh();
                }
                break;
            case 10:
                {
                    Graphics gfx = GameCanvas.graphics;
                    mainFont.measureText(inputBackup);
                    int cursorX = SpriteSheet.textWidth - 1;
                    int nameX = (GameCanvas.screenWidth() >> 1) - nameOffsetX;
                    int nameY = (GameCanvas.screenHeight() >> 1) + (nameFieldHeight >> 1);
                    if (dirty) {
                        sheets[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        sheets[20].draw(gfx, 8, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        sheets[20].draw(gfx, 10, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        showLabel(0, mainFont, getText(39), GameCanvas.screenWidth() >> 1, 132, 3);
                        showLabel(0, mainFont, getText(38), 50, 160, 3);
                        short[] lines = mainFont.wrap(getText(42), GameCanvas.screenWidth() - 6);
                        mainFont.setPalette(2);
                        mainFont.drawWrapped(gfx, getText(42), lines, GameCanvas.screenWidth() >> 1, 280, 0, lines[0], 3);
                        if (inputText.length() >= 1) {
                            setSoftkeys(1, 2);
                        } else {
                            setSoftkeys(-1, 2);
                        }

                        drawSoftkeys();
                        dirty = false;
                    }

                    sheets[20].draw(gfx, 9, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                    showLabel(0, mainFont, inputText, nameX, nameY, 36);
                    if (inputText.length() < 5 && !inputDone && GameCanvas.frameCount % 4 <= 1) {
                        gfx.drawLine(nameX + cursorX, nameY - 2, nameX + cursorX + 10, nameY - 2);
                        gfx.drawLine(nameX + cursorX, nameY - 1, nameX + cursorX + 10, nameY - 1);
                    }

                    if (inputDone) {
                        if (!dirty) {
                            GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) + (sheets[20].frameWidth(9) >> 1) + 5,
                                    (GameCanvas.screenHeight() >> 1) - (sheets[20].frameHeight(12) >> 1),
                                    sheets[20].frameWidth(12), sheets[20].frameHeight(12));
                            sheets[20].draw(gfx, 8, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        }

                        if (GameCanvas.frameCount % 4 <= 1) {
                            sheets[20].draw(gfx, 12, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        }
                    } else {
                        sheets[20].draw(gfx, 11, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                    }

                    // Valide la lettre en attente apres 800 ms sans nouvel appui.
                    if (pendingChar != '\0' && gameClock - lastKeyTime > 800L && inputBackup.length() < 5) {
                        inputBackup = inputText = inputBackup + pendingChar;
                        lastInputKey = -1;
                        pendingChar = '\0';
                        keyPressCount = 0;
                    }

                    if ((lastKey = GameCanvas.pollKey()) == 3 || lastKey == 20) {
                        inputDone = false;
                        if (inputText.length() > 0 && pendingChar == '\0') {
                            inputBackup = inputText = inputText.substring(0, inputText.length() - 1);
                            lastInputKey = -1;
                            pendingChar = '\0';
                            keyPressCount = 0;
                            dirty = true;
                        }
                    } else if (inputDone && (lastKey == 18 || lastKey == 5 || lastKey == 11)) {
                        if (inputText.length() >= 1) {
                            setScreen(15, -1, -1);
                            confirmDelay = 0;
                            playSound(0, -1);
                            GameCanvas.resetKeyMap();
                        }
                    } else if (lastKey == 19) {
                        setScreen(8, -1, -1);
                        resetInputState();
                        GameCanvas.resetKeyMap();
                    } else if (!inputDone && inputText.length() >= 1 && (lastKey == 18 || lastKey == 5 || lastKey == 4)) {
                        inputDone = true;
                        dirty = true;
                    } else if (!inputDone) {
                        lastKey = GameCanvas.pollKey();
                        if (lastInputKey != lastKey && pendingChar != '\0' && lastKey >= 6 && lastKey <= 15) {
                            inputBackup = inputText = inputBackup + pendingChar;
                            keyPressCount = 0;
                        }

                        if (inputBackup.length() >= 5) {
                            lastInputKey = -1;
                            pendingChar = '\0';
                        } else if (lastKey >= 6 && lastKey <= 15) {
                            lastKeyTime = gameClock;
                            int letterCount = keyChars[lastKey - 6].length;
                            if (lastInputKey == lastKey) {
                                keyPressCount++;
                            } else {
                                lastInputKey = lastKey;
                            }

                            if (keyPressCount >= letterCount) {
                                keyPressCount = 0;
                            }

                            pendingChar = keyChars[lastKey - 6][keyPressCount];
                            inputText = inputBackup + pendingChar;
                            dirty = true;
                        }
                    }
                    break;
                }
            case 11:
                paintCareerMenu(GameCanvas.graphics);
                if ((lastKey = GameCanvas.pollKey()) == 18 || lastKey == 5) {
                    switch (optionIndex) {
                        case 0:
                            setupCharacters(savedGameMode);
                            if (runInProgress) {
                                continueRequested = true;
                                setScreen(12, -1, -1);
                                break;
                            }
                            setScreen(16, -1, -1);
                            initLevelSelect(true, unlockedLevels >= 11 ? 10 : unlockedLevels);
                            break;
                        case 1:
                            playSound(1, 14);
                            setScreen(12, -1, -1);
                            break;
                        case 2:
                            playSound(1, 14);
                            choiceIndex = 0;
                            showMenuButton = unlockedLevels > 1;
                            showMenuCursor = false;
                            leftSlideActive = false;
                            rightSlideActive = false;
                            menuCursor.setSheet(sheets[41]);
                            menuCursor.setPosition(38, GameCanvas.screenHeight() >> 1);
                            menuCursor.playAnimation(2, 1);
                            menuButton.setSheet(sheets[41]);
                            menuButton.setPosition(GameCanvas.screenWidth() - 3 - 35, GameCanvas.screenHeight() >> 1);
                            menuButton.playAnimation(3, 1);
                            setScreen(13, -1, -1);
                            break;
                        case 3:
                            playSound(1, 14);
                            setScreen(14, -1, -1);
                            promptChoice = 0;
                            break;
                        default:
                            break;
                    }

                    dirty = true;
                }

                if (lastKey == 19) {
                    setScreen(8, -1, -1);
                }

                if (lastKey == 1) {
                    if (optionIndex > 0) {
                        optionIndex--;
                        playSound(1, 13);
                    } else {
                        optionIndex = 0;
                    }

                    if (optionIndex > 0 && optionIndex < optionTextIds.length - 1) {
                        showCareerCursor = true;
                        showCareerButton = true;
                    } else {
                        showCareerCursor = false;
                    }

                    dirty = true;
                } else if (lastKey == 2) {
                    if (optionIndex == optionTextIds.length - 1) {
                        showCareerButton = false;
                        optionIndex = optionTextIds.length - 1;
                    } else {
                        showCareerCursor = true;
                        optionIndex++;
                        playSound(1, 13);
                    }

                    if (optionIndex > 0 && optionIndex < optionTextIds.length - 1) {
                        showCareerCursor = true;
                        showCareerButton = true;
                    } else if (optionIndex == optionTextIds.length - 1) {
                        showCareerButton = false;
                    }

                    dirty = true;
                }
                break;
            case 12:
                paintStats(GameCanvas.graphics);
                if (((lastKey = GameCanvas.pollKey()) == 18 || lastKey == 5) && continueRequested) {
                    Sprite.stopSounds();
                    initLevelSelect(true, careerLevel);
                    setScreen(16, -1, -1);
                }

                if (lastKey == 19) {
                    setScreen(11, -1, -1);
                    if (continueRequested) {
                        continueRequested = false;
                    }
                }
                break;
            case 13:
                {
                    Graphics gfx = GameCanvas.graphics;
                    if (dirty) {
                        sheets[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        sheets[40].draw(gfx, 0, GameCanvas.screenWidth() >> 1, 0, 0);
                        showLabel(2, mainFont, getText(50), GameCanvas.screenWidth() >> 1, sheets[40].frameHeight(0) >> 1, 3);
                        sheets[51].draw(gfx, 0, GameCanvas.screenWidth() >> 1, 278, 0);
                        String caption;
                        if (unlockedLevels > 0) {
                            sheets[41].draw(gfx, choiceIndex, GameCanvas.screenWidth() >> 1,
                                    (GameCanvas.screenHeight() >> 1) + (sheets[41].frameHeight(choiceIndex) >> 1), 0);
                            caption = getText(54 + choiceIndex);
                        } else {
                            caption = getText(65);
                        }

                        mainFont.setPalette(3);
                        short[] lines = mainFont.wrap(caption, sheets[51].frameWidth(0) - 6);
                        mainFont.drawWrapped(gfx, caption, lines, GameCanvas.screenWidth() >> 1, 278, 0, lines[0], 3);
                        if (showMenuCursor) {
                            sheets[41].draw(gfx, 2, 0, 38, GameCanvas.screenHeight() >> 1, 0);
                        }

                        if (showMenuButton) {
                            sheets[41].draw(gfx, 3, 0, GameCanvas.screenWidth() - 3 - 35, GameCanvas.screenHeight() >> 1, 0);
                        }

                        setSoftkeys(-1, 2);
                        drawSoftkeys();
                        dirty = false;
                    }

                    if (leftSlideActive) {
                        GameCanvas.setClipArea(3, (GameCanvas.screenHeight() >> 1) - 23, 70, 46);
                        sheets[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                        menuCursor.draw();
                        menuCursor.advance(1);
                        if (menuCursor.isFinished()) {
                            leftSlideActive = false;
                            choiceIndex--;
                            dirty = true;
                            if (choiceIndex == 0) {
                                showMenuCursor = false;
                            }

                            if (choiceIndex < unlockedLevels - 1) {
                                showMenuButton = true;
                            }
                        }
                    }

                    if (rightSlideActive) {
                        GameCanvas.setClipArea(GameCanvas.screenWidth() - 3 - 70, (GameCanvas.screenHeight() >> 1) - 23, 70, 46);
                        sheets[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                        menuButton.draw();
                        menuButton.advance(1);
                        if (menuButton.isFinished()) {
                            rightSlideActive = false;
                            choiceIndex++;
                            dirty = true;
                            if (choiceIndex > 0) {
                                showMenuCursor = true;
                            }

                            if (choiceIndex == unlockedLevels - 1) {
                                showMenuButton = false;
                            }
                        }
                    }

                    if ((lastKey = GameCanvas.pollKey()) == 19) {
                        setScreen(11, -1, -1);
                        initCareerMenu();
                    } else if (lastKey == 3 && !leftSlideActive && !rightSlideActive) {
                        if (choiceIndex > 0) {
                            playSound(1, 13);
                            leftSlideActive = true;
                            menuCursor.playAnimation(2, 1);
                        }
                    } else if (lastKey == 4 && !leftSlideActive && !rightSlideActive && choiceIndex < unlockedLevels - 1) {
                        playSound(1, 13);
                        rightSlideActive = true;
                        menuButton.playAnimation(3, 1);
                    }
                    break;
                }
            case 14:
                drawPrompt(GameCanvas.graphics, 3);
                handlePrompt(3);
                break;
            case 15:
                paintCharacterSelect(GameCanvas.graphics);
                if (confirmDelay > 0 && --confirmDelay <= 0) {
                    setScreen(16, -1, -1);
                    setupCharacters(1);
                    initLevelSelect(false, 0);
                    Sprite.stopSounds();
                }

                if (((lastKey = GameCanvas.pollKey()) == 18 || lastKey == 5) && confirmDelay == 0) {
                    playSound(1, 14);
                    confirmDelay = 20;
                } else if (lastKey == 19) {
                    setScreen(10, -1, -1);
                    initNameEntry();
                    playSound(0, 5);
                } else if (lastKey == 4 && confirmDelay == 0) {
                    if (characterIndex < 7) {
                        characterIndex++;
                        playSound(1, 13);
                        dirty = true;
                    }
                } else if (lastKey == 3 && confirmDelay == 0) {
                    if (characterIndex > 0) {
                        characterIndex--;
                        playSound(1, 13);
                        dirty = true;
                    }
                } else if (lastKey == 1 && confirmDelay == 0) {
                    if (characterIndex >= 4) {
                        characterIndex -= 4;
                        playSound(1, 13);
                        dirty = true;
                    }
                } else if (lastKey == 2 && confirmDelay == 0 && characterIndex < 4 && characterIndex + 4 < 8) {
                    characterIndex += 4;
                    playSound(1, 13);
                    dirty = true;
                }
                break;
            case 16:
                {
                    paintLevelSelect();
                    lastKey = GameCanvas.pollKey();
                    // Triche : le dernier chiffre saisi fixe le nombre de niveaux debloques.
                    if (debugMode && lastKey == 16) {
                        switch (cheatCode % 10) {
                            case 1:
                                unlockedLevels = 0;
                                break;
                            case 3:
                                unlockedLevels = 4;
                                break;
                            case 7:
                                unlockedLevels = 5;
                                break;
                            case 9:
                                unlockedLevels = 10;
                                break;
                            default:
                                break;
                        }

                        cheatCode = 0;
                        dirty = true;
                        break;
                    }

                    int level = firstPage ? pageSelection : pageSelection + 5;
                    if ((lastKey == 18 || lastKey == 5) && level <= unlockedLevels) {
                        careerLevel = level;
                        if (continueRequested) {
                            continueRequested = false;
                        } else {
                            runStartLevel = careerLevel;
                        }

                        runInProgress = true;
                        gameMode = savedGameMode;
                        pickLevel();
                        setScreen(27, gameMode == 1 ? 0 : 2, 2);
                        saveState();
                    } else if (lastKey == 19) {
                        if (continueRequested) {
                            setScreen(12, -1, -1);
                        } else if (hasName) {
                            setScreen(11, -1, -1);
                            initCareerMenu();
                        } else {
                            setScreen(15, -1, -1);
                            confirmDelay = 0;
                            playSound(0, -1);
                        }
                    } else if (lastKey == 3 && !leftSlideActive && !rightSlideActive && !continueRequested) {
                        playSound(1, 13);
                        leftSlideActive = true;
                        menuCursor.playAnimation(1, 1);
                        dirty = true;
                    } else if (lastKey == 4 && !leftSlideActive && !rightSlideActive && !continueRequested) {
                        playSound(1, 13);
                        rightSlideActive = true;
                        menuButton.playAnimation(0, 1);
                        dirty = true;
                    } else if (lastKey == 1 && !leftSlideActive && !rightSlideActive && !continueRequested) {
                        if (pageSelection > 0) {
                            playSound(1, 13);
                            pageSelection--;
                            dirty = true;
                        }
                    } else if (lastKey == 2 && !leftSlideActive && !rightSlideActive && !continueRequested
                            && pageSelection < (firstPage ? 5 : 6) - 1) {
                        playSound(1, 13);
                        pageSelection++;
                        dirty = true;
                    }
                    break;
                }
            case 17:
                if (bannerText == null) {
                    bannerText = getText(20);
                }

                loadSequence = 6;
                if (loadStepIndex < loadSequences[loadSequence].length) {
                    currentLoadStep = loadSequences[loadSequence][loadStepIndex];
                    advanceStage(currentLoadStep);
                    loadStepIndex++;
                }

                if (currentLoadStep == 30) {
                    badgeHidden = true;
                    saveState();
                    Prefs.save(bannerText, 0);
                    setScreen(32, -1, -1);
                }
                break;
            case 19:
                drawPrompt(GameCanvas.graphics, 4);
                handlePrompt(4);
                break;
            case 20:
                paintBonusMenu();

                if ((lastKey = GameCanvas.pollKey()) == 1 && bonusQuizIndex > 0) {
                    if (--bonusQuizIndex < bonusListScroll) {
                        bonusListScroll--;
                    }

                    if (bonusQuizIndex <= 0) {
                        leftSlideActive = false;
                    }

                    if (bonusQuizIndex < 24) {
                        rightSlideActive = true;
                    }

                    dirty = true;
                } else if (lastKey == 2 && bonusQuizIndex < 24) {
                    if (++bonusQuizIndex >= bonusListScroll + 6) {
                        bonusListScroll++;
                    }

                    if (bonusQuizIndex >= 24) {
                        rightSlideActive = false;
                    }

                    if (bonusQuizIndex > 0) {
                        leftSlideActive = true;
                    }

                    dirty = true;
                } else if (lastKey == 18 || lastKey == 5) {
                    if (bonusBestScores[bonusQuizIndex] < 0 && playerCredits >= 500) {
                        setScreen(21, -1, -1);
                        promptChoice = 0;
                    } else if (bonusBestScores[bonusQuizIndex] >= 0) {
                        gameMode = 5;
                        playerIndex = (seatCharacters = new int[1])[0] = characterIndex;
                        setScreen(27, 5, 7);
                    }
                } else if (lastKey == 19) {
                    setScreen(8, -1, -1);
                }
                break;
            case 21:
                drawPrompt(GameCanvas.graphics, 5);
                handlePrompt(5);
                break;
            case 23:
                {
                    Graphics gfx = GameCanvas.graphics;
                    if (dirty) {
                        GameCanvas.setColor(0);
                        GameCanvas.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
                        showLabel(0, mainFont, getText(32), 120, 20, 3);
                        String page = getText(108 + helpPage);
                        mainFont.measureText(page);
                        mainFont.setLineSpacing(textLineSpacing);
                        short[] lines = mainFont.wrap(page, 220);
                        mainFont.setPalette(3);
                        mainFont.drawWrapped(gfx, page, lines, 120, 160, 0, 20, 3);
                        String counter = "" + (helpPage + 1) + "/" + 4;
                        mainFont.measureText(counter);
                        showLabel(3, mainFont, counter, GameCanvas.screenWidth() >> 1, 290, 3);
                        sheets[14].draw(gfx, 16, (GameCanvas.screenWidth() >> 1) - (SpriteSheet.textWidth << 1), 290, 0);
                        sheets[14].draw(gfx, 17, (GameCanvas.screenWidth() >> 1) + (SpriteSheet.textWidth << 1), 290, 0);
                        setSoftkeys(-1, 2);
                        drawSoftkeys();
                        dirty = false;
                    }

                    if ((lastKey = GameCanvas.pollKey()) == 3) {
                        helpPage = (helpPage - 1 + 4) % 4;
                        dirty = true;
                    } else if (lastKey == 4) {
                        helpPage = (helpPage + 1) % 4;
                        dirty = true;
                    } else if (lastKey == 19) {
                        if (!showSuspended) {
                            setScreen(9, -1, -1);
                        } else {
                            setScreen(29, -1, -1);
                            GameCanvas.refresh();
                        }
                    }
                    break;
                }
            case 24:
                {
                    Graphics gfx = GameCanvas.graphics;
                    GameCanvas.setColor(0);
                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    showLabel(0, mainFont, getText(34), 120, 20, 3);
                    String page;
                    if ((page = getText(112 + helpPage)).indexOf(35) != -1) {
                        page = replaceFirst(page, "#", GameCanvas.midlet.getAppProperty("MIDlet-Version"));
                    }

                    mainFont.measureText(page);
                    mainFont.setLineSpacing(textLineSpacing);
                    short[] lines = mainFont.wrap(page, 220);
                    mainFont.setPalette(3);
                    gfx.setClip(10, 40, 220, 240);
                    mainFont.drawWrapped(gfx, page, lines, 120, 40 + scrollY, 0, lines[0], 17);
                    gfx.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    // Le texte defilant marque une pause lorsqu'il passe au centre de l'ecran.
                    if (40 + scrollY + (SpriteSheet.textHeight >> 1) > 160
                            && 40 + scrollY + (SpriteSheet.textHeight >> 1) - 5 <= 160) {
                        if (holdTicks > 20) {
                            scrollY -= 5;
                        }
                    } else if (scrollY + SpriteSheet.textHeight < 0) {
                        scrollY = 240;
                        if (++helpPage == 9) {
                            helpPage = 0;
                        }

                        holdTicks = 0;
                    } else {
                        holdTicks = 0;
                        scrollY -= 5;
                    }

                    setSoftkeys(-1, 2);
                    drawSoftkeys();
                    holdTicks++;

                    if ((lastKey = GameCanvas.pollKey()) == 19) {
                        setScreen(9, -1, -1);
                    }
                    break;
                }
            case 25:
                drawPrompt(GameCanvas.graphics, 2);
                handlePrompt(2);
                break;
            case 26:
                drawPrompt(GameCanvas.graphics, 1);
                handlePrompt(1);
                break;
            case 27:
                GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                if (dirty) {
                    SpriteSheet.fill(0);
                }

                if (currentScreen == 0) {
                    if (!dirty) {
                        GameCanvas.setClipArea(GameCanvas.screenWidth() / 2 - (sheets[38].frameWidth(0) >> 1),
                                GameCanvas.screenHeight() / 2 - (sheets[38].frameHeight(messageBoxAnim.frameCount() - 1) >> 1),
                                sheets[38].frameWidth(0), sheets[38].frameHeight(messageBoxAnim.frameCount() - 1));
                    }

                    sheets[21].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                    messageBoxAnim.draw();
                    if (!messageBoxAnim.isFinished()) {
                        messageBoxAnim.advance(1);
                    } else {
                        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                        arrowSprite.draw();
                        if (!arrowSprite.isFinished()) {
                            arrowSprite.advance(1);
                        } else {
                            String title = getText(184) + " " + (progressLevel + 1) + " : " + getText(54 + progressLevel);
                            showLabel(3, mainFont, title, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - 40, 3);
                        }
                    }
                } else if (currentScreen == 38) {
                    if (dirty) {
                        GameCanvas.drawImage(backgroundImage, 0, 0, 20);
                        sheets[25 + playerIndex].draw(GameCanvas.graphics, 1, 48, GameCanvas.screenHeight(), 0);
                        if (!quickGame) {
                            sheets[17].draw(GameCanvas.graphics, 78, GameCanvas.screenWidth() >> 1, 30, 0);
                            String title = getText(184) + " " + (progressLevel + 1) + " : " + getText(54 + progressLevel);
                            showLabel(3, mainFont, title, GameCanvas.screenWidth() >> 1, 30, 3);
                        }

                        sheets[17].draw(GameCanvas.graphics, 77, 103, 155, 0);
                        sheets[17].draw(GameCanvas.graphics, 79, 145, 280, 0);
                        short[] lines = mainFont.wrap(summaryText, GameCanvas.screenWidth());
                        mainFont.setPalette(3);
                        mainFont.drawWrapped(GameCanvas.graphics, summaryText, lines, 106,
                                155 + (sheets[17].frameHeight(77) >> 1), 0, lines[0], 6);
                        String template;
                        if (gameMode == 4 && scores[0] >= finalTargetScore()) {
                            template = getText(182);
                        } else {
                            template = getText(183);
                        }

                        String label = expandSymbols(template, playerIndex);
                        showLabel(3, mainFont, label, 145, 280, 3);
                    }

                    messageBoxAnim.draw();
                    messageBoxAnim.advance(1);
                } else if (currentScreen != 29 && currentScreen != 1 && currentScreen != 3 && currentScreen != 19
                        && currentScreen != 40 && currentScreen != 20 && currentScreen != 4 && currentScreen != 21
                        && currentScreen != 37 && currentScreen != 23 && currentScreen != 25 && currentScreen != 24
                        && currentScreen != 22) {
                    if (currentScreen == 2) {
                        int cardCount = seatCharacters.length;
                        cursorAnimator.draw();
                        cursorAnimator.advance(1);
                        if (cursorAnimator.isFinished()) {
                            cursorAnimator.playAnimation(1, -1);
                        }

                        sheets[21].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                        if (!messageBoxAnim.isFinished()) {
                            messageBoxAnim.draw();
                            messageBoxAnim.advance(1);
                        } else {
                            messageBoxAnim.getSheet().draw(GameCanvas.graphics, 3, GameCanvas.screenWidth() / 2,
                                    GameCanvas.screenHeight() / 2, 0);
                            introRunning = false;
                            drawIntro(cardCount);
                        }
                    } else if (gameMode == 1) {
                        if (dirty) {
                            if (currentScreen == 17) {
                                drawHeader();
                                drawSeats();
                            } else {
                                drawPanelFrame(0);
                                drawSeats();
                                if (currentScreen != 14 && currentScreen != 35 && currentScreen != 5 && currentScreen != 12) {
                                    if (currentScreen != 6 && currentScreen != 9) {
                                        if (currentScreen >= 10 && currentScreen <= 13 || currentScreen == 36) {
                                            if (currentTurn == 0) {
                                                dimScreen();
                                            }

                                            drawDialog();
                                            drawMessageBox();
                                            if (currentTurn == 0) {
                                                drawFlyingCard();
                                            }

                                            drawChoices();
                                        }
                                    } else {
                                        drawDialog();
                                        drawMessageBox();
                                    }
                                } else {
                                    drawMessageBox();
                                    if (currentScreen == 5 && !rollIntroSeen) {
                                        drawCaption();
                                    }
                                }
                            }
                        } else if (currentScreen == 17) {
                            if (!slotSprites[0].isFinished()) {
                                drawHeader();
                                drawSeats();
                            }
                        } else if (currentScreen != 14 && currentScreen != 35 && currentScreen != 5 && currentScreen != 12
                                && currentScreen != 15 && currentScreen != 16) {
                            if (currentScreen == 6) {
                                if (confirmShown) {
                                    drawDialog();
                                } else {
                                    GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), topHeight);
                                }

                                drawMessageBox();
                                if (playerDirty) {
                                    redrawSeat(0);
                                }
                            } else if (currentScreen == 9) {
                                redrawSeat(currentTurn);
                            } else if (currentScreen >= 10 && currentScreen <= 13 || currentScreen == 36) {
                                if (currentTurn == 0) {
                                    if (targetShown) {
                                        if (currentScreen == 10) {
                                            int top = dialogTop + labelHeight;
                                            GameCanvas.setClipArea(0, top, GameCanvas.screenWidth(), GameCanvas.screenHeight() - top);
                                            drawPanelFrame(0);
                                            drawSeats();
                                        }

                                        dimScreen();
                                        drawFlyingCard();
                                    } else {
                                        drawCharacters();
                                    }

                                    if (selectionDirty) {
                                        GameCanvas.setClipArea(0, 208, GameCanvas.screenWidth(), GameCanvas.screenHeight() - 208);
                                        drawChoices();
                                    }

                                    GameCanvas.setClipArea(seatsX + (seatWidth - sheets[15].frameWidth(0) >> 1), 115,
                                            sheets[15].frameWidth(0), sheets[15].frameHeight(0));
                                    drawScene();
                                } else {
                                    if (currentScreen == 11 || currentScreen == 13 && !labelSprite.isFinished()) {
                                        labelSprite.draw();
                                        labelSprite.advance(1);
                                    }

                                    redrawSeat(currentTurn);
                                    GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), messageAreaHeight);
                                    drawMessageBox();
                                }
                            }
                        } else {
                            GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), topHeight);
                            drawPanelFrame(0);
                            drawMessageBox();
                            if (currentScreen == 14) {
                                redrawSeat(0);
                            }

                            if (currentScreen == 5 && !revealSprite.isFinished() && rollIntroSeen) {
                                GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                updateResult();
                                revealSprite.draw();
                                revealSprite.advance(1);
                            }

                            if (currentScreen == 15) {
                                int top = dialogTop + labelHeight + sheets[17].frameHeight(24);
                                GameCanvas.setClipArea(0, top, GameCanvas.screenWidth(), GameCanvas.screenHeight() - top);
                                drawPanelFrame(0);
                                drawSeats();
                            }

                            if (currentScreen == 35) {
                                GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                drawLabel(messageLines[questionTextIndex + rightChoice + 1], GameCanvas.screenWidth() >> 1, 70);
                            }
                        }
                    } else if (gameMode != 2 && gameMode != 5) {
                        if (gameMode == 3) {
                            if (currentScreen != 37) {
                                if (currentScreen == 17) {
                                    if (dirty || !slotSprites[0].isFinished()) {
                                        drawHeader();
                                        drawPlayers();
                                    }
                                } else if (currentTurn == 0 && currentScreen == 14 || currentScreen == 35 || currentScreen == 5
                                        || currentScreen == 12) {
                                    if (dirty) {
                                        drawPanelFrame(0);
                                        drawPlayers();
                                    }

                                    drawMessageBox();
                                    if (currentScreen == 5 && !revealSprite.isFinished()) {
                                        updateResult();
                                        revealSprite.draw();
                                        revealSprite.advance(1);
                                    }

                                    if (currentScreen == 17 && !slotSprites[0].isFinished()) {
                                        GameCanvas.setClipArea(0, dialogTop + labelHeight, GameCanvas.screenWidth(),
                                                GameCanvas.screenHeight() - (dialogTop + labelHeight));
                                        drawPanelFrame(0);
                                        drawPlayers();
                                    }

                                    if (currentScreen == 35) {
                                        drawLabel(messageLines[questionTextIndex + rightChoice + 1], GameCanvas.screenWidth() >> 1, 70);
                                    }
                                } else if (currentScreen == 9) {
                                    drawPlayers();
                                } else if (currentScreen == 6) {
                                    if (dirty) {
                                        drawPanelFrame(0);
                                        drawPlayers();
                                    }

                                    if (dirty || confirmShown) {
                                        drawDialog();
                                    }

                                    drawMessageBox();
                                } else if (currentScreen >= 10 && currentScreen <= 13 || currentScreen == 36) {
                                    if (dirty) {
                                        drawPanelFrame(0);
                                        drawPlayers();
                                        drawDialog();
                                        drawChoices();
                                    }

                                    drawMessageBox();
                                    if (selectionDirty) {
                                        drawChoices();
                                    }

                                    if (currentTurn == 0) {
                                        drawTimer();
                                    } else if (currentScreen == 11 || currentScreen == 13 && !labelSprite.isFinished()) {
                                        labelSprite.draw();
                                        labelSprite.advance(1);
                                    }
                                }
                            }
                        } else if (gameMode == 4) {
                            if (currentScreen == 33) {
                                if (dirty) {
                                    drawPopupFrame(0);
                                    drawBoard();
                                    drawOptionButtons();
                                } else if (sideChoiceDirty) {
                                    sideChoiceDirty = false;
                                    GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) - yesNoButtonWidth >> 1, topHeight + yesNoButtonHeight,
                                            yesNoButtonWidth, yesNoButtonHeight);
                                    drawPopupFrame(0);
                                    GameCanvas.setClipArea((GameCanvas.screenWidth() >> 1) + ((GameCanvas.screenWidth() >> 1) - yesNoButtonWidth >> 1),
                                            topHeight + yesNoButtonHeight, yesNoButtonWidth, yesNoButtonHeight);
                                    drawPopupFrame(0);
                                    GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                    drawOptionButtons();
                                }

                                drawMessageBox();
                            } else if (currentScreen == 6) {
                                if (dirty) {
                                    drawPopupFrame(0);
                                    drawBoard();
                                    drawScroll();
                                } else {
                                    if (typingDirty || lanesDirty) {
                                        int areaX;
                                        int areaY;
                                        int areaWidth;
                                        int areaHeight;
                                        if (lanesDirty) {
                                            lanesDirty = false;
                                            areaX = 0;
                                            areaY = GameCanvas.screenHeight() - scoreBoxHeight - 6;
                                            areaWidth = GameCanvas.screenWidth();
                                            areaHeight = scoreBoxHeight + 6;
                                        } else {
                                            typingDirty = false;
                                            if (playerTurn) {
                                                areaX = 0;
                                                areaY = GameCanvas.screenHeight() - scoreBoxHeight;
                                                areaWidth = GameCanvas.screenWidth() >> 1;
                                                areaHeight = scoreBoxHeight;
                                            } else {
                                                areaX = GameCanvas.screenWidth() >> 1;
                                                areaY = GameCanvas.screenHeight() - scoreBoxHeight;
                                                areaWidth = GameCanvas.screenWidth() >> 1;
                                                areaHeight = scoreBoxHeight;
                                            }
                                        }

                                        GameCanvas.setClipArea(areaX, areaY, areaWidth, areaHeight);
                                        drawPopupFrame(0);
                                        drawBackgrounds(areaX, areaY, areaWidth, areaHeight);
                                        GameCanvas.setClipArea(areaX, areaY, areaWidth, areaHeight);
                                        drawScores();
                                        drawCenterFrame();
                                        drawMarkers();
                                        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                    }

                                    if (markerDirty) {
                                        int areaX = (GameCanvas.screenWidth() >> 1) - (markerWidth >> 1) - laneTravel - 1;
                                        int areaY = laneState[currentLane][1];
                                        int areaWidth = markerWidth + (laneTravel << 1) + 2;
                                        int areaHeight = laneHeights[currentLane];
                                        GameCanvas.setClipArea(areaX, areaY, areaWidth, areaHeight);
                                        if (lanesReturning || !lanesReady || confirmShown) {
                                            if (!lanesReady || confirmShown) {
                                                areaY = markerCenterY - (markerHeight >> 1);
                                                areaHeight = markerHeight;
                                            }

                                            GameCanvas.setClipArea(areaX, areaY, areaWidth, areaHeight);
                                            drawPopupFrame(0);
                                            drawBackgrounds(areaX, areaY, areaWidth, areaHeight);
                                            GameCanvas.setClipArea(areaX, areaY, areaWidth, areaHeight);
                                            drawCenterFrame();
                                        }

                                        drawMarkers();
                                        markerDirty = false;
                                        GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                        if (!lanesReturning && confirmShown) {
                                            drawScroll();
                                        }
                                    }
                                }

                                drawCharacters();
                            } else if (currentScreen == 34) {
                                if (dirty) {
                                    drawPopupFrame(0);
                                    drawBoard();
                                }

                                drawAnswerGrid();
                                drawScene();
                                drawCharacters();
                            } else if (currentScreen != 5 && currentScreen != 12 && currentScreen != 31 && currentScreen != 32
                                    && currentScreen != 30) {
                                if (currentScreen != 10 && currentScreen != 13 && currentScreen != 11 && currentScreen != 35) {
                                    if (currentScreen == 17) {
                                        drawPopupFrame(GameCanvas.frameCount % 4 >> 1);
                                        drawWave(GameCanvas.screenWidth(), DATA_HEIGHT);
                                        drawBoard();
                                        drawMessageBox();
                                    } else if (currentScreen == 39) {
                                        paintLevelSelect();
                                    } else if (currentScreen == 41) {
                                        GameCanvas.drawImage(backgroundImage, 0, 0, 20);
                                        slotSprites[0].setFrame(frameTick % slotSprites[0].frameCount());
                                        slotSprites[0].draw();
                                        if (frameTick >= slotSprites[0].frameCount() - 3) {
                                            slotSprites[2].setFrame((frameTick + slotSprites[0].frameCount() - 3) % slotSprites[0].frameCount());
                                            slotSprites[2].draw();
                                        }

                                        frameTick++;
                                        int portraitHeight = sheets[25 + playerIndex].frameHeight(1);
                                        sheets[17].draw(GameCanvas.graphics, 4, GameCanvas.screenWidth() >> 1,
                                                GameCanvas.screenHeight() - portraitHeight - labelHeight - 3, 0);
                                        String message;
                                        if ((message = getText(197)).indexOf(42) != -1) {
                                            message = replaceFirst(message, "*", highlight(inputText));
                                        }

                                        short[] lines = mainFont.wrap(message, sheets[51].frameWidth(0) - 6);
                                        mainFont.setPalette(3);
                                        mainFont.drawWrapped(GameCanvas.graphics, message, lines, GameCanvas.screenWidth() >> 1,
                                                GameCanvas.screenHeight() - portraitHeight - (labelHeight >> 1) - 3, 0, lines[0], 3);
                                        sheets[25 + playerIndex].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1,
                                                GameCanvas.screenHeight(), 0);
                                    }
                                } else {
                                    if (dirty) {
                                        drawPopupFrame(0);
                                        drawBoard();
                                        drawAnswerGrid();
                                    }

                                    drawMessageBox();
                                    if (currentScreen == 11 || currentScreen == 13 && !labelSprite.isFinished()) {
                                        labelSprite.draw();
                                        labelSprite.advance(1);
                                    }

                                    drawCharacters();
                                }
                            } else {
                                if (dirty) {
                                    drawPopupFrame(0);
                                    drawBoard();
                                    if (currentScreen == 30 && !finalIntroSeen) {
                                        drawCaption();
                                    }
                                }

                                if (currentScreen != 31 && currentScreen != 32) {
                                    if (currentScreen == 5 && !revealSprite.isFinished()) {
                                        updateResult();
                                        revealSprite.draw();
                                        revealSprite.advance(1);
                                    }
                                } else {
                                    cursorAnimator.draw();
                                    if (cursorAnimator.isFinished()) {
                                        String hint;
                                        if (currentScreen == 31) {
                                            hint = firstHints[questionIndex];
                                        } else {
                                            hint = secondHints[questionIndex];
                                        }

                                        mainFont.measureText(hint);
                                        showLabel(0, mainFont, hint, GameCanvas.screenWidth() >> 1, 80, 3);
                                    }

                                    if (!cursorAnimator.isFinished()) {
                                        cursorAnimator.advance(1);
                                    }
                                }

                                drawMessageBox();
                            }
                        }
                    } else {
                        if (currentScreen == 26 && dirty) {
                            drawPanelFrame(0);
                            drawPlayers();
                            drawMessageBox();
                        }

                        if (currentScreen == 17) {
                            if (dirty || !slotSprites[0].isFinished()) {
                                drawHeader();
                                drawPlayers();
                            }
                        } else if (currentScreen == 27) {
                            if (dirty || autoAdvance) {
                                if (autoAdvance) {
                                    GameCanvas.setClipArea(0, 215, GameCanvas.screenWidth(), GameCanvas.screenHeight() - 215);
                                }

                                drawPanelFrame(0);
                                drawPlayers();
                            }

                            if (dirty || categoriesDirty) {
                                if (!autoAdvance) {
                                    categoriesDirty = false;
                                }

                                drawItemList();
                            }

                            drawMessageBox();
                        } else if (currentScreen == 12) {
                            if (dirty) {
                                drawBannerFrame(0);
                                drawSummary();
                                drawGrid();
                                drawTimer();
                                String caption = getText(131);
                                sheets[17].draw(GameCanvas.graphics, 80, 160, 260, 0);
                                showLabel(3, mainFont, caption, 160, 260, 3);
                            }
                        } else if (currentScreen == 5) {
                            if (dirty) {
                                drawBannerFrame(0);
                                drawSummary();
                                drawGrid();
                                if (!quizIntroSeen) {
                                    drawCaption();
                                }
                            }

                            if (quizIntroSeen) {
                                updateResult();
                                revealSprite.draw();
                                revealSprite.advance(1);
                            }
                        } else if (currentScreen >= 6 && currentScreen <= 13) {
                            if (dirty) {
                                drawBannerFrame(0);
                                drawSummary();
                                drawGrid();
                                drawResult();
                            } else {
                                if (lanesDirty) {
                                    lanesDirty = false;
                                    if (gameMode != 5) {
                                        GameCanvas.setClipArea(3, 3, boardWidth, boardHeight);
                                        drawBannerFrame(0);
                                        drawActivePortrait();
                                    }

                                    drawGrid();
                                }

                                if (confirmShown) {
                                    GameCanvas.setClipArea(0, restY, GameCanvas.screenWidth(), labelHeight);
                                    drawResult();
                                }
                            }

                            GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                            drawTimer();
                            drawCharacters();
                        } else if (currentScreen == 28) {
                            if (scores[activeTurn] == 4) {
                                drawBannerFrame(GameCanvas.frameCount % 4 >> 1);
                                drawSummary();
                                drawGrid();
                                drawTimer();
                            } else if (dirty) {
                                drawBannerFrame(0);
                                drawSummary();
                                drawGrid();
                                drawTimer();
                            } else if (lanesDirty) {
                                lanesDirty = false;
                                GameCanvas.setClipArea(3, 3, boardWidth, boardHeight);
                                drawBannerFrame(0);
                                drawActivePortrait();
                                drawGrid();
                            }

                            GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                            drawMessageBox();
                            drawCharacters();
                        }
                    }
                } else {
                    paintDialog();
                    if (currentScreen == 1 && gameMode == 1) {
                        cursorAnimator.draw();
                        if (!cursorAnimator.isFinished()) {
                            cursorAnimator.advance(1);
                        }
                    }

                    if (currentScreen == 23 || currentScreen == 40) {
                        drawOptionButtons();
                    }

                    if (currentScreen == 25 && !slotSprites[1].isFinished()) {
                        slotSprites[1].draw();
                        slotSprites[1].advance(1);
                    }

                    if (currentScreen == 22) {
                        arrowSprite.draw();
                        if (!arrowSprite.isFinished()) {
                            arrowSprite.advance(1);
                        }

                        if (introPositions[0][0] > 195) {
                            introPositions[0][0] -= 5;
                        }

                        sheets[41].draw(GameCanvas.graphics, careerLevel, introPositions[0][0], 300, 0);
                    }

                    if (currentScreen == 20 && !slotSprites[0].isFinished()) {
                        slotSprites[0].draw();
                        slotSprites[0].advance(1);
                    }
                }

                dirty = false;
                GameCanvas.setClipArea(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                drawSoftkeys();
                updateGameLogic();
                break;
            case 29:
                drawPauseMenu(GameCanvas.graphics);
                if ((lastKey = GameCanvas.pollKey()) > -1) {
                    dirty = true;
                }

                if (lastKey == 18 || lastKey == 5) {
                    selectPauseItem();
                } else if (lastKey == 19) {
                    pauseSelection = 0;
                    selectPauseItem();
                } else if (lastKey == 1) {
                    if (pauseSelection < pauseMenuItems.length - 4 + 2 && pauseScroll > 0) {
                        pauseScroll--;
                    }

                    if (pauseSelection > 0) {
                        playSound(1, 13);
                        pauseSelection--;
                    } else {
                        pauseSelection = 0;
                    }

                    if (pauseSelection > 0) {
                        showPauseCursor = true;
                    } else {
                        showPauseCursor = false;
                        showPauseButton = true;
                    }

                    if (pauseSelection < pauseMenuItems.length - 1) {
                        showPauseButton = true;
                    }
                } else if (lastKey == 2) {
                    if (pauseSelection == pauseMenuItems.length - 1) {
                        pauseSelection = pauseMenuItems.length - 1;
                    } else {
                        playSound(1, 13);
                        pauseSelection++;
                    }

                    if (pauseSelection > 0 && pauseSelection < 3) {
                        pauseScroll = 0;
                    } else if (pauseScroll + 4 != pauseMenuItems.length) {
                        pauseScroll++;
                    }

                    if (pauseSelection == pauseMenuItems.length - 1) {
                        showPauseButton = false;
                        showPauseCursor = true;
                    } else {
                        showMenuButton = true;
                    }

                    if (pauseSelection > 0) {
                        showPauseCursor = true;
                    }
                }
                break;
            case 31:
                drawPrompt(GameCanvas.graphics, 0);
                handlePrompt(0);
                break;
            case 32:
                {
                    int option = 0;
                    for (int index = 0; index != keyOptionMap.length; index++) {
                        if (GameCanvas.isKeyPressed(index)) {
                            option = keyOptionMap[index];
                            GameCanvas.clearKeyState(index);
                        }
                    }

                    if (GameCanvas.isKeyPressed(18)) {
                        option = 25;
                        GameCanvas.clearKeyState(5);
                        GameCanvas.clearKeyState(18);
                    } else if (GameCanvas.isKeyPressed(19)) {
                        option = 26;
                        GameCanvas.clearKeyState(19);
                    }

                    Prefs.draw(GameCanvas.graphics);
                    if (Prefs.processOption(option)) {
                        setScreen(8, -1, 0);
                    }
                    break;
                }
            case 33:
                {
                    Graphics gfx = GameCanvas.graphics;
                    int width = getWidth();
                    int height = getHeight();
                    String message = "Ce jeu ne peut fonctionner en mode paysage. Veuillez changer la configuration de votre \u00e9cran pour le mode portrait.";
                    if (gfx != null) {
                        gfx.setColor(0);
                        gfx.setClip(0, 0, width, height);
                        gfx.fillRect(0, 0, width, height);
                        gfx.setColor(16776960);
                        if (mainFont != null && message.trim() != "") {
                            short[] lines = mainFont.wrap(message, width - 10);
                            mainFont.drawWrapped(gfx, message, lines, width >> 1, height >> 1, 0, -1, 3);
                        } else {
                            gfx.drawString("Display Mode Not Supported!", width >> 1, (height >> 1) - 13, Graphics.TOP | Graphics.HCENTER);
                            gfx.drawString("Game Will Be Paused.", width >> 1, (height >> 1) + 13, Graphics.TOP | Graphics.HCENTER);
                        }

                        if (rotateStartTime == -1L) {
                            rotateStartTime = System.currentTimeMillis();
                        }

                        // Compte a rebours de 5 secondes avant de quitter.
                        gfx.drawString("" + (5L - (System.currentTimeMillis() - rotateStartTime) / 1000L), width >> 1,
                                (height >> 1) + 55, Graphics.TOP | Graphics.HCENTER);
                    }

                    if (System.currentTimeMillis() - rotateStartTime > 5000L) {
                        rotateStartTime = -1L;
                        GameCanvas.quitRequested = true;
                        Display.getDisplay(GloftQP1C.instance).setCurrent(null);
                    }
                    break;
                }
            default:
                break;
        }

        if (debugMode) {
            GameCanvas.graphics.setColor(16711680);
            GameCanvas.graphics.drawString("C", 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (debugSkip) {
            GameCanvas.graphics.setColor(16711680);
            GameCanvas.graphics.drawString("Level[1]Q[" + (questionIndex + 1) + "]", GameCanvas.screenWidth(), 0, Graphics.TOP | Graphics.RIGHT);
        }
    }


    // Writes the 63-byte save record "QPUC".
    private static void saveState()
    {
        byte record[] = new byte[63];
        GameCanvas.writeByte(record, 0, (byte)inputText.length());
        GameCanvas.writeBytes(record, 1, inputText.getBytes());
        GameCanvas.writeByte(record, 6, (byte)characterIndex);
        GameCanvas.writeInt(record, 7, playerCredits);
        GameCanvas.writeByte(record, 11, (byte)bestRunLength);
        GameCanvas.writeByte(record, 12, (byte)unlockedLevels);
        GameCanvas.writeByte(record, 13, (byte)runStartLevel);
        GameCanvas.writeByte(record, 14, (byte)careerLevel);
        GameCanvas.writeByte(record, 15, (byte)savedGameMode);
        GameCanvas.writeInt(record, 16, shuffleSeed);
        GameCanvas.writeInt(record, 20, questionBankIndex);
        GameCanvas.writeInt(record, 24, themeSetIndex);
        GameCanvas.writeInt(record, 28, finalWordIndex);
        GameCanvas.writeByte(record, 32, (byte)(runInProgress ? 1 : 0));
        GameCanvas.writeByte(record, 33, (byte)(rollIntroSeen ? 1 : 0));
        GameCanvas.writeByte(record, 34, (byte)(quizIntroSeen ? 1 : 0));
        GameCanvas.writeByte(record, 35, (byte)(finalIntroSeen ? 1 : 0));
        GameCanvas.writeByte(record, 36, (byte)(badgeHidden ? 1 : 0));
        GameCanvas.writeByte(record, 37, (byte)(igeRequested ? 1 : 0));
        for(int i = 0; i < 25; i++)
            GameCanvas.writeByte(record, (i + 37) + 1, (byte)bonusBestScores[i]);

        GameCanvas.saveRecord("QPUC", record);
        hasName = inputText.length() > 0;
    }

    // Reads the save record, or resets to defaults when it is missing or malformed.
    private static void loadState()
    {
        byte record[] = GameCanvas.loadRecord("QPUC");
        if(record == null || record.length != 63)
        {
            shuffleSeed = (int)System.currentTimeMillis();
            resetState();
        } else
        {
            int nameLength = GameCanvas.readByte(record, 0);
            if(nameLength > 0)
                hasName = true;
            inputText = new String(record, 1, nameLength);
            characterIndex = GameCanvas.readByte(record, 6);
            playerCredits = GameCanvas.readInt(record, 7);
            bestRunLength = GameCanvas.readByte(record, 11);
            unlockedLevels = GameCanvas.readByte(record, 12);
            runStartLevel = GameCanvas.readByte(record, 13);
            careerLevel = GameCanvas.readByte(record, 14);
            savedGameMode = GameCanvas.readByte(record, 15);
            shuffleSeed = GameCanvas.readInt(record, 16);
            questionBankIndex = GameCanvas.readInt(record, 20);
            themeSetIndex = GameCanvas.readInt(record, 24);
            finalWordIndex = GameCanvas.readInt(record, 28);
            runInProgress = GameCanvas.readByte(record, 32) == 1;
            rollIntroSeen = GameCanvas.readByte(record, 33) == 1;
            quizIntroSeen = GameCanvas.readByte(record, 34) == 1;
            finalIntroSeen = GameCanvas.readByte(record, 35) == 1;
            badgeHidden = GameCanvas.readByte(record, 36) == 1;
            igeRequested = GameCanvas.readByte(record, 37) == 1;
            for(int j = 0; j < 25; j++)
                bonusBestScores[j] = GameCanvas.readByte(record, (j + 37) + 1);

        }
        fillPermutation(shuffleSeed, questionBankOrder);
        fillPermutation(shuffleSeed, themeSetOrder);
        fillPermutation(shuffleSeed, finalWordOrder);
    }

    private static void resetState()
    {
        inputText = "";
        characterIndex = 0;
        playerCredits = 0;
        bestRunLength = 0;
        unlockedLevels = 0;
        runStartLevel = 0;
        careerLevel = 0;
        savedGameMode = 1;
        runInProgress = false;
        for(int i = 0; i < 25; i++)
            bonusBestScores[i] = -1;

        saveState();
        hasName = false;
    }

    // Fills the array with a permutation of its indices, seeded so it is reproducible.
    private static void fillPermutation(int seed, short permutation[])
    {
        random.setSeed(seed);
        boolean taken[] = new boolean[permutation.length];
        for(int j = 0; j < permutation.length; j++)
        {
            short value;
            for(value = (short)randomInt(permutation.length, -1); taken[value]; value = (short)randomInt(permutation.length, -1));
            permutation[j] = value;
            taken[value] = true;
        }

    }

    private static void playSound(int channel, int soundId)
    {
        if(!soundOn)
            return;
        if(musicToResume)
            musicToResume = false;
        int loop = 1;
        if(soundId == 4 || soundId == -1)
            loop = 0;
        try
        {
            Thread.sleep(10L);
        }
        catch(Exception ignored) { }
        Sprite.play(channel, soundId, loop, 100, 0);
        try
        {
            Thread.sleep(10L);
        }
        catch(Exception ignored) { }
        if(channel == 0)
            currentMusic = soundId;
        if(soundId == 12 && gameMode != 2 && GameCanvas.gameState != 29)
            delayedSoundTime = gameClock + 600L;
    }

    private static boolean isMusicPlaying(int channel)
    {
        boolean playing;
        try
        {
            playing = Sprite.isPlaying(0);
        }
        catch(Exception ignored)
        {
            playing = false;
        }
        return playing;
    }

    private static void updateSounds()
    {
        if(visible && musicToResume && gameState >= 7 && gameState <= 25 && !showSuspended)
            playSound(0, currentMusic);
        if(currentMusic == 26 && soundOn && gameClock - introStartTime > 3800L)
        {
            playSound(0, 5);
            playSound(1, 7);
        }
        if(delayedSoundTime != 0L && delayedSoundTime <= gameClock)
        {
            delayedSoundTime = 0L;
            playSound(1, 8);
        }
        Sprite.update();
    }

    GameScreen(Object app, Object display)
    {
        super(app, display);
    }

    protected final void onShow()
    {
        musicToResume = isMusicPlaying(0);
        super.onShow();
        updateSounds();
    }

    protected final void onHide()
    {
        super.onHide();
    }

    protected final void onDestroy()
    {
        super.onDestroy();
        if(Settings.releaseOnDestroy && Prefs.store != null)
        {
            GameCanvas.closeStore(Prefs.store);
            Prefs.store = null;
        }
    }
}
