import java.util.Random;

public final class GameScreen extends GameCanvas {

	private static final int MSG_BUFF_COUNT = 100;
	private static final int LETTERS_COUNT = 4;
	private static final int SIM_PLAYERS_COUNT = 3;

	private static int counter;

	private static int selectedIndex = 0;
	
	private static boolean[] disabledTypes = {true, false, false, false, true, false, true, true};
	
	private static int scrollOffset = 0;
	
	private static int focusIndex = -1;
	
	private static boolean canScrollUp = true;

	private static int playerIndex;

	private static int[] cardIds;

	private static int[] savedIcons;

	private static int animStep2;
	
	private static Sprite cursorAnimator;

	
	private static Sprite[] slotSprites;
	
	
	private static Sprite cancelMenu;
	
	private static Sprite labelSprite;
	
	private static Sprite actionSprite;
	
	
	private static long lastFrameTime2;
	private static long elapsedTimer;
	private static long elapsedMs;
	private static long deadlineTime;
	
	private static int slotCount;

	private static int nextState;
	
	private static int bottomY;
	
	private static int cellWidth;
	
	private static int xPos2;
	
	private static int activeIndex;
	
	private static int visibleRows;
	
	private static int levelTemp;
	
	private static int currentValue = 0;

	private static int screenState;

	private static int gameMode = 1;

	private static int activeIndex2;
	
	private static int[] scores;
	
	private static int dealCount;
	
	private static int columnWidth;

	private static int cursor;
	
	private static String currentText;
	
	private static String[] messageLines;
	
	private static int[] answerIds;
	
	private static int charLimit;
	
	private static byte[] counts;
	
	private static boolean paused;
	
	private static int handSize;
	
	private static int[] charOffsets;
	
	private static int[] lockIds;

	private static boolean[] hasTaken;
	
	private static int cellWidth3;
	private static int startX;

	private static int checkpoint;

	private static int[] multipliers;

	private static String[] names;

	private static boolean[] lockedSlots;
	
	private static int bonusLevel;

	private static int bestStreak;
	
	private static long gameStartTime;
	
	private static long elapsedB;
		
	private static long bestTime;

	private static long lastMillis;
	
	private static boolean awaitingRelease;
	
	private static int hintY;
	
	private static int bonusA, bonusB, hitRadius;
	
	private static int animStep;
	
	private static int barX, barY;
	
	private static int activeLane;
	
	private static int currentSlot;
	
	private static String answerWord;
	
	private static String fullText;
	
	private static int cursorCol;
	
	private static int charRepeatCount;

	private static int charCol;

	private static int brightness, contrast;
	
	private static int colIndex;
	
	private static int buttonWidth, buttonHeight;


	private static short[] lineBuffer = new short[MSG_BUFF_COUNT];

	private static boolean needsRedraw2 = false;

	private static boolean exitPending = false;

	private static boolean confirmShown = false;

	private static boolean screenDirty = false;

	private static boolean restartPending = false;

	private static int mode;

	private static long elapsedC;
	private static long elapsedD;
	private static long displayMillisB;
	private static long nowMillis;
	

	private static SpriteSheet[] sprites;
	
	private static TextRenderer hintFont;
	
	
	private static int lineSpacing = 1;
	
	
	private static String[] itemNames = new String[8];
	
	private static boolean demoMode;
	
	private static String playerName;
	
	private static char[][] accentChars = 
		{
			{'\u00c0', '\u00c2'},
			{'\u00c8', '\u00c9', '\u00ca', '\u00cb'},
			{'\u00cf'},
		};
		
	private static char[] vowelChars = 
		{
			'A',
			'E',
			'I',
		};
	
	private static boolean needsRedraw;
	
	private static long lastBlinkMillis;
	
	private static int[][] chanceA =
	{
			{5, 10, 15},
			{10, 15, 20},
			{30, 45, 50},
			{40, 60, 75},
	};
	
	private static int[][] chanceB =
	{
			{30, 30, 40},
			{40, 50, 50},
			{45, 65, 75},
			{50, 80, 90},
	};
	
