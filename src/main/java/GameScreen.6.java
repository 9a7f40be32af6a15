// This file holds one section of the GameScreen class, which runs the game's per-frame update logic.
// The rest of the class lives in other files. The methods below are defined there and are only
// called from this section:
//   void updatePlayTime(boolean flag)
//   void setScreen(int a, int b, int c)
//   void setSlots(int a, int b)
//   void updateStatus(int a, int b)
//   void resetTimers(int a)
//   void restartStepTimer()
//   void updateTimers2()
//   void setMessage(int a, boolean flag, int b)
//   void layoutMessageList(int a, int b)
//   int findFreeSlot(int a, boolean flag)
//   void advance(long t)
//   boolean isPlainChar(char c)
//   int rollOutcome(int a, int b, long t)
//   void updateDifficulty(int a, int b)
//   void setMode(int a)
//   void enterMainMenu()
//   void setPage(int a)
//   void chooseSlot(int a)
//   void selectSlot(int a)
//   void startPageTransition(boolean flag, int a)
//   int lineHeight()
//   int randomInt(int a, int b)
//   boolean containsId(int a, int b)
//   String getText(int a)
//   void wrapText()
//   void prepareResults()
//   void nextTurn()
//   void resetRound()
//   void setupBoard()
//   void finishRound()
//   void showSummary()
//   void startMode()
//   void initIntroAnimation()
//   void startTurn()
//   void finishQuizIntro()
//   void finishTypingIntro()
//   void endQuestion()
//   void updateQuestionTimer()
//   void loadWord()
//   void showWordHint()
//   void unlockLevel()
//   void resetInputState()
//   void moveNextWord()
//   void movePrevWord()
//   char currentGlyph()
//   boolean isGameOver()
//   boolean advanceScroll()
//   void saveState()
// and the field keyCharacters.
public final class GameScreen extends GameCanvas {
    private static int[] laneBounds = {158, 178, 121, 157, 68, 120, 3, 67};
    private static int selectedIndex = 0;
    private static boolean playerWon;
    private static int scrollOffset = 0;
    private static int listOffset = 0;
    private static int keyCode = -1;
    private static int playerCharacter;
    private static int[] participants;
    private static int progressLevel;
    private static Sprite mainSprite;
    private static Sprite targetSprite;
    private static Sprite introSprite;
    private static Sprite secondIntroSprite;
    private static Sprite markerSprite;
    private static Sprite transitionSprite;
    private static Sprite[] slotSprites;
    private static Sprite playerSprite;
    private static Sprite resultSprite;
    private static Sprite hostSprite;
    private static Sprite rivalSprite;
    private static long turnMillis;
    private static long selectSeconds;
    private static int participantCount;
    private static int layoutOffset;
    private static int boardX;
    private static int layoutTop;
    private static int boardWidth;
    private static int boardHeight;
    private static int selection;
    private static int animFrame;
    private static int animDirection;
    private static int correctAnswer = 0;
    private static int screen;
    private static int gameMode = 1;
    private static int currentTurn;
    private static boolean spinning;
    private static int[] scores;
    private static int textPage;
    private static int questionIndex;
    private static boolean answerCorrect;
    private static String messageText;
    private static String[] currentAnswers;
    private static int[] currentAnswerKeys;
    private static byte[] turnFlags;
    private static boolean turnActive;
    private static int finishedCount;
    private static int[] finishOrder;
    private static int[] finishedFlags;
    private static int slotSpacing;
    private static int slotBottomOffset;
    private static int panelWidth;
    private static int restY;
    private static int answerY;
    private static int slotLeft;
    private static int lastRoll;
    private static int hintIndex;
    private static int[] categoryByTurn;
    private static boolean[] categoryUsed;
    private static String[][] answerTable;
    private static int[][] answerIndexTable;
    private static int activeTurn;
    private static int bestStreak;
    private static boolean blinkOn = true;
    private static long questionMillis;
    private static long questionSeconds;
    private static long questionStartMillis;
    private static boolean musicPending;
    private static int infoY;
    private static boolean categoryChosen = false;
    private static int laneCenterX;
    private static int laneTop;
    private static int laneHeight;
    private static int laneGap;
    private static int laneWidth;
    private static int laneOffset;
    private static int laneMarginX;
    private static int laneMarginY;
    private static int laneHalfWidth;
    private static int markerX;
    private static int markerY;
    private static int markerSize;
    private static int[][] laneState = new int[4][2];
    private static int[] laneProgress = new int[4];
    private static boolean[] laneDone = new boolean[4];
    private static boolean lanesReady;
    private static boolean lanesReturning;
    private static boolean leftSide;
    private static boolean playerTurn;
    private static boolean typingActive;
    private static boolean raceRunning;
    private static int lanePoints;
    private static int previousLane;
    private static String targetWord;
    private static String typedWord;
    private static int typingCursor;
    private static int keyPressCount;
    private static int charCycle;
    private static int currentKey;
    private static int lastKey;
    private static int startParity;
    private static int roundsPlayed;
    private static int raceSpeed;
    private static String[] words;
    private static String[][] wordHints;
    private static int correctCount;
    private static boolean needsRedraw = false;
    private static boolean categoriesDirty = false;
    private static boolean lanesDirty = false;
    private static boolean boardDirty = false;
    private static boolean playerDirty = false;
    private static boolean selectionDirty = false;
    private static boolean sideChoiceDirty = false;
    private static boolean typingDirty = false;
    private static boolean raceDirty = false;
    private static boolean targetShown;
    private static long stateSeconds;
    private static long lastTickSecond;
    private static long raceMillis;
    private static long typingMillis;
    private static long nowMillis;
    private static SpriteImage[] images;
    private static int tickCount;
    private static long keyIdleMillis;
    private static int[][] bannerPositions;
    private static long stepMillis;
    private static boolean countdownShown;
    private static boolean freePlay;
    private static int rewardFrame;
    private static int unlockFrame;
    private static boolean typingMusicStarted;
    private static boolean raceMusicStarted;
    private static int bestScoreSlot;
    private static int rollBonus;
    private static boolean debugMode;
    private static boolean debugSkip;
    private static int cheatCode;
    private static int bestRun;
    private static int highestLevel;
    private static int runStartLevel;
    private static int level;
    private static int unlockedMode;
    private static int rollGamesPlayed;
    private static int quizGamesPlayed;
    private static int wordsPlayed;
    private static boolean levelPending;
    private static boolean rollIntroSeen;
    private static boolean quizIntroSeen;
    private static boolean hintShown;
    private static int[] bestScores = new int[25];

