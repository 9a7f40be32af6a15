public final class GameScreen extends GameCanvas {
    private static int pendingCount = 0;
    private static int pendingIndex = 0;
    private static int selection = -1;
    private static int playerCharacter;
    private static int[] characterOrder;
    private static int lastValue;
    private static Animation centerAnimation;
    private static Animation modeAnimation;
    private static Animation resultAnimation;
    private static Animation overlayAnimation;
    private static Animation hintAnimation;
    private static long lastTime;
    private static long countdownElapsed;
    private static int driftX;
    private static int driftY;
    private static boolean drifting;
    private static int slotCount;
    private static int panelY;
    private static int timerBaseX;
    private static int messageY;
    private static int baseY;
    private static int slotWidth;
    private static int selectedOption;
    private static int state;
    private static int gameMode = 1;
    private static int currentSlot;
    private static int[] scores;
    private static int resultFlag;
    private static String messageText;
    private static boolean timerPaused;
    private static int boxX;
    private static int boxY;
    private static int boxWidth;
    private static int boxHeight;
    private static int rowX;
    private static int rowY;
    private static int rowGap;
    private static int columnGap;
    private static int iconX;
    private static int iconY;
    private static int iconSize;
    private static int panelWidth;
    private static int scoreBoxHeight;
    private static int scoreAreaHeight;
    private static int scoreTextOffset;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int clipCenterY;
    private static int cellWidth;
    private static int cellHeight;
    private static int[][] markerPositions = new int[4][2];
    private static int[] markerFrames = new int[4];
    private static boolean roundActive;
    private static boolean paused;
    private static boolean firstPlayerActive;
    private static boolean highlightExtra;
    private static boolean turnActive;
    private static int[] rowLengths;
    private static int[] rowBreaks;
    private static String answerText;
    private static String inputText;
    private static int cursorIndex;
    private static int playerSide;
    private static int leftSoftkey;
    private static int rightSoftkey;
    private static boolean resultShown = false;
    private static boolean softkeyBarVisible = false;
    private static long countdownSeconds;
    private static long playTime;
    private static long bonusElapsed;
    private static long currentTime;
    private static SpriteSheet[] sprites;
    private static TextRenderer mainFont;
    private static TextRenderer timerFont;
    private static TextRenderer nameFont;
    private static TextRenderer scoreFont;
    private static long bonusTickTime;
    private static int[] introOrder;
    private static boolean[] introArrived;
    private static int[][] introTargets;
    private static int[][] introPositions;
    private static int cardWidth;
    private static int cardHeight;
    private static int portraitHeight;
    private static int introSpeed;
    private static long animElapsed;
    private static boolean introRunning;
    private static String[] characterNames = new String[8];
    private static boolean showAllNames;
    private static String playerName;
    private static long pauseTime;
    private static int nextBeep;
    private static boolean modeOneCleared;
    private static boolean modeTwoCleared;

    private static void drawAnswerGrid() {
        if (!firstPlayerActive && state != 35) {
            int i1 = messageY + 20;
            short[] ss = mainFont.wrapLines(inputText, sprites[44].getFrameWidth(1) - 6);
            int a1 = getTextOffset(i1, ss[0], mainFont, 3);
            mainFont.setPalette(0);
            mainFont.drawLines(GameCanvas.graphics, inputText, ss, GameCanvas.getScreenWidth() >> 1, i1 - a1, 0, ss[0], 3);
            hintAnimation.setPosition(210, i1 - a1);
            return;
        }
        int i1 = 0;
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < rowLengths.length; i4++) {
            int i5 = GameCanvas.getScreenWidth() - cellWidth * rowLengths[i4] >> 1;
            for (int i6 = 0; i6 < rowLengths[i4]; i6++) {
                // a break position leaves an empty cell in the row
                if (rowBreaks[i1] == i2) {
                    i2 = 0;
                    i1++;
                } else {
                    sprites[37].drawFrame(GameCanvas.graphics, 182, i5 + i6 * cellWidth, 60 + i4 * cellHeight, 0);
                    String s1;
                    if ((s1 = inputText.substring(i3, i3 + 1)).equals(answerText.substring(i3, i3 + 1))) {
                        mainFont.setPalette(0);
                    } else {
                        mainFont.setPalette(2);
                    }
                    mainFont.prepare(s1);
                    mainFont.drawString(GameCanvas.graphics, s1, i5 + i6 * cellWidth + (cellWidth >> 1), 60 + i4 * cellHeight + (sprites[17].getFrameHeight(12) >> 1) + 3, 3, false);
                    // blinking cursor over the current letter
                    if (i3 == cursorIndex && GameCanvas.frameCount % 4 <= 1) {
                        sprites[37].drawFrame(GameCanvas.graphics, 183, i5 + i6 * cellWidth, 60 + i4 * cellHeight, 0);
                    }
                    i3++;
                    i2++;
                }
            }
        }
        hintAnimation.setPosition(210, 60 + (cellHeight * rowLengths.length >> 1));
    }

    private static void drawOptionButtons() {
        int i1;
        if (state == 33) {
            i1 = panelY + buttonHeight;
        } else {
            i1 = 240;
        }
        sprites[49].drawFrame(GameCanvas.graphics, selectedOption == 0 ? 0 : 1, (GameCanvas.getScreenWidth() >> 1) - buttonWidth >> 1, i1, 0);
        String s1 = getText(6);
        mainFont.prepare(s1);
        int i2 = buttonHeight >> 1;
        drawText(0, mainFont, s1, ((GameCanvas.getScreenWidth() >> 1) - buttonWidth >> 1) + (buttonWidth >> 1), i1 + i2, 3);
        sprites[49].drawFrame(GameCanvas.graphics, selectedOption == 1 ? 0 : 1, (GameCanvas.getScreenWidth() >> 1) + ((GameCanvas.getScreenWidth() >> 1) - buttonWidth >> 1), i1, 0);
        String s2 = getText(7);
        drawText(0, mainFont, s2, (GameCanvas.getScreenWidth() >> 1) + ((GameCanvas.getScreenWidth() >> 1) - buttonWidth >> 1) + (buttonWidth >> 1), i1 + i2, 3);
    }

    private static void drawBackgrounds(int i1, int i2, int i3, int i4) {
        int i5 = clipCenterY - 100;
        if (i4 != GameCanvas.getScreenHeight()) {
            GameCanvas.setClip(i1, i2, i3, i4);
        } else {
            GameCanvas.setClip(0, i5, GameCanvas.getScreenWidth() >> 1, 200);
        }
        sprites[25 + characterOrder[0]].drawFrame(GameCanvas.graphics, 0, GameCanvas.getScreenWidth() - panelWidth >> 2, GameCanvas.getScreenHeight(), 0);
        if (i4 == GameCanvas.getScreenHeight()) {
            GameCanvas.setClip(GameCanvas.getScreenWidth() >> 1, i5, GameCanvas.getScreenWidth(), 200);
        }
        sprites[25 + characterOrder[1]].drawFrame(GameCanvas.graphics, 0, GameCanvas.getScreenWidth() - (GameCanvas.getScreenWidth() - panelWidth >> 2), GameCanvas.getScreenHeight(), 0);
        GameCanvas.setClip(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
    }

    private static void drawScores() {
        sprites[37].drawFrame(GameCanvas.graphics, 179, GameCanvas.getScreenWidth() - panelWidth >> 2, GameCanvas.getScreenHeight(), 0);
        if (roundActive && firstPlayerActive && turnActive) {
            sprites[37].drawFrame(GameCanvas.graphics, 180, GameCanvas.getScreenWidth() - panelWidth >> 2, GameCanvas.getScreenHeight(), 0);
            if (highlightExtra) {
                sprites[37].drawFrame(GameCanvas.graphics, 181, GameCanvas.getScreenWidth() - panelWidth >> 2, GameCanvas.getScreenHeight(), 0);
            }
        }
        String s1 = new StringBuffer().append(scores[0]).append("").toString();
        scoreFont.prepare(s1);
        scoreFont.drawString(GameCanvas.graphics, s1, GameCanvas.getScreenWidth() - panelWidth >> 2, GameCanvas.getScreenHeight() - scoreBoxHeight + (scoreAreaHeight - scoreFont.getCharHeight(0) >> 1) + scoreTextOffset, 17, false);
        sprites[37].drawFrame(GameCanvas.graphics, 179, GameCanvas.getScreenWidth() - (GameCanvas.getScreenWidth() - panelWidth >> 2), GameCanvas.getScreenHeight(), 0);
        if (roundActive && !firstPlayerActive && turnActive) {
            sprites[37].drawFrame(GameCanvas.graphics, 180, GameCanvas.getScreenWidth() - (GameCanvas.getScreenWidth() - panelWidth >> 2), GameCanvas.getScreenHeight(), 0);
            if (highlightExtra) {
                sprites[37].drawFrame(GameCanvas.graphics, 181, GameCanvas.getScreenWidth() - (GameCanvas.getScreenWidth() - panelWidth >> 2), GameCanvas.getScreenHeight(), 0);
            }
        }
        String s2 = new StringBuffer().append(scores[1]).append("").toString();
        scoreFont.prepare(s2);
        scoreFont.drawString(GameCanvas.graphics, s2, GameCanvas.getScreenWidth() - (GameCanvas.getScreenWidth() - panelWidth >> 2), GameCanvas.getScreenHeight() - scoreBoxHeight + (scoreAreaHeight - scoreFont.getCharHeight(0) >> 1) + scoreTextOffset, 17, false);
    }

    private static void drawBoard() {
        drawBackgrounds(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
        drawScores();
        drawCenterFrame();
        drawMarkers();
    }

    private static void drawCenterFrame() {
        sprites[37].drawFrame(GameCanvas.graphics, 0, GameCanvas.getScreenWidth() / 2, GameCanvas.getScreenHeight() / 2, 0);
    }

    private static void drawMarkers() {
        for (int i1 = 0; i1 < 4; i1++) {
            sprites[37].drawFrame(GameCanvas.graphics, markerFrames[i1], markerPositions[i1][0], markerPositions[i1][1], 0);
        }
    }

    private static void drawPanelFrame(int i1) {
        sprites[33].drawFrame(GameCanvas.graphics, i1 + 0, GameCanvas.getScreenWidth() / 2, GameCanvas.getScreenHeight() / 2, 0);
    }

    private static void drawBannerFrame(int i1) {
        sprites[43].drawFrame(GameCanvas.graphics, i1 + 0, GameCanvas.getScreenWidth() / 2, GameCanvas.getScreenHeight() / 2, 0);
        sprites[39].drawFrame(GameCanvas.graphics, 0, 0, GameCanvas.getScreenHeight() / 2, 0);
    }

    private static void drawPopupFrame(int i1) {
        sprites[36].drawFrame(GameCanvas.graphics, i1 + 0, GameCanvas.getScreenWidth() / 2, GameCanvas.getScreenHeight() / 2, 0);
    }

    private static void startIntro() {
        if (gameMode == 1) {
            modeAnimation.setSheet(sprites[22]);
        } else if (gameMode == 2) {
            modeAnimation.setSheet(sprites[23]);
        } else if (gameMode == 4) {
            modeAnimation.setSheet(sprites[24]);
        }
        modeAnimation.setPosition(GameCanvas.getScreenWidth() / 2, GameCanvas.getScreenHeight() / 2);
        modeAnimation.setAnimation(0, 1);
        centerAnimation.setSheet(sprites[21]);
        centerAnimation.setPosition(GameCanvas.getScreenWidth() >> 1, GameCanvas.getScreenHeight() >> 1);
        centerAnimation.setAnimation(0, 1);
        int length = characterOrder.length;
        // the player's own character always comes first in the intro
        if (characterOrder[0] != playerCharacter) {
            introOrder = new int[characterOrder.length];
            for (int i1 = 0; i1 < length; i1++) {
                if (characterOrder[i1] == playerCharacter) {
                    int i2 = introOrder[0];
                    introOrder[0] = playerCharacter;
                    introOrder[i1] = i2;
                } else {
                    introOrder[i1] = characterOrder[i1];
                }
            }
        } else {
            introOrder = characterOrder;
        }
        introArrived = new boolean[length];
        introTargets = new int[length][2];
        introPositions = new int[length][2];
        cardWidth = sprites[34].getFrameWidth(1) + 1;
        cardHeight = sprites[34].getFrameHeight(1);
        sprites[34].getFrameWidth(0);
        portraitHeight = sprites[34].getFrameHeight(0);
        introSpeed = cardWidth / 3;
        for (int i1 = 0; i1 < length; i1++) {
            if (gameMode != 4) {
                if (i1 == 0) {
                    introPositions[i1][0] = -sprites[25 + playerCharacter].getFrameWidth(3);
                    introTargets[i1][0] = 48;
                } else {
                    introPositions[i1][0] = GameCanvas.getScreenWidth();
                    introTargets[i1][0] = (GameCanvas.getScreenWidth() << 1) / 3 - ((length - 1) * cardWidth >> 1) + (i1 - 1) * cardWidth;
                }
                int[] is = introPositions[i1];
                introTargets[i1][1] = 230;
                is[1] = 230;
            } else if (i1 == 0) {
                introPositions[i1][0] = -sprites[25 + playerCharacter].getFrameWidth(3);
                introTargets[i1][0] = GameCanvas.getScreenWidth() >> 2;
            } else {
                introPositions[i1][0] = GameCanvas.getScreenWidth() + sprites[25 + introOrder[i1]].getFrameWidth(3);
                introTargets[i1][0] = GameCanvas.getScreenWidth() - (GameCanvas.getScreenWidth() >> 2);
            }
        }
        resetAnimTimer();
        introRunning = true;
    }

    private static void drawSoftkeys() {
        if (softkeyBarVisible) {
            GameCanvas.setColor(0);
            GameCanvas.fillRect(0, GameCanvas.getScreenHeight() - mainFont.getFontHeight(), GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
        }
        if (leftSoftkey > -1) {
            sprites[14].drawFrame(GameCanvas.graphics, 13, 0, GameCanvas.getScreenHeight(), 0);
            drawText(0, mainFont, getText(leftSoftkey), (sprites[14].getFrameWidth(13) >> 1) - 1, GameCanvas.getScreenHeight() + 2, 33);
        }
        if (rightSoftkey > -1) {
            sprites[14].drawFrame(GameCanvas.graphics, 12, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight(), 0);
            drawText(0, mainFont, getText(rightSoftkey), GameCanvas.getScreenWidth() - (sprites[14].getFrameWidth(12) >> 1) + 1, GameCanvas.getScreenHeight() + 2, 33);
        }
    }

    private static void setSoftkeys(int leftSoftkey1, int rightSoftkey1) {
        if (Settings.softkeysInOrder) {
            leftSoftkey = leftSoftkey1;
            rightSoftkey = rightSoftkey1;
            return;
        }
        leftSoftkey = rightSoftkey1;
        rightSoftkey = leftSoftkey1;
    }

    private static void drawTimer() {
        int i1 = 0;
        int i2 = 0;
        long l1 = 0L;
        if (gameMode == 1) {
            if (currentSlot < slotCount >> 1) {
                i1 = timerBaseX + (slotWidth >> 1);
            } else {
                i1 = timerBaseX + (slotWidth >> 1) + slotWidth * (slotCount - 1);
            }
            i2 = 115;
            l1 = 8L - countdownSeconds;
            if (countdownElapsed == 0L && !timerPaused && state == 10) {
                nextBeep = 0;
            }
            // tick every half second while the countdown runs
            if (!timerPaused && state == 10 && countdownElapsed >= nextBeep) {
                long l2 = 0L;
                int i3 = 0;
                Animation.playSound(0, 0L);
                int i4 = nextBeep % 1000;
                playEffect(0, -1);
                nextBeep += 500;
            }
        } else if (gameMode == 4) {
            i1 = GameCanvas.getScreenWidth() >> 1;
            i2 = 10;
            if ((l1 = 60L - bonusElapsed / 1000L - 1L) < 0L) {
                l1 = 0L;
            }
        }
        String s1 = l1 <= 9L ? new StringBuffer().append("0").append(l1).toString()
                : new StringBuffer().append("").append(l1).toString();
        sprites[15].drawFrame(GameCanvas.graphics, 0, i1, i2, 0);
        timerFont.prepare(s1);
        timerFont.setPalette(0);
        timerFont.drawString(GameCanvas.graphics, s1, i1, i2 + (sprites[15].getFrameHeight(0) - timerFont.getCharHeight(0) >> 1), 17, false);
    }

    private static void startResult() {
        resultAnimation.setSheet(sprites[47]);
        resultAnimation.setAnimation(0, 1);
        boolean z1 = true;
        // modes 1 and 2 fall through to share the position of modes 3 and 5
        switch (gameMode) {
            case 1:
                z1 = modeOneCleared;
            case 3:
                resultAnimation.setPosition(GameCanvas.getScreenWidth() >> 1, 70);
                break;
            case 2:
                z1 = modeTwoCleared;
            case 5:
                resultAnimation.setPosition(160, 260);
                break;
            case 4:
                resultAnimation.setPosition(GameCanvas.getScreenWidth() >> 1, 60);
                break;
            default:
                break;
        }
        if (z1) {
            nextBeep = -1;
            setSoftkeys(-1, 8);
            return;
        }
        setSoftkeys(1, 8);
    }

    private static void updateResult() {
        if (resultAnimation.getFrame() < resultAnimation.getFrameCount() - 1) {
            if (resultAnimation.getFrame() % 2 != 1 || resultAnimation.getFrame() == nextBeep) {
                return;
            }
            nextBeep = resultAnimation.getFrame();
            long l1 = 0L;
            int i1 = 1;
            Animation.playSound(1, 0L);
        }
        playEffect(1, -1);
    }

    private static void updateTimers() {
        long now = currentTime;
        if (!introRunning) {
            animElapsed += now - lastTime;
            if (!paused && roundActive && turnActive && state == 6) {
                playTime += now - lastTime;
                updateGame();
                if (drifting) {
                    driftX += 2;
                    driftY += 2;
                }
            } else {
                pauseTime = now;
            }
        }
        if (state == 34) {
            bonusElapsed += now - lastTime;
            bonusTickTime += now - lastTime;
        }
        lastTime = now;
    }

    private static void resetAnimTimer() {
        lastTime = currentTime;
        animElapsed = 0L;
        bonusTickTime = 0L;
    }

    private static void drawIntro(int i1) {
        updateTimers();
        if (animElapsed >= 30L) {
            // each card slides in once the one before it has arrived
            for (int i2 = 0; i2 < i1; i2++) {
                if ((i2 == 0 || i2 > 0 && introArrived[i2 - 1]) && !introArrived[i2]) {
                    if (introPositions[i2][0] < introTargets[i2][0]) {
                        introPositions[i2][0] += introSpeed;
                        if (introPositions[i2][0] > introTargets[i2][0]) {
                            introPositions[i2][0] = introTargets[i2][0];
                        }
                    } else {
                        introPositions[i2][0] -= introSpeed;
                        if (introPositions[i2][0] < introTargets[i2][0]) {
                            introPositions[i2][0] = introTargets[i2][0];
                        }
                    }
                }
            }
            resetAnimTimer();
        }
        for (int i2 = 0; i2 < i1; i2++) {
            if (introPositions[i2][0] == introTargets[i2][0]) {
                introArrived[i2] = true;
            }
            if (i2 != 0 && gameMode != 4) {
                if (i2 > 0 && introArrived[i2 - 1]) {
                    int i3 = introOrder[i2];
                    int i4 = introPositions[i2][0];
                    int i5 = introPositions[i2][1];
                    int i6 = i4;
                    int i7 = i3;
                    GameCanvas.setClip(i6, i5 - (cardHeight >> 1), cardWidth - 1, cardHeight);
                    sprites[34].drawFrame(GameCanvas.graphics, 0, i6, i5, 0);
                    sprites[i7 + 2].drawFrame(GameCanvas.graphics, 0, i6 + (cardWidth >> 1), i5 + portraitHeight / 2, 0);
                    sprites[34].drawFrame(GameCanvas.graphics, 1, i6, i5, 0);
                    GameCanvas.setClip(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
                    nameFont.setPalette(0);
                    nameFont.drawString(GameCanvas.graphics, characterNames[i7], i6 + (cardWidth >> 1), 290, 3);
                }
            } else {
                sprites[25 + introOrder[i2]].drawFrame(GameCanvas.graphics, 3, introPositions[i2][0], GameCanvas.getScreenHeight(), 0);
                sprites[34].drawFrame(GameCanvas.graphics, 2, introPositions[i2][0], 290, 0);
                if (i2 == 0) {
                    nameFont.setPalette(1);
                } else {
                    nameFont.setPalette(0);
                }
                if (!showAllNames) {
                    nameFont.drawString(GameCanvas.graphics, introOrder[i2] == playerCharacter ? playerName : characterNames[introOrder[i2]], introPositions[i2][0], 290, 3);
                } else {
                    nameFont.drawString(GameCanvas.graphics, characterNames[introOrder[i2]], introPositions[i2][0], 290, 3);
                }
            }
        }
    }

    private static void enterResult() {
        resultFlag = 1;
        messageText = getText(162);
        showMessage();
        changeScreen(3, 1);
        startTransition(27, 4, -1);
        resultShown = true;
        if (characterOrder[0] == playerCharacter) {
            playerSide = 0;
            return;
        }
        // keep the player's character in the first slot
        playerSide = 1;
        int i1 = characterOrder[0];
        characterOrder[0] = characterOrder[1];
        characterOrder[1] = i1;
    }

    private static void enterAltResult() {
        startTransition(27, 4, -1);
        messageText = getText(134);
        showMessage();
    }
}