	private static int[] difficultyA = {15, 10, 5};
	private static int[] difficultyB = {60, 35, 15};
	private static int[] difficultyC = {85, 80, 30};
	private static int[] difficultyD = {95, 90, 65};
	private static int[] difficultyE = {100, 100, 100};
	
	private static int difficultyStreak;
	
	private static Random random = new Random();
	
	private static Random[] randomPool;
	
	private static int charCount;
	
	private static int itemIndex;
	
	private static boolean fixedOrder;

	private static int bestScore;

	private static int keys;

	private static int bonusIndex;

	private static int bonusLevel2;

	private static int cardsWon;

	private static boolean roundActive;

	private static short[] bigPermutation = new short[385];
	
	private static void setMode(int mode2)
	{
		if (demoMode && mode2 != 6)
		{
			mode = 1;
		} else {
			mode = mode2;
		}

		if (screenState == 22 || screenState == 39
				|| screenState == 23)
		{
			if (++bonusIndex >= 11)
			{
				bonusIndex = 10;
			}
			saveState();
		}
		switch (mode)
		{
		case 0:
		case 1:
			setScreen(8, -1, 1);
			screenDirty = true;
			cardIds = null;
			break;
		case 2:
			if (!demoMode)
			{
				bonusLevel2 = 1;
			}
			roundActive = false;
			saveState();
			setScreen(12, -1, 1);
			screenDirty = true;
			cardIds = null;
			break;
		case 3:
			setScreen(12, -1, 1);
			screenDirty = true;
			cardIds = null;
			break;
		case 4:
			gameMode = 1;
			assignSlotNames(1);
			pickLevel();
			setScreen(27, 0, 2);
			break;
		case 5:
			if (Prefs.showRoundMenu)
			{
				setScreen(26, -1, 1);
			} else {
				setScreen(12, -1, 1);
			}
			nextState = 1;
			screenDirty = true;
			cardIds = null;
			break;
		case 6:
			if (!demoMode)
			{
				bonusLevel2 = 1;
			}
			saveState();
			restartPending = true;
			gameMode = 1;
			assignSlotNames(1);
			pickLevel();
			setScreen(27, 0, 2);
			break;
		default:
			break;
		}
		GameCanvas.resetInput();
		initTitleMenus();
	}
	
	private static int computeBonus()
	{
		return (bonusIndex - keys + 1) * 500;
	}
	
	private static void addBonus()
	{
		bestScore += computeBonus();
	}
	
	private static void onPhaseTick()
	{
		if (gameMode == 1)
		{
			setScreen(27, 2, -1);
			initGame();
			updateStatus(0, 2);
		} else if (gameMode == 2)
		{
			bumpStreak();
			setScreen(27, 2, 3);
		} else if (gameMode == 4)
		{
			bumpStreak();
			setScreen(27, 2, 3);
		}
	}
	
	private static void handleRound()
	{
		if (containsId(handSize, 0))
		{
			if (gameMode == 1)
			{
				setScreen(27, 16, -1);
				setMessage(192, true, 0);
				updateStatus(1, -1);
			} else
			{
				currentText = getText(152);
				layoutMessageList(1, -1);
				setScreen(27, 29, -1);
				layoutText();
			}
		} else if (handSize == charOffsets.length)
		{
			setScreen(27, 19, -1);
			currentText = getText(126 + randomInt(2, -1));
			layoutText();
			layoutMessageList(1, -1);
			updateStatus(0, 23);
		} else
		{
			lockIds[activeIndex2] = 1;
			nextPage();
		}
		activeIndex2 = -1;
	}
	
	private static void showResult()
	{
		scores[bonusLevel] = bestStreak;
		setScreen(27, 28, -1);
		Sprite.resetAll(0);
		updateStatus(1, 7);
		needsRedraw2 = true;
		exitPending = true;
		resetTimers();
		if (scores[bonusLevel] == 4)
		{
			setMessage(141, true, 0);
		} else if (scores[bonusLevel] == 0)
		{
			setMessage(142, true, 0);
		} else if (scores[bonusLevel] == 1)
		{
			setMessage(143, true, 0);
		} else
		{
			setMessage(144, true, 0);
		}
		if (bestStreak == 4)
		{
			actionSprite.setAnimation(3, -1);
		}
	}
	
