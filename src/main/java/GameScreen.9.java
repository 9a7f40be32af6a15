import java.util.Random;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas
{
	private static int headerX;
	private static int selectedIndex = 0;
	private static boolean exitRequested;
	private static int playerIndex;
	private static int[] cardIds;
	private static int[] savedIcons;
	private static int animStep2;
	private static Sprite backSprite;
	private static Sprite cursorAnimator;
	private static Sprite arrowSprite;
	private static Sprite cursorSprite;
	private static Sprite boardSprite;
	private static Sprite effectSprite;
	private static Sprite overlaySprite;
	private static Sprite footerSprite;
	private static Sprite footerMenu;
	private static Sprite infoMenu;
	private static Sprite buttonMenu;
	private static Sprite markerSprite;
	private static Sprite[] slotSprites;
	private static Sprite cancelMenu;
	private static Sprite labelSprite;
	private static Sprite actionSprite;
	private static Sprite bottomSprite;
	private static int slotCount;
	private static int iconOffsetX;
	private static int panelHeight;
	private static int barHeight;
	private static int iconWidth;
	private static int iconHeight;
	private static int baseX;
	private static int boxRight;
	private static int boxHeight;
	private static int anchorY;
	private static int cellWidth;
	private static int slotWidth;
	private static int slotHeight;
	private static int currentValue = 0;
	private static int screenState;
	private static int gameMode = 1;
	private static int cursorIndex;
	private static boolean isActive;
	private static int[] scores;
	private static int animStep3;
	private static int columnWidth;
	private static int cursor;
	private static String[] messageLines;
	private static int[] answerIds;
	private static int charLimit;
	private static byte[] counts;
	private static int handSize;
	private static int[] charOffsets;
	private static int[] lockIds;
	private static boolean[] hasTaken;
	private static int cellWidth3;
	private static int labelGapY;
	private static int startX;
	private static int selectedSlot;
	private static int[] multipliers;
	private static String[] names;
	private static int[] pageCounts;
	private static boolean[] lockedSlots;
	private static String[][] answerTable;
	private static int[][] answerIndexTable;
	private static int bestStreak;
	private static int comboCount;
	private static boolean awaitingRelease;
	private static int centerX;
	private static int frameWidth;
	private static int hintY;
	private static int fillWidth;
	private static int nameOffsetExtra;
	private static int frameHeight;
	private static int bonusA;
	private static int bonusB;
	private static int segmentWidth;
	private static int animStep;
	private static int barX;
	private static int barY;
	private static int brightness;
	private static int colIndex;
	private static String[] buttonLabels;
	private static String[] buttonHints;
	private static String[] buttonIcons;
	private static String[] buttonNames;
	private static String[][] buttonTexts;
	private static int animFrame;
	private static int animTick;
	private static boolean needsRedraw2 = false;
	private static boolean drawSpeedFlag = false;
	private static boolean dirty = false;
	private static boolean flagC = false;
	private static Image backgroundImage;
	private static String lastError = null;
	private static long elapsedD;
	private static long nowMillis;
	private static SpriteSheet[] sprites;
	private static TextRenderer font;
	private static TextRenderer smallFont;
	private static TextRenderer largeFont;
	private static TextRenderer playButton;
	private static TextRenderer hintFont;
	private static int menuPadding;
	private static int currentIndex;
	private static int[] easyPattern = {0, 0, 1};
	private static int[] mediumPattern = {0, 1, 2};
	private static int[] colOrder = {1, 2, 2};
	private static int difficultyStreak;
	private static Random random = new Random();
	private static int charCount;
	private static int itemIndex;
	private static String[] answerSuffixes = {" ;", " !", " ?", " :"};
	private static String[] underscoreSuffixes = {"_;", "_!", "_?", "_:"};
	private static boolean fixedOrder;
	private static int hintStep;
	private static int hintTimer;
	private static int hintLimitTemp;
	private static int hintScore;
	private static int cardsWon;
	private static int blockIndex;
	private static int actionCounter;
	private static short[] animFrames = new short[11];
	private static short[] midPermutation = new short[132];
	private static int lastStatus;

	// Loads or frees the resources of one loading stage and returns the next stage.
	private int advanceStage(int stage)
	{
		Sprite.resetCache();
		switch (stage)
		{
			case 0:
				stage = 1;
			case 1:
				font = buildLevel(1, true, false);
				hintFont = buildLevel(2, false, true);
				smallFont = buildLevel(3, true, true);
				largeFont = buildLevel(4, true, true);
				if (font == null)
				{
				}
				break;
			case 2:
				font = null;
				hintFont = null;
				largeFont = null;
				break;
			case 3:
				initLevel(10, "/3", 10, true);
				initLevel(1, "/3", 1, true);
				initLevel(11, "/3", 11, true);
				initLevel(20, "/3", 19, true);
				initLevel(14, "/3", 14, true);
				initLevel(40, "/3", 39, true);
				initLevel(41, "/3", 40, true);
				initLevel(45, "/3", 45, true);
				initLevel(46, "/3", 46, true);
				initLevel(51, "/3", 51, true);
				initLevel(21, "/3", 20, true);
				headerX = (GameCanvas.getScreenWidth() >> 1) - ((sprites[20].getFrameWidth(0) << 2) + 45 >> 1);
				(footerMenu = new Sprite()).setSheet(sprites[20]);
				footerMenu.setPosition(headerX, 34);
				footerMenu.setAnimation(0, -1);
				break;
			case 4:
				footerMenu = null;
				boardSprite = null;
				backSprite = null;
				cursorSprite = null;
				if (GameCanvas.gameState == 17)
				{
					sprites[14] = null;
					sprites[1] = null;
				}
				sprites[20] = null;
				sprites[40] = null;
				sprites[11] = null;
				sprites[41] = null;
				sprites[45] = null;
				sprites[46] = null;
				sprites[51] = null;
				break;
			case 5:
				GameCanvas.loadTextSection(lastError, 0, 1);
				break;
			case 6:
				for (int i = 0; i < 8; i++)
				{
					initLevel(i + 2, "/3", i + 2, true);
				}
				break;
			case 7:
				if (gameMode == 1 || gameMode == 5)
				{
					actionSprite = null;
				}
				bottomSprite = null;
				for (int i = 0; i < 8; i++)
				{
					int found = 0;
					if (cardIds != null)
					{
						for (int j = 0; j < cardIds.length; j++)
						{
							if (i == cardIds[j])
							{
								found = 1;
							}
						}
					}
					if (found == 0)
					{
						sprites[i + 2] = null;
					}
					if (found == 0 || gameMode == 1 && i != cardIds[0])
					{
						sprites[i + 25] = null;
					}
				}
				break;
			case 8:
				messageLines = null;
				names = null;
				answerTable = null;
				buttonHints = null;
				buttonLabels = null;
				buttonIcons = null;
				buttonNames = null;
				buttonTexts = null;
				hasTaken = null;
				answerIds = null;
				multipliers = null;
				pageCounts = null;
				lockedSlots = null;
				answerIndexTable = null;
				GameCanvas.releaseStrings();
				break;
			case 9:
				if (gameMode == 1)
				{
					initLevel(38, "/3", 37, true);
				}
				break;
			case 10:
				sprites[38] = null;
				break;
			case 11:
				initLevel(44, "/3", 43, true);
				if (gameMode == 1)
				{
					initLevel(22, "/3", 21, true);
				}
				else if (gameMode == 2)
				{
					initLevel(23, "/3", 22, true);
				}
				else if (gameMode == 4)
				{
					initLevel(24, "/3", 23, true);
				}
				break;
			case 12:
				sprites[24] = null;
				sprites[22] = null;
				sprites[23] = null;
				break;
			case 13:
				if (dirty || flagC || gameMode == 5)
				{
					overlaySprite = null;
					effectSprite = null;
					footerSprite = null;
					cursorAnimator = null;
					arrowSprite = null;
					labelSprite = null;
					markerSprite = null;
					slotSprites = null;
					if (!flagC)
					{
						buttonMenu = null;
						smallFont = null;
						footerSprite = null;
						sprites[34] = null;
						sprites[33] = null;
						sprites[38] = null;
						sprites[15] = null;
						sprites[17] = null;
						sprites[22] = null;
						sprites[42] = null;
						sprites[47] = null;
						sprites[49] = null;
						sprites[13] = null;
					}
					sprites[19] = null;
					sprites[18] = null;
					sprites[23] = null;
					sprites[24] = null;
					sprites[36] = null;
					sprites[37] = null;
					sprites[43] = null;
					playButton = null;
				}
				else if (gameMode == 2)
				{
					buttonMenu = null;
					slotSprites = null;
					cancelMenu = null;
					infoMenu = null;
					sprites[1] = null;
					sprites[35] = null;
					sprites[42] = null;
					sprites[15] = null;
				}
				else if (gameMode == 4 && !exitRequested)
				{
					slotSprites = null;
					sprites[18] = null;
					sprites[39] = null;
					sprites[19] = null;
				}
				else
				{
					playButton = null;
					slotSprites = null;
					sprites[37] = null;
				}
				break;
			case 14:
				if (gameMode == 1)
				{
					initLevel(33, "/3", 32, true);
				}
				else if (gameMode == 2 || gameMode == 5)
				{
					initLevel(33, "/3", 32, true);
					initLevel(43, "/3", 42, true);
				}
				else if (gameMode == 4)
				{
					initLevel(36, "/3", 35, true);
				}
				break;
			case 15:
				if (gameMode == 1 || exitRequested)
				{
					sprites[36] = null;
				}
				else if (gameMode == 4)
				{
					sprites[33] = null;
					sprites[43] = null;
				}
				break;
			case 16:
				initLevel(34, "/3", 33, true);
				infoMenu = new Sprite();
				break;
			case 17:
				sprites[34] = null;
				break;
			case 20:
				if (gameMode == 1 || gameMode == 5)
				{
					int lineCount;
					int textOffset;
					int entryCount;
					if (gameMode == 1)
					{
						if (cardsWon >= 385)
						{
							cardsWon %= 385;
							saveState();
						}
						lineCount = 175;
						textOffset = cardsWon * 5;
						entryCount = 35;
					}
					else
					{
						lineCount = 75;
						textOffset = currentIndex * 75;
						entryCount = 15;
					}
					messageLines = new String[lineCount];
					GameCanvas.loadTextBlock(lastError, 2);
					fillSequence(entryCount, 4, textOffset);
					answerIds = new int[entryCount];
					charLimit = 0;
					for (int i = 1; i < lineCount; i += 5)
					{
						if (!fixedOrder)
						{
							shuffleLabels(i, 4);
						}
						markLabels(i, 4);
					}
					cursor = 0;
					currentValue = answerIds[cursor];
					columnWidth = slotOffset(cursor);
					hasTaken = new boolean[4];
				}
				else if (gameMode == 2)
				{
					if (blockIndex >= 11)
					{
						blockIndex %= 11;
						saveState();
					}
					menuPadding = blockIndex;
					int variantCount = 3, playerCount = 4;
					multipliers = new int[playerCount];
					names = new String[playerCount];
					pageCounts = new int[variantCount];
					lockedSlots = new boolean[playerCount];
					int k = playerCount;
					byte[] taken = new byte[k];
					for (int index = 0; cardIds[index] != playerIndex; index++)
					{
						k = playerCount;
						int pick;
						for (pick = randomInt(k, -1); taken[pick] == 1; pick = randomInt(k, -1))
						{
							k = playerCount;
						}
						pageCounts[index] = pick;
						taken[pick] = 1;
					}
					answerTable = new String[playerCount][variantCount * playerCount * 5];
					answerIndexTable = new int[playerCount][variantCount * 4];
					GameCanvas.loadTextBlock(lastError, playerCount);
					k = 4;
					byte[] taken2 = new byte[k];
					itemIndex = 0;
					for (int slot = 0; slot < 4; slot++)
					{
						k = playerCount;
						int pick;
						for (pick = randomInt(k, -1); taken2[pick] == 1; pick = randomInt(k, -1))
						{
							k = playerCount;
						}

						if (fixedOrder)
						{
							pick = slot;
						}
						taken2[pick] = 1;
						multipliers[itemIndex] = pick;
						names[itemIndex++] = getText(pick + (animFrames[blockIndex] << 2));
					}
					GameCanvas.loadTextBlock(lastError, 5 + animFrames[blockIndex]);
					for (int slot = 0; slot < 4; slot++)
					{
						messageLines = new String[variantCount * playerCount * 5];
						itemIndex = slot;
						k = 0;
						playerCount = 4;
						int k2 = variantCount * playerCount;
						byte[] taken3 = new byte[k2];
						charCount = 0;
						for (k2 = 0; k2 < 4 * variantCount; k2++)
						{
							int count = variantCount * playerCount;
							int pick;
							for (pick = randomInt(count, -1); taken3[pick] == 1; pick = randomInt(count, -1))
							{
								count = variantCount * playerCount;
							}
							if (fixedOrder)
							{
								pick = k2;
							}
							int base = slotOffset(pick);
							for (k = 0; k <= playerCount; k++)
							{
								messageLines[charCount++] = getText(base++);
							}
							taken3[pick] = 1;
						}

						answerIds = new int[4 * variantCount];
						charLimit = 0;
						for (k2 = 1; k2 < variantCount * playerCount * 5; k2 += 5)
						{
							if (!fixedOrder)
							{
								shuffleLabels(k2, 4);
							}
							markLabels(k2, 4);
						}
						answerTable[slot] = messageLines;
						answerIndexTable[slot] = answerIds;
					}
					cursor = 0;
					columnWidth = 0;
				}
				else if (gameMode == 3)
				{
					messageLines = new String[4 * 5];
					GameCanvas.loadTextBlock(lastError, 5 + menuPadding);
					fillSequence(4, 4, 240);
					answerIds = new int[4];
					charLimit = 0;
					for (int i = 1; i < 4 * 5; i += 5)
					{
						if (!fixedOrder)
						{
							shuffleLabels(i, 4);
						}
						markLabels(i, 4);
					}
					cursor = 0;
					currentValue = answerIds[cursor];
					columnWidth = slotOffset(cursor);
					hasTaken = new boolean[4];
				}
				else if (gameMode == 4)
				{
					if (actionCounter >= 132)
					{
						actionCounter %= 132;
						saveState();
					}
					buttonLabels = new String[44];
					buttonHints = new String[44];
					buttonIcons = new String[44];
					buttonNames = new String[44];
					buttonTexts = new String[44][2];
					GameCanvas.loadTextBlock(lastError, 16);
					int start = actionCounter;
					charCount = 0;
					for (int row = 0; row < 44; row++)
					{
						int index;
						if ((index = row + start) >= 132)
						{
							index %= 132;
						}
						short entry = midPermutation[index];
						buttonHints[row] = getText(entry * 6);
						buttonLabels[row] = getText(entry * 6 + 1);
						buttonIcons[row] = getText(entry * 6 + 2);
						buttonNames[row] = getText(entry * 6 + 3);
						for (int part = 0; part < 2; part++)
						{
							buttonTexts[row][part] = getText(entry * 6 + 4 + part);
						}
					}
					cursor = 0;
				}
				GameCanvas.loadTextSection(lastError, 0, 3);
				break;
			case 21:
				if (gameMode == 1)
				{
					initLevel(35, "/3", 34, true);
				}
				initLevel(12, "/3", 12, true);
				initLevel(13, "/3", 13, true);
				if (backgroundImage == null)
				{
					GameCanvas.openArchive("/4");
					byte[] data;
					backgroundImage = Image.createImage(data = GameCanvas.readEntry(0), 0, data.length);
					GameCanvas.closeArchive();
				}
				break;
			case 22:
				sprites[35] = null;
				sprites[12] = null;
				backgroundImage = null;
				break;
			case 23:
				if (gameMode == 4)
				{
					playButton = buildLevel(5, true, true);
				}
				break;
			case 24:
				if (gameMode == 1 || gameMode == 2 || gameMode == 5)
				{
					for (int i = 0; i < cardIds.length; i++)
					{
						initLevel(2 + cardIds[i], "/3", 2 + cardIds[i], true);
					}
					initLevel(25 + playerIndex, "/3", 24 + playerIndex, true);
				}
				else if (gameMode == 4)
				{
					for (int i = 0; i < cardIds.length; i++)
					{
						initLevel(25 + cardIds[i], "/3", 24 + cardIds[i], true);
					}
				}
				break;
			case 25:
				initLevel(17, "/3", 16, true);
				if (gameMode == 1 || gameMode == 4)
				{
					initLevel(15, "/3", 15, true);
				}
				else if (gameMode == 2 || gameMode == 5)
				{
					initLevel(19, "/3", 18, true);
				}
				break;
			case 26:
				initLevel(49, "/3", 49, true);
				initLevel(47, "/3", 47, true);
				if (gameMode == 1)
				{
					initLevel(1, "/3", 1, true);
					initLevel(42, "/3", 41, true);
				}
				else if (gameMode == 2)
				{
					initLevel(39, "/3", 38, true);
					initLevel(18, "/3", 17, true);
				}
				else if (gameMode == 4)
				{
					initLevel(37, "/3", 36, true);
				}
				else if (gameMode == 5)
				{
					initLevel(13, "/3", 13, true);
					initLevel(39, "/3", 38, true);
					initLevel(18, "/3", 17, true);
				}
				break;
			case 27:
				animStep3 = 1;
				if (cursorAnimator == null)
				{
					cursorAnimator = new Sprite();
				}
				if (arrowSprite == null)
				{
					arrowSprite = new Sprite();
				}
				if (overlaySprite == null)
				{
					overlaySprite = new Sprite();
				}
				if (labelSprite == null)
				{
					labelSprite = new Sprite();
					labelSprite.setSheet(sprites[17]);
				}
				if (markerSprite == null)
				{
					markerSprite = new Sprite();
				}
				if (actionSprite == null)
				{
					actionSprite = new Sprite();
				}
				actionSprite.setSheet(sprites[25 + playerIndex]);
				if (effectSprite == null)
				{
					effectSprite = new Sprite();
				}
				iconOffsetX = sprites[17].getFrameWidth(12) - sprites[13].getFrameWidth(4) - 3;
				panelHeight = sprites[17].getFrameHeight(53);
				barHeight = sprites[17].getFrameHeight(58);
				iconWidth = sprites[13].getFrameWidth(4);
				iconHeight = sprites[13].getFrameHeight(4);
				boxRight = sprites[17].getFrameWidth(4) - 6;
				boxHeight = sprites[17].getFrameHeight(4);
				cellWidth = sprites[17].getFrameWidth(12);
				anchorY = sprites[17].getFrameHeight(12);
				if (sprites[49] != null)
				{
					bonusA = sprites[49].getFrameWidth(0);
					bonusB = sprites[49].getFrameHeight(0);
				}
				difficultyStreak = 1;
				int i;
				savedIcons = new int[8];
				int[] pattern;
				if (animStep2 >= 7)
				{
					pattern = colOrder;
				}
				else if (animStep2 >= 3)
				{
					pattern = mediumPattern;
				}
				else
				{
					pattern = easyPattern;
				}

				int[] taken = new int[pattern.length];
				random.setSeed(nowMillis);
				for (i = 0; i < cardIds.length; i++)
				{
					if (cardIds[i] != playerIndex)
					{
						int count = pattern.length;
						int pick;
						for (pick = randomInt(count, -1); taken[pick] == 1; pick = randomInt(count, -1))
						{
							count = pattern.length;
						}
						savedIcons[cardIds[i]] = pattern[pick];
						taken[pick] = 1;
					}
				}
				if (gameMode == 1)
				{
					slotCount = 4;
					slotWidth = sprites[1].getFrameWidth(0);
					slotHeight = sprites[1].getFrameHeight(0);
					baseX = (GameCanvas.getScreenWidth() >> 1) - slotCount / 2 * slotWidth;
					charOffsets = new int[3];
					lockIds = new int[slotCount];
					for (i = 0; i < lockIds.length; i++)
					{
						lockIds[i] = -1;
					}
					counts = new byte[slotCount];
					buttonMenu = new Sprite();
					actionSprite.setPosition(GameCanvas.getScreenWidth() - (sprites[25 + playerIndex].getFrameWidth(1) >> 1), GameCanvas.getScreenHeight());
					slotSprites = new Sprite[slotCount];
					for (i = 0; i < slotCount; i++)
					{
						slotSprites[i] = new Sprite();
						slotSprites[i].setSheet(sprites[2 + cardIds[i]]);
						slotSprites[i].setPosition(baseX + (slotWidth >> 1) + i * slotWidth, GameCanvas.getScreenHeight() - slotHeight);
					}
					cancelMenu = new Sprite();
					drawSpeedFlag = false;
					isActive = false;
					animFrame = 0;
					animTick = 0;
					cursorIndex = -1;
				}
				else if (gameMode == 2)
				{
					slotCount = 3;
					computeLayout();
					charOffsets = new int[2];
					bestStreak = 0;
					comboCount = 0;
					selectedSlot = -1;
					actionSprite.setPosition(GameCanvas.getScreenWidth() - 78 - 3, 203);
					slotSprites = new Sprite[slotCount];
					for (i = 0; i < slotCount; i++)
					{
						slotSprites[i] = new Sprite();
						slotSprites[i].setSheet(sprites[2 + cardIds[i]]);
						slotSprites[i].setPosition(startX + i * cellWidth3, GameCanvas.getScreenHeight() - labelGapY);
					}
					awaitingRelease = true;
				}
				else if (gameMode == 4)
				{
					slotCount = 2;
					boxRight = sprites[17].getFrameWidth(32) - 6;
					boxHeight = sprites[17].getFrameHeight(32);
					frameWidth = sprites[37].getFrameWidth(2);
					frameHeight = sprites[37].getFrameHeight(2);
					centerX = (GameCanvas.getScreenWidth() >> 1) - (frameWidth >> 1);
					segmentWidth = sprites[37].getFrameWidth(2) / 6;
					barX = sprites[37].getFrameWidth(182);
					barY = sprites[37].getFrameHeight(182);
					hintY = sprites[37].getFrameHeight(179);
					sprites[37].getFrameWidth(179);
					fillWidth = sprites[37].getFrameHeight(181);
					nameOffsetExtra = (sprites[37].getFrameHeight(180) - fillWidth) / 5;
					animStep = GameCanvas.getScreenHeight() - 100;
					charOffsets = new int[1];
					bestStreak = 0;
					(bottomSprite = new Sprite()).setSheet(sprites[25 + (cardIds[1] != playerIndex ? cardIds[1] : cardIds[0])]);
					bottomSprite.setPosition(GameCanvas.getScreenWidth() - (GameCanvas.getScreenWidth() - frameWidth >> 2), GameCanvas.getScreenHeight());
					actionSprite.setPosition(GameCanvas.getScreenWidth() - frameWidth >> 2, GameCanvas.getScreenHeight());
					exitRequested = false;
				}
				else if (gameMode == 5)
				{
					computeLayout();
					slotCount = 1;
					bestStreak = 0;
					(actionSprite = new Sprite()).setSheet(sprites[25 + playerIndex]);
					actionSprite.setPosition(GameCanvas.getScreenWidth() - 78 - 3, 203);
					awaitingRelease = true;
					cursorAnimator.setSheet(sprites[17]);
					cursorAnimator.setPosition(GameCanvas.getScreenWidth() / 2, 215);
					cursorAnimator.setAnimation(2, 1);
				}

				scores = new int[slotCount];
				handSize = 0;
				elapsedD = 0L;
				seedRandoms();
				setSlots(-1, 8);
				break;
			case 28:
				initLevel(41, "/3", 40, true);
				initLevel(45, "/3", 45, true);
				initLevel(48, "/3", 48, true);
				initLevel(50, "/3", 50, true);
				initLevel(46, "/3", 46, true);
				initLevel(51, "/3", 51, true);
				(slotSprites = new Sprite[3])[0] = new Sprite();
				slotSprites[0].setSheet(sprites[48]);
				slotSprites[0].setAnimation(0, 1);
				slotSprites[0].setPosition(GameCanvas.getScreenWidth() >> 1, GameCanvas.getScreenHeight() >> 1);
				slotSprites[1] = new Sprite();
				slotSprites[1].setSheet(sprites[50]);
				slotSprites[1].setAnimation(0, 1);
				slotSprites[1].setPosition(GameCanvas.getScreenWidth() >> 1, GameCanvas.getScreenHeight() >> 1);
				slotSprites[2] = new Sprite();
				slotSprites[2].setSheet(sprites[48]);
				slotSprites[2].setAnimation(0, 1);
				slotSprites[2].setPosition(GameCanvas.getScreenWidth() >> 1, GameCanvas.getScreenHeight() >> 1);
				(arrowSprite = new Sprite()).setSheet(sprites[41]);
				arrowSprite.setAnimation(0, 1);
				arrowSprite.setPosition(GameCanvas.getScreenWidth() >> 1, GameCanvas.getScreenHeight());
				break;
			case 29:
				slotSprites = null;
				arrowSprite = null;
				sprites[41] = null;
				sprites[45] = null;
				sprites[48] = null;
				sprites[50] = null;
				sprites[46] = null;
				sprites[51] = null;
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

		for (int i = 0; i < answerSuffixes.length; i++)
		{
			for (; text.indexOf(answerSuffixes[i]) != -1; text = replaceFirst(text, answerSuffixes[i], underscoreSuffixes[i]))
			{
			}
		}
		return text;
	}

	private static void setScreen(int screen, int state, int transitionTime)
	{
		needsRedraw2 = true;
		hintTimer = 0;
		if (transitionTime == -1)
		{
			if (screen != -1)
			{
				GameCanvas.gameState = screen;
			}
			if (state != -1)
			{
				screenState = state;
				if (state != 6)
				{
					lastStatus = -1;
					return;
				}
			}
		}
		else
		{
			hintLimitTemp = transitionTime;
			hintStep = GameCanvas.gameState;
			GameCanvas.gameState = 1;
			if (screen != -1)
			{
				hintScore = screen;
			}
			if (state != -1)
			{
				screenState = state;
				lastStatus = -1;
			}
			updateScrollText();
		}
	}
}
