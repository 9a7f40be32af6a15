public final class GameScreen extends GameCanvas {

	static final int DATA_HEIGHT = 277;
	static final int CAPTION_Y = 50;

	private static int[] lastSelectStack = { 158, 178, 121, 157, 68, 120, 3, 67 };
	private static int selectedIndex = 0;
	private static int rowOffset = 0;
	private static int focusIndex = -1;
	private static boolean canScrollUp = true;
	private static int playerIndex;
	private static int[] cardIds;
	private static Sprite cursorAnimator;
	private static Sprite characterAnimator;
	private static Sprite activeAnimator;
	private static Sprite[] slotSprites;
	private static Sprite labelSprite;
	private static int textScrollY;
	private static int scrollStep;
	private static int bestScore2;
	private static boolean bonusFlag;
	private static int slotCount;
	private static int labelY;
	private static int baseX;
	private static int boxRight;
	private static int boxHeight;
	private static int bottomY;
	private static int cellWidth;
	private static int cellWidth2;
	private static int activeIndex;
	private static int visibleRows;
	private static int scrollOffset;
	private static int currentValue = 0;
	private static int screenState;
	private static int gameMode = 1;
	private static int activeIndex2;
	private static boolean isActive;
	private static int[] scores;
	private static int dealCount;
	private static int columnWidth;
	private static int cursor;
	private static boolean finished;
	private static String[] messageLines;
	private static int charLimit;
	private static int handSize;
	private static int[] charOffsets;
	private static int cellWidth3;
	private static int cellHeight2;
	private static int gridX;
	private static int cursorX;
	private static int cursorY;
	private static int leftMargin;
	private static int frameWidth;
	private static int baseY;
	private static int listTop;
	private static int startX;
	private static int iconWidth;
	private static int labelGapY;
	private static int focusOffsetY;
	private static int checkpoint;
	private static String[] names;
	private static int[] pageCounts;
	private static boolean[] lockedSlots;
	private static int bonusLevel;
	private static int bestStreak;
	private static boolean blinkOn = true;
	private static long elapsedD;
	private static boolean autoAdvance = false;
	private static int laneWidth;
	private static int laneAreaHeight;
	private static int laneTop;
	private static int letterWidth;
	private static int[][] laneState = new int[4][2];
	private static int[] laneProgress = new int[4];
	private static int[] slotTimers = new int[4];
	private static boolean[] laneDone = new boolean[4];
	private static boolean gameStarted;
	private static boolean gameOver;
	private static boolean hasBonus;
	private static boolean isMuted;
	private static int activeLane;
	private static int currentSlot;
	private static int[] levelOrder;
	private static int[] levelTimes;
	private static String answerWord;
	private static int brightness;
	private static int contrast;
	private static int countB;
	private static int countC;
	private static String[] buttonIcons;
	private static String[] buttonNames;
	private static int animFrame;
	private static int animTick;
	private static boolean needsRedraw2 = false;
	private static boolean hasSelection2 = false;
	private static boolean confirmShown = false;
	private static long startTime;
	private static long displayMillisB;
	private static long elapsedMillis;
	private static SpriteSheet[] sprites;
	private static TextRenderer font;
	private static TextRenderer smallFont;
	private static short[] lineData;
	private static int animCounter;
	private static boolean demoMode;
	private static String statusText2;
	private static int cursorIndex;
	private static int firstLine;
	private static int lineOffset;
	private static int deathCount;
	private static int hitCount;
	private static int missCount;
	private static int streakCount;
	private static int bonusIndex;

	private static void drawHeader() {
		drawMarker(GameCanvas.frameCount % 4 >> 1);
		drawWave(GameCanvas.width(), 277);
		drawMessage();
		String eule = "";
		if ((gameMode == 3) && (charOffsets[0] != playerIndex))
			eule = getText(183);
		else
			eule = getText(181);
		
		if (gameMode == 2) {
			eule = expandSymbols(eule, charOffsets[0]);
		} else if (gameMode == 3) {
			eule = expandSymbols(eule, playerIndex);
		} else {
			eule = expandSymbols(eule, charOffsets[(handSize -1)]);
		}
		drawLabel(eule, GameCanvas.width() >> 1, 70);
	}

	private static void drawStatusText() {
		characterAnimator.setSheet(sprites[25 + playerIndex]);
		characterAnimator.setPosition(48, GameCanvas.height());
		characterAnimator.setSpeed(2, -1);
		bumpStreak();

		String scoreText = percentText(bonusIndex);
		int level;

		if ((gameMode == 4)) {
			if (scores[0] >= lineHeight() ) {
				scoreText = percentText(bonusIndex + 1);
				level = 3;
			} else
				level = 2;
		} else if ((gameMode == 2) || (gameMode == 3)) {
			level = 1;
		} else {
			level = 0;
		}

		statusText2 = (new StringBuffer()).append(getText(185)).append("\n")
				.toString();
		statusText2 = (new StringBuffer()).append(statusText2)
				.append(getText(186)).append(level).append("\n").toString();

		statusText2 = (new StringBuffer()).append(statusText2)
				.append(getText(187)).append(animTick).append("\n").toString();
		statusText2 = (new StringBuffer()).append(statusText2)
				.append(getText(188)).append((animTick * 100) / animFrame)
				.append("%\n").toString();
		if (!demoMode)
			statusText2 = (new StringBuffer())
					.append(statusText2)
					.append(expandSymbols(getText(189), playerIndex))
					.append(scoreText).append("\n").toString();

	}

	private static void initWaveParams() {
		deathCount = 0;
		hitCount = 30;
		missCount = 10;
		streakCount = 10;
	}

	// Two translucent diagonal bands that bounce back and forth across the screen
	private static void drawWave(int width, int height) {

		int pixels[] = new int[width * DATA_HEIGHT];
		for (int k = 0; k < pixels.length; k++) {
			pixels[k] = 0;
		}

		if ((deathCount += missCount) > 75 || deathCount < 0) {
			missCount = -missCount;
		}
		if ((hitCount += streakCount) > 75 || hitCount < 0) {
			streakCount = -streakCount;
		}
		for (int j = 0, widOft, widStep; j < 2; j++) {
			if (j == 0) {
				widOft = 0;
				widStep = deathCount;
			} else {
				widOft = width;
				widStep = -hitCount;
			}
			for (int i = 0; i < width; i++) {
				for (int l = 0; l < DATA_HEIGHT; l++) {
					int cpt = (l * widStep) / 100 + widOft;
					int oft = (l * 30) / 100;

					if (i > cpt - oft && i < cpt + oft) {
						if (pixels[i + l * width] == 0x66FFFFFF) {
							pixels[i + l * width] = 0xaaFFFFFF;
						} else {
							pixels[i + l * width] = 0x66FFFFFF;
						}
					}
				}
			}

		}
		GameCanvas.graphics.drawRGB(pixels, 0, width, 0, 0, width, DATA_HEIGHT,
				true);

	}

	private static void drawCaption() {

		int captionY = 0;
		int captionText = 4;
		String caption = "";

		if (gameMode == 1) {
			captionY = CAPTION_Y;
			caption = getText(194);
		} else if (gameMode == 2) {
			captionY = 180;
			caption = getText(195);
			captionText = 5;
		} else if (gameMode == 4) {
			captionY = CAPTION_Y;
			caption = getText(196);
		}

		sprites[17].paint(GameCanvas.graphics, captionText, GameCanvas.width() >> 1,
				captionY, 0);
		font.setText(caption);
		font.setStyle(3);
		font.setAlignment(0);
		short[] lineData = font.wrap(caption, sprites[17].frameWidth(captionText) - 6);

		int lineCount = lineData[0];
		font.drawLines(GameCanvas.graphics, caption, lineData, GameCanvas.width() >> 1,
				captionY + (sprites[17].frameHeight(captionText) >> 1), 0, lineCount, 3);

	}

	private static void computeLayout() {
		cellWidth3 = sprites[18].frameWidth(4) + 5;
		cellHeight2 = sprites[18].frameHeight(4);
		sprites[18].frameWidth(0);
		gridX = sprites[18].frameHeight(0);
		cursorX = sprites[18].frameWidth(2);
		cursorY = sprites[19].frameHeight(1);

		leftMargin = sprites[19].frameWidth(0);
		frameWidth = sprites[19].frameHeight(0);

		iconWidth = sprites[39].frameWidth(0) - 3;

		int middle = (GameCanvas.height() - (3 + gridX + bottomY) - boxHeight) >> 1;
		baseY = 3 + gridX + bottomY + middle;

		int textHeight = GameCanvas.height() - (3 + gridX + bottomY);
		int gridHeight = 4 * bottomY;
		middle = (textHeight - gridHeight) >> 1;
		listTop = 3 + gridX + bottomY + middle;
		labelGapY = 3 + gridX;
		focusOffsetY = labelGapY + (bottomY << 1) + bottomY;

		startX = (GameCanvas.width() - cellWidth3 * slotCount >> 1)
				+ (cellWidth3 >> 1);
		blinkOn = true;
		animCounter = 0;
	}

	private static void drawPlayers() {
		for (int i = 0; i < slotCount; i++) {

			if (screenState == 17) {
				slotSprites[i].reset();
				slotSprites[i].setRepeat(1);
			} else if ((gameMode == 3) && (isActive) && (activeIndex2 == i)) {
				activeAnimator.reset();
				activeAnimator.setRepeat(1);
			} else {
				sprites[2 + cardIds[i]].paint(GameCanvas.graphics, 0, startX
						+ i * cellWidth3, GameCanvas.height() - cellHeight2, 40);
			}

			sprites[18].paint(GameCanvas.graphics, 4, startX + i * cellWidth3,
					GameCanvas.height() - (cellHeight2 >> 1), 40);

			if ((screenState == 17)
					&& ((cardIds[i] == charOffsets[0]) || (cardIds[i] == charOffsets[1]))
					&& ((GameCanvas.frameCount % 4) <= 2)) {
				sprites[18].paint(GameCanvas.graphics, 6, startX + i * cellWidth3,
						GameCanvas.height() - (cellHeight2 >> 1), 40);
			}

			sprites[19].paint(GameCanvas.graphics, 11 + (4 - scores[i]),
					startX + i * cellWidth3, 236, 0);
		}
	}

	private static void drawItemList() {
		int mv[] = { 4, 2, 0, -2 };
		int scmy2 = 215 + ((bottomY + 2) << 1);
		for (int i = 0, scmy; i < visibleRows; i++) {
			scmy = 215 + i * (bottomY + 2);
			if (autoAdvance) {
				if (animCounter > 10)
					scmy = scmy2;
				else
					scmy += animCounter * mv[i];

				if (animCounter == 1)
					updateStatus(1, -1);
			}

			if (i == activeIndex) {
				sprites[17].paint(GameCanvas.graphics, 18,
						GameCanvas.width() >> 1, scmy, 0);
			} else {
				sprites[17].paint(GameCanvas.graphics, 12,
						GameCanvas.width() >> 1, scmy, 0);
			}

			String txt = names[i];
			font.setText(txt);
			scmy += bottomY >> 1;

			if (lockedSlots[i]) {
				font.setStyle(1);
			} else if (i == activeIndex) {
				font.setStyle(0);
			} else {
				font.setStyle(3);
			}

			font.drawText(GameCanvas.graphics, txt, GameCanvas.width() >> 1, scmy, 3);
		}

		if (autoAdvance) {

			int cscmy = 215 + activeIndex * (bottomY + 2) + animCounter
					* mv[activeIndex];

			if (animCounter > 10) {
				cscmy = scmy2;
			}
			sprites[17].paint(GameCanvas.graphics, 18, GameCanvas.width() >> 1, cscmy, 0);

			String txt = names[activeIndex];
			font.setText(txt);
			cscmy += bottomY >> 1;

			if (lockedSlots[(activeIndex)]) {
				font.setStyle(1);
			} else {
				font.setStyle(0);
			}
			font.drawText(GameCanvas.graphics, txt, GameCanvas.width() >> 1, cscmy, 3);

			animCounter++;
		}

		if (visibleRows < 4) {
			cursorAnimator.reset();
			cursorAnimator.setRepeat(1);
			hasSelection2 = true;
		}
		if ((cursorAnimator.isFinished()) && (scrollOffset < 4)) {
			visibleRows = scrollOffset;
			scrollOffset++;

			cursorAnimator.setPosition(GameCanvas.width() / 2, 215 + visibleRows
					* (bottomY + 2));
			cursorAnimator.setSpeed(2, 1);
		} else if ((cursorAnimator.isFinished()) && (scrollOffset <= 4)
				&& (visibleRows < 4)) {
			visibleRows++;
			resetTimers(1);
		}
	}

	private static void drawTimer() {
		if (gameMode == 5)
			return;
		int isactive = 1;
		int numIdx = 1;
		int timerY = 0, timerX = 0;

		String timerText = "";

		if (gameMode == 2) {
			timerX = GameCanvas.width() - (leftMargin >> 1) - 3;
			timerY = labelGapY - (frameWidth >> 1);

			timerText = (40L - elapsedD > 9L) ? new StringBuffer().append("").append(40L - elapsedD).toString() : new StringBuffer().append("0").append(40L - elapsedD).toString();
	
			if ((40L - elapsedD <= 3L)) {
				numIdx = 5;
				isactive = ((GameCanvas.frameCount % 4) <= 2) ? 0 : 1;
			} else if ((40L - elapsedD <= 10L)) {
				numIdx = 4;
				isactive = ((GameCanvas.frameCount % 8) <= 4) ? 0 : 1;
			} else if ((40L - elapsedD <= 20L)) {
				numIdx = 3;
			} else{  
				numIdx = 2; 
			}
		}  else { 
			timerX = (leftMargin >> 1) + 3; 
			timerY = labelY + boxHeight + (frameWidth >> 1) + 3;
			timerText = (8L - displayMillisB > 9L) ? new StringBuffer().append("").append(8L - displayMillisB).toString() : new StringBuffer().append("0").append(8L - displayMillisB).toString();
			numIdx = 2;
		} 
	 
		sprites[19].paint(GameCanvas.graphics, 1, timerX, timerY, 0);
		sprites[19].paint(GameCanvas.graphics, numIdx, timerX, timerY, 0);
		if ((isactive != 0) || (40L - elapsedD <= 0L)) { 
			smallFont.setText(timerText);
			smallFont.setStyle(0);
			smallFont.drawText(GameCanvas.graphics, timerText, timerX, timerY 
					- (smallFont.measure(0) >> 1), 17, false);
		}
	}

	private static void drawBonusCard() {
		sprites[25 + cardIds[bonusLevel]].paint(GameCanvas.graphics, 1,GameCanvas.width() - 78 - 3, 203, 0);
	}

	private static void drawSummary() {
		
		GameCanvas.fillRect( 0, 0, GameCanvas.width(), GameCanvas.height());

		drawBonusCard();
		sprites[18].paint(GameCanvas.graphics, 5, GameCanvas.width() - 78 - 3, labelGapY, 0);

		sprites[17].paint(GameCanvas.graphics, 18, GameCanvas.width() >> 1,
				labelGapY, 0);

		String title = null;

		if (gameMode == 2) {
			title = names[pageCounts[bonusLevel]];
		} else {
			title = (new StringBuffer()).append(getText(71)).append(
					cursorIndex + 1).toString();
			showLabel(0,
					font,
					(new StringBuffer()).append("").append(cursor + 1).append(" / ").append(15).toString(),
					3, 3, 20);
		}
		font.setText(title);

		int yOffset = bottomY >> 1;

		showLabel(0, font, title, 135, yOffset
				+ labelGapY, 3);
		GameCanvas.fillRect( 0, labelGapY, GameCanvas.width(), 2 * bottomY);

		drawFooter();
		GameCanvas.fillRect( 0, 0, GameCanvas.width(), GameCanvas.height());

	}

	private static void drawGrid() {
		if (gameMode == 2) {

			int bgX = cursorX / 2 + 3;
			int bgY = gridX / 2 + 3;

			int startY = (gridX - ((cursorY + 3) * 5 - 3) >> 1);

			sprites[18].paint(GameCanvas.graphics, 0, bgX, bgY, 0);

			for (int i = 0; i <= 4; i++) {

				int finalY = bgY - gridX / 2 + startY + (cursorY + 3) * i + (cursorY >> 1);

				sprites[19].paint(GameCanvas.graphics, 1, bgX, finalY, 0);

				if (bestStreak < 4 - i) {
					sprites[19].paint(GameCanvas.graphics, 3, bgX, finalY, 0);
				} else if (bestStreak == 4 - i) {
					sprites[19].paint(GameCanvas.graphics, 4, bgX, finalY, 0);
				} else {
					sprites[19].paint(GameCanvas.graphics, 5, bgX, finalY, 0);
				}

				if ((scores[bonusLevel] == 4 - i) && (blinkOn)) {
					sprites[18].paint(GameCanvas.graphics, 3, bgX, finalY, 0);
				}
				sprites[19].paint(GameCanvas.graphics, i + 6, bgX, finalY, 0);
			}
		} else {  
			
			String pct = (scores[0] > 9) ? new StringBuffer().append("").append(scores[0]).toString() : new StringBuffer().append("0").append(scores[0]).toString();
 
			sprites[19].paint(GameCanvas.graphics, 1, GameCanvas.width() >> 2,  GameCanvas.height() >> 2, 0);
			sprites[19].paint(GameCanvas.graphics, 2, GameCanvas.width() >> 2,  GameCanvas.height() >> 2, 0);
 
			smallFont.setText(pct);
			smallFont.setStyle(0);
			smallFont.drawText(GameCanvas.graphics, pct, GameCanvas.width() >> 2,
					(GameCanvas.height() >> 2) - (smallFont.measure(0) >> 1), 17, false);
		}
	}

	private static void drawResult() {
		if (screenState == 6) {

			if ((needsRedraw2) || (!cursorAnimator.isFinished())) {
				cursorAnimator.reset();
			}
			if (!cursorAnimator.isFinished()) {
				cursorAnimator.setRepeat(1);
				confirmShown = true;
				resetTextState();
			} else {
				int erd3 = (boxHeight - 6) / font.measure(0);
				
				String src = wrapText(messageLines[columnWidth], font,
						boxRight - (iconWidth - (GameCanvas.width() - boxRight >> 1)) - 6, erd3, 0, 0);

				font.setStyle(3);
				SpriteSheet.setAntialias(true);
				font.drawLines(GameCanvas.graphics, src, lineData, iconWidth, baseY + 6,
						firstLine, erd3, 20);
				SpriteSheet.setAntialias(false);

				if (isTextComplete(messageLines[columnWidth])) {
					confirmShown = false;
				}
			}
		} else if ((screenState >= 10) && (screenState <= 13)) {
			for (int i = 0; i < visibleRows; i++) {
				int pick;
				if (i == activeIndex) {
					if ((screenState == 13) || (screenState== 11)) {
						pick = finished ? 24 : 29;
					} else  {
						pick = 19;
					} 
				} else if ((screenState == 11) && (i == currentValue)
						&& ((GameCanvas.frameCount % 4) <= 1)) {
					pick = 24;
				} else {
					pick =  12 ;
				}
 
				GameCanvas.fillRect(0, 0,  GameCanvas.width(), GameCanvas.height());

				sprites[17].paint( GameCanvas.graphics, pick,  GameCanvas.width() >> 1, listTop + i
						* (bottomY + 1), 0);

				int erd2 = cellWidth - (iconWidth - (GameCanvas.width() - cellWidth >> 1));

				String src = messageLines[(columnWidth + 1 + i)];
				if (src == null) {
					src = "X";
				}
				 
				font.setText(src);

				int offset = bottomY >> 1;
				int align = 0;

				if (i == activeIndex)
					align = 0;
				else {
					align = 3;
				}

				int bbr = (erd2 >> 1) + iconWidth;
				showLabel(align, font, src, bbr, offset + listTop + i * (bottomY + 1), 3);
			}

			if (visibleRows < 4) {
				cursorAnimator.reset();
				cursorAnimator.setRepeat(1);
				confirmShown = true;
			}
			if ((cursorAnimator.isFinished()) && (scrollOffset < 4)) {
				visibleRows = scrollOffset;

				scrollOffset++;
				cursorAnimator.setPosition( GameCanvas.width() / 2, listTop
						+ visibleRows * (bottomY + 1));
				cursorAnimator.setSpeed(2, 1);
			} else if ((cursorAnimator.isFinished()) && (scrollOffset <= 4)
					&& (visibleRows < 4)) {
				visibleRows++;
			}
		}

		GameCanvas.fillRect(   0, baseY,  GameCanvas.width(), GameCanvas.height() - baseY);

		drawFooter();  
		GameCanvas.fillRect(0, 0,   GameCanvas.width(),  GameCanvas.height());
		  
	}

	private static void drawFooter() {
		 
		sprites[39].paint(GameCanvas.graphics, 0,  0,
				GameCanvas.height() / 2, 0);
	}

	// Resets the round state, stacks the four lanes and splits the answer word into lines
	private static void prepareWord() {
		try {
			bonusFlag = false;

			textScrollY = 0;
			scrollStep = 0;
			bestScore2 = 0;
			seedRandoms();

			checkpoint = 0;
			gameStarted = false;
			gameOver = false;
			hasBonus = false;
			isMuted = false;
			elapsedMillis = 0L;

			activeLane = 4;
			currentSlot = 3;
			startTime = 0L;
			countB = 0;
			countC = 0;

			confirmShown = true;
			for (int i = 0, total = 0; i < 4; i++) {
				laneProgress[i] = lastSelectStack[i << 1];
				slotTimers[i] = sprites[37].frameHeight(laneProgress[i]);
				total += slotTimers[i];
				laneState[i][0] = (GameCanvas.width() / 2 - laneWidth / 2);
				laneState[i][1] = (laneTop + laneAreaHeight / 2 - total);
				laneDone[i] = false;
			}
			answerWord = buttonNames[cursor];
			answerWord = answerWord.trim();
			answerWord = answerWord.toUpperCase();

			int word = 1;
			int index = 0;
			while ((index = answerWord.indexOf(' ', index + 1)) != -1)
				word++;

			levelTimes = new int[word];
			levelOrder = new int[word];

			int buddy = GameCanvas.width() / letterWidth;
			int begin = 0;
			int end = 0;
			String fonts = new String("".getBytes(), "ISO-8859-1");
			index = 0;
			int i = 0;
			int lineWid = 0;

			while ((end = answerWord.indexOf(' ', end + 1)) != -1) {
				fonts = new StringBuffer().append(fonts)
						.append(answerWord.substring(begin, end)).toString();
				levelTimes[index] = answerWord.substring(begin, end).length();
				begin = end + 1;

				if (lineWid + levelTimes[index] + (lineWid > 0 ? 1 : 0) > buddy) {
					levelOrder[(i++)] = lineWid;

					lineWid = levelTimes[index];
				} else {
					lineWid += levelTimes[index] + 1;
				}

				index++;
			}

			levelTimes[(word - 1)] = answerWord.substring(begin,
					answerWord.length()).length();

			fonts = new StringBuffer().append(fonts).append(
					answerWord.substring(begin, answerWord.length())).toString();

			answerWord = fonts;

			if (lineWid + levelTimes[(word - 1)] + (lineWid > 0 ? 1 : 0) > buddy) {
				levelOrder[(i++)] = lineWid;
				lineWid = levelTimes[(word - 1)];
			} else {
				lineWid += levelTimes[(word - 1)];
			}
			levelOrder[i] = lineWid;

			if (i + 1 != word) {
				int[] tempLine = new int[i + 1];
				for (int l = 0; l < tempLine.length; l++) {
					tempLine[l] = levelOrder[l];
				}
				levelOrder = tempLine;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

	private static void setupCursor() {
		cursorAnimator.setSheet(sprites[17]);
		cursorAnimator.setPosition(GameCanvas.width() / 2, 80);
		cursorAnimator.setSpeed(6, 1);

		updateStatus(1, -1);

	}

	private static void drawScroll() {
		cursorAnimator.reset();
		if (!cursorAnimator.isFinished()) {
			cursorAnimator.setRepeat(1);
			return;
		}

		sprites[17].paint(GameCanvas.graphics, 32, GameCanvas.width() >> 1, 0, 0);

		int erd3 = (boxHeight - 6) / font.measure(0);

		int charInter = 25000 / buttonIcons[cursor].length();
		setCharsPerTick(charInter);

		String src = wrapText(buttonIcons[cursor], font, boxRight - 6, 255, 0, 0);

		if ((lineData[0] > erd3) && (lineData[0] != bestScore2)) {
			bestScore2 = lineData[0];
			bonusFlag = true;
		}

		font.setStyle(3);
		GameCanvas.fillRect(  0, boxHeight - erd3 * font.measure(0) >> 1,
				 GameCanvas.width(), erd3 * font.measure(0));

		int textTop = boxHeight - erd3 * font.measure(0) >> 1;
		int lineStep = font.measure(0);
		// Once a full line has scrolled by, fold the step into the scroll offset
		if (scrollStep >= lineStep) {
			textScrollY -= scrollStep % lineStep;
			scrollStep = 0;
			bonusFlag = false;
		}
		font.drawLines(GameCanvas.graphics, src, lineData,  GameCanvas.width() >> 1, textTop - textScrollY,
				0, lineData[0], 17);

		GameCanvas.fillRect(0, 0,   GameCanvas.width(),  GameCanvas.height());

		if ((boxHeight - erd3 * font.measure(0) >> 1) + font.measure(0) * lineOffset <= boxHeight
				+ erd3 * font.measure(0) >> 1)
			confirmShown = false;
	}
}
