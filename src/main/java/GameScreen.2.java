import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
    private static int gridStartX;
    private static int[] statLabelIds = {45, 46, 47, 48, 49};
    private static int menuSelection = 0;
    private static int[] menuTextIds = {52, 44, 50, 51};
    private static boolean[] usesFirstNamePool = {true, false, false, false, true, false, true, true};
    private static boolean optionEnabled = true;
    private static boolean secondArrowActive;
    private static boolean firstArrowActive;
    private static int playerCharacter;
    private static int[] participants;
    private static AnimatedSprite firstArrow;
    private static AnimatedSprite secondArrow;
    private static AnimatedSprite softKeyBar;
    private static AnimatedSprite cursor;
    private static AnimatedSprite[] animations;
    private static boolean viewMode;
    private static int stateTimer;
    private static int stateStep;
    private static int stateDelay;
    private static int stateCounter;
    private static int stateFlags;
    private static int layoutValue;
    private static int panelHeight;
    private static int screenId;
    private static String dialogText;
    private static int pendingScreen;
    private static int firstLine;
    private static int lineCount;
    private static short[] lineOffsets = new short[100];
    private static boolean needsRepaint = false;
    private static Image background;
    private static long currentTime;
    private static SpriteSheet[] sprites;
    private static BitmapFont mainFont;
    private static BitmapFont numberFont;
    private static BitmapFont titleFont;
    private static BitmapFont dialogFont;
    private static short[] dialogLineBreaks;
    private static int blinkCounter;
    private static int selectedCharacter = 0;
    private static String[] namePool = new String[16];
    private static String[] characterNames = new String[8];
    private static boolean randomCharacter;
    private static String playerName;
    private static boolean firstArrowVisible = false;
    private static boolean secondArrowVisible = true;
    private static int rollCount;
    private static int dialogTop;
    private static String rolledNumber;
    private static boolean textAnimating;
    private static boolean firstPage;
    private static int pageSelection;
    private static int selectedSlot;
    private static int slotScrollOffset;
    private static long lastTickTime;
    private static byte[] usedCharacters;
    private static int money;
    private static int unlockedLevel;
    private static int currentLevel;
    private static int[] slotProgress = new int[25];

    private static void paintCharacterSelect(Graphics graphics) {
        if (needsRepaint) {
            sprites[21].draw(graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
            sprites[20].draw(graphics, 10, GameCanvas.screenWidth() >> 1, 11, 0);
            drawText(2, mainFont, getText(40), GameCanvas.screenWidth() >> 1, 11, 3);
            sprites[20].draw(graphics, 2, GameCanvas.screenWidth() >> 1, 76, 0);
            int panelX = GameCanvas.screenWidth() - sprites[1].frameWidth(0) >> 1;
            panelHeight = sprites[1].frameHeight(0);
            sprites[2 + selectedCharacter].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - panelHeight, 40);
            sprites[1].draw(graphics, 14, panelX, GameCanvas.screenHeight(), 40);
            titleFont.prepare(playerName);
            titleFont.drawString(graphics, playerName, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() - panelHeight + (titleFont.lineHeight(0) >> 1), 17);
            setSoftKeys(0, 2);
            refreshScreen();
            needsRepaint = false;
        }
        int x = gridStartX;
        int y = 34;
        for (int index = 0; index < 8; index++) {
            if (selectedCharacter == index) {
                if (blinkCounter != 0 && (blinkCounter <= 0 || blinkCounter % 4 >= 2)) {
                    GameCanvas.setClip(x, y, sprites[20].frameWidth(0), sprites[20].frameHeight(0));
                    sprites[20].draw(graphics, 2, GameCanvas.screenWidth() >> 1, 76, 0);
                    GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
                } else {
                    cursor.setPosition(x, y);
                    cursor.update();
                    cursor.paint(1);
                    sprites[index + 2].draw(graphics, 2, x, y, 0);
                }
            } else {
                sprites[20].draw(graphics, 1, x, y, 0);
                sprites[index + 2].draw(graphics, 2, x, y, 0);
            }
            // four portraits per row
            if (index == 3) {
                y += sprites[20].frameHeight(0) + 12;
                x = gridStartX;
            } else {
                x += sprites[20].frameWidth(0) + 15;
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
        participants = new int[count];
        if (randomCharacter) {
            pickCharacters(0, count);
            playerCharacter = participants[0];
        } else {
            playerCharacter = participants[0] = selectedCharacter;
            usedCharacters[selectedCharacter] = 1;
            pickCharacters(1, count);
        }
        boolean[] namesTaken = new boolean[16];
        for (int index = 0; index < count; index++) {
            int poolSize = 8;
            int nameIndex;
            // draw a free name from the first or second half of the pool
            for (nameIndex = random(8, -1) + (usesFirstNamePool[participants[index]] ? 0 : 8); namesTaken[nameIndex]; nameIndex = random(8, -1) + (usesFirstNamePool[participants[index]] ? 0 : 8)) {
                int retrySize = 8;
            }
            namesTaken[nameIndex] = true;
            characterNames[participants[index]] = namePool[nameIndex];
        }
    }

    private static void initMainMenu() {
        menuSelection = 0;
        if (firstArrow == null) {
            firstArrow = new AnimatedSprite();
        }
        firstArrow.setSheet(sprites[14]);
        firstArrow.setPosition((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 164);
        firstArrow.setAnimation(0, -1);
        if (secondArrow == null) {
            secondArrow = new AnimatedSprite();
        }
        secondArrow.setSheet(sprites[14]);
        secondArrow.setPosition((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 288);
        secondArrow.setAnimation(1, -1);
        firstArrowVisible = false;
        secondArrowVisible = true;
    }

    private static void paintMainMenu(Graphics graphics) {
        if (needsRepaint) {
            sprites[11].draw(graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
            int offsetY = 0;
            for (int index = 0; index < menuTextIds.length; index++) {
                if (menuSelection == index) {
                    sprites[14].draw(graphics, 1, GameCanvas.screenWidth() >> 1, offsetY + 195 - 4, 0);
                } else {
                    sprites[14].draw(graphics, 0, GameCanvas.screenWidth() >> 1, offsetY + 195 - 4, 0);
                }
                drawText(0, mainFont, getText(menuTextIds[index]), GameCanvas.screenWidth() >> 1, offsetY + 195 - 4 + (sprites[14].frameHeight(1) >> 1), 3);
                offsetY += 25;
            }
            setSoftKeys(0, 2);
            refreshScreen();
            needsRepaint = false;
        }
        GameCanvas.setClip((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 164, sprites[14].frameWidth(2) + 1, sprites[14].frameHeight(2) + 8);
        sprites[11].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
        GameCanvas.setClip((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 288, sprites[14].frameWidth(2) + 1, sprites[14].frameHeight(2) + 10);
        sprites[11].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
        GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        if (firstArrowVisible) {
            if (secondArrowVisible) {
                firstArrow.setStep(secondArrow.getStep());
            }
            firstArrow.update();
            firstArrow.paint(1);
        }
        if (secondArrowVisible) {
            secondArrow.update();
            secondArrow.paint(1);
        }
    }

    private static void paintStats(Graphics graphics) {
        if (needsRepaint) {
            sprites[11].draw(graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
            sprites[14].draw(graphics, 10, GameCanvas.screenWidth() >> 1, 160, 0);
            int top;
            int rowY = (top = (GameCanvas.screenHeight() >> 1) - (sprites[14].frameHeight(10) >> 1)) + 50;
            drawText(0, mainFont, getText(44), GameCanvas.screenWidth() >> 1, top + 25, 3);
            for (int index = 0; index < statLabelIds.length; index++) {
                if (statLabelIds[index] == 49) {
                    drawText(0, mainFont, getText(statLabelIds[index]), 35, rowY + 10, 6);
                } else {
                    drawText(0, mainFont, getText(statLabelIds[index]), 35, rowY, 6);
                }
                String value = "";
                switch (statLabelIds[index]) {
                    case 45:
                        value = playerName;
                        break;
                    case 46:
                        value = new StringBuffer().append(formatNumber(money)).append(" ").append(getText(43)).toString();
                        break;
                    case 47:
                        value = new StringBuffer().append("").append(unlockedLevel).toString();
                        break;
                    case 48:
                        value = new StringBuffer().append("").append(currentLevel + 1).toString();
                        break;
                    case 49:
                        value = levelCode(currentLevel);
                        break;
                    default:
                        break;
                }
                if (statLabelIds[index] == 49) {
                    sprites[45].draw(graphics, 0, 175, rowY + 10, 0);
                    numberFont.setPalette(1);
                    numberFont.drawString(graphics, value, 175, rowY + 10, 3, false);
                } else {
                    drawText(0, mainFont, value, 160, rowY, 6);
                }
                rowY += 24;
            }
            if (viewMode) {
                setSoftKeys(1, 2);
            } else {
                setSoftKeys(-1, 2);
            }
            refreshScreen();
            needsRepaint = false;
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
        firstArrowActive = false;
        secondArrowActive = false;
        if (firstArrow != null) {
            firstArrow.setSheet(sprites[51]);
        }
        if (secondArrow != null) {
            secondArrow.setSheet(sprites[51]);
        }
    }

    private static void paintLevelSelect() {
        int itemCount = firstPage ? 5 : 6;
        int itemX = firstPage ? (GameCanvas.screenWidth() >> 1) - 5 : (GameCanvas.screenWidth() >> 1) + 5;
        int firstItemY = (firstPage ? 140 : 150) - (itemCount * 25 >> 1) + (sprites[14].frameHeight(1) >> 1);
        if (needsRepaint) {
            sprites[21].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() / 2, 0);
            int arrowY;
            int leftArrowX;
            int rightArrowX;
            if (firstPage) {
                sprites[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) + 5, 150, 0);
                sprites[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) - 5, 140, 0);
                arrowY = 140 + (sprites[14].frameHeight(10) >> 1) - 3;
                leftArrowX = (GameCanvas.screenWidth() >> 1) - 5 - (sprites[14].frameWidth(10) >> 1) + 3;
                rightArrowX = (GameCanvas.screenWidth() >> 1) - 5 + (sprites[14].frameWidth(10) >> 1) - 3;
            } else {
                sprites[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) - 5, 140, 0);
                sprites[14].draw(GameCanvas.graphics, 10, (GameCanvas.screenWidth() >> 1) + 5, 150, 0);
                arrowY = 150 + (sprites[14].frameHeight(10) >> 1) - 3;
                leftArrowX = (GameCanvas.screenWidth() >> 1) + 5 - (sprites[14].frameWidth(10) >> 1) + 3;
                rightArrowX = (GameCanvas.screenWidth() >> 1) + 5 + (sprites[14].frameWidth(10) >> 1) - 3;
            }
            if (!viewMode && GameCanvas.state != 27) {
                firstArrow.setPosition(leftArrowX, arrowY);
                secondArrow.setPosition(rightArrowX, arrowY);
                sprites[51].draw(GameCanvas.graphics, 1, 0, leftArrowX, arrowY, 0);
                sprites[51].draw(GameCanvas.graphics, 0, 0, rightArrowX, arrowY, 0);
            }
            sprites[46].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, 10, 0);
            int itemY = firstItemY;
            for (int index = 0; index < itemCount; index++) {
                int level = firstPage ? index : index + 5;
                if (pageSelection == index) {
                    sprites[14].draw(GameCanvas.graphics, 1, itemX, itemY - (sprites[14].frameHeight(1) >> 1), 0);
                } else {
                    sprites[14].draw(GameCanvas.graphics, 0, itemX, itemY - (sprites[14].frameHeight(0) >> 1), 0);
                }
                if (level > unlockedLevel) {
                    sprites[51].draw(GameCanvas.graphics, 1, itemX, itemY - (sprites[14].frameHeight(0) >> 1), 0);
                }
                drawText(0, mainFont, getText(level + 54), itemX, itemY, 3);
                itemY += 25;
            }
            int selectedLevel = firstPage ? pageSelection : pageSelection + 5;
            if (GameCanvas.state != 27) {
                if (selectedLevel <= unlockedLevel) {
                    setSoftKeys(0, 2);
                } else {
                    sprites[51].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, 278, 0);
                    String message;
                    if ((message = getText(66)).indexOf(42) != -1) {
                        message = replace(message, "*", highlight(getText(selectedLevel + 54 - 1)));
                    }
                    mainFont.prepare(message);
                    mainFont.setPalette(3);
                    mainFont.setMode(0);
                    short[] lines = mainFont.breakLines(message, sprites[51].frameWidth(0) - 6);
                    mainFont.drawLines(GameCanvas.graphics, message, lines, GameCanvas.screenWidth() >> 1, 278, 0, lines[0], 3);
                    setSoftKeys(-1, 2);
                }
            } else {
                setSoftKeys(-1, 2);
            }
            refreshScreen();
            needsRepaint = false;
        }
        if (GameCanvas.state == 27 && currentLevel + 1 == unlockedLevel) {
            int itemY = firstItemY + 25 * pageSelection;
            sprites[14].draw(GameCanvas.graphics, 1, itemX, itemY - (sprites[14].frameHeight(1) >> 1), 0);
            drawText(0, mainFont, getText(54 + unlockedLevel), itemX, itemY, 3);
            if (GameCanvas.frameCount % 4 <= 1 && blinkCounter <= 6) {
                sprites[51].draw(GameCanvas.graphics, 1, itemX, itemY - (sprites[14].frameHeight(0) >> 1), 0);
            } else {
                blinkCounter++;
            }
        }
        if (firstArrowActive) {
            firstArrow.update();
            firstArrow.paint(1);
            if (firstArrow.isFinished()) {
                firstArrowActive = false;
                firstPage = !firstPage;
                pageSelection = 0;
                needsRepaint = true;
            }
        }
        if (secondArrowActive) {
            secondArrow.update();
            secondArrow.paint(1);
            if (secondArrow.isFinished()) {
                secondArrowActive = false;
                firstPage = !firstPage;
                pageSelection = 0;
                needsRepaint = true;
            }
        }
    }

    private static void initSlotMenu() {
        if (firstArrow == null) {
            firstArrow = new AnimatedSprite();
        }
        firstArrow.setSheet(sprites[14]);
        firstArrow.setPosition((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 20);
        firstArrow.setAnimation(0, -1);
        if (secondArrow == null) {
            secondArrow = new AnimatedSprite();
        }
        secondArrow.setSheet(sprites[14]);
        secondArrow.setPosition((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 198);
        secondArrow.setAnimation(1, -1);
        firstArrowActive = false;
        secondArrowActive = true;
        slotScrollOffset = 0;
        selectedSlot = 0;
    }

    private static void paintSlotMenu() {
        if (needsRepaint) {
            sprites[11].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, GameCanvas.screenHeight() >> 1, 0);
            sprites[14].draw(GameCanvas.graphics, 10, GameCanvas.screenWidth() >> 1, 120, 0);
            int itemY = 45;
            for (int index = 0; index < 6; index++) {
                if (selectedSlot == slotScrollOffset + index) {
                    sprites[14].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, itemY, 0);
                } else {
                    sprites[14].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, itemY, 0);
                }
                String label = new StringBuffer().append(getText(71)).append(slotScrollOffset + index + 1).toString();
                if (slotProgress[slotScrollOffset + index] < 0) {
                    sprites[51].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, itemY, 0);
                } else {
                    label = new StringBuffer().append(label).append(" (").append(slotProgress[slotScrollOffset + index]).append("/").append(15)
                            .append(")").toString();
                }
                drawText(0, mainFont, label, GameCanvas.screenWidth() >> 1, itemY + (sprites[14].frameHeight(1) >> 1), 3);
                itemY += 25;
            }
            if (slotProgress[selectedSlot] < 0) {
                sprites[51].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, 260, 0);
                String message;
                if ((message = getText(70)).indexOf(42) != -1) {
                    message = replace(message, "*", highlight(formatNumber(money)));
                }
                if (message.indexOf(35) != -1) {
                    message = replace(message, "#", highlight("500"));
                }
                mainFont.prepare(message);
                mainFont.setPalette(3);
                mainFont.setMode(0);
                short[] lines = mainFont.breakLines(message, sprites[51].frameWidth(0) - 6);
                mainFont.drawLines(GameCanvas.graphics, message, lines, GameCanvas.screenWidth() >> 1, 260, 0, lines[0], 3);
            }
            // a locked slot costs 500
            if (slotProgress[selectedSlot] < 0 && money < 500) {
                setSoftKeys(-1, 2);
            } else {
                setSoftKeys(0, 2);
            }
            refreshScreen();
            needsRepaint = false;
        }
        GameCanvas.setClip((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 20, sprites[14].frameWidth(2) + 1, sprites[14].frameHeight(2) + 6);
        sprites[14].draw(GameCanvas.graphics, 10, GameCanvas.screenWidth() >> 1, 120, 0);
        GameCanvas.setClip((GameCanvas.screenWidth() >> 1) - (sprites[14].frameWidth(2) >> 1), 198, sprites[14].frameWidth(2) + 1, sprites[14].frameHeight(2) + 6);
        sprites[14].draw(GameCanvas.graphics, 10, GameCanvas.screenWidth() >> 1, 120, 0);
        GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        if (firstArrowActive) {
            if (secondArrowActive) {
                firstArrow.setStep(secondArrow.getStep());
            }
            firstArrow.update();
            firstArrow.paint(1);
        }
        if (secondArrowActive) {
            secondArrow.update();
            secondArrow.paint(1);
        }
    }

    private static void setSoftKeyAnimation(int animation, int step) {
        softKeyBar.setSheet(sprites[12]);
        softKeyBar.setPosition(GameCanvas.screenWidth() / 2, GameCanvas.screenHeight() - (sprites[12].frameHeight(0) >> 1));
        softKeyBar.setAnimation(animation, step);
    }

    private static int paintDialogFrame(int bottom, int lines, BitmapFont font, int style) {
        int unused = 0;
        int y = bottom - sprites[44].frameHeight(2);
        int bottomHalf;
        int frameHeight = (bottomHalf = 0 + (sprites[44].frameHeight(2) >> 1)) + sprites[44].frameHeight(0);
        sprites[44].draw(GameCanvas.graphics, style + 2, GameCanvas.screenWidth() >> 1, y, 0);
        int textHeight = font.lineHeight(0) * lines + 6;
        // stack middle pieces until the text fits
        while (frameHeight < textHeight) {
            y -= sprites[44].frameHeight(1);
            frameHeight += sprites[44].frameHeight(1);
            sprites[44].draw(GameCanvas.graphics, 1, GameCanvas.screenWidth() >> 1, y, 0);
        }
        int topY = y - sprites[44].frameHeight(0);
        sprites[44].draw(GameCanvas.graphics, 0, GameCanvas.screenWidth() >> 1, topY, 0);
        return bottom - topY - (frameHeight >> 1);
    }

    private static void paintDialog() {
        if (screenId == 20 && !animations[0].isFinished() || screenId == 25 && !animations[1].isFinished()) {
            needsRepaint = true;
        }
        if (!needsRepaint && !textAnimating) {
            int barHeight = softKeyBar.getSheet().frameHeight(softKeyBar.getSheet().frameIndex(softKeyBar.getAnimation(), softKeyBar.getStep() > 0 ? softKeyBar.getStep() - 1 : 0));
            GameCanvas.setClip(0, GameCanvas.screenHeight() - barHeight, GameCanvas.screenWidth(), barHeight);
        }
        GameCanvas.drawImage(background, 0, 0, 20);
        softKeyBar.update();
        softKeyBar.paint(1);
        if (needsRepaint || textAnimating) {
            int maxBarHeight = 0;
            for (int step = 0; step < softKeyBar.getStepCount(); step++) {
                int barHeight;
                if ((barHeight = softKeyBar.getSheet().frameHeight(softKeyBar.getSheet().frameIndex(softKeyBar.getAnimation(), step))) > maxBarHeight) {
                    maxBarHeight = barHeight;
                }
            }
            int dialogBottom = GameCanvas.screenHeight() - maxBarHeight;
            int visibleLines = lineCount - firstLine < 5 ? lineCount - firstLine : 5;
            int textWidth = sprites[44].frameWidth(1) - 6;
            int textShift = 0;
            if (screenId == 21) {
                int minLines = sprites[45].frameHeight(0) / dialogFont.lineHeight(0);
                if (visibleLines < minLines) {
                    visibleLines = minLines;
                }
                textWidth -= sprites[45].frameWidth(0);
                textShift = sprites[45].frameWidth(0) >> 1;
            }
            int centerOffset = paintDialogFrame(dialogBottom, visibleLines, dialogFont, 0);
            dialogFont.setPalette(0);
            if (lineCount - firstLine > 5) {
                dialogFont.drawString(GameCanvas.graphics, ">>", sprites[44].frameWidth(1) - 3, dialogBottom - sprites[44].frameHeight(2) + 3, 24);
            }
            setSoftKeys(1, 8);
            if (currentTime - lastTickTime > 1000L) {
                lastTickTime = currentTime;
            }
            advanceText();
            short start = firstLine > 0 ? lineOffsets[(firstLine - 1 << 1) + 1] : (short) 0;
            int lastLine;
            if ((lastLine = firstLine + 5) >= lineCount) {
                lastLine = lineCount - 1;
            }
            short end = lineOffsets[(lastLine << 1) + 1];
            String pageText;
            String wrapped = wrapText(pageText = dialogText.substring(start, end), dialogFont, textWidth, 5, 0, 0);
            dialogFont.drawLines(GameCanvas.graphics, wrapped, dialogLineBreaks, (GameCanvas.screenWidth() >> 1) - textShift, dialogBottom - centerOffset, 0, 5, 3);
            if (isTextComplete(pageText)) {
                textAnimating = false;
            }
            dialogTop = dialogBottom - centerOffset;
        }
        if (screenId == 21) {
            GameCanvas.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
            sprites[45].draw(GameCanvas.graphics, 0, 208, dialogTop, 0);
            // show random numbers for a while before the real level code
            if (rollCount <= 12) {
                StringBuffer buffer = new StringBuffer().append("");
                int range = 90;
                rolledNumber = buffer.append(10 + random(90, -1)).toString();
                rollCount++;
            } else {
                rolledNumber = new StringBuffer().append("").append(levelCode(currentLevel + 1)).toString();
            }
            numberFont.setPalette(1);
            numberFont.drawString(GameCanvas.graphics, rolledNumber, 208, dialogTop, 3, false);
        }
    }

    private static String highlight(String text) {
        if (Config.markupEnabled) {
            text = new StringBuffer().append("\\2").append(text).append("\\").append(3).toString();
        }
        return text;
    }
}