    private static void updateGameLogic() {
        if ((screen == 5) && (gameMode != 1 || rollIntroSeen) && (gameMode != 2 || quizIntroSeen) || (screen == 27) && participants[activeTurn] != playerCharacter || (screen == 26) || (screen == 39) || ((gameMode == 1 || gameMode == 3) && screen != 15 && screen != 16 && currentTurn > 0) || (gameMode == 1) && (screen == 14 || screen == 17) || (gameMode == 4) && (screen >= 6 && screen <= 13) && (screen != 12) && (!playerTurn || lanesReturning || !lanesReady) || (gameMode == 3) && (turnFlags[0] > 1) && (screen != 12) && (screen != 35)) {
            setSlots(-1, 8);
        } else {
            setSlots(1, 8);
        }
        if (gameMode == 1) {
            if (screen >= 10 && screen <= 11) {
                updatePlayTime(true);
            } else if (screen >= 6 && screen <= 17) {
                updatePlayTime(false);
            }
            if (screen == 9 && introSprite.isAnimationDone() && secondIntroSprite.isAnimationDone()) {
                setScreen(27, 10, -1);
                selectionDirty = true;
                needsRedraw = true;
                animDirection = 1;
                animFrame = 0;
                if (currentTurn == 0) {
                    selection = findFreeSlot(0, true);
                    targetSprite.setImage(images[17]);
                    targetSprite.setPosition(GameCanvas.screenWidth() >> 1, 208);
                    targetSprite.playAnimation(2, 1);
                    markerSprite.setImage(images[42]);
                    markerSprite.playAnimation(0, 1);
                    targetShown = true;
                    hostSprite.playAnimation(2, -1);
                }
                spinning = false;
                turnActive = true;
            } else if (screen < 12 && screen >= 6 && stateSeconds > 15L) {
                setScreen(27, 12, -1);
                updateStatus(1, 15);
                needsRedraw = true;
                setMessage(130, false, 0);
            } else if (screen == 13 && stateSeconds > 2L) {
                setScreen(27, 14, -1);
                Sprite.stopAnimations(0);
                resetTimers(1);
                setSlots(-1, 8);
                needsRedraw = true;
            } else if (screen == 14 && stateSeconds > 1L) {
                if (currentTurn != -1 && scores[currentTurn] >= 9) {
                    finishOrder[finishedCount++] = participants[currentTurn];
                    setScreen(27, 17, -1);
                    setMessage(151, false, 0);
                    prepareResults();
                    updateStatus(0, 11);
                    updateStatus(1, 7);
                    for (int i = 0; i < participantCount; i++) {
                        if (i == currentTurn) {
                            slotSprites[i].playAnimation(4, 1);
                        } else {
                            slotSprites[i].playAnimation(5, 1);
                        }
                    }
                    resetTimers(1);
                } else {
                    nextTurn();
                }
            } else if (selectSeconds > 8L && currentTurn == 0 && screen == 10 || screen == 11 && selectSeconds > 2L) {
                selection = 0;
                if (screen == 10) {
                    updateStatus(1, 15);
                }
                if (isGameOver()) {
                    setMessage(175, false, 0);
                    setScreen(27, 35, -1);
                } else {
                    if (currentTurn == 0) {
                        resetRound();
                        turnFlags[0] = 2;
                    }
                    setScreen(27, 6, -1);
                    boardDirty = true;
                    turnActive = false;
                    currentTurn = -1;
                }
                needsRedraw = true;
            } else if (screen == 6 && stateSeconds % 3L == 0 && stateSeconds != lastTickSecond) {
                advance(stateSeconds);
                lastTickSecond = stateSeconds;
            } else if (currentTurn > 0 && selectSeconds > 2L && screen == 10) {
                if (answerCorrect) {
                    updateStatus(1, 12);
                } else {
                    updateStatus(1, 16);
                }
                chooseSlot(currentTurn);
                resultSprite.playAnimation(answerCorrect ? 14 : 13, 1);
            } else if (screen == 36) {
                if (tickCount >= 5) {
                    answerCorrect = (selection == correctAnswer);
                    if (answerCorrect) {
                        updateStatus(1, 12);
                    } else {
                        updateStatus(1, 16);
                    }
                    hostSprite.playAnimation(answerCorrect ? 3 : 5, -1);
                    chooseSlot(0);
                }
            } else if (screen == 5 && transitionSprite.isAnimationDone() && rollIntroSeen) {
                setScreen(27, 6, -1);
                setMessage(119, false, 0);
                boardDirty = true;
                resetTimers(1);
                turnActive = true;
                setupBoard();
                resetRound();
                rollGamesPlayed++;
                saveState();
            } else if (screen == 17 && stateSeconds > 2L) {
                if (containsId(finishedCount, 0)) {
                    setScreen(27, 15, -1);
                    finishedFlags[currentTurn] = 1;
                    for (int i = 0; i < turnFlags.length; i++) {
                        turnFlags[i] = 0;
                    }
                    resetTimers(1);
                } else {
                    finishRound();
                }
            } else if (screen == 15) {
                if (finishedCount < 3) {
                    if (turnMillis > 500L) {
                        resetTimers(1);
                        // Cycle through the computer players until one of them rolls a hit.
                        int i = 1;
                        while (true) {
                            if (i >= 4) {
                                i = 1;
                            }
                            if (finishedFlags[i] != 1) {
                                int b = rollOutcome(participants[i], gameMode, stateSeconds);
                                if (b == 1) {
                                    scores[i] += rollBonus;
                                    currentTurn = i;
                                    if (scores[currentTurn] >= 9) {
                                        finishOrder[finishedCount++] = participants[currentTurn];
                                        finishedFlags[currentTurn] = 1;
                                        resetTimers(1);
                                    }
                                    updateDifficulty(gameMode, participantCount - finishedCount);
                                    break;
                                }
                            }
                            i++;
                        }
                    }
                } else {
                    finishRound();
                }
            }
            keyCode = GameCanvas.pollKey();
            if (keyCode >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (screen == 6) {
                            if (keyCode == 3) {
                                setPage(questionIndex + 1);
                                setScreen(27, 6, -1);
                            } else if (keyCode == 4) {
                                setPage(questionIndex - 1);
                                setScreen(27, 6, -1);
                            }
                        }
                    }
                }
                if (screen == 40) {
                    if (keyCode == 5 || keyCode == 18) {
                        if (selection == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (keyCode == 3 || keyCode == 4) {
                        selection = 1 - selection;
                    }
                } else if (keyCode == 5 || keyCode == 18) {
                    if (screen == 19) {
                        setScreen(27, 38, -1);
                        showSummary();
                    } else if (screen == 38) {
                        setScreen(27, 40, -1);
                        messageText = getText(193);
                        wrapText();
                        layoutMessageList(1, -1);
                        selection = 0;
                    } else if (screen == 0) {
                        Sprite.resetAnimations();
                        setScreen(27, 1, -1);
                        int textOffset;
                        if (progressLevel == 0 || freePlay) {
                            textOffset = 0;
                        } else if (progressLevel == 10) {
                            textOffset = 2;
                        } else {
                            textOffset = 1;
                        }
                        messageText = getText(textOffset + 112);
                        wrapText();
                        layoutMessageList(0, -1);
                        mainSprite.setImage(images[35]);
                        mainSprite.setPosition(GameCanvas.screenWidth() / 2, GameCanvas.screenHeight());
                        mainSprite.playAnimation(0, 1);
                        textPage = 1;
                    } else if (screen == 29) {
                        if (textPage < 2) {
                            messageText = getText(149 + textPage);
                            wrapText();
                            textPage++;
                            needsRedraw = true;
                        } else {
                            participants = finishOrder;
                            gameMode = 2;
                            if (!freePlay) {
                                unlockedMode = 2;
                                saveState();
                            }
                            startMode();
                        }
                    } else if (screen == 35) {
                        nextTurn();
                    } else if (screen == 16) {
                        messageText = getText(149);
                        layoutMessageList(3, 1);
                        textPage = 1;
                        setScreen(27, 29, -1);
                        wrapText();
                    } else if (screen == 15) {
                        // Fill the remaining places with participants that have not finished yet.
                        for (int i = finishedCount; i < finishOrder.length; i++) {
                            int idx;
                            for (idx = randomInt(participantCount, -1); containsId(i, idx); idx = randomInt(participantCount, -1)) {}
                            finishOrder[i] = participants[idx];
                            scores[idx] = 9;
                            finishedFlags[idx] = 1;
                        }
                        for (int i = 0; i < participantCount; i++) {
                            if (finishedFlags[i] == 1) {
                                continue;
                            }
                            scores[i] += randomInt(9 - scores[i], -1);
                        }
                        finishRound();
                    } else if (screen == 12) {
                        setMessage(175, false, 0);
                        setScreen(27, 35, -1);
                    } else if (screen < 5) {
                        boolean b = advanceScroll();
                        if (!b) {
                            needsRedraw = true;
                            return;
                        }
                        if (screen == 2 && !freePlay && level != 0) {
                            setScreen(27, 4, -1);
                        } else {
                            setScreen(27, screen + 1, -1);
                        }
                        if (screen == 2) {
                            startMode();
                        } else if (screen == 3) {
                            Sprite.resetAnimations();
                            messageText = getText(117);
                            wrapText();
                            layoutMessageList(2, -1);
                        } else if (screen == 4) {
                            Sprite.resetAnimations();
                            messageText = getText(118);
                            wrapText();
                            layoutMessageList(3, 1);
                        } else if (screen == 5) {
                            setMessage(-1, true, 0);
                            initIntroAnimation();
                        }
                    } else if (mainSprite.isAnimationDone() && stateSeconds >= 1L && screen == 6) {
                        if (turnFlags[0] == 0) {
                            selectSlot(0);
                            turnFlags[0] = 1;
                            resetTimers(2);
                        } else {
                            playerSprite.setImage(images[2 + participants[0]]);
                            playerSprite.setPosition(boardX + (boardWidth >> 1), GameCanvas.screenHeight() - boardHeight);
                            playerSprite.playAnimation(0, 1);
                            playerDirty = true;
                        }
                    } else if (screen == 5 && !rollIntroSeen) {
                        rollIntroSeen = true;
                        setSlots(-1, 8);
                        needsRedraw = true;
                    }
                }
                if (currentTurn == 0 && screen == 10 && !targetShown) {
                    if (keyCode == 2) {
                        selectionDirty = true;
                        updateStatus(1, 13);
                        int slot;
                        if ((slot = findFreeSlot(selection + 1, true)) != -1) {
                            selection = slot;
                        }
                    } else if (keyCode == 1) {
                        selectionDirty = true;
                        updateStatus(1, 13);
                        int slot;
                        if ((slot = findFreeSlot(selection - 1, false)) != -1) {
                            selection = slot;
                        }
                    } else if (keyCode == 5 || keyCode == 18) {
                        selectionDirty = true;
                        Sprite.resetAnimations();
                        updateStatus(1, 14);
                        setScreen(27, 36, -1);
                        needsRedraw = false;
                        tickCount = 0;
                        hostSprite.playAnimation(4, -1);
                    }
                }
                if (keyCode == 19) {
                    setScreen(29, -1, -1);
                    enterMainMenu();
                    return;
                }
            }
        } else if (gameMode == 2 || gameMode == 5) {
            if (screen == 26) {
                updatePlayTime(false);
                if (stateSeconds >= 1) {
                    startTurn();
                    needsRedraw = true;
                    resetTimers(1);
                }
            } else if (screen == 27 && participants[activeTurn] != playerCharacter && mainSprite.isAnimationDone()) {
                updatePlayTime(false);
                if (stateSeconds >= 1) {
                    if (selection == categoryByTurn[activeTurn]) {
                        if (categoryUsed[selection]) {
                            scores[activeTurn] = rollOutcome(participants[activeTurn], gameMode, 0);
                            while (scores[activeTurn] == lastRoll) {
                                scores[activeTurn] = rollOutcome(participants[activeTurn], gameMode, 0);
                            }
                            lastRoll = scores[activeTurn];
                            if (++activeTurn < participantCount) {
                                int idx;
                                for (idx = randomInt(4, -1); categoryUsed[idx]; idx = randomInt(4, -1)) {}
                                categoryByTurn[activeTurn] = idx;
                            }
                            setScreen(27, 26, -1);
                            turnActive = false;
                        } else {
                            categoryUsed[selection] = true;
                            categoriesDirty = true;
                            updateStatus(1, 14);
                        }
                    } else {
                        selection = (selection < 3) ? ++selection : 0;
                        while (categoryUsed[selection]) {
                            selection = (selection < 3) ? ++selection : 0;
                        }
                        categoriesDirty = true;
                        updateStatus(1, 13);
                    }
                    resetTimers(1);
                }
            }
            if (screen == 27 && categoryChosen && tickCount >= 15) {
                Sprite.resetAnimations();
                setScreen(27, 1, -1);
                messageText = getText(138);
                wrapText();
                layoutMessageList(2, -1);
                categoryChosen = false;
                tickCount = 0;
            }
            if (screen == 28) {
                if (tickCount < 6) {
                    lanesDirty = true;
                    updateTimers2();
                } else {
                    blinkOn = true;
                }
                if (stepMillis >= 150L) {
                    blinkOn = !blinkOn;
                    restartStepTimer();
                    tickCount++;
                }
            }
            if (screen >= 6 && screen <= 13) {
                if (gameMode == 2) {
                    if (screen == 6 && !musicPending) {
                        setSlots(5, 8);
                    }
                    if (debugMode && debugSkip) {
                        questionSeconds = 0;
                    }
                    if (questionSeconds >= 40L && screen != 12) {
                        setScreen(27, 12, -1);
                        updateStatus(1, 15);
                        resetTimers(1);
                    } else if (screen == 12) {
                        updatePlayTime(false);
                        if (stateSeconds >= 2L) {
                            endQuestion();
                        }
                    } else if (scores[activeTurn] == 4 || ((screen == 13 || screen == 11) && questionIndex == 11)) {
                        endQuestion();
                    } else {
                        updateQuestionTimer();
                        updatePlayTime(false);
                    }
                } else {
                    updateQuestionTimer();
                    updatePlayTime(false);
                }
            }
            if (screen == 13 || screen == 11) {
                musicPending = true;
                updatePlayTime(false);
                if (stateSeconds >= 2L) {
                    if (gameMode == 5 && questionIndex == currentAnswerKeys.length - 1) {
                        setScreen(20, -1, 1);
                        if (scores[activeTurn] > bestScores[bestScoreSlot]) {
                            bestScores[bestScoreSlot] = scores[activeTurn];
                            saveState();
                        }
                    } else {
                        nextTurn();
                        turnActive = false;
                        mainSprite.setPosition(GameCanvas.screenWidth() / 2, restY);
                        mainSprite.playAnimation(0, 1);
                        hostSprite.playAnimation(2, -1);
                    }
                }
            } else if (screen == 5 && transitionSprite.isAnimationDone()) {
                if (quizIntroSeen) {
                    setScreen(27, 6, -1);
                    mainSprite.setPosition(GameCanvas.screenWidth() / 2, restY);
                    mainSprite.playAnimation(0, 1);
                    questionSeconds = 0;
                    questionMillis = 0;
                    questionStartMillis = nowMillis;
                    resetTimers(1);
                    boardDirty = false;
                    hostSprite.playAnimation(2, -1);
                }
            }
            if (musicPending && ((screen == 6 && mainSprite.isAnimationDone()) || (screen == 10 && mainSprite.isAnimationDone()))) {
                updateStatus(0, 4);
                musicPending = false;
            }
            keyCode = GameCanvas.pollKey();
            if (keyCode >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (screen == 6) {
                            if (keyCode == 3) {
                                setPage(questionIndex + 1);
                                setScreen(27, 6, -1);
                                mainSprite.setPosition(GameCanvas.screenWidth() / 2, restY);
                                mainSprite.playAnimation(0, 1);
                            } else if (keyCode == 4) {
                                setPage(questionIndex - 1);
                                setScreen(27, 6, -1);
                                mainSprite.setPosition(GameCanvas.screenWidth() / 2, restY);
                                mainSprite.playAnimation(0, 1);
                            }
                        }
                    }
                }
                if (screen < 6 && (keyCode == 5 || keyCode == 18)) {
                    if (screen == 2) {
                        Sprite.resetAnimations();
                        layoutMessageList(2, -1);
                        if (!freePlay && level != 0) {
                            finishQuizIntro();
                        } else {
                            setScreen(27, 3, -1);
                            messageText = getText(133);
                            wrapText();
                        }
                    } else if (screen == 3) {
                        finishQuizIntro();
                    } else if (screen == 4) {
                        setScreen(27, 26, -1);
                        turnActive = false;
                        resetTimers(1);
                        startTurn();
                        quizGamesPlayed++;
                        saveState();
                    } else if (screen == 1) {
                        if (textPage < 3) {
                            messageText = getText(138 + textPage);
                            wrapText();
                            textPage++;
                            needsRedraw = true;
                        } else {
                            setScreen(27, 5, -1);
                            initIntroAnimation();
                        }
                    } else if (screen == 5 && !quizIntroSeen) {
                        quizIntroSeen = true;
                        setSlots(-1, 8);
                        needsRedraw = true;
                    }
                } else if (screen == 27 && participants[activeTurn] == playerCharacter && mainSprite.isAnimationDone() && !categoryChosen) {
                    if (keyCode == 2) {
                        updateStatus(1, 13);
                        selection = (selection < 3) ? ++selection : 0;
                        while (categoryUsed[selection]) {
                            selection = (selection < 3) ? ++selection : 0;
                        }
                        categoriesDirty = true;
                    } else if (keyCode == 1) {
                        updateStatus(1, 13);
                        selection = (selection > 0) ? --selection : 3;
                        while (categoryUsed[selection]) {
                            selection = (selection > 0) ? --selection : 3;
                        }
                        categoriesDirty = true;
                    } else if (keyCode == 5 || keyCode == 18) {
                        updateStatus(1, 14);
                        categoryByTurn[activeTurn] = selection;
                        categoryUsed[selection] = true;
                        currentAnswers = answerTable[selection];
                        currentAnswerKeys = answerIndexTable[selection];
                        correctAnswer = currentAnswerKeys[questionIndex];
                        categoryChosen = true;
                        categoriesDirty = true;
                        tickCount = 0;
                    }
                    if (debugMode && keyCode == 16 && cheatCode % 10 == 7) {
                        setScreen(27, 26, -1);
                        activeTurn = participantCount;
                        scores[0] = 0;
                        scores[1] = 0;
                        scores[2] = 1;
                        for (int i = 0; i < participantCount; i++) {
                            if (participants[i] == playerCharacter && i > 0) {
                                int t = participants[0];
                                participants[0] = playerCharacter;
                                participants[i] = t;
                            }
                        }
                    }
                } else if (screen == 6 && stateSeconds >= 1 && mainSprite.isAnimationDone()) {
                    if (keyCode == 5 || (keyCode == 18 && gameMode != 2)) {
                        setScreen(27, 10, -1);
                        animDirection = 1;
                        animFrame = 0;
                        selection = 0;
                        mainSprite.setPosition(GameCanvas.screenWidth() / 2, answerY);
                        mainSprite.playAnimation(2, 1);
                        musicPending = true;
                        boardDirty = true;
                    } else if (keyCode == 18 && gameMode == 2) {
                        nextTurn();
                        turnActive = false;
                        mainSprite.setPosition(GameCanvas.screenWidth() / 2, restY);
                        mainSprite.playAnimation(0, 1);
                        scores[activeTurn] = 0;
                    }
                } else if (screen == 10 && mainSprite.isAnimationDone()) {
                    if (keyCode == 2) {
                        updateStatus(1, 13);
                        selection = (selection < 3) ? ++selection : 0;
                        boardDirty = true;
                    } else if (keyCode == 1) {
                        updateStatus(1, 13);
                        selection = (selection > 0) ? --selection : 3;
                        boardDirty = true;
                    } else if (keyCode == 5 || keyCode == 18) {
                        answerCorrect = (selection == correctAnswer);
                        if (answerCorrect) {
                            updateStatus(1, 12);
                            scores[activeTurn]++;
                            if (bestStreak < scores[activeTurn]) {
                                bestStreak = scores[activeTurn];
                            }
                            setScreen(27, 13, -1);
                            correctCount++;
                        } else {
                            updateStatus(1, 16);
                            if (gameMode == 2) {
                                scores[activeTurn] = 0;
                            }
                            setScreen(27, 11, -1);
                            hostSprite.playAnimation(6, -1);
                        }
                        lanesDirty = true;
                        boardDirty = true;
                        turnActive = false;
                        resetTimers(1);
                    }
                } else if (screen == 28 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 26, -1);
                    needsRedraw = true;
                    turnActive = false;
                    resetTimers(1);
                    tickCount = 0;
                    if (++activeTurn < participantCount) {
                        int idx;
                        for (idx = randomInt(4, -1); categoryUsed[idx]; idx = randomInt(4, -1)) {}
                        categoryByTurn[activeTurn] = idx;
                    }
                    startTurn();
                } else if (screen == 17 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 29, -1);
                    messageText = getText(152);
                    layoutMessageList(1, -1);
                    wrapText();
                } else if (screen == 29 && (keyCode == 5 || keyCode == 18)) {
                    if (advanceScroll()) {
                        participants = finishOrder;
                        if (!freePlay) {
                            unlockedMode = 4;
                            saveState();
                        }
                        gameMode = 4;
                        startMode();
                    }
                } else if (screen == 19 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 38, -1);
                    showSummary();
                } else if (screen == 38 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 40, -1);
                    messageText = getText(193);
                    wrapText();
                    layoutMessageList(1, -1);
                    selection = 0;
                } else if (screen == 40) {
                    if (keyCode == 5 || keyCode == 18) {
                        if (selection == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (keyCode == 3 || keyCode == 4) {
                        selection = 1 - selection;
                    }
                }
                if (keyCode == 19) {
                    setScreen(29, -1, -1);
                    enterMainMenu();
                    return;
                }
            }
        } else if (gameMode == 3) {
            if (screen >= 10 && screen <= 11) {
                updatePlayTime(true);
            } else if (screen >= 6 && screen <= 14) {
                updatePlayTime(false);
            }
            if (screen == 9 && introSprite.isAnimationDone()) {
                setScreen(27, 10, -1);
                selectionDirty = true;
                animDirection = 1;
                animFrame = 0;
                if (currentTurn == 0) {
                    targetSprite.setImage(images[17]);
                    targetSprite.setPosition(GameCanvas.screenWidth() >> 1, 208);
                    targetSprite.playAnimation(2, 1);
                }
                spinning = false;
                turnActive = true;
            } else if (screen < 12 && screen >= 6 && stateSeconds > 15L) {
                setScreen(27, 12, -1);
                updateStatus(1, 15);
                needsRedraw = true;
                setMessage(130, false, 0);
            } else if (screen == 13 && stateSeconds > 2L) {
                setScreen(27, 14, -1);
                Sprite.stopAnimations(0);
                resetTimers(1);
                needsRedraw = true;
            } else if (screen == 14) {
                if (currentTurn != -1 && scores[currentTurn] >= 2) {
                    finishOrder[finishedCount++] = participants[currentTurn];
                    setScreen(27, 17, -1);
                    if (participants[currentTurn] != playerCharacter) {
                        setMessage(192, true, 0);
                        updateStatus(0, -1);
                    } else {
                        setMessage(151, false, 0);
                        updateStatus(0, 11);
                    }
                    prepareResults();
                    updateStatus(1, 7);
                    if (slotSprites == null) {
                        slotSprites = new Sprite[participantCount];
                    }
                    for (int i = 0; i < participantCount; i++) {
                        if (slotSprites[i] == null) {
                            slotSprites[i] = new Sprite();
                        }
                        slotSprites[i].setImage(images[2 + participants[i]]);
                        slotSprites[i].setPosition(slotLeft + (i * slotSpacing), GameCanvas.screenHeight() - slotBottomOffset);
                        if (i == currentTurn) {
                            slotSprites[i].playAnimation(4, 1);
                        } else {
                            slotSprites[i].playAnimation(5, 1);
                        }
                    }
                    currentTurn = -1;
                    turnFlags[0] = 0;
                } else if (stateSeconds > 2L) {
                    nextTurn();
                }
            } else if (selectSeconds > 8L && currentTurn == 0 && screen == 10 || screen == 11 && selectSeconds > 2L) {
                selection = 0;
                if (isGameOver()) {
                    setMessage(175, false, 0);
                    setScreen(27, 35, -1);
                } else {
                    if (currentTurn == 0) {
                        resetRound();
                        turnFlags[0] = 2;
                        setSlots(-1, 8);
                    }
                    setScreen(27, 6, -1);
                    boardDirty = true;
                    turnActive = false;
                    currentTurn = -1;
                }
                needsRedraw = true;
            } else if (screen == 6 && stateSeconds % 3L == 0 && stateSeconds != lastTickSecond) {
                advance(stateSeconds);
                lastTickSecond = stateSeconds;
            } else if (currentTurn > 0 && !turnActive && screen == 10) {
                if (answerCorrect) {
                    updateStatus(1, 12);
                } else {
                    updateStatus(1, 16);
                }
                chooseSlot(currentTurn);
                resultSprite.playAnimation(answerCorrect ? 14 : 13, 1);
            } else if (screen == 36) {
                if (tickCount >= 5) {
                    answerCorrect = (selection == correctAnswer);
                    if (answerCorrect) {
                        updateStatus(1, 12);
                    } else {
                        updateStatus(1, 16);
                    }
                    chooseSlot(0);
                }
            } else if (screen == 5 && transitionSprite.isAnimationDone()) {
                setMessage(119, false, 0);
                boardDirty = true;
                needsRedraw = true;
                resetTimers(1);
                turnActive = true;
                setScreen(27, 6, -1);
                setupBoard();
                resetRound();
            }
            keyCode = GameCanvas.pollKey();
            if (keyCode >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (screen == 6) {
                            if (keyCode == 3) {
                                setPage(questionIndex + 1);
                                setScreen(27, 6, -1);
                            } else if (keyCode == 4) {
                                setPage(questionIndex - 1);
                                setScreen(27, 6, -1);
                            }
                        }
                    }
                }
                if (screen == 40) {
                    if (keyCode == 5 || keyCode == 18) {
                        if (selection == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (keyCode == 3 || keyCode == 4) {
                        selection = 1 - selection;
                    }
                }
                if (keyCode == 5 || keyCode == 18) {
                    if (screen == 37) {
                        if (textPage > 1) {
                            setScreen(27, 5, -1);
                            initIntroAnimation();
                            setMessage(-1, true, 0);
                        } else {
                            messageText = getText(145 + textPage);
                            wrapText();
                            textPage++;
                            needsRedraw = true;
                        }
                    } else if (screen == 6) {
                        if (stateSeconds >= 1 && mainSprite.isAnimationDone() && turnFlags[0] == 0) {
                            updateStatus(1, 9);
                            selectSlot(0);
                            turnFlags[0] = 1;
                            resetTimers(2);
                        }
                    } else if (screen == 12) {
                        setMessage(175, false, 0);
                        setScreen(27, 35, -1);
                    } else if (screen == 35) {
                        nextTurn();
                    } else if (screen == 19) {
                        setScreen(27, 38, -1);
                        showSummary();
                    } else if (screen == 38) {
                        setScreen(27, 40, -1);
                        messageText = getText(193);
                        wrapText();
                        layoutMessageList(1, -1);
                        selection = 0;
                    } else if (screen == 17) {
                        finishRound();
                    } else if (screen == 29) {
                        if (!freePlay) {
                            unlockedMode = 4;
                            saveState();
                        }
                        participants = finishOrder;
                        gameMode = 4;
                        startMode();
                    }
                }
                if (currentTurn == 0 && screen == 10) {
                    if (keyCode == 2) {
                        selectionDirty = true;
                        updateStatus(1, 13);
                        selection = (selection < 3) ? ++selection : 0;
                    } else if (keyCode == 1) {
                        selectionDirty = true;
                        updateStatus(1, 13);
                        selection = (selection > 0) ? --selection : 3;
                    } else if (keyCode == 5 || keyCode == 18) {
                        selectionDirty = true;
                        updateStatus(1, 14);
                        setScreen(27, 36, -1);
                        tickCount = 0;
                    }
                }
                if (keyCode == 19) {
                    setScreen(29, -1, -1);
                    enterMainMenu();
                    return;
                }
            }
        } else if (gameMode == 4) {
            if (screen == 6) {
                if (raceMillis / 1000 == 1L && !raceMusicStarted) {
                    raceMusicStarted = true;
                    updateStatus(0, 4);
                }
                updateTimers2();
                if (raceMillis >= 30000 * raceSpeed / 175 || (stepMillis >= 50L && (lanesReturning || !lanesReady)) && screen == 6) {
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
                                if ((leftSide && (laneCenterX - laneHalfWidth) >= laneState[i][0]) || (!leftSide && (laneCenterX + laneHalfWidth) <= laneState[i][0])) {
                                    lanesReady = true;
                                    lanesDirty = true;
                                }
                            }
                        } else if (lanesReturning) {
                            if (!laneDone[3 - i]) {
                                if (!playerTurn) {
                                    if ((laneCenterX - laneHalfWidth) >= laneState[3 - i][0]) {
                                        lanesReturning = false;
                                        playerTurn = true;
                                        lanesDirty = true;
                                        break;
                                    }
                                    laneState[3 - i][0] -= 2;
                                    break;
                                } else {
                                    if ((laneCenterX + laneHalfWidth) <= laneState[3 - i][0]) {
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
                                previousLane = i - 1;
                                if (i == 0) {
                                    raceRunning = false;
                                    setMessage(130, true, 0);
                                    setScreen(27, 12, -1);
                                    Sprite.stopAnimations(0);
                                    updateStatus(1, 15);
                                    needsRedraw = true;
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
                                        GameCanvas.clearKeys();
                                    }
                                }
                            }
                        }
                    }
                    restartStepTimer();
                    raceDirty = true;
                    if (raceRunning && (!playerTurn || lanesReturning || !lanesReady)) {
                        setSlots(-1, 8);
                    }
                }
                if (typingActive) {
                    if (playerTurn) {
                        setScreen(27, 34, -1);
                        typingMusicStarted = false;
                        typingMillis = 0;
                        hostSprite.playAnimation(2, -1);
                        rivalSprite.playAnimation(2, -1);
                        setSlots(1, 8);
                    } else {
                        setScreen(27, 10, -1);
                        restartStepTimer();
                    }
                } else {
                    if (raceRunning && !playerTurn && !lanesReturning && lanesReady && !typingActive) {
                        long j = (raceMillis / 1000) < 0 ? 0 : (raceMillis / 1000);
                        if (j % 3 == 0 && j != lastTickSecond) {
                            advance(j);
                            if (typingActive) {
                                Sprite.stopAnimations(0);
                                updateStatus(1, 9);
                                restartStepTimer();
                                setMessage(-1, false, 0);
                                typingDirty = true;
                                if (!answerCorrect && hintIndex >= 2) {
                                    answerCorrect = true;
                                }
                                if (answerCorrect) {
                                    typedWord = words[questionIndex].trim();
                                } else {
                                    typedWord = wordHints[questionIndex][hintIndex];
                                    hintIndex++;
                                }
                            }
                            lastTickSecond = j;
                        }
                    }
                }
            } else if (screen == 10) {
                updateTimers2();
                if ((stepMillis / 1000) >= 2) {
                    if (answerCorrect) {
                        setScreen(27, 13, -1);
                        setMessage(167 + randomInt(3, -1), true, 1);
                        typingCursor = -1;
                        if (debugMode) {
                            scores[1] = lineHeight();
                        } else {
                            scores[1] += lanePoints;
                        }
                        rivalSprite.playAnimation(3, -1);
                        updateStatus(1, 12);
                    } else {
                        setScreen(27, 11, -1);
                        setMessage(170 + randomInt(2, -1), true, 2);
                        rivalSprite.playAnimation(5, -1);
                        updateStatus(1, 16);
                    }
                    resultSprite.playAnimation(answerCorrect ? 14 : 13, 1);
                    restartStepTimer();
                }
            } else if (screen == 13) {
                updateTimers2();
                if ((stepMillis / 1000) >= 2) {
                    restartStepTimer();
                    typingActive = false;
                    if (scores[0] < lineHeight() && scores[1] < lineHeight()) {
                        if (++questionIndex >= words.length) {
                            questionIndex = 0;
                        } else {
                            wordsPlayed++;
                            saveState();
                        }
                        loadWord();
                        setScreen(27, 31, -1);
                        setMessage(164, true, 0);
                        showWordHint();
                        needsRedraw = true;
                    } else {
                        setScreen(27, 17, -1);
                        setMessage(173, true, 0);
                        updateStatus(1, 7);
                        updateStatus(0, 6);
                    }
                }
            } else if (screen == 11) {
                updateTimers2();
                if ((stepMillis / 1000) >= 2) {
                    typingActive = false;
                    setScreen(27, 6, -1);
                    updateStatus(0, 4);
                    lanesReturning = true;
                    restartStepTimer();
                    needsRedraw = true;
                    hostSprite.playAnimation(7, -1);
                    rivalSprite.playAnimation(7, -1);
                }
            } else if (screen == 34) {
                setSlots(1, 8);
                updateTimers2();
                if (keyIdleMillis >= 800L) {
                    if (typingCursor < typedWord.length() - 1 && keyPressCount > 0) {
                        moveNextWord();
                        keyPressCount = 0;
                        charCycle = 0;
                    }
                    restartStepTimer();
                }
                if (typingMillis / 1000 == 1L && !typingMusicStarted) {
                    typingMusicStarted = true;
                    updateStatus(0, -1);
                }
                if ((typingMillis / 1000) >= 60L) {
                    GameCanvas.clearKeys();
                    setMessage(130, true, 0);
                    Sprite.resetAnimations();
                    updateStatus(1, 15);
                    setScreen(27, 11, -1);
                    restartStepTimer();
                    needsRedraw = true;
                    resultSprite.playAnimation(13, 1);
                }
            } else if (screen == 5 && transitionSprite.isAnimationDone()) {
                mainSprite.setImage(images[17]);
                mainSprite.setPosition(GameCanvas.screenWidth() >> 1, 0);
                mainSprite.playAnimation(4, 1);
                setScreen(27, 6, -1);
                setupBoard();
                raceMusicStarted = false;
                restartStepTimer();
                countdownShown = false;
                hostSprite.playAnimation(7, -1);
                rivalSprite.playAnimation(7, -1);
            }
            if (screen == 39) {
                updateTimers2();
                if ((stepMillis / 1000) >= 3L) {
                    setScreen(27, 23, -1);
                    updateStatus(1, -1);
                    messageText = getText(176);
                    wrapText();
                    layoutMessageList(1, 1);
                    selection = 0;
                }
            }
            keyCode = GameCanvas.pollKey();
            if (keyCode >= 0) {
                if (debugMode) {
                    if (debugSkip) {
                        if (screen == 6) {
                            if (keyCode == 3 && questionIndex < words.length - 1) {
                                questionIndex++;
                                loadWord();
                                setupBoard();
                                setScreen(27, 6, -1);
                            } else if (keyCode == 4 && questionIndex > 0) {
                                questionIndex--;
                                loadWord();
                                setupBoard();
                                setScreen(27, 6, -1);
                            }
                        }
                    }
                }
                if (screen == 2 && (keyCode == 5 || keyCode == 18)) {
                    Sprite.resetAnimations();
                    if (!freePlay && level != 0 && progressLevel != 10) {
                        finishTypingIntro();
                    } else {
                        setScreen(27, 3, -1);
                        layoutMessageList(2, -1);
                        if (progressLevel == 10) {
                            messageText = getText(154);
                        } else {
                            messageText = getText(158);
                        }
                        wrapText();
                    }
                } else if (screen == 3 && (keyCode == 5 || keyCode == 18)) {
                    if (textPage < 4) {
                        if (progressLevel == 10) {
                            messageText = getText(154 + textPage);
                        } else {
                            messageText = getText(158 + textPage);
                        }
                        wrapText();
                        textPage++;
                        needsRedraw = true;
                    } else {
                        finishTypingIntro();
                    }
                } else if (screen == 4 && (keyCode == 5 || keyCode == 18)) {
                    loadWord();
                    setScreen(27, 30, -1);
                    setMessage(163, true, 0);
                    wordsPlayed++;
                    saveState();
                } else if (screen == 30 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 31, -1);
                    setMessage(164, true, 0);
                    showWordHint();
                    hintShown = true;
                } else if (screen == 31 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 32, -1);
                    setMessage(165, true, 0);
                    showWordHint();
                } else if (screen == 32 && (keyCode == 5 || keyCode == 18)) {
                    if (questionIndex % 2 == startParity) {
                        setScreen(27, 33, -1);
                        setMessage(172, false, 0);
                        selection = 0;
                        sideChoiceDirty = true;
                    } else {
                        leftSide = false;
                        playerTurn = false;
                        setMessage(-1, true, 0);
                        initIntroAnimation();
                        setScreen(27, 5, -1);
                    }
                } else if (screen == 33) {
                    if (keyCode == 5 || keyCode == 18) {
                        if (selection == 0) {
                            leftSide = true;
                        } else {
                            leftSide = false;
                        }
                        playerTurn = leftSide;
                        setMessage(-1, true, 0);
                        initIntroAnimation();
                        setScreen(27, 5, -1);
                    } else if (keyCode == 3 || keyCode == 4) {
                        selection = 1 - selection;
                        sideChoiceDirty = true;
                    }
                } else if (screen == 6 && (keyCode == 5 || keyCode == 18)) {
                    if (raceRunning && playerTurn && lanesReady && !lanesReturning) {
                        typingActive = true;
                        Sprite.stopAnimations(0);
                        updateStatus(1, 9);
                        typedWord = "";
                        for (int i = 0; i < targetWord.length(); i++) {
                            if (isPlainChar(targetWord.charAt(i))) {
                                typedWord += targetWord.charAt(i);
                            } else {
                                typedWord += " ";
                            }
                        }
                        if (debugMode) {
                            typedWord = targetWord;
                        }
                        typingCursor = -1;
                        moveNextWord();
                        charCycle = 0;
                        keyPressCount = 0;
                        lastKey = -1;
                        currentKey = -1;
                        resetInputState();
                        restartStepTimer();
                        typingDirty = true;
                    }
                } else if (screen == 34) {
                    restartStepTimer();
                    int a = keyCode;
                    if (a >= 6 && a <= 15) {
                        currentKey = a;
                        if (lastKey != currentKey && keyPressCount != 0) {
                            keyPressCount = 0;
                            charCycle = 0;
                            if (lastKey != -1) {
                                if (typingCursor < typedWord.length() - 1) {
                                    moveNextWord();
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
                        keyPressCount++;
                        if (charCycle < keyCharacters[a - 6].length - 1) {
                            charCycle++;
                        } else {
                            charCycle = 0;
                        }
                        lastKey = currentKey;
                    } else if (a == 3) {
                        if (typingCursor > 0) {
                            movePrevWord();
                            keyPressCount = 0;
                            charCycle = 0;
                        }
                    } else if (a == 4) {
                        if (typingCursor < typedWord.length() - 1) {
                            moveNextWord();
                            keyPressCount = 0;
                            charCycle = 0;
                        }
                    } else if (a == 5 || a == 18) {
                        Sprite.stopAnimations(0);
                        GameCanvas.clearKeys();
                        if (targetWord.equals(typedWord)) {
                            setMessage(167 + randomInt(3, -1), true, 1);
                            updateStatus(1, 12);
                            setScreen(27, 13, -1);
                            restartStepTimer();
                            if (debugMode) {
                                if (!debugSkip) {
                                    scores[0] = lineHeight();
                                }
                            } else {
                                scores[0] += lanePoints;
                            }
                            correctCount++;
                            needsRedraw = true;
                            typedWord = targetWord;
                            typingCursor = -1;
                            resultSprite.playAnimation(14, 1);
                            hostSprite.playAnimation(3, -1);
                        } else {
                            setMessage(170 + randomInt(2, -1), true, 2);
                            updateStatus(1, 16);
                            setScreen(27, 11, -1);
                            restartStepTimer();
                            needsRedraw = true;
                            resultSprite.playAnimation(13, 1);
                            hostSprite.playAnimation(5, -1);
                        }
                    }
                } else if (screen == 17 && (keyCode == 5 || keyCode == 18)) {
                    if (scores[0] >= lineHeight()) {
                        participants[1] = -1;
                        playerWon = true;
                        setScreen(27, 38, 5);
                        showSummary();
                    } else if (scores[1] >= lineHeight()) {
                        setScreen(27, 19, -1);
                        messageText = getText(126);
                        wrapText();
                        layoutMessageList(1, -1);
                        updateStatus(0, 23);
                    }
                } else if (screen == 20 && (keyCode == 5 || keyCode == 18)) {
                    if (freePlay) {
                        setMode(1);
                    } else {
                        if (progressLevel == 10) {
                            setScreen(27, 41, -1);
                            unlockFrame = 0;
                        } else {
                            if (progressLevel == 0) {
                                messageText = getText(177);
                                setScreen(27, 21, -1);
                            } else {
                                messageText = getText(178);
                                setScreen(27, 21, -1);
                            }
                            wrapText();
                            rewardFrame = 0;
                        }
                        Sprite.resetAnimations();
                    }
                } else if (screen == 41 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 21, -1);
                    messageText = getText(179);
                    wrapText();
                    rewardFrame = 0;
                } else if (screen == 21 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 22, -1);
                    updateStatus(0, -1);
                    messageText = getText(180);
                    wrapText();
                    layoutMessageList(1, 1);
                    bannerPositions[0][0] = GameCanvas.screenWidth() + (images[41].frameWidth(0 + level) >> 1);
                    if (level + 1 > highestLevel) {
                        highestLevel = level + 1;
                    }
                    int value = level - runStartLevel + 1;
                    if (value > bestRun) {
                        bestRun = value;
                    }
                    if (level == 10) {
                        unlockLevel();
                        levelPending = false;
                    }
                    unlockedMode = 1;
                    saveState();
                } else if (screen == 22 && (keyCode == 5 || keyCode == 18)) {
                    Sprite.resetAnimations();
                    if (level < 10) {
                        setScreen(27, 39, -1);
                        startPageTransition(true, level + 1);
                        tickCount = 0;
                        restartStepTimer();
                    } else {
                        setMode(5);
                    }
                } else if (screen == 23) {
                    if (keyCode == 5 || keyCode == 18) {
                        if (selection == 0) {
                            unlockLevel();
                            level++;
                            saveState();
                            setScreen(27, 24, -1);
                            messageText = getText(191);
                            updateStatus(0, 6);
                        } else {
                            levelPending = false;
                            unlockLevel();
                            level++;
                            saveState();
                            setScreen(27, 25, -1);
                            messageText = getText(190);
                            updateStatus(0, -1);
                        }
                        wrapText();
                        layoutMessageList(1, -1);
                    } else if (keyCode == 3 || keyCode == 4) {
                        selection = 1 - selection;
                    }
                } else if (screen == 24 && (keyCode == 5 || keyCode == 18)) {
                    setMode(4);
                } else if (screen == 25 && advanceScroll() && (keyCode == 5 || keyCode == 18)) {
                    setMode(3);
                } else if (screen == 12 && (keyCode == 5 || keyCode == 18)) {
                    typedWord = targetWord;
                    typingCursor = -1;
                    setMessage(175, false, 0);
                    setScreen(27, 35, -1);
                    needsRedraw = true;
                } else if (screen == 35 && (keyCode == 5 || keyCode == 18)) {
                    if (++questionIndex >= words.length) {
                        questionIndex = 0;
                    } else {
                        wordsPlayed++;
                        saveState();
                    }
                    loadWord();
                    setScreen(27, 31, -1);
                    setMessage(164, true, 0);
                    showWordHint();
                    needsRedraw = true;
                } else if (screen == 19 && (keyCode == 5 || keyCode == 18)) {
                    setScreen(27, 38, -1);
                    showSummary();
                } else if (screen == 38 && (keyCode == 5 || keyCode == 18)) {
                    if (scores[0] >= lineHeight()) {
                        setScreen(27, 20, -1);
                        messageText = getText(174);
                        wrapText();
                        layoutMessageList(2, -1);
                        updateStatus(1, 7);
                    } else {
                        setScreen(27, 40, -1);
                        messageText = getText(193);
                        wrapText();
                        layoutMessageList(1, -1);
                        selection = 0;
                    }
                } else if (screen == 40) {
                    if (keyCode == 5 || keyCode == 18) {
                        if (selection == 0) {
                            setMode(6);
                        } else {
                            setMode(2);
                        }
                    } else if (keyCode == 3 || keyCode == 4) {
                        selection = 1 - selection;
                    }
                }
                if (keyCode == 19) {
                    GameCanvas.clearKeys();
                    setScreen(29, -1, -1);
                    enterMainMenu();
                }
            }
        }
    }
}
