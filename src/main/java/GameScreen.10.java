import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
    private static int menuState;
    private static int choiceIndex = 0;
    private static int optionIndex = 0;
    private static int[] optionTextIds = {52, 44, 50, 51};
    private static boolean exitRequested;
    private static int scrollOffset = 0;
    private static int menuCursor = 0;
    private static int keyCode = -1;
    private static boolean canScrollDown = true;
    private static boolean canScrollUp = true;
    private static boolean rightSlideActive;
    private static boolean leftSlideActive;
    private static int playerIndex;
    private static int[] selectedCards;
    private static int levelIndex;
    private static Sprite backSprite;
    private static Sprite cursorAnimator;
    private static Sprite arrowSprite;
    private static Sprite cursorSprite;
    private static Sprite boardSprite;
    private static Sprite revealSprite;
    private static Sprite[] slotSprites;
    private static Sprite effectSprite;
    private static Sprite bonusSprite;
    private static Sprite labelSprite;
    private static Sprite timerSprite;
    private static Sprite hintSprite;
    private static String statusText;
    private static String bannerText;
    private static int pageScroll;
    private static boolean continueRequested;
    private static int layoutX;
    private static int labelY;
    private static int headerHeight;
    private static int layoutY;
    private static int topHeight;
    private static int boxX;
    private static int boxY;
    private static int labelHeight;
    private static int cellWidth;
    private static int gridX;
    private static int gridY;
    private static int gridColumns;
    private static int gridRows;
    private static int lineOffset = 0;
    private static int screenState;
    private static int gameMode = 1;
    private static int activeIndex;
    private static int[] scores;
    private static int messageStart;
    private static int questionIndex;
    private static String[] messageLines;
    private static int textX;
    private static int textY;
    private static int textWidth;
    private static int textHeight;
    private static int boardHeight;
    private static int boardWidth;
    private static int rowCount;
    private static int rowTop;
    private static int columnCount;
    private static int cellHeight;
    private static int cellSpacing;
    private static int rowSpacing;
    private static int answerCount;
    private static int correctCount;
    private static int wrongCount;
    private static int answerIndex;
    private static int timeLeft;
    private static int timeLimit;
    private static int roundCount;
    private static boolean autoAdvance = false;
    private static int bonusPoints;
    private static int iconWidth;
    private static int barHeight;
    private static int markerHeight;
    private static int panelWidth;
    private static int panelHeight;
    private static int iconMargin;
    private static int markerY;
    private static int[][] slotPositions = new int[4][2];
    private static int[] slotHeights = new int[4];
    private static boolean gameStarted;
    private static boolean gameOver;
    private static boolean flipped;
    private static int currentSlot;
    private static int streak;
    private static int bestStreak;
    private static int totalScore;
    private static String[] buttonLabels;
    private static String[] buttonHints;
    private static int pauseOption;
    private static int leftSoftKeyId;
    private static int rightSoftKeyId;
    private static boolean needsRedraw = false;
    private static int redrawDelay = -1;
    private static boolean answerChanged = false;
    private static boolean boardDirty = false;
    private static boolean rowDirty = false;
    private static boolean highlightPending = false;
    private static boolean menuDirty = false;
    private static boolean fromPause = false;
    private static boolean resumePending = false;
    private static boolean summaryDirty = false;
    private static boolean timerDirty = false;
    private static boolean markerDirty = false;
    private static boolean pointerActive;
    private static Image backgroundImage;
    private static String musicPath = null;
    private static long splashEndTime;
    private static long nowMillis;
    private static SpriteSheet[] sprites;
    private static TextRenderer font;
    private static int currentLoadStep;
    private static int confirmDelay;
    private static int fontStyle = 1;
    private static int[] keyOptionMap = null;
    private static int characterIndex = 0;
    private static int[][] slidePositions;
    private static boolean introPlaying;
    private static String[] cachedTexts = new String[16];
    private static boolean demoMode;
    private static String playerName;
    private static String confirmedName;
    private static boolean nameConfirmed;
    private static long inputStartTime;
    private static int lastKey;
    private static char pendingChar;
    private static int charIndex;
    private static int nameBoxHeight;
    private static int nameBoxHalfWidth;
    private static int[] pauseMenuTextIds = {81, 13, 32, 27, 37};
    private static int pauseCursor = 0;
    private static int pauseScroll = 0;
    private static boolean pauseCanScrollUp = false;
    private static boolean pauseCanScrollDown = true;
    private static boolean optionsCanScrollUp = false;
    private static boolean optionsCanScrollDown = true;
    private static int pageIndex;
    private static int scrollY;
    private static int holdTicks;
    private static String resultMessage;
    private static boolean hasDownloadEntry;
    private static int frameTick;
    private static int[] mainMenuTextIds = {28, 67, 30, 13, 32, 34, 37};
    private static boolean firstPage;
    private static int levelCursor;
    private static int listCursor;
    private static int listTop;
    private static boolean cheatsEnabled;
    private static boolean showLevelInfo;
    private static int cheatCode;
    private static int loadStepIndex;
    private static int loadSequence;
    private static int nextScreen;
    private static boolean hasProfile;
    private static int credits;
    private static int unlockedLevels;
    private static int lastLevel;
    private static int selectedLevel;
    private static int selectedMode;
    private static boolean hasPlayed;
    private static boolean revealShown;
    private static boolean versusRevealShown;
    private static boolean bonusCaptionShown;
    private static boolean prefsOpened = false;
    private static boolean useLocalShop = false;
    private static int[] itemStates = new int[25];
    private static byte[] soundFlags = new byte[27];
    private static boolean soundEnabled;
    private static boolean resumeFlag;
    private static long introStartTime;
    private static int savedScreen = -1;
    private static long rotateStartTime = -1L;
    private static boolean pausedState = false;

    final void update() {
        // Mode paysage non supporte : bascule sur l'ecran 33 et memorise l'ecran courant.
        if (getWidth() != 240) {
            if (GameCanvas.currentScreen != 33) {
                savedScreen = GameCanvas.currentScreen;
                GameCanvas.currentScreen = 33;
                rotateStartTime = -1L;
                pausedState = suspendGame(0);
                if (Settings.soundOn) {
                    Sprite.reset();
                }
            }
        } else if (savedScreen != -1) {
            GameCanvas.currentScreen = savedScreen;
            savedScreen = -1;
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.setClip(0, 0, getWidth(), getHeight());
            GameCanvas.graphics.fillRect(0, 0, getWidth(), getHeight());
            needsRedraw = true;
            if (!GameCanvas.transitionDone) {
                return;
            }
            resumeFlag = pausedState;
            pausedState = false;
        }

        if (GameCanvas.currentScreen != 29 && GameCanvas.currentScreen != 31 && GameCanvas.currentScreen != 23
                && GameCanvas.currentScreen != 25) {
            nowMillis += GameCanvas.transitionDone ? 0L : GameCanvas.frameTime;
        }

        // Codes de triche : chiffres (touches 6-15) valides par la touche 16.
        if ((keyCode = GameCanvas.pollKey()) >= 0) {
            if (keyCode >= 6 && keyCode <= 15) {
                cheatCode = (cheatCode * 10 + keyCode - 6) % 1000000;
            }
            if (keyCode == 16) {
                switch (cheatCode) {
                    case 1973:
                        if (cheatsEnabled) {
                            credits += 1000;
                            cheatCode = 0;
                            needsRedraw = true;
                        }
                        break;
                    case 393939:
                        if (cheatsEnabled) {
                            showLevelInfo = !showLevelInfo;
                            cheatCode = 0;
                            needsRedraw = true;
                        }
                        break;
                    case 797979:
                        if (!(cheatsEnabled = !cheatsEnabled)) {
                            showLevelInfo = false;
                        }
                        cheatCode = 0;
                        needsRedraw = true;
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
            needsRedraw = true;
            redrawDelay = -1;
        }

        if (GameCanvas.transitionDone) {
            if (GameCanvas.currentScreen == 27
                    && (Settings.okOnLeft && rightSoftKeyId == 8 || !Settings.okOnLeft && leftSoftKeyId == 8)) {
                setScreen(29, -1, -1);
                initPauseMenu();
            }
            redrawDelay = 3;
        }

        updateTimers();

        switch (GameCanvas.currentScreen) {
            case -2:
                Sprite.reset();
                GameCanvas.quit();
                break;
            case 0:
                {
                    GameCanvas.fillBackground(0);
                    GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    GameCanvas.loadResource("/0");
                    Sprite.load(27);

                    for (int index = 0; index < 27; index++) {
                        soundFlags[index] = 1;
                        if (soundFlags[index] != 0) {
                            try {
                                Sprite.loadFrom("/2", index);
                            } catch (Exception ignored) {
                            }
                        }
                        if (index == 26) {
                            GameCanvas.flushCache();
                        }
                    }

                    GameCanvas.setEncoding("ISO-8859-1");
                    if (sprites == null) {
                        sprites = new SpriteSheet[53];
                    }

                    GameCanvas.playMusic(musicPath = "/" + GameCanvas.resourceName(2), 17);

                    for (int index = 0; index < 16; index++) {
                        cachedTexts[index] = getText(index);
                    }

                    loadSavedData();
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

                    if (!Prefs.skipIntro) {
                        removeMenuEntry(30);
                    }

                    String urlProperty;
                    if ((urlProperty = GameCanvas.midlet.getAppProperty("URL-IGE")) != null && urlProperty.length() >= 7) {
                        hasDownloadEntry = urlProperty.substring(0, 7).compareTo("http://") == 0;
                    }

                    if (!hasDownloadEntry) {
                        useLocalShop = true;
                        hasDownloadEntry = true;
                    }

                    String okProperty;
                    if ((okProperty = GameCanvas.midlet.getAppProperty("SOFTKEY-OK-ON-LEFT")) != null) {
                        Settings.okOnLeft = okProperty.compareTo("1") == 0;
                        GameCanvas.resetKeys();
                    }

                    updateScrollText();
                    break;
                }
            case 1:
                if (loadStepIndex < loadSequences[loadSequence].length) {
                    currentLoadStep = loadSequences[loadSequence][loadStepIndex];
                    runLoadStep(currentLoadStep);
                    loadStepIndex++;
                }

                GameCanvas.fillBackground(0);
                GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                drawProgress();
                if (currentLoadStep == 30) {
                    GameCanvas.releaseResources();
                    GameCanvas.currentScreen = nextScreen;
                    needsRedraw = true;
                    fromPause = false;
                    resumePending = false;
                    if (GameCanvas.currentScreen == 12) {
                        initConfirmPanels();
                        updateStatus(0, 5);
                    } else if (GameCanvas.currentScreen == 20) {
                        initSlideIn();
                        updateStatus(0, 5);
                    } else if (GameCanvas.currentScreen == 8) {
                        updateStatus(0, 5);
                    } else if (GameCanvas.currentScreen == 27) {
                        if (screenState == 0) {
                            Sprite.start(0, 0L);
                            updateStatus(0, 26);
                            introStartTime = nowMillis;
                            boardSprite.setSheet(sprites[38]);
                            boardSprite.setPosition(GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2);
                            boardSprite.setSequence(0, 1);
                            if (arrowSprite == null) {
                                arrowSprite = new Sprite();
                            }

                            arrowSprite.setSheet(sprites[17]);
                            arrowSprite.setPosition(GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - 40);
                            arrowSprite.setSequence(15, 1);
                            if (cursorAnimator == null) {
                                cursorAnimator = new Sprite();
                            }
                        } else if (screenState == 2) {
                            initGame();
                            if (gameMode == 2) {
                                Sprite.start(0, 0L);
                                updateStatus(0, 2);
                            } else if (gameMode == 4) {
                                updateStatus(0, 1);
                            }
                        } else if (gameMode == 4 && screenState == 38) {
                            exitRequested = false;
                        } else if (gameMode == 5 && screenState == 5) {
                            setupLayout();
                        }
                    }
                }
                break;
            case 2:
                if (sprites[0] == null) {
                    initLevel(0, "/3", 0, true);
                    needsRedraw = true;
                    splashEndTime = nowMillis + 3500L;
                    currentLoadStep = 0;
                } else if (needsRedraw) {
                    GameCanvas.fillBackground(0);
                    GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    sprites[0].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() / 2 - sprites[0].frameWidth(0) / 2,
                            GameCanvas.screenHeight() / 2 - sprites[0].frameHeight(0) / 2, 0);
                    needsRedraw = false;
                }

                loadSequence = 0;
                if (loadStepIndex < loadSequences[loadSequence].length) {
                    currentLoadStep = loadSequences[loadSequence][loadStepIndex];
                    runLoadStep(currentLoadStep);
                    loadStepIndex++;
                }

                drawProgress();
                if (currentLoadStep == 30 && nowMillis > splashEndTime) {
                    setScreen(3, -1, -1);
                    splashEndTime = nowMillis + 3500L;
                }
                break;
            case 3:
                if (needsRedraw) {
                    GameCanvas.fillBackground(-1);
                    GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    sprites[0].draw(GameCanvas.graphics, 2, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                    needsRedraw = false;
                }

                if (nowMillis > splashEndTime) {
                    setScreen(4, -1, -1);
                    splashEndTime = nowMillis + 3500L;
                }
                break;
            case 4:
                if (needsRedraw) {
                    GameCanvas.fillBackground(-1);
                    GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    sprites[0].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                    needsRedraw = false;
                }

                if (nowMillis > splashEndTime) {
                    setScreen(5, -1, -1);
                    splashEndTime = nowMillis + 3500L;
                }
                break;
            case 5:
                if (needsRedraw) {
                    GameCanvas.fillBackground(0);
                    GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    font.setSize(3);
                    short[] lines = font.wrap(getText(26), GameCanvas.screenWidth() - 6);
                    font.drawWrapped(GameCanvas.graphics, getText(26), lines, GameCanvas.screenWidth() >> 1,
                            GameCanvas.screenHeight() >> 1, 0, 10, 3);
                    needsRedraw = false;
                }

                if (nowMillis > splashEndTime) {
                    sprites[0] = null;
                    initLevel(52, "/3", 44, true);
                    setScreen(6, -1, -1);
                }
                break;
            case 6:
                if (needsRedraw) {
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    int leftFrame;
                    int rightFrame;
                    if (soundEnabled) {
                        leftFrame = 0;
                        rightFrame = 3;
                    } else {
                        leftFrame = 1;
                        rightFrame = 2;
                    }

                    drawText(3, font, getText(12), GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 3);
                    sprites[52].draw(GameCanvas.graphics, leftFrame, 50, GameCanvas.screenHeight() >> 1, 0);
                    sprites[52].draw(GameCanvas.graphics, rightFrame, 190, GameCanvas.screenHeight() >> 1, 0);
                    setSlots(1, -1);
                    drawSideIcons();
                    needsRedraw = false;
                }

                if (GameCanvas.transitionDone) {
                    soundEnabled = false;
                    needsRedraw = true;
                }

                if ((keyCode = GameCanvas.pollKey()) == 18 || keyCode == 5) {
                    sprites[52] = null;
                    setScreen(7, -1, -1);
                    updateStatus(0, 5);
                } else if (keyCode == 3 || keyCode == 4) {
                    soundEnabled = !soundEnabled;
                    needsRedraw = true;
                }
                break;
            case 7:
                if (needsRedraw) {
                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    needsRedraw = false;
                } else {
                    GameCanvas.fillRect(0, GameCanvas.screenHeight() - 40, GameCanvas.screenWidth(), font.height(0) + 2);
                }

                sprites[11].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                if (GameCanvas.frameCount % 10 > 5) {
                    drawText(0, font, getText(21), GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() - 40, 17);
                }

                if (GameCanvas.pollKey() >= 0) {
                    GameCanvas.playSound(musicPath, 0, 1);
                    statusText = getText(20) + "...";
                    setScreen(8, -1, -1);
                }
                break;
            case 8:
                initMainMenu();
                setScreen(9, -1, -1);
                break;
            case 9:
                drawMainMenu();

                if ((keyCode = GameCanvas.pollKey()) >= 0) {
                    if (keyCode == 18 || keyCode == 5) {
                        updateStatus(1, 14);
                        // Decale l'entree selon les options masquees du menu.
                        int entry = menuCursor;
                        if (!hasDownloadEntry && menuCursor >= 1) {
                            entry++;
                        }

                        if (!Prefs.skipIntro && menuCursor >= 2) {
                            entry++;
                        }

                        if (entry == 0) {
                            Sprite.reset();
                            demoMode = true;
                            setScreen(27, 0, 2);
                            gameMode = 1;
                            assignSlotNames(1);
                            pickLevel();
                        } else if (entry == -1) {
                            demoMode = false;
                            if (hasProfile) {
                                setScreen(11, -1, -1);
                                initConfirmPanels();
                            } else {
                                setScreen(10, -1, -1);
                                initLayout();
                                resetState();
                            }

                            needsRedraw = true;
                        } else if (entry == 1) {
                            if (useLocalShop) {
                                setScreen(20, -1, -1);
                                initSlideIn();
                            } else {
                                setScreen(19, -1, -1);
                                pageScroll = 0;
                            }
                        } else if (entry == 3) {
                            if (soundEnabled = !soundEnabled) {
                                updateStatus(0, 5);
                            } else {
                                Sprite.reset();
                            }
                        } else if (entry == 2) {
                            if (Prefs.skipIntro) {
                                setScreen(17, -1, -1);
                            } else if (soundEnabled = !soundEnabled) {
                                updateStatus(0, 5);
                            } else {
                                Sprite.reset();
                            }
                        } else if (entry == 4) {
                            setScreen(23, -1, -1);
                            pageIndex = 0;
                        } else if (entry == 5) {
                            setScreen(24, -1, -1);
                            scrollY = 240;
                            pageIndex = 0;
                        } else if (entry == 6) {
                            setScreen(25, -1, -1);
                            pageScroll = 0;
                        }
                    }

                    if (keyCode == 1) {
                        if (menuCursor < mainMenuTextIds.length - 4 + 2 && scrollOffset > 0) {
                            scrollOffset--;
                        }

                        if (menuCursor > -1) {
                            menuCursor--;
                            updateStatus(1, 13);
                        } else {
                            menuCursor = -1;
                        }

                        if (menuCursor > -1) {
                            canScrollUp = true;
                        } else {
                            canScrollDown = true;
                            canScrollUp = false;
                        }

                        if (menuCursor < mainMenuTextIds.length - 1) {
                            canScrollDown = true;
                        }
                    } else if (keyCode == 2) {
                        if (menuCursor == mainMenuTextIds.length - 1) {
                            menuCursor = mainMenuTextIds.length - 1;
                        } else {
                            menuCursor++;
                            updateStatus(1, 13);
                        }

                        if (menuCursor > -1 && menuCursor < 3) {
                            scrollOffset = 0;
                        } else if (scrollOffset + 4 != mainMenuTextIds.length) {
                            scrollOffset++;
                        }

                        if (menuCursor == mainMenuTextIds.length - 1) {
                            canScrollDown = false;
                        }

                        if (menuCursor > -1) {
                            canScrollUp = true;
                        }
                    }

                    needsRedraw = true;
                    GameCanvas.refresh();
                }
                break;
            case 10:
                {
                    Graphics gfx = GameCanvas.graphics;
                    font.setText(confirmedName);
                    int cursorX = SpriteSheet.sheetWidth - 1;
                    int nameX = (GameCanvas.screenWidth() >> 1) - nameBoxHalfWidth;
                    int nameY = (GameCanvas.screenHeight() >> 1) + (nameBoxHeight >> 1);
                    if (needsRedraw) {
                        sprites[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        sprites[20].draw(gfx, 8, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        sprites[20].draw(gfx, 10, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        drawText(0, font, getText(39), GameCanvas.screenWidth() >> 1, 132, 3);
                        drawText(0, font, getText(38), 50, 160, 3);
                        short[] lines = font.wrap(getText(42), GameCanvas.screenWidth() - 6);
                        font.setSize(2);
                        font.drawWrapped(gfx, getText(42), lines, GameCanvas.screenWidth() >> 1, 280, 0, lines[0], 3);
                        if (playerName.length() >= 1) {
                            setSlots(1, 2);
                        } else {
                            setSlots(-1, 2);
                        }

                        drawSideIcons();
                        needsRedraw = false;
                    }

                    sprites[20].draw(gfx, 9, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                    drawText(0, font, playerName, nameX, nameY, 36);
                    if (playerName.length() < 5 && !nameConfirmed && GameCanvas.frameCount % 4 <= 1) {
                        gfx.drawLine(nameX + cursorX, nameY - 2, nameX + cursorX + 10, nameY - 2);
                        gfx.drawLine(nameX + cursorX, nameY - 1, nameX + cursorX + 10, nameY - 1);
                    }

                    if (nameConfirmed) {
                        if (!needsRedraw) {
                            GameCanvas.fillRect((GameCanvas.screenWidth() >> 1) + (sprites[20].frameWidth(9) >> 1) + 5,
                                    (GameCanvas.screenHeight() >> 1) - (sprites[20].frameHeight(12) >> 1),
                                    sprites[20].frameWidth(12), sprites[20].frameHeight(12));
                            sprites[20].draw(gfx, 8, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        }

                        if (GameCanvas.frameCount % 4 <= 1) {
                            sprites[20].draw(gfx, 12, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        }
                    } else {
                        sprites[20].draw(gfx, 11, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                    }

                    // Valide la lettre en attente apres 800 ms sans nouvel appui.
                    if (pendingChar != '\0' && nowMillis - inputStartTime > 800L && confirmedName.length() < 5) {
                        confirmedName = playerName = confirmedName + pendingChar;
                        lastKey = -1;
                        pendingChar = '\0';
                        charIndex = 0;
                    }

                    if ((keyCode = GameCanvas.pollKey()) == 3 || keyCode == 20) {
                        nameConfirmed = false;
                        if (playerName.length() > 0 && pendingChar == '\0') {
                            confirmedName = playerName = playerName.substring(0, playerName.length() - 1);
                            lastKey = -1;
                            pendingChar = '\0';
                            charIndex = 0;
                            needsRedraw = true;
                        }
                    } else if (nameConfirmed && (keyCode == 18 || keyCode == 5 || keyCode == 11)) {
                        if (playerName.length() >= 1) {
                            setScreen(15, -1, -1);
                            confirmDelay = 0;
                            updateStatus(0, -1);
                            GameCanvas.resetKeys();
                        }
                    } else if (keyCode == 19) {
                        setScreen(8, -1, -1);
                        resetInputState();
                        GameCanvas.resetKeys();
                    } else if (!nameConfirmed && playerName.length() >= 1 && (keyCode == 18 || keyCode == 5 || keyCode == 4)) {
                        nameConfirmed = true;
                        needsRedraw = true;
                    } else if (!nameConfirmed) {
                        keyCode = GameCanvas.pollKey();
                        if (lastKey != keyCode && pendingChar != '\0' && keyCode >= 6 && keyCode <= 15) {
                            confirmedName = playerName = confirmedName + pendingChar;
                            charIndex = 0;
                        }

                        if (confirmedName.length() >= 5) {
                            lastKey = -1;
                            pendingChar = '\0';
                        } else if (keyCode >= 6 && keyCode <= 15) {
                            inputStartTime = nowMillis;
                            int letterCount = keyLetters[keyCode - 6].length;
                            if (lastKey == keyCode) {
                                charIndex++;
                            } else {
                                lastKey = keyCode;
                            }

                            if (charIndex >= letterCount) {
                                charIndex = 0;
                            }

                            pendingChar = keyLetters[keyCode - 6][charIndex];
                            playerName = confirmedName + pendingChar;
                            needsRedraw = true;
                        }
                    }
                    break;
                }
            case 11:
                paintOptionsMenu(GameCanvas.graphics);
                if ((keyCode = GameCanvas.pollKey()) == 18 || keyCode == 5) {
                    switch (optionIndex) {
                        case 0:
                            assignSlotNames(selectedMode);
                            if (hasPlayed) {
                                continueRequested = true;
                                setScreen(12, -1, -1);
                                break;
                            }
                            setScreen(16, -1, -1);
                            startPageTransition(true, unlockedLevels >= 11 ? 10 : unlockedLevels);
                            break;
                        case 1:
                            updateStatus(1, 14);
                            setScreen(12, -1, -1);
                            break;
                        case 2:
                            updateStatus(1, 14);
                            choiceIndex = 0;
                            canScrollDown = unlockedLevels > 1;
                            canScrollUp = false;
                            leftSlideActive = false;
                            rightSlideActive = false;
                            backSprite.setSheet(sprites[41]);
                            backSprite.setPosition(38, GameCanvas.screenHeight() >> 1);
                            backSprite.setSequence(2, 1);
                            cursorSprite.setSheet(sprites[41]);
                            cursorSprite.setPosition(GameCanvas.screenWidth() - 3 - 35, GameCanvas.screenHeight() >> 1);
                            cursorSprite.setSequence(3, 1);
                            setScreen(13, -1, -1);
                            break;
                        case 3:
                            updateStatus(1, 14);
                            setScreen(14, -1, -1);
                            pageScroll = 0;
                            break;
                        default:
                            break;
                    }

                    needsRedraw = true;
                }

                if (keyCode == 19) {
                    setScreen(8, -1, -1);
                }

                if (keyCode == 1) {
                    if (optionIndex > 0) {
                        optionIndex--;
                        updateStatus(1, 13);
                    } else {
                        optionIndex = 0;
                    }

                    if (optionIndex > 0 && optionIndex < optionTextIds.length - 1) {
                        optionsCanScrollUp = true;
                        optionsCanScrollDown = true;
                    } else {
                        optionsCanScrollUp = false;
                    }

                    needsRedraw = true;
                } else if (keyCode == 2) {
                    if (optionIndex == optionTextIds.length - 1) {
                        optionsCanScrollDown = false;
                        optionIndex = optionTextIds.length - 1;
                    } else {
                        optionsCanScrollUp = true;
                        optionIndex++;
                        updateStatus(1, 13);
                    }

                    if (optionIndex > 0 && optionIndex < optionTextIds.length - 1) {
                        optionsCanScrollUp = true;
                        optionsCanScrollDown = true;
                    } else if (optionIndex == optionTextIds.length - 1) {
                        optionsCanScrollDown = false;
                    }

                    needsRedraw = true;
                }
                break;
            case 12:
                paintInfoScreen(GameCanvas.graphics);
                if (((keyCode = GameCanvas.pollKey()) == 18 || keyCode == 5) && continueRequested) {
                    Sprite.reset();
                    startPageTransition(true, selectedLevel);
                    setScreen(16, -1, -1);
                }

                if (keyCode == 19) {
                    setScreen(11, -1, -1);
                    if (continueRequested) {
                        continueRequested = false;
                    }
                }
                break;
            case 13:
                {
                    Graphics gfx = GameCanvas.graphics;
                    if (needsRedraw) {
                        sprites[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        sprites[40].draw(gfx, 0, GameCanvas.screenWidth() >> 1, 0, 0);
                        drawText(2, font, getText(50), GameCanvas.screenWidth() >> 1, sprites[40].frameHeight(0) >> 1, 3);
                        sprites[51].draw(gfx, 0, GameCanvas.screenWidth() >> 1, 278, 0);
                        String caption;
                        if (unlockedLevels > 0) {
                            sprites[41].draw(gfx, 0 + choiceIndex, GameCanvas.screenWidth() >> 1,
                                    (GameCanvas.screenHeight() >> 1) + (sprites[41].frameHeight(0 + choiceIndex) >> 1), 0);
                            caption = getText(54 + choiceIndex);
                        } else {
                            caption = getText(65);
                        }

                        font.setSize(3);
                        short[] lines = font.wrap(caption, sprites[51].frameWidth(0) - 6);
                        font.drawWrapped(gfx, caption, lines, GameCanvas.screenWidth() >> 1, 278, 0, lines[0], 3);
                        if (canScrollUp) {
                            sprites[41].draw(gfx, 2, 0, 38, GameCanvas.screenHeight() >> 1, 0);
                        }

                        if (canScrollDown) {
                            sprites[41].draw(gfx, 3, 0, GameCanvas.screenWidth() - 3 - 35, GameCanvas.screenHeight() >> 1, 0);
                        }

                        setSlots(-1, 2);
                        drawSideIcons();
                        needsRedraw = false;
                    }

                    if (leftSlideActive) {
                        GameCanvas.fillRect(3, (GameCanvas.screenHeight() >> 1) - 23, 70, 46);
                        sprites[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                        backSprite.update();
                        backSprite.advance(1);
                        if (backSprite.isFinished()) {
                            leftSlideActive = false;
                            choiceIndex--;
                            needsRedraw = true;
                            if (choiceIndex == 0) {
                                canScrollUp = false;
                            }

                            if (choiceIndex < unlockedLevels - 1) {
                                canScrollDown = true;
                            }
                        }
                    }

                    if (rightSlideActive) {
                        GameCanvas.fillRect(GameCanvas.screenWidth() - 3 - 70, (GameCanvas.screenHeight() >> 1) - 23, 70, 46);
                        sprites[11].draw(gfx, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
                        GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                        cursorSprite.update();
                        cursorSprite.advance(1);
                        if (cursorSprite.isFinished()) {
                            rightSlideActive = false;
                            choiceIndex++;
                            needsRedraw = true;
                            if (choiceIndex > 0) {
                                canScrollUp = true;
                            }

                            if (choiceIndex == unlockedLevels - 1) {
                                canScrollDown = false;
                            }
                        }
                    }

                    if ((keyCode = GameCanvas.pollKey()) == 19) {
                        setScreen(11, -1, -1);
                        initConfirmPanels();
                    } else if (keyCode == 3 && !leftSlideActive && !rightSlideActive) {
                        if (choiceIndex > 0) {
                            updateStatus(1, 13);
                            leftSlideActive = true;
                            backSprite.setSequence(2, 1);
                        }
                    } else if (keyCode == 4 && !leftSlideActive && !rightSlideActive && choiceIndex < unlockedLevels - 1) {
                        updateStatus(1, 13);
                        rightSlideActive = true;
                        cursorSprite.setSequence(3, 1);
                    }
                    break;
                }
            case 14:
                drawTextPage(GameCanvas.graphics, 3);
                handleSoftKey(3);
                break;
            case 15:
                paintHelpScreen(GameCanvas.graphics);
                if (confirmDelay > 0 && --confirmDelay <= 0) {
                    setScreen(16, -1, -1);
                    assignSlotNames(1);
                    startPageTransition(false, 0);
                    Sprite.reset();
                }

                if (((keyCode = GameCanvas.pollKey()) == 18 || keyCode == 5) && confirmDelay == 0) {
                    updateStatus(1, 14);
                    confirmDelay = 20;
                } else if (keyCode == 19) {
                    setScreen(10, -1, -1);
                    initLayout();
                    updateStatus(0, 5);
                } else if (keyCode == 4 && confirmDelay == 0) {
                    if (characterIndex < 7) {
                        characterIndex++;
                        updateStatus(1, 13);
                        needsRedraw = true;
                    }
                } else if (keyCode == 3 && confirmDelay == 0) {
                    if (characterIndex > 0) {
                        characterIndex--;
                        updateStatus(1, 13);
                        needsRedraw = true;
                    }
                } else if (keyCode == 1 && confirmDelay == 0) {
                    if (characterIndex >= 4) {
                        characterIndex -= 4;
                        updateStatus(1, 13);
                        needsRedraw = true;
                    }
                } else if (keyCode == 2 && confirmDelay == 0 && characterIndex < 4 && characterIndex + 4 < 8) {
                    characterIndex += 4;
                    updateStatus(1, 13);
                    needsRedraw = true;
                }
                break;
            case 16:
                {
                    drawLevelSelect();
                    keyCode = GameCanvas.pollKey();
                    // Triche : le dernier chiffre saisi fixe le nombre de niveaux debloques.
                    if (cheatsEnabled && keyCode == 16) {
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
                        needsRedraw = true;
                        break;
                    }

                    int level = firstPage ? levelCursor : levelCursor + 5;
                    if ((keyCode == 18 || keyCode == 5) && level <= unlockedLevels) {
                        selectedLevel = level;
                        if (continueRequested) {
                            continueRequested = false;
                        } else {
                            lastLevel = selectedLevel;
                        }

                        hasPlayed = true;
                        gameMode = selectedMode;
                        pickLevel();
                        setScreen(27, gameMode == 1 ? 0 : 2, 2);
                        saveState();
                    } else if (keyCode == 19) {
                        if (continueRequested) {
                            setScreen(12, -1, -1);
                        } else if (hasProfile) {
                            setScreen(11, -1, -1);
                            initConfirmPanels();
                        } else {
                            setScreen(15, -1, -1);
                            confirmDelay = 0;
                            updateStatus(0, -1);
                        }
                    } else if (keyCode == 3 && !leftSlideActive && !rightSlideActive && !continueRequested) {
                        updateStatus(1, 13);
                        leftSlideActive = true;
                        backSprite.setSequence(1, 1);
                        needsRedraw = true;
                    } else if (keyCode == 4 && !leftSlideActive && !rightSlideActive && !continueRequested) {
                        updateStatus(1, 13);
                        rightSlideActive = true;
                        cursorSprite.setSequence(0, 1);
                        needsRedraw = true;
                    } else if (keyCode == 1 && !leftSlideActive && !rightSlideActive && !continueRequested) {
                        if (levelCursor > 0) {
                            updateStatus(1, 13);
                            levelCursor--;
                            needsRedraw = true;
                        }
                    } else if (keyCode == 2 && !leftSlideActive && !rightSlideActive && !continueRequested
                            && levelCursor < (firstPage ? 5 : 6) - 1) {
                        updateStatus(1, 13);
                        levelCursor++;
                        needsRedraw = true;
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
                    runLoadStep(currentLoadStep);
                    loadStepIndex++;
                }

                if (currentLoadStep == 30) {
                    prefsOpened = true;
                    saveState();
                    Prefs.save(bannerText, 0);
                    setScreen(32, -1, -1);
                }
                break;
            case 19:
                drawTextPage(GameCanvas.graphics, 4);
                handleSoftKey(4);
                break;
            case 20:
                updateSelection();

                if ((keyCode = GameCanvas.pollKey()) == 1 && listCursor > 0) {
                    if (--listCursor < listTop) {
                        listTop--;
                    }

                    if (listCursor <= 0) {
                        leftSlideActive = false;
                    }

                    if (listCursor < 24) {
                        rightSlideActive = true;
                    }

                    needsRedraw = true;
                } else if (keyCode == 2 && listCursor < 24) {
                    if (++listCursor >= listTop + 6) {
                        listTop++;
                    }

                    if (listCursor >= 24) {
                        rightSlideActive = false;
                    }

                    if (listCursor > 0) {
                        leftSlideActive = true;
                    }

                    needsRedraw = true;
                } else if (keyCode == 18 || keyCode == 5) {
                    if (itemStates[listCursor] < 0 && credits >= 500) {
                        setScreen(21, -1, -1);
                        pageScroll = 0;
                    } else if (itemStates[listCursor] >= 0) {
                        gameMode = 5;
                        playerIndex = (selectedCards = new int[1])[0] = characterIndex;
                        setScreen(27, 5, 7);
                    }
                } else if (keyCode == 19) {
                    setScreen(8, -1, -1);
                }
                break;
            case 21:
                drawTextPage(GameCanvas.graphics, 5);
                handleSoftKey(5);
                break;
            case 23:
                {
                    Graphics gfx = GameCanvas.graphics;
                    if (needsRedraw) {
                        GameCanvas.fillBackground(0);
                        GameCanvas.setClip(0, 0, Settings.width, Settings.height);
                        drawText(0, font, getText(32), 120, 20, 3);
                        String page = getText(108 + pageIndex);
                        font.setText(page);
                        font.setStyle(fontStyle);
                        short[] lines = font.wrap(page, 220);
                        font.setSize(3);
                        font.drawWrapped(gfx, page, lines, 120, 160, 0, 20, 3);
                        String counter = "" + (pageIndex + 1) + "/" + 4;
                        font.setText(counter);
                        drawText(3, font, counter, GameCanvas.screenWidth() >> 1, 290, 3);
                        sprites[14].draw(gfx, 16, (GameCanvas.screenWidth() >> 1) - (SpriteSheet.sheetWidth << 1), 290, 0);
                        sprites[14].draw(gfx, 17, (GameCanvas.screenWidth() >> 1) + (SpriteSheet.sheetWidth << 1), 290, 0);
                        setSlots(-1, 2);
                        drawSideIcons();
                        needsRedraw = false;
                    }

                    if ((keyCode = GameCanvas.pollKey()) == 3) {
                        pageIndex = (pageIndex - 1 + 4) % 4;
                        needsRedraw = true;
                    } else if (keyCode == 4) {
                        pageIndex = (pageIndex + 1) % 4;
                        needsRedraw = true;
                    } else if (keyCode == 19) {
                        if (!fromPause) {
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
                    GameCanvas.fillBackground(0);
                    GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    drawText(0, font, getText(34), 120, 20, 3);
                    String page;
                    if ((page = getText(112 + pageIndex)).indexOf(35) != -1) {
                        page = replaceFirst(page, "#", GameCanvas.midlet.getAppProperty("MIDlet-Version"));
                    }

                    font.setText(page);
                    font.setStyle(fontStyle);
                    short[] lines = font.wrap(page, 220);
                    font.setSize(3);
                    gfx.setClip(10, 40, 220, 240);
                    font.drawWrapped(gfx, page, lines, 120, 40 + scrollY, 0, lines[0], 17);
                    gfx.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                    // Le texte defilant marque une pause lorsqu'il passe au centre de l'ecran.
                    if (40 + scrollY + (SpriteSheet.sheetHeight >> 1) > 160
                            && 40 + scrollY + (SpriteSheet.sheetHeight >> 1) - 5 <= 160) {
                        if (holdTicks > 20) {
                            scrollY -= 5;
                        }
                    } else if (scrollY + SpriteSheet.sheetHeight < 0) {
                        scrollY = 240;
                        if (++pageIndex == 9) {
                            pageIndex = 0;
                        }

                        holdTicks = 0;
                    } else {
                        holdTicks = 0;
                        scrollY -= 5;
                    }

                    setSlots(-1, 2);
                    drawSideIcons();
                    holdTicks++;

                    if ((keyCode = GameCanvas.pollKey()) == 19) {
                        setScreen(9, -1, -1);
                    }
                    break;
                }
            case 25:
                drawTextPage(GameCanvas.graphics, 2);
                handleSoftKey(2);
                break;
            case 26:
                drawTextPage(GameCanvas.graphics, 1);
                handleSoftKey(1);
                break;
            case 27:
                GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                if (needsRedraw) {
                    SpriteSheet.fill(0);
                }

                if (screenState == 0) {
                    if (!needsRedraw) {
                        GameCanvas.fillRect(GameCanvas.screenWidth() / 2 - (sprites[38].frameWidth(0) >> 1),
                                GameCanvas.screenHeight() / 2 - (sprites[38].frameHeight(boardSprite.frameCount() - 1) >> 1),
                                sprites[38].frameWidth(0), sprites[38].frameHeight(boardSprite.frameCount() - 1));
                    }

                    sprites[21].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                    boardSprite.update();
                    if (!boardSprite.isFinished()) {
                        boardSprite.advance(1);
                    } else {
                        GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                        arrowSprite.update();
                        if (!arrowSprite.isFinished()) {
                            arrowSprite.advance(1);
                        } else {
                            String title = getText(184) + " " + (levelIndex + 1) + " : " + getText(54 + levelIndex);
                            drawText(3, font, title, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - 40, 3);
                        }
                    }
                } else if (screenState == 38) {
                    if (needsRedraw) {
                        GameCanvas.drawBand(backgroundImage, 0, 0, 20);
                        sprites[25 + playerIndex].draw(GameCanvas.graphics, 1, 48, GameCanvas.screenHeight(), 0);
                        if (!demoMode) {
                            sprites[17].draw(GameCanvas.graphics, 78, GameCanvas.screenWidth() >> 1, 30, 0);
                            String title = getText(184) + " " + (levelIndex + 1) + " : " + getText(54 + levelIndex);
                            drawText(3, font, title, GameCanvas.screenWidth() >> 1, 30, 3);
                        }

                        sprites[17].draw(GameCanvas.graphics, 77, 103, 155, 0);
                        sprites[17].draw(GameCanvas.graphics, 79, 145, 280, 0);
                        short[] lines = font.wrap(resultMessage, GameCanvas.screenWidth());
                        font.setSize(3);
                        font.drawWrapped(GameCanvas.graphics, resultMessage, lines, 106,
                                155 + (sprites[17].frameHeight(77) >> 1), 0, lines[0], 6);
                        String template;
                        if (gameMode == 4 && scores[0] >= passingScore()) {
                            template = getText(182);
                        } else {
                            template = getText(183);
                        }

                        String label = expandSymbols(template, playerIndex);
                        drawText(3, font, label, 145, 280, 3);
                    }

                    boardSprite.update();
                    boardSprite.advance(1);
                } else if (screenState != 29 && screenState != 1 && screenState != 3 && screenState != 19
                        && screenState != 40 && screenState != 20 && screenState != 4 && screenState != 21
                        && screenState != 37 && screenState != 23 && screenState != 25 && screenState != 24
                        && screenState != 22) {
                    if (screenState == 2) {
                        int cardCount = selectedCards.length;
                        cursorAnimator.update();
                        cursorAnimator.advance(1);
                        if (cursorAnimator.isFinished()) {
                            cursorAnimator.setSequence(1, -1);
                        }

                        sprites[21].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
                        if (!boardSprite.isFinished()) {
                            boardSprite.update();
                            boardSprite.advance(1);
                        } else {
                            boardSprite.current().draw(GameCanvas.graphics, 3, GameCanvas.screenWidth() / 2,
                                    GameCanvas.screenHeight() / 2, 0);
                            introPlaying = false;
                            animateColumns(cardCount);
                        }
                    } else if (gameMode == 1) {
                        if (needsRedraw) {
                            if (screenState == 17) {
                                drawHeader();
                                drawMarkers();
                            } else {
                                drawMarker(0);
                                drawMarkers();
                                if (screenState != 14 && screenState != 35 && screenState != 5 && screenState != 12) {
                                    if (screenState != 6 && screenState != 9) {
                                        if (screenState >= 10 && screenState <= 13 || screenState == 36) {
                                            if (activeIndex == 0) {
                                                clearBuffer();
                                            }

                                            drawTextBox();
                                            drawResult();
                                            if (activeIndex == 0) {
                                                animatePointer();
                                            }

                                            drawMenu();
                                        }
                                    } else {
                                        drawTextBox();
                                        drawResult();
                                    }
                                } else {
                                    drawResult();
                                    if (screenState == 5 && !revealShown) {
                                        drawCaption();
                                    }
                                }
                            }
                        } else if (screenState == 17) {
                            if (!slotSprites[0].isFinished()) {
                                drawHeader();
                                drawMarkers();
                            }
                        } else if (screenState != 14 && screenState != 35 && screenState != 5 && screenState != 12
                                && screenState != 15 && screenState != 16) {
                            if (screenState == 6) {
                                if (rowDirty) {
                                    drawTextBox();
                                } else {
                                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), topHeight);
                                }

                                drawResult();
                                if (highlightPending) {
                                    highlightSlot(0);
                                }
                            } else if (screenState == 9) {
                                highlightSlot(activeIndex);
                            } else if (screenState >= 10 && screenState <= 13 || screenState == 36) {
                                if (activeIndex == 0) {
                                    if (pointerActive) {
                                        if (screenState == 10) {
                                            int top = labelY + labelHeight;
                                            GameCanvas.fillRect(0, top, GameCanvas.screenWidth(), GameCanvas.screenHeight() - top);
                                            drawMarker(0);
                                            drawMarkers();
                                        }

                                        clearBuffer();
                                        animatePointer();
                                    } else {
                                        drawHud();
                                    }

                                    if (menuDirty) {
                                        GameCanvas.fillRect(0, 208, GameCanvas.screenWidth(), GameCanvas.screenHeight() - 208);
                                        drawMenu();
                                    }

                                    GameCanvas.fillRect(boxX + (cellWidth - sprites[15].frameWidth(0) >> 1), 115,
                                            sprites[15].frameWidth(0), sprites[15].frameHeight(0));
                                    drawScene();
                                } else {
                                    if (screenState == 11 || screenState == 13 && !labelSprite.isFinished()) {
                                        labelSprite.update();
                                        labelSprite.advance(1);
                                    }

                                    highlightSlot(activeIndex);
                                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), headerHeight);
                                    drawResult();
                                }
                            }
                        } else {
                            GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), topHeight);
                            drawMarker(0);
                            drawResult();
                            if (screenState == 14) {
                                highlightSlot(0);
                            }

                            if (screenState == 5 && !revealSprite.isFinished() && revealShown) {
                                GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                drawSelection();
                                revealSprite.update();
                                revealSprite.advance(1);
                            }

                            if (screenState == 15) {
                                int top = labelY + labelHeight + sprites[17].frameHeight(24);
                                GameCanvas.fillRect(0, top, GameCanvas.screenWidth(), GameCanvas.screenHeight() - top);
                                drawMarker(0);
                                drawMarkers();
                            }

                            if (screenState == 35) {
                                GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                drawLabel(messageLines[messageStart + lineOffset + 1], GameCanvas.screenWidth() >> 1, 70);
                            }
                        }
                    } else if (gameMode != 2 && gameMode != 5) {
                        if (gameMode == 3) {
                            if (screenState != 37) {
                                if (screenState == 17) {
                                    if (needsRedraw || !slotSprites[0].isFinished()) {
                                        drawHeader();
                                        drawScores();
                                    }
                                } else if (activeIndex == 0 && screenState == 14 || screenState == 35 || screenState == 5
                                        || screenState == 12) {
                                    if (needsRedraw) {
                                        drawMarker(0);
                                        drawScores();
                                    }

                                    drawResult();
                                    if (screenState == 5 && !revealSprite.isFinished()) {
                                        drawSelection();
                                        revealSprite.update();
                                        revealSprite.advance(1);
                                    }

                                    if (screenState == 17 && !slotSprites[0].isFinished()) {
                                        GameCanvas.fillRect(0, labelY + labelHeight, GameCanvas.screenWidth(),
                                                GameCanvas.screenHeight() - (labelY + labelHeight));
                                        drawMarker(0);
                                        drawScores();
                                    }

                                    if (screenState == 35) {
                                        drawLabel(messageLines[messageStart + lineOffset + 1], GameCanvas.screenWidth() >> 1, 70);
                                    }
                                } else if (screenState == 9) {
                                    drawScores();
                                } else if (screenState == 6) {
                                    if (needsRedraw) {
                                        drawMarker(0);
                                        drawScores();
                                    }

                                    if (needsRedraw || rowDirty) {
                                        drawTextBox();
                                    }

                                    drawResult();
                                } else if (screenState >= 10 && screenState <= 13 || screenState == 36) {
                                    if (needsRedraw) {
                                        drawMarker(0);
                                        drawScores();
                                        drawTextBox();
                                        drawMenu();
                                    }

                                    drawResult();
                                    if (menuDirty) {
                                        drawMenu();
                                    }

                                    if (activeIndex == 0) {
                                        drawGrid();
                                    } else if (screenState == 11 || screenState == 13 && !labelSprite.isFinished()) {
                                        labelSprite.update();
                                        labelSprite.advance(1);
                                    }
                                }
                            }
                        } else if (gameMode == 4) {
                            if (screenState == 33) {
                                if (needsRedraw) {
                                    drawCenterSprite(0);
                                    drawPanelsFor();
                                    drawSummary();
                                } else if (summaryDirty) {
                                    summaryDirty = false;
                                    GameCanvas.fillRect((GameCanvas.screenWidth() >> 1) - panelWidth >> 1, topHeight + panelHeight,
                                            panelWidth, panelHeight);
                                    drawCenterSprite(0);
                                    GameCanvas.fillRect((GameCanvas.screenWidth() >> 1) + ((GameCanvas.screenWidth() >> 1) - panelWidth >> 1),
                                            topHeight + panelHeight, panelWidth, panelHeight);
                                    drawCenterSprite(0);
                                    GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                    drawSummary();
                                }

                                drawResult();
                            } else if (screenState == 6) {
                                if (needsRedraw) {
                                    drawCenterSprite(0);
                                    drawPanelsFor();
                                    drawScore();
                                } else {
                                    if (timerDirty || boardDirty) {
                                        int areaX;
                                        int areaY;
                                        int areaWidth;
                                        int areaHeight;
                                        if (boardDirty) {
                                            boardDirty = false;
                                            areaX = 0;
                                            areaY = GameCanvas.screenHeight() - barHeight - 6;
                                            areaWidth = GameCanvas.screenWidth();
                                            areaHeight = barHeight + 6;
                                        } else {
                                            timerDirty = false;
                                            if (flipped) {
                                                areaX = 0;
                                                areaY = GameCanvas.screenHeight() - barHeight;
                                                areaWidth = GameCanvas.screenWidth() >> 1;
                                                areaHeight = barHeight;
                                            } else {
                                                areaX = GameCanvas.screenWidth() >> 1;
                                                areaY = GameCanvas.screenHeight() - barHeight;
                                                areaWidth = GameCanvas.screenWidth() >> 1;
                                                areaHeight = barHeight;
                                            }
                                        }

                                        GameCanvas.fillRect(areaX, areaY, areaWidth, areaHeight);
                                        drawCenterSprite(0);
                                        drawPanels(areaX, areaY, areaWidth, areaHeight);
                                        GameCanvas.fillRect(areaX, areaY, areaWidth, areaHeight);
                                        drawTimer();
                                        drawTimer2();
                                        drawSideIconsFor();
                                        GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                    }

                                    if (markerDirty) {
                                        int areaX = (GameCanvas.screenWidth() >> 1) - (iconWidth >> 1) - iconMargin - 1;
                                        int areaY = slotPositions[currentSlot][1];
                                        int areaWidth = iconWidth + (iconMargin << 1) + 2;
                                        int areaHeight = slotHeights[currentSlot];
                                        GameCanvas.fillRect(areaX, areaY, areaWidth, areaHeight);
                                        if (gameOver || !gameStarted || rowDirty) {
                                            if (!gameStarted || rowDirty) {
                                                areaY = markerY - (markerHeight >> 1);
                                                areaHeight = markerHeight;
                                            }

                                            GameCanvas.fillRect(areaX, areaY, areaWidth, areaHeight);
                                            drawCenterSprite(0);
                                            drawPanels(areaX, areaY, areaWidth, areaHeight);
                                            GameCanvas.fillRect(areaX, areaY, areaWidth, areaHeight);
                                            drawTimer2();
                                        }

                                        drawSideIconsFor();
                                        markerDirty = false;
                                        GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                                        if (!gameOver && rowDirty) {
                                            drawScore();
                                        }
                                    }
                                }

                                drawHud();
                            } else if (screenState == 34) {
                                if (needsRedraw) {
                                    drawCenterSprite(0);
                                    drawPanelsFor();
                                }

                                drawScoreBox();
                                drawScene();
                                drawHud();
                            } else if (screenState != 5 && screenState != 12 && screenState != 31 && screenState != 32
                                    && screenState != 30) {
                                if (screenState != 10 && screenState != 13 && screenState != 11 && screenState != 35) {
                                    if (screenState == 17) {
                                        drawCenterSprite(GameCanvas.frameCount % 4 >> 1);
                                        drawWave(GameCanvas.screenWidth(), 277);
                                        drawPanelsFor();
                                        drawResult();
                                    } else if (screenState == 39) {
                                        drawLevelSelect();
                                    } else if (screenState == 41) {
                                        GameCanvas.drawBand(backgroundImage, 0, 0, 20);
                                        slotSprites[0].setFrame(frameTick % slotSprites[0].frameCount());
                                        slotSprites[0].update();
                                        if (frameTick >= slotSprites[0].frameCount() - 3) {
                                            slotSprites[2].setFrame((frameTick + slotSprites[0].frameCount() - 3) % slotSprites[0].frameCount());
                                            slotSprites[2].update();
                                        }

                                        frameTick++;
                                        int portraitHeight = sprites[25 + playerIndex].frameHeight(1);
                                        sprites[17].draw(GameCanvas.graphics, 4, GameCanvas.screenWidth() >> 1,
                                                GameCanvas.screenHeight() - portraitHeight - labelHeight - 3, 0);
                                        String message;
                                        if ((message = getText(197)).indexOf(42) != -1) {
                                            message = replaceFirst(message, "*", toColoredText(playerName));
                                        }

                                        short[] lines = font.wrap(message, sprites[51].frameWidth(0) - 6);
                                        font.setSize(3);
                                        font.drawWrapped(GameCanvas.graphics, message, lines, GameCanvas.screenWidth() >> 1,
                                                GameCanvas.screenHeight() - portraitHeight - (labelHeight >> 1) - 3, 0, lines[0], 3);
                                        sprites[25 + playerIndex].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1,
                                                GameCanvas.screenHeight(), 0);
                                    }
                                } else {
                                    if (needsRedraw) {
                                        drawCenterSprite(0);
                                        drawPanelsFor();
                                        drawScoreBox();
                                    }

                                    drawResult();
                                    if (screenState == 11 || screenState == 13 && !labelSprite.isFinished()) {
                                        labelSprite.update();
                                        labelSprite.advance(1);
                                    }

                                    drawHud();
                                }
                            } else {
                                if (needsRedraw) {
                                    drawCenterSprite(0);
                                    drawPanelsFor();
                                    if (screenState == 30 && !bonusCaptionShown) {
                                        drawCaption();
                                    }
                                }

                                if (screenState != 31 && screenState != 32) {
                                    if (screenState == 5 && !revealSprite.isFinished()) {
                                        drawSelection();
                                        revealSprite.update();
                                        revealSprite.advance(1);
                                    }
                                } else {
                                    cursorAnimator.update();
                                    if (cursorAnimator.isFinished()) {
                                        String hint;
                                        if (screenState == 31) {
                                            hint = buttonHints[questionIndex];
                                        } else {
                                            hint = buttonLabels[questionIndex];
                                        }

                                        font.setText(hint);
                                        drawText(0, font, hint, GameCanvas.screenWidth() >> 1, 80, 3);
                                    }

                                    if (!cursorAnimator.isFinished()) {
                                        cursorAnimator.advance(1);
                                    }
                                }

                                drawResult();
                            }
                        }
                    } else {
                        if (screenState == 26 && needsRedraw) {
                            drawMarker(0);
                            drawScores();
                            drawResult();
                        }

                        if (screenState == 17) {
                            if (needsRedraw || !slotSprites[0].isFinished()) {
                                drawHeader();
                                drawScores();
                            }
                        } else if (screenState == 27) {
                            if (needsRedraw || autoAdvance) {
                                if (autoAdvance) {
                                    GameCanvas.fillRect(0, 215, GameCanvas.screenWidth(), GameCanvas.screenHeight() - 215);
                                }

                                drawMarker(0);
                                drawScores();
                            }

                            if (needsRedraw || answerChanged) {
                                if (!autoAdvance) {
                                    answerChanged = false;
                                }

                                drawAnswerPanel();
                            }

                            drawResult();
                        } else if (screenState == 12) {
                            if (needsRedraw) {
                                drawBackdrop(0);
                                drawProgressBars();
                                drawGrid3();
                                drawGrid();
                                String caption = getText(131);
                                int captionY = 260;
                                int captionX = 160;
                                String text = caption;
                                sprites[17].draw(GameCanvas.graphics, 80, 160, 260, 0);
                                drawText(3, font, text, 160, 260, 3);
                            }
                        } else if (screenState == 5) {
                            if (needsRedraw) {
                                drawBackdrop(0);
                                drawProgressBars();
                                drawGrid3();
                                if (!versusRevealShown) {
                                    drawCaption();
                                }
                            }

                            if (versusRevealShown) {
                                drawSelection();
                                revealSprite.update();
                                revealSprite.advance(1);
                            }
                        } else if (screenState >= 6 && screenState <= 13) {
                            if (needsRedraw) {
                                drawBackdrop(0);
                                drawProgressBars();
                                drawGrid3();
                                drawPanelsRow();
                            } else {
                                if (boardDirty) {
                                    boardDirty = false;
                                    if (gameMode != 5) {
                                        GameCanvas.fillRect(3, 3, boardWidth, boardHeight);
                                        drawBackdrop(0);
                                        drawRowBox();
                                    }

                                    drawGrid3();
                                }

                                if (rowDirty) {
                                    GameCanvas.fillRect(0, rowTop, GameCanvas.screenWidth(), labelHeight);
                                    drawPanelsRow();
                                }
                            }

                            GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                            drawGrid();
                            drawHud();
                        } else if (screenState == 28) {
                            if (scores[answerIndex] == 4) {
                                drawBackdrop(GameCanvas.frameCount % 4 >> 1);
                                drawProgressBars();
                                drawGrid3();
                                drawGrid();
                            } else if (needsRedraw) {
                                drawBackdrop(0);
                                drawProgressBars();
                                drawGrid3();
                                drawGrid();
                            } else if (boardDirty) {
                                boardDirty = false;
                                GameCanvas.fillRect(3, 3, boardWidth, boardHeight);
                                drawBackdrop(0);
                                drawRowBox();
                                drawGrid3();
                            }

                            GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                            drawResult();
                            drawHud();
                        }
                    }
                } else {
                    updateDialog();
                    if (screenState == 1 && gameMode == 1) {
                        cursorAnimator.update();
                        if (!cursorAnimator.isFinished()) {
                            cursorAnimator.advance(1);
                        }
                    }

                    if (screenState == 23 || screenState == 40) {
                        drawSummary();
                    }

                    if (screenState == 25 && !slotSprites[1].isFinished()) {
                        slotSprites[1].update();
                        slotSprites[1].advance(1);
                    }

                    if (screenState == 22) {
                        arrowSprite.update();
                        if (!arrowSprite.isFinished()) {
                            arrowSprite.advance(1);
                        }

                        if (slidePositions[0][0] > 195) {
                            slidePositions[0][0] -= 5;
                        }

                        sprites[41].draw(GameCanvas.graphics, 0 + selectedLevel, slidePositions[0][0], 300, 0);
                    }

                    if (screenState == 20 && !slotSprites[0].isFinished()) {
                        slotSprites[0].update();
                        slotSprites[0].advance(1);
                    }
                }

                needsRedraw = false;
                GameCanvas.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                drawSideIcons();
                animateTimers();
                break;
            case 29:
                drawStartScreen(GameCanvas.graphics);
                if ((keyCode = GameCanvas.pollKey()) > -1) {
                    needsRedraw = true;
                }

                if (keyCode == 18 || keyCode == 5) {
                    updateMenuState();
                } else if (keyCode == 19) {
                    pauseCursor = 0;
                    updateMenuState();
                } else if (keyCode == 1) {
                    if (pauseCursor < pauseMenuTextIds.length - 4 + 2 && pauseScroll > 0) {
                        pauseScroll--;
                    }

                    if (pauseCursor > 0) {
                        updateStatus(1, 13);
                        pauseCursor--;
                    } else {
                        pauseCursor = 0;
                    }

                    if (pauseCursor > 0) {
                        pauseCanScrollUp = true;
                    } else {
                        pauseCanScrollUp = false;
                        pauseCanScrollDown = true;
                    }

                    if (pauseCursor < pauseMenuTextIds.length - 1) {
                        pauseCanScrollDown = true;
                    }
                } else if (keyCode == 2) {
                    if (pauseCursor == pauseMenuTextIds.length - 1) {
                        pauseCursor = pauseMenuTextIds.length - 1;
                    } else {
                        updateStatus(1, 13);
                        pauseCursor++;
                    }

                    if (pauseCursor > 0 && pauseCursor < 3) {
                        pauseScroll = 0;
                    } else if (pauseScroll + 4 != pauseMenuTextIds.length) {
                        pauseScroll++;
                    }

                    if (pauseCursor == pauseMenuTextIds.length - 1) {
                        pauseCanScrollDown = false;
                        pauseCanScrollUp = true;
                    } else {
                        canScrollDown = true;
                    }

                    if (pauseCursor > 0) {
                        pauseCanScrollUp = true;
                    }
                }
                break;
            case 31:
                drawTextPage(GameCanvas.graphics, 0);
                handleSoftKey(0);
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
                        if (message.trim() != "") {
                            short[] lines = font.wrap(message, width - 10);
                            font.drawWrapped(gfx, message, lines, width >> 1, height >> 1, 0, -1, 3);
                        } else {
                            gfx.drawString("Display Mode Not Supported!", width >> 1, (height >> 1) - 13, 17);
                            gfx.drawString("Game Will Be Paused.", width >> 1, (height >> 1) + 13, 17);
                        }

                        if (rotateStartTime == -1L) {
                            rotateStartTime = System.currentTimeMillis();
                        }

                        // Compte a rebours de 5 secondes avant de quitter.
                        gfx.drawString("" + (5L - (System.currentTimeMillis() - rotateStartTime) / 1000L), width >> 1,
                                (height >> 1) + 55, 17);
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

        if (cheatsEnabled) {
            GameCanvas.graphics.setColor(16711680);
            GameCanvas.graphics.drawString("C", 0, 0, 20);
        }

        if (showLevelInfo) {
            GameCanvas.graphics.setColor(16711680);
            GameCanvas.graphics.drawString("Level[" + 1 + "]Q[" + (questionIndex + 1) + "]", GameCanvas.screenWidth(), 0, 24);
        }
    }
}