	private static void prepareRound2()
	{
		if (bonusLevel < slotCount)
		{
			levelTemp = 1;
			visibleRows = 0;
			activeIndex = 0;
			while (lockedSlots[activeIndex])
			{
				activeIndex = activeIndex < 3 ? activeIndex + 1 : 0;
			}
			cursorAnimator.setSheet(sprites[17]);
			cursorAnimator
					.setPosition(GameCanvas.getScreenWidth() / 2, 215);
			cursorAnimator.setAnimation(2, 1);
			paused = false;
			resetTimers(1);
			setScreen(27, 27, -1);
			if (cardIds[bonusLevel] == playerIndex)
			{
				updateStatus(0, -1);
			}
			setMessage(112 + (cardIds[bonusLevel] == playerIndex ? 25 : 24),
					false, 0);
			if (cardIds[bonusLevel] != playerIndex)
			{
				setSlots(-1, LETTERS_COUNT * 2);
			}
		} else
		{
			int[] savedScores = new int[cardIds.length];
			int[] savedIds = new int[cardIds.length];
			for (int i = 0; i < cardIds.length; i++)
			{
				savedScores[i] = scores[i];
				savedIds[i] = cardIds[i];
			}
			for (int i = 0; i < cardIds.length - 1; i++)
			{
				for (int j = i + 1; j < cardIds.length; j++)
				{
					if (scores[i] < scores[j])
					{
						int tmpScore = scores[i];
						scores[i] = scores[j];
						scores[j] = tmpScore;
						
						int tmpId = cardIds[i];
						cardIds[i] = cardIds[j];
						cardIds[j] = tmpId;
					}
				}
			}
			if (scores[0] != scores[1] && scores[1] != scores[2])
			{
				charOffsets[0] = cardIds[0];
				charOffsets[1] = cardIds[1];
			} else
			// all equal
			if (scores[0] == scores[1] && scores[1] == scores[2])
			{
				handSize = 0;
				slotCount = 3;
				gameMode = 3;
			} else
			// first two equal
			if (scores[0] == scores[1])
			{
				if (cardIds[0] == playerIndex || cardIds[1] == playerIndex)
				{
					charOffsets[0] = cardIds[0];
					charOffsets[1] = cardIds[1];
				}
			} else
			// last two equal
			if (scores[1] == scores[2])
			{
				charOffsets[0] = cardIds[0];
				if (cardIds[1] == playerIndex || cardIds[2] == playerIndex)
				{
					handSize = 1;
					slotCount = 2;
					gameMode = 3;
					int[] tmpIds = new int[2];
					tmpIds[0] = cardIds[1];
					tmpIds[1] = cardIds[2];
					cardIds = tmpIds;
				} else
				{
					charOffsets[1] = cardIds[1 + randomInt(2, -1)];
				}
			}
			if (gameMode == 3)
			{
				bumpStreak();
				// move the player to the first slot
				for (int i = 0; i < cardIds.length; i++)
				{
					if (i > 0 && cardIds[i] == playerIndex)
					{
						int tmp = cardIds[0];
						cardIds[0] = cardIds[i];
						cardIds[i] = tmp;
						break;
					}
				}
				scores = new int[slotCount];
				lockIds = new int[slotCount];
				for (int i = 0; i < lockIds.length; i++)
				{
					lockIds[i] = -1;
				}
				startX = (GameCanvas.getScreenWidth() - cellWidth3
						* slotCount >> 1) + (cellWidth3 >> 1);
				activeIndex2 = -1;
				counts = new byte[slotCount];
				setScreen(27, 37, 4);
				currentText = getText(145);
				layoutText();
				layoutMessageList(SIM_PLAYERS_COUNT - 1, -1);
				dealCount = 1;
				return;
			}
			if (charOffsets[0] == playerIndex || charOffsets[1] == playerIndex)
			{
				scores = savedScores;
				cardIds = savedIds;
				setScreen(27, 17, -1);
				setMessage(151, true, 0);
				initWaveParams();
				updateStatus(0, 11);
				updateStatus(1, 7);
				for (int i = 0; i < slotCount; i++)
				{
					if (cardIds[i] == charOffsets[0] || cardIds[i] == charOffsets[1])
					{
						slotSprites[i].setAnimation(4, 1);
					} else
					{
						slotSprites[i].setAnimation(5, 1);
					}
				}
			} else
			{
				setScreen(27, 19, -1);
				currentText = getText(126 + randomInt(2, -1));
				layoutText();
				layoutMessageList(1, -1);
				updateStatus(0, 23);
			}
		}
	}
	
