public final class GameScreen extends GameCanvas
{
    private static int stepCount;
    private static int selectedIndex = 0;
    private static boolean canScrollUp = true;
    private static int[] cardIds;
    private static Sprite labelSprite;
    private static int slotCount;
    private static int activeIndex;
    private static int currentValue = 0;
    private static int gameMode = 1;
    private static int[] scores;
    private static int cursor;
    private static boolean finished;
    private static String currentText;
    private static StringBuffer scratch;
    private static byte[] counts;
    private static int[] charOffsets;
    private static int[] lockIds;
    private static boolean[] hasTaken;
    private static boolean hasBonus;
    private static int contrast;
    private static int animFrame;
    private static SpriteSheet[] sprites;
    private byte[] resourceData;
    private static int[] palette;
    private static byte[] saveBuffer;
    private static boolean fixedOrder;
    private static boolean aborted;
    private static int bombs;

    private static void advance(long counter) {
        int valid = 0;
        int picked = 0, slot = 0;

        // Find the first slot whose roll gives a result, skipping used or locked slots in modes 1 and 3.
        for (slot = 1; slot < slotCount; slot++) {
            if (((gameMode == 1) || (gameMode == 3)) && ((counts[slot] != 0)
                        || (lockIds[slot] != -1))) {
                continue;
            }

            valid = rollOutcome(cardIds[slot], gameMode, counter);

            if (valid != -1) {
                break;
            }
        }

        if (fixedOrder && aborted) {
            valid = -1;
        }

        if (slot >= slotCount) {
            slot = slotCount - 1;
        }

        if (gameMode == 4) {
            if (valid != -1) {
                hasBonus = true;
                finished = (valid == 1);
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

            if (((valid != -1) || (counter >= 15)) && (cursor >= 1)) {
                valid = 1;
            }
        }

        if ((valid != -1) && (counts[slot] == 0) && (scores[slot] < scoreLimit)) {
            selectSlot(slot);
            counts[slot] = 1;
            resetTimers(2);
        }

        if (valid == 1) {
            activeIndex = currentValue;
            finished = true;

            return;
        }

        if (valid == 2) {
            int rangeCopy = range;

            activeIndex = randomInt(range, -1);

            while ((currentValue == activeIndex) || (hasTaken[activeIndex])) {
                rangeCopy = range;
                activeIndex = randomInt(range, -1);
            }

            finished = false;

            return;
        }
    }

    private static boolean containsId(int count, int id) {
        for (int i = 0; i < count; i++) {
            if (charOffsets[i] == cardIds[id]) {
                return true;
            }
        }

        return false;
    }

    private static void fillSlots(int start, int end) {
        int pick = 0;

        for (int i = start; i < end; i++) {
            int v = 8;

            // Draw random values until an unused one is found.
            for (pick = randomInt(8, -1); saveBuffer[pick] == 1;
                    pick = randomInt(8, -1)) {
                v = 8;
            }

            saveBuffer[pick] = 1;
            cardIds[i] = pick;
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

    private static void bumpStreak() {
        cursor++;
        animFrame += cursor;
    }

    private static String percentText(int v) {
        if (v < bombs) {
            v = bombs;
        }

        return "" + ((v * 100) / 11) + "%";
    }

    private static void replaceInMessage(String from, String to) {
        currentText = replaceFirst(currentText, from, to);
    }

    private static String replaceFirst(String template, String from,
        String blank) {
        int index = template.indexOf(from);

        if (index == -1) {
            return template;
        }

        if (scratch == null) {
            scratch = new StringBuffer();
        }

        if (scratch.length() > 0) {
            scratch.delete(0, scratch.length());
        }

        scratch.append(template);
        scratch.delete(index, index + from.length());
        scratch.insert(index, blank);

        String result = scratch.toString();

        return result;
    }

    private static void showLabel(int index, SpriteSheet sheet, String text,
        int x, int y, int anchor) {
        sheet.setFrame(index);

        sheet.drawString(GameCanvas.graphics, text, x, y, anchor);
    }

    private TextRenderer buildLevel(int type, boolean openFile, boolean closeFile) {
        // Suspend the usual updates while the resources are read.
        Settings.paintEnabled = false;
        Settings.keysEnabled = false;
        Settings.pendingRepaint = false;

        Settings.loading = true;
        Settings.suspended = true;

        palette = new int[2];
        palette[0] = 0xff0000;
        palette[1] = 0x00ff00;

        TextRenderer gt = new TextRenderer();

        if (openFile) {
            GameCanvas.openArchive("/1");
        }

        if (this.resourceData == null) {
            resourceData = ((byte[])GameCanvas.getResource(0));
        }

        gt.load(GameCanvas.readEntry(type), 0);

        if (closeFile) {
            GameCanvas.closeArchive();
        }

        gt.setTable(resourceData);

        for (int i = 0; i < gt.count; i++) {
            gt.configure(i, 0, -1, -1);
        }

        Settings.paintEnabled = true;
        Settings.keysEnabled = true;

        Settings.loading = false;
        Settings.suspended = false;

        return gt;
    }

    private static void initLevel(int index, String path, int type, boolean flag) {
        if (sprites[index] == null) {
            sprites[index] = new SpriteSheet();

            GameCanvas.openArchive(path);

            sprites[index].load(GameCanvas.readEntry(type), 0);

            GameCanvas.closeArchive();
            sprites[index].configure(0, 0, -1, -1);
            sprites[index].init();
        }
    }

}
