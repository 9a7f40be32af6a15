public final class GameScreen extends GameCanvas {
    private static int stateTimer;
    private static int menuIndex = 0;
    private static int menuScroll = 0;
    private static int selectedOption = 0;
    private static int pendingState = -1;
    // Character chosen by the local player
    private static int playerCharacter;
    // Character shown on each seat
    private static int[] seatCharacters;
    private static Animation dialogBoxAnim;
    private static Animation choiceAnim;
    private static Animation messageBoxAnim;
    private static Animation portraitAnim;
    private static Animation messageArrowAnim;
    private static Animation levelBarAnim;
    private static Animation flyingCardAnim;
    private static Animation[] seatAnims;
    private static Animation loadingAnim;
    private static Animation introAnim;
    private static Animation bubblePointerAnim;
    private static Animation actionAnim;
    private static Animation bottomAnim;
    private static String loadingLabel;
    private static int seatCount;
    private static int messageWidth;
    private static int dialogTop;
    private static int messageAreaHeight;
    private static int dialogLeft;
    private static int dialogSplitY;
    private static int seatsX;
    private static int dialogRight;
    private static int dialogHeight;
    private static int choiceHeight;
    private static int choiceGap;
    private static int seatWidth;
    private static int seatHeight;
    private static int selectedChoice;
    private static int visibleChoices;
    private static int revealedChoices;
    private static int turnCount = 0;
    private static int screenState;
    private static int gameMode = 1;
    private static int currentSeat;
    private static boolean seatHighlighted;
    private static int[] seatLevels;
    private static int messageIndex;
    private static boolean answerCorrect;
    // Current message text shown in the message box
    private static String currentText;
    // Question and answer texts of the dialog
    private static String[] messageLines;
    // 2 marks a seat that is out of the round
    private static byte[] seatStatus;
    private static boolean needsRedraw;
    private static int humanCount;
    private static int[] activePlayers;
    private static int[] seatStates;
    private static boolean[] choiceUsed;
    private static int portraitSpacing;
    private static int portraitOffsetY;
    private static int portraitsX;
    private static int messageTop;
    private static int bonusValue;
    private static int messageLineCount;
    private static int previousLevel;
    private static int correctAnswers;
    // Wrapped lines of the current message (index 0 holds the line count)
    private static short[] lineWidths;
    private static boolean forceDialogAnim = false;
    private static boolean dialogTyping = false;
    private static boolean introPlaying = false;
    private static boolean choicesActive = false;
    private static boolean cardFlying;
    private static long currentTime;
    private static SpriteSheet[] sprites;
    private static BitmapFont font;
    private static BitmapFont nameFont;
    // Line breaks of the text revealed so far
    private static short[] visibleLines;
    private static int blinkCount;
    private static int textStyle = 1;
    private static String[] characterNames = new String[8];
    private static boolean useCharacterNames;
    private static String playerName;
    private static String[] suffixes = {"...", " ?", " !"};
    private static int tipIndex;
    private static String loadingTip;
    private static int textSpeed;
    private static int revealedChars;
    private static int firstVisibleLine;
    private static boolean pageFull;
    private static long revealTime;
    private static long pageWaitTime;
    private static long lastTime;
    private static int totalLines;
    private static int pauseIndex;
    private static int pointsAwarded;
    private static boolean bonusRound;
    private static boolean bonusFailed;
    private static int loadingMode;
    private static int loadStep;
    private static int loadLevel;

    private static void setMessage(int textId, boolean animate, int boxSize) {
        if (messageArrowAnim == null) {
            messageArrowAnim = new Animation();
        }
        if (textId == -1) {
            currentText = "";
        } else {
            currentText = getText(textId);
        }
        if (screenState == 17) {
            String text;
            int item;
            if (gameMode == 2) {
                text = currentText;
                item = activePlayers[0];
                currentText = expandSymbols(text, item);
            } else if (gameMode != 1 && gameMode != 3) {
                if (gameMode == 4) {
                    text = currentText;
                    item = seatLevels[0] >= winningLevel() ? seatCharacters[0] : seatCharacters[1];
                    currentText = expandSymbols(text, item);
                }
            } else {
                text = currentText;
                item = activePlayers[humanCount - 1];
                currentText = expandSymbols(text, item);
            }
        }
        if (currentText.indexOf('$') != -1) {
            replacePlaceholder("$", highlightName(new StringBuffer().append("").append(useCharacterNames ? characterNames[playerCharacter] : playerName).toString()));
        }
        if (currentText.indexOf('@') != -1) {
            replacePlaceholder("@", highlightName(!useCharacterNames && seatCharacters[currentSeat] == playerCharacter ? playerName : characterNames[seatCharacters[currentSeat]]));
        }
        if (currentText.indexOf('*') != -1) {
            replacePlaceholder("*", new StringBuffer().append("").append(pointsAwarded).toString());
            // Singular form for a single point
            if (pointsAwarded == 1) {
                replacePlaceholder("points", "point");
            }
        }
        if (currentText.indexOf('&') != -1) {
            replacePlaceholder("&", new StringBuffer().append("").append(bonusValue).toString());
        }
        if (currentText.indexOf('~') != -1) {
            for (int seat = 0; seat < seatCount; seat++) {
                if (seatStates[seat] != 1) {
                    replacePlaceholder("~", highlightName(new StringBuffer().append("").append(characterNames[seatCharacters[seat]]).toString()));
                    break;
                }
            }
        }
        messageBoxAnim.setSprite(sprites[17]);
        messageArrowAnim.setSprite(sprites[13]);
        messageArrowAnim.setSequence(0, 1);
        if (screenState == 28) {
            messageBoxAnim.setPosition(GameCanvas.getScreenWidth() / 2, messageTop);
            messageArrowAnim.setPosition(GameCanvas.getScreenWidth() / 2, messageTop);
        } else {
            messageBoxAnim.setPosition(GameCanvas.getScreenWidth() / 2, 0);
            messageArrowAnim.setPosition(GameCanvas.getScreenWidth() / 2, 0);
        }
        font.prepareText(currentText);
        font.setStyle(textStyle);
        messageLineCount = (lineWidths = font.wrapText(currentText, messageWidth))[0];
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
        messageBoxAnim.setSequence(sequence, 1);
        if (!animate) {
            messageBoxAnim.setFrame(messageBoxAnim.getFrameCount() - 1);
        }
    }

    private static void drawMessageBox() {
        if (currentText != "") {
            messageBoxAnim.draw();
            if (!messageBoxAnim.isFinished()) {
                messageBoxAnim.advance(1);
            } else {
                int top;
                if (screenState == 28) {
                    top = messageTop;
                } else {
                    top = 0;
                }
                font.prepareText(currentText);
                font.setStyle(textStyle);
                int areaHeight = (messageLineCount = (lineWidths = font.wrapText(currentText, messageWidth))[0]) > 1 ? messageAreaHeight : dialogTop;
                font.setPalette(3);
                font.drawWrapped(GameCanvas.graphics, currentText, lineWidths, 48 + (messageWidth >> 1), top + (areaHeight - messageLineCount * font.getLineHeight(0) >> 1), 0, messageLineCount, 17);
            }
        }
        messageArrowAnim.draw();
        if (!messageArrowAnim.isFinished()) {
            messageArrowAnim.advance(1);
        }
    }

    private static void initLoadingScreen() {
        if (sprites[10] == null) {
            loadSprite(10, "/3", 10, true);
        }
        if (loadingAnim == null) {
            (loadingAnim = new Animation()).setSprite(sprites[10]);
            loadingAnim.setPosition(GameCanvas.getScreenWidth() >> 1, 230);
        }
        loadingAnim.setSequence(0, -1);
        // Cycle through the loading tips
        if (loadingMode > 2 && loadingMode != 32) {
            loadingTip = getText(86 + tipIndex++);
            if (86 + tipIndex > 107) {
                tipIndex = 0;
            }
        }
    }

    private static void drawLoadingScreen() {
        int percent = loadStep * 100 / loadSteps[loadLevel].length;
        if (loadingMode > 2) {
            font.setPalette(3);
            font.drawString(GameCanvas.graphics, new StringBuffer().append(loadingLabel).append(percent).append("%").toString(), GameCanvas.getScreenWidth() - 3, 210, 24);
            if (loadingMode != 32) {
                short[] lines = font.wrapText(loadingTip, GameCanvas.getScreenWidth() - 6);
                font.setPalette(3);
                font.setStyle(0);
                font.drawWrapped(GameCanvas.graphics, loadingTip, lines, GameCanvas.getScreenWidth() >> 1, 105, 0, lines[0], 3);
            }
        }
        if (percent > 95) {
            sprites[10].drawFrame(GameCanvas.graphics, 8, GameCanvas.getScreenWidth() >> 1, 230, 0);
            return;
        }
        loadingAnim.draw();
        loadingAnim.advance(1);
    }

    private static void initDialogBox() {
        dialogBoxAnim.setSprite(sprites[17]);
        dialogBoxAnim.setPosition(GameCanvas.getScreenWidth() / 2, dialogTop);
        dialogBoxAnim.setSequence(0, 1);
    }

    private static void setTextSpeed(int speed) {
        // -1 selects the default speed
        if (speed == -1) {
            speed = 20;
        }
        textSpeed = speed;
    }

    private static void updateTextTimer() {
        long now = currentTime;
        if (!pageFull) {
            revealTime += now - lastTime;
        } else {
            pageWaitTime += now - lastTime;
        }
        lastTime = now;
    }

    // Reveals the text over time and lays it out in two areas of different widths
    private static String revealText(String text, BitmapFont textFont, int firstWidth, int firstLines, int otherWidth, int otherLines) {
        if (gameMode == 1 && pauseIndex != -1) {
            revealedChars = pauseIndex + (int) revealTime / (textSpeed * 3);
        } else {
            revealedChars = (int) revealTime / textSpeed;
        }
        if (revealedChars > text.length()) {
            revealedChars = text.length();
        }
        String visible = text.substring(0, revealedChars);
        SpriteSheet.setCharLimit(revealedChars);
        if (gameMode == 1 && pauseIndex == -1 && (pauseIndex = visible.indexOf("^")) != -1) {
            pauseIndex = revealedChars;
            revealTime = 0L;
        }
        textFont.prepareText(visible);
        textFont.setStyle(0);
        SpriteSheet sheet = textFont;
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
                lineWidth += sheet.getSpaceWidth();
                lastSpace = (short) pos;
                hasSpace = 1;
                wordWidth = 0;
                if (lineWidth > maxWidth) {
                    hasSpace = 0;
                    int back = lastSpace;
                    while (back >= 0 && text.charAt(back) == ' ') {
                        back--;
                        lineWidth -= sheet.getSpaceWidth();
                    }
                    for (; lastSpace < length && text.charAt(lastSpace) == ' '; lastSpace++) {}
                    pos = --lastSpace;
                    SpriteSheet.lineBreaks[breakPos++] = (short) (lastSpace + 1);
                    SpriteSheet.lineBreaks[breakPos++] = lineWidth;
                    lineWidth = 0;
                    maxWidth = (breakPos >> 1) % (firstLines + otherLines) < firstLines ? firstWidth : otherWidth;
                }
            } else if (Settings.escapeChars && ch == '\\') {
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
                    frame = sheet.getCharMap()[ch] & 0xff;
                }
                if (frame >= sheet.getFrameCount(0)) {
                    frame = 0;
                }
                int module;
                if ((module = sheet.glyphModules[frame] & 0xff) >= sheet.moduleCount) {
                    module = 0;
                    frame = 0;
                }
                int advance = sheet.getModuleWidth(module) - sheet.getFrameOffsetX(frame) + sheet.getCharSpacing();
                wordWidth += advance;
                if ((lineWidth += advance) > maxWidth && hasSpace != 0) {
                    hasSpace = 0;
                    int back = lastSpace;
                    while (back >= 0 && text.charAt(back) == ' ') {
                        back--;
                        lineWidth -= sheet.getSpaceWidth();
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
        totalLines = (visibleLines = SpriteSheet.lineBreaks)[0];
        // Cut the layout at the last revealed character
        for (int line = 1; line <= visibleLines[0]; line++) {
            short lineEnd = visibleLines[(line << 1) - 1];
            if (revealedChars < lineEnd) {
                visibleLines[(line << 1) - 1] = (short) (revealedChars - 1);
                visibleLines[0] = (short) line;
                break;
            }
        }
        if (!pageFull) {
            if (visibleLines[0] > firstVisibleLine + firstLines + otherLines) {
                pageFull = true;
                pageWaitTime = 0L;
            }
        } else if (pageWaitTime > 2000L) {
            // Turn the page after a short wait
            pageFull = false;
            firstVisibleLine += firstLines + otherLines;
            if ((gameMode >= 1 && gameMode <= 3 || gameMode == 5) && screenState == 6) {
                dialogBoxAnim.draw();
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
        lastTime = currentTime;
        pauseIndex = -1;
        setTextSpeed(-1);
    }

    private static void drawDialog() {
        if (forceDialogAnim || !dialogBoxAnim.isFinished()) {
            dialogBoxAnim.draw();
        }
        if (!dialogBoxAnim.isFinished()) {
            dialogBoxAnim.advance(1);
            return;
        }
        if (screenState == 6) {
            needsRedraw = false;
        }
        int firstLines = (dialogSplitY - dialogTop + font.getLineHeight(0) - 1) / font.getLineHeight(0);
        int pageLines = (dialogHeight - 6) / font.getLineHeight(0);
        String visible = revealText(messageLines[messageIndex], font, dialogRight - dialogLeft - 6, firstLines, dialogRight - 9, pageLines - firstLines);
        font.setPalette(3);
        SpriteSheet.setShadow(true);
        font.drawWrapped(GameCanvas.graphics, visible, visibleLines, dialogLeft + 3, dialogTop + 6, firstVisibleLine, firstLines, 20);
        if (visibleLines[0] > firstVisibleLine + firstLines) {
            font.drawWrapped(GameCanvas.graphics, visible, visibleLines, 6, dialogTop + 6 + firstLines * font.getLineHeight(0), firstVisibleLine + firstLines, pageLines - firstLines, 20);
        }
        SpriteSheet.setShadow(false);
        if (isTextComplete(messageLines[messageIndex])) {
            dialogTyping = false;
        }
    }

    private static void drawChoices() {
        if (currentSeat == 0) {
            for (int choice = 0; choice < visibleChoices; choice++) {
                int frame;
                if (choice == selectedChoice) {
                    if (screenState != 13 && screenState != 11) {
                        frame = 18;
                    } else {
                        frame = answerCorrect ? 24 : 29;
                    }
                } else {
                    frame = 12;
                }
                sprites[17].drawFrame(GameCanvas.graphics, frame, GameCanvas.getScreenWidth() / 2, choice * (choiceHeight + 2) + 208, 0);
                String option;
                String label = (option = messageLines[messageIndex + (choice + 1)]) == null ? "X" : option;
                font.prepareText(label);
                int halfHeight = choiceHeight >> 1;
                if (choiceUsed[choice]) {
                    font.setPalette(1);
                } else if (choice == selectedChoice) {
                    font.setPalette(0);
                } else {
                    font.setPalette(3);
                }
                if (screenState == 36) {
                    // Blink the selected choice
                    if (choice != selectedChoice || GameCanvas.frameCounter % 4 <= 1) {
                        if (choice == selectedChoice && GameCanvas.frameCounter % 4 == 1) {
                            blinkCount++;
                        }
                        font.drawString(GameCanvas.graphics, label, 3 + (GameCanvas.getScreenWidth() >> 1), halfHeight + choice * (choiceHeight + 2) + 208, 3);
                    }
                } else {
                    font.drawString(GameCanvas.graphics, label, 3 + (GameCanvas.getScreenWidth() >> 1), halfHeight + choice * (choiceHeight + 2) + 208, 3);
                }
            }
            if (screenState == 36 && blinkCount >= 5 || visibleChoices == 4 && screenState != 36) {
                choicesActive = false;
                needsRedraw = false;
            }
            if (visibleChoices < 4) {
                choiceAnim.draw();
                choiceAnim.advance(1);
            }
            if (choiceAnim.isFinished() && revealedChoices < 4) {
                visibleChoices = revealedChoices;
                revealedChoices++;
                choiceAnim.setPosition(GameCanvas.getScreenWidth() / 2, visibleChoices * (choiceHeight + 2) + 208);
                choiceAnim.setSequence(2, 1);
                return;
            }
            if (choiceAnim.isFinished() && revealedChoices <= 4 && visibleChoices < 4) {
                visibleChoices++;
                return;
            }
        } else {
            int bubbleY = dialogTop + dialogHeight + 35;
            int offset = layoutSpeechBubble(bubbleY, 1, font, gameMode == 3 ? 2 : currentSeat);
            String answer = new StringBuffer().append(messageLines[messageIndex + (selectedChoice + 1)]).append(suffixes[randomInt(suffixes.length, -1)])
                    .toString();
            font.prepareText(answer);
            drawTextBox(0, font, answer, GameCanvas.getScreenWidth() >> 1, bubbleY - offset, 3);
            needsRedraw = false;
            choicesActive = false;
            bubblePointerAnim.setPosition(210, bubbleY - offset);
        }
    }

    private static void drawSeats() {
        for (int seat = 0; seat < seatCount; seat++) {
            if (screenState == 17 && seatStates[seat] == -1) {
                seatAnims[seat].draw();
                seatAnims[seat].advance(1);
            } else if (introPlaying && seat == 0) {
                if (!introAnim.isFinished()) {
                    introAnim.draw();
                    introAnim.advance(1);
                }
                if (introAnim.isFinished()) {
                    introPlaying = false;
                }
            } else if (seatHighlighted && currentSeat == seat) {
                portraitAnim.draw();
                portraitAnim.advance(1);
            } else if (seatStates[seat] == -1) {
                sprites[2 + seatCharacters[seat]].drawFrame(GameCanvas.graphics, 1, seatsX + (seatWidth >> 1) + seat * seatWidth, GameCanvas.getScreenHeight() - seatHeight, 40);
            } else {
                sprites[1].drawFrame(GameCanvas.graphics, 1, seatsX + seat * seatWidth, GameCanvas.getScreenHeight() - seatHeight, 40);
            }
            sprites[1].drawFrame(GameCanvas.graphics, 0, seatsX + seat * seatWidth, GameCanvas.getScreenHeight(), 40);
            if (seatStatus[seat] == 2) {
                sprites[1].drawFrame(GameCanvas.graphics, 10, seatsX + seat * seatWidth, GameCanvas.getScreenHeight(), 40);
            } else if (seatHighlighted && currentSeat == seat) {
                levelBarAnim.draw();
                levelBarAnim.advance(1);
            }
            // Level pips; newly gained ones blink
            int blinkHidden = 0;
            for (int level = 0; level < 9; level++) {
                if (seatLevels[seat] >= level + 1) {
                    if (blinkHidden == 0 && (screenState != 13 || currentSeat != seat || seat == 0 || blinkCount > 3 || level < previousLevel || GameCanvas.frameCounter % 4 > 1)
                            && (screenState != 14 || currentSeat != seat || seat != 0 || blinkCount > 3 || level < previousLevel || GameCanvas.frameCounter % 4 > 1)) {
                        int frame;
                        if (seatStatus[seat] == 2) {
                            frame = 11;
                        } else {
                            frame = 5;
                        }
                        sprites[1].drawFrame(GameCanvas.graphics, frame, seatsX + seat * seatWidth + 15, GameCanvas.getScreenHeight() - 12 - level * (sprites[1].getFrameHeight(4) + 1), 16);
                    } else if (blinkHidden == 0 && GameCanvas.frameCounter % 4 == 1) {
                        blinkCount++;
                        blinkHidden = 1;
                    }
                } else if (currentSeat != seat || screenState != 36 && (screenState < 9 || screenState > 13)) {
                    sprites[1].drawFrame(GameCanvas.graphics, 4, seatsX + seat * seatWidth + 15, GameCanvas.getScreenHeight() - 12 - level * (sprites[1].getFrameHeight(4) + 1), 16);
                }
            }
            String name;
            if (!useCharacterNames) {
                name = seatCharacters[seat] == playerCharacter ? playerName : characterNames[seatCharacters[seat]];
            } else {
                name = characterNames[seatCharacters[seat]];
            }
            if (seatStatus[seat] == 2) {
                sprites[1].drawFrame(GameCanvas.graphics, 13, seatsX + seat * seatWidth, GameCanvas.getScreenHeight(), 40);
            } else {
                sprites[1].drawFrame(GameCanvas.graphics, 12, seatsX + seat * seatWidth, GameCanvas.getScreenHeight(), 40);
            }
            if (seat == 0) {
                nameFont.setPalette(1);
            } else {
                nameFont.setPalette(0);
            }
            nameFont.prepareText(name);
            nameFont.drawString(GameCanvas.graphics, name, seatsX + seat * seatWidth + (seatWidth >> 1), GameCanvas.getScreenHeight() - seatHeight + (nameFont.getLineHeight(0) >> 1), 17);
        }
    }

    private static boolean isRoundOver() {
        int answered = 0;
        int eliminated = 0;
        for (int seat = 0; seat < seatStatus.length; seat++) {
            if (seatStatus[seat] > 0) {
                answered++;
                if (seatStatus[seat] == 2) {
                    eliminated++;
                }
            }
        }
        if (eliminated >= 3) {
            return true;
        }
        if (gameMode == 1 && answered == seatCount - humanCount || gameMode == 3 && answered == 3 - humanCount) {
            return true;
        }
        return false;
    }

    private static void highlightSeat(int seat) {
        startEffect(1, 9);
        currentSeat = seat;
        seatHighlighted = true;
        playAnimation(27, 9, -1);
        if (gameMode == 1) {
            portraitAnim.setSprite(sprites[2 + seatCharacters[seat]]);
            portraitAnim.setPosition(seatsX + (seatWidth >> 1) + seat * seatWidth, GameCanvas.getScreenHeight() - seatHeight);
            portraitAnim.setSequence(0, 1);
            levelBarAnim.setSprite(sprites[1]);
            levelBarAnim.setPosition(seatsX + seat * seatWidth, GameCanvas.getScreenHeight());
            levelBarAnim.setSequence(1, 1);
        } else if (gameMode == 3) {
            portraitAnim.setSprite(sprites[2 + seatCharacters[seat]]);
            portraitAnim.setPosition(portraitsX + seat * portraitSpacing, GameCanvas.getScreenHeight() - portraitOffsetY);
            portraitAnim.setSequence(0, 1);
        }
        if (currentSeat > 0) {
            queueSound(-1, 8);
        }
        needsRedraw = true;
    }

    private static void redrawSeat(int seat) {
        GameCanvas.setClipArea(seatsX + seat * seatWidth, GameCanvas.getScreenHeight() - (seatHeight - sprites[2 + seatCharacters[seat]].getFrameOffset(1, 0)), seatWidth, seatHeight - sprites[2 + seatCharacters[seat]].getFrameOffset(0, 0));
        drawBackground(0);
        drawSeats();
    }

    private static void resolveAnswer(int seat) {
        choicesActive = true;
        if (answerCorrect) {
            previousLevel = seatLevels[seat];
            if (bonusRound) {
                if (!bonusFailed) {
                    if (gameMode == 1) {
                        seatLevels[seat] += 9;
                    } else {
                        seatLevels[seat]++;
                    }
                }
            } else {
                seatLevels[seat] += pointsAwarded;
            }
            if (seat == 0) {
                correctAnswers++;
            }
            screenState = 13;
            setMessage(112 + (pointsAwarded == 1 ? 8 : 9), false, 1);
            needsRedraw = false;
            playMusic(1);
            blinkCount = 0;
            return;
        }
        playMusic(2);
        screenState = 11;
        seatStatus[currentSeat] = 2;
        choiceUsed[selectedChoice] = true;
        setMessage(122 + randomInt(2, -1), false, 2);
        blinkCount = 4;
    }

    // Moves the card from the current seat towards the screen edge
    private static void drawFlyingCard() {
        int targetY = GameCanvas.getScreenHeight();
        int startX = seatsX + (seatWidth >> 1) + currentSeat * seatWidth;
        int startY = GameCanvas.getScreenHeight() - seatHeight;
        int targetX;
        if (currentSeat < seatCount >> 1) {
            targetX = GameCanvas.getScreenWidth() - (sprites[25 + seatCharacters[currentSeat]].getFrameWidth(1) >> 1);
        } else {
            targetX = sprites[25 + seatCharacters[currentSeat]].getFrameWidth(1) >> 1;
        }
        if (!flyingCardAnim.isFinished()) {
            int cardX = startX + (targetX - startX) * flyingCardAnim.getFrame() / flyingCardAnim.getFrameCount();
            int cardY = startY + (targetY - startY) * flyingCardAnim.getFrame() / flyingCardAnim.getFrameCount();
            flyingCardAnim.setPosition(cardX, cardY);
            flyingCardAnim.draw();
            flyingCardAnim.advance(1);
            return;
        }
        sprites[25 + seatCharacters[currentSeat]].drawFrame(GameCanvas.graphics, 1, targetX, targetY, 0);
        if (screenState == 10) {
            cardFlying = false;
        }
    }

    // Covers the screen with a half-transparent black layer
    private static void dimScreen() {
        int[] pixels = new int[GameCanvas.getScreenWidth() * GameCanvas.getScreenHeight()];
        for (int index = 0; index < pixels.length; index++) {
            pixels[index] = Integer.MIN_VALUE;
        }
        GameCanvas.graphics.drawRGB(pixels, 0, GameCanvas.getScreenWidth(), 0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight(), true);
    }

    private static void drawOverlays() {
        if (actionAnim != null) {
            actionAnim.draw();
            actionAnim.advance(1);
        }
        if (bottomAnim != null) {
            bottomAnim.draw();
            bottomAnim.advance(1);
        }
    }

    private static void drawCaption(String text, int x, int y) {
        sprites[17].drawFrame(GameCanvas.graphics, 79, x, 70, 0);
        drawTextBox(3, font, text, x, 70, 3);
    }
}