	private static boolean isPlainChar(char c)
	{
		for (int i = 0; i < keyLetters.length; i++)
		{
			for (int j = 0; j < keyLetters[i].length; j++)
			{
				if (c == keyLetters[i][j])
				{
					return false;
				}
			}
		}
		for (int i = 0; i < accentChars.length; i++)
		{
			for (int j = 0; j < accentChars[i].length; j++)
			{
				if (c == accentChars[i][j])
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
	
	private static void moveNextWord()
	{
		boolean hit = false;
		int pos = cursorCol;
		while (pos < fullText.length() - 1)
		{
			if (!isPlainChar(fullText.charAt(++pos)))
			{
				hit = true;
				break;
			}
		}
		if (hit)
		{
			cursorCol = pos;
		}
	}
	
	private static void movePrevWord()
	{
		boolean hit = false;
		int pos = cursorCol;
		while (pos > 0)
		{
			if (!isPlainChar(fullText.charAt(--pos)))
			{
				hit = true;
				break;
			}
		}
		if (hit)
		{
			cursorCol = pos;
		}
	}
	
	private static char currentGlyph()
	{
		char glyph = keyLetters[focusIndex - 6][charCol];
		for (int i = 0; i < vowelChars.length; i++)
		{
			if (glyph == vowelChars[i])
			{
				char typed = answerWord.charAt(cursorCol);
				// keep the accented form when the answer uses it
				for (int j = 0; j < accentChars[i].length; j++)
				{
					if (accentChars[i][j] == typed)
					{
						return accentChars[i][j];
					}
				}
			}
		}
		return glyph;
	}
	
	
	private static int lineHeight()
	{
		if (animStep2 == 10)
		{
			return 21;
		}
		return 12;
	}
	
	private static void pickLevel()
	{
		if (demoMode)
		{
			animStep2 = randomInt(5, -1);
		} else
		{
			animStep2 = bonusIndex;
		}
	}
	
	private static String wrapMarker(String text)
	{
		if (Settings.coloredText)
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
		if (disabledTypes[index] || screenState == 3
				&& (disabledTypes[cardIds[0]] || disabledTypes[cardIds[1]]))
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
		buttonWidth = 0;
		currentText = expandSymbols(currentText, playerIndex);
		String label = "";

		if (screenState == 37)
		{
			int count = 0;
			for (int i = 0; i < cardIds.length; i++)
			{
				if (cardIds[i] != playerIndex)
				{
					if (count > 0)
					{
						label = label + " & ";
					}
					label = label + itemNames[cardIds[i]];
					count++;
				}
			}
		} else
		{
			label = playerName.length() != 0 && ! demoMode ? playerName : itemNames[playerIndex];
		}

		if (currentText.indexOf('*') != -1)
		{
			replaceInMessage("*", wrapMarker(label));
		}

		if (screenState == 1)
		{
			if (currentText.indexOf('#') != -1)
			{
				replaceInMessage("#", "" + wrapMarker(names[activeIndex]));
			}
			if (currentText.indexOf('$') != -1)
			{
				replaceInMessage("$", wrapMarker("" + animStep2));
			}
		}

		if (screenState == 21 && currentText.indexOf('#') != -1)
		{
			replaceInMessage("#", wrapMarker(percentText(bonusIndex + 1)));
		}

		if ((screenState == 22 || screenState == 25)
				&& currentText.indexOf('$') != -1)
		{
			replaceInMessage("$", wrapMarker(formatScore(computeBonus())));
		}

		if (screenState == 29 && currentText.indexOf('#') != -1)
		{
			replaceInMessage(
					"#",
					wrapMarker(itemNames[charOffsets[0] != playerIndex ? charOffsets[0]
							: charOffsets[1]]));
		}

		if (screenState == 22
				&& currentText.indexOf('#') != -1)
		{
			replaceInMessage("#",
					wrapMarker(getText(54 + bonusIndex)));
		}

		if (screenState == 24
				&& currentText.indexOf('#') != -1)
		{
			replaceInMessage("#", wrapMarker(getText(54 + bonusIndex)));
		}

		hintFont.setLineSpacing(lineSpacing);

		hintFont.setText(currentText);

		int width = sprites[44]
				.getFrameWidth(1) - 6;

		if (screenState == 21)
		{
			width -= sprites[45].getFrameWidth(0);
		}

		short[] lines = hintFont.wrap(currentText, width);
		System.arraycopy(lines, 0, lineBuffer, 0, lines.length);

		buttonHeight = lineBuffer[0];

		resetTextState();

		needsRedraw = true;
	}
	
	private static boolean advanceScroll()
	{
		if (buttonHeight > buttonWidth + 5)
		{
			buttonWidth += 5;
			resetTextState();
			needsRedraw = true;
		} else
		{
			return true;
		}
		return false;
	}
	
	private static void updatePlayTime(boolean round)
	{
		long now = nowMillis;
		if (! paused)
		{
			if (round)
			{
				deadlineTime = (elapsedMs += now
						- lastFrameTime2) / 1000 < 0 ? 0 : elapsedMs / 1000;
			} else
			{
				elapsedC = (elapsedTimer += now
						- lastFrameTime2) / 1000 < 0 ? 0 : elapsedTimer / 1000;
				updateClock();
			}
		}
		lastFrameTime2 = now;
		lastBlinkMillis = now;
		if (screenState == 10)
		{
			displayMillisB = deadlineTime;
		}
	}
	
	private static void resetTimers(int kind)
	{
		if (kind == 1 || kind == 3)
		{
			elapsedTimer = 0L;
			elapsedC = 0L;
		} else
		if (kind == 2 || kind == 3)
		{
			elapsedMs = 0L;
			deadlineTime = 0L;
		}
		lastFrameTime2 = nowMillis;
	}
	
	private static void updateBonusTime()
	{
		gameStartTime = nowMillis;
		if (!awaitingRelease)
		{
			bestTime = (elapsedB += gameStartTime
					- lastMillis) / 1000 < 0 ? 0 : elapsedB / 1000;
			updateClock();
		}
		lastMillis = gameStartTime;
	}
	
	private static void nextPage()
	{
		setPage(cursor + 1);
	}
	
	// wraps around at both ends
	private static void setPage(int page)
	{
		if (page < 0)
		{
			page = answerIds.length - 1;
		}
		cursor = page;
		needsRedraw2 = true;
		elapsedD = 0L;
		activeIndex = 0;
		activeIndex2 = -1;
		if (cursor >= answerIds.length)
		{
			cursor = 0;
		}
		currentValue = answerIds[cursor];
		if (gameMode == 1 || gameMode == 3 || gameMode == 5)
		{
			for (int i = 0; i < LETTERS_COUNT; i++)
			{
				hasTaken[i] = false;
			}
			columnWidth = slotOffset(cursor);
			if (gameMode == 1)
			{
				updateDifficulty(gameMode, slotCount - handSize);
				cardsWon++;
				saveState();
			}
		} else if (gameMode == 2)
		{
			columnWidth = cursor * 5;
		}
		if (gameMode != 5)
		{
			setMessage(119, true, 0);
		}
		resetTimers(1);
		if (counts != null)
		{
			for (int i = 0; i < counts.length; i++)
			{
				counts[i] = 0;
			}
		}
		setScreen(27, 6, -1);
		resetTextState();
		confirmShown = true;
		drawDialogFrame();
		paused = true;
		seedRandoms();
	}
	
	private static int randomInt(int bound, int pool)
	{
		if (pool == -1)
		{
			return Math.abs(random.nextInt()) % bound;
		}
		return Math.abs(randomPool[pool].nextInt()) % bound;
	}
	
	private static void seedRandoms()
	{
		if (randomPool == null)
		{
			randomPool = new Random[8];
			for (int i = 0; i < randomPool.length; i++)
			{
				randomPool[i] = new Random();
			}
		}
		for (int i = 0; i < randomPool.length; i++)
		{
			if (i == 0)
			{
				randomPool[i].setSeed(System.currentTimeMillis());
			} else
			{
				randomPool[i].setSeed(randomPool[i - 1].nextInt());
			}
		}
		random.setSeed(System.currentTimeMillis());
	}
	
	private static void updateDifficulty(int kind, int value)
	{
		if (kind == 1)
		{
			if (difficultyStreak < 3)
			{
				difficultyStreak++;
			} else
			{
				if (LETTERS_COUNT == value)
				{
					difficultyStreak = 1;
				} else if (3 == value)
				{
					difficultyStreak = 2;
				} else if (2 == value)
				{
					difficultyStreak = 3;
				} 
			}

			if (handSize == 1 && difficultyStreak < 2)
			{
				difficultyStreak = 2;
			} else if (handSize == 2 && difficultyStreak < 3)
			{
				difficultyStreak = 3;
			}
		}
	}
	
	// rolls against the chance tables; the row depends on the elapsed time
	private static int rollOutcome(int itemIndex, int kind, long elapsed)
	{
		int value = savedIcons[itemIndex];
		int propability = 1;
		int shift = 0;
		int t1, t2, t3;
		if (kind == 4)
		{
			t1 = 6;
			t2 = 12;
			t3 = 18;
			shift = checkpoint >= 2 ? 1 : 0;
		} else
		{
			t1 = 3;
			t2 = 6;
			t3 = 9;
			if ((kind == 1 || kind == 3) && counts[0] == 2)
			{
				propability = 2;
			}
		}
		
		if (kind == 1 || kind == 3
				|| kind == 4)
		{
			int slot;
			if (elapsed <= t1)
			{
				slot = 0;
			} else if (elapsed <= t2)
			{
				slot = 1;
			} else if (elapsed <= t3)
			{
				slot = 2;
			} else
			{
				slot = 3;
			}
			
			int success;
			if ((success = randomInt(100 << shift, itemIndex)) <= chanceA[slot][value] * propability)
			{
				int item;
				if ((item = randomInt(100 << shift, itemIndex)) <= chanceB[slot][value]
						* propability)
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
			if ((roll = randomInt(100, itemIndex)) < difficultyA[value])
			{
				return 0;
			} else if (roll < difficultyB[value])
			{
				return 1;
			} else if (roll < difficultyC[value])
			{
				return 2;
			} else if (roll < difficultyD[value])
			{
				return 3;
			} else if (roll < difficultyE[value])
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
			return index * 5 + multipliers[itemIndex]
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
			int span = 4;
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
				answerIds[charLimit++] = i - start;
			}
		}
	}
	
	private static void fillSequence(int count, int ignored, int offset)
	{
		byte[] used = new byte[count];
		charCount = 0;
		for (int i = 0; i < count; i++)
		{
			int total = count;
			int pick;
			for (pick = randomInt(count, -1); used[pick] == 1; pick = randomInt(count,
					-1))
			{
				total = count;
			}
			if (gameMode == 1 || fixedOrder)
			{
				pick = i;
			}
			used[pick] = 1;
			int value;
			if (gameMode == 1)
			{
				int idx;
				if ((idx = cardsWon + pick) >= 385)
				{
					idx %= 385;
				}
				value = slotOffset(bigPermutation[idx]);
			} else
			{
				value = slotOffset(pick) + offset;
			}
			if (value >= 385 * 5)
			{
				value -= 385 * 5;
			}
			for (int k = 0; k <= 4; k++)
			{
				messageLines[charCount++] = getText(value++);
			}
		}
	}
}
