import java.util.Random;

public final class GameScreen extends GameCanvas
{

    private static int counter;

    private static int selectedIndex = 0;

    private static int scrollOffset = 0;

    private static long lastFrameTime;

    private static int gameMode = 1;

    private static int gridX;

    private static int colIndex;

    private static int countB;

    private static int countC;

    private static int animFrame;

    private static boolean dirty = false;

    private static long nowMillis;

    private static int saveVersion = 0;

    private static String playerName;

    private static Random random = new Random();

    private static boolean hasName;

    private static int bestScore;

    private static int healthTemp;

    private static int bombs;

    private static int keys;

    private static int bonusIndex;

    private static int bonusLevel2;

    private static int roundCounter;

    private static int cardsWon;

    private static int blockIndex;

    private static int actionCounter;

    private static boolean hasDefeat;

    private static boolean flag1;

    private static boolean flag2;

    private static boolean flagA;

    private static boolean flagB = false;

    private static boolean flagC2 = false;

    private static int cellStates[] = new int[25];

    private static short bigPermutation[] = new short[385];

    private static short animFrames[] = new short[11];

    private static short midPermutation[] = new short[132];

    private static boolean connected;

    private static boolean networkReady;

    private static int lastStatus;

    private static long lastSyncTime;

    // Writes the 63-byte save record "QPUC".
    private static void saveState()
    {
        byte abyte0[] = new byte[63];
        GameCanvas.writeByte(abyte0, 0, (byte)playerName.length());
        GameCanvas.writeBytes(abyte0, 1, playerName.getBytes());
        GameCanvas.writeByte(abyte0, 6, (byte)saveVersion);
        GameCanvas.writeInt(abyte0, 7, bestScore);
        GameCanvas.writeByte(abyte0, 11, (byte)healthTemp);
        GameCanvas.writeByte(abyte0, 12, (byte)bombs);
        GameCanvas.writeByte(abyte0, 13, (byte)keys);
        GameCanvas.writeByte(abyte0, 14, (byte)bonusIndex);
        GameCanvas.writeByte(abyte0, 15, (byte)bonusLevel2);
        GameCanvas.writeInt(abyte0, 16, roundCounter);
        GameCanvas.writeInt(abyte0, 20, cardsWon);
        GameCanvas.writeInt(abyte0, 24, blockIndex);
        GameCanvas.writeInt(abyte0, 28, actionCounter);
        GameCanvas.writeByte(abyte0, 32, (byte)(hasDefeat ? 1 : 0));
        GameCanvas.writeByte(abyte0, 33, (byte)(flag1 ? 1 : 0));
        GameCanvas.writeByte(abyte0, 34, (byte)(flag2 ? 1 : 0));
        GameCanvas.writeByte(abyte0, 35, (byte)(flagA ? 1 : 0));
        GameCanvas.writeByte(abyte0, 36, (byte)(flagB ? 1 : 0));
        GameCanvas.writeByte(abyte0, 37, (byte)(flagC2 ? 1 : 0));
        for(int i = 0; i < 25; i++)
            GameCanvas.writeByte(abyte0, (i + 37) + 1, (byte)cellStates[i]);

        GameCanvas.saveRecord("QPUC", abyte0);
        hasName = playerName.length() > 0;
    }

    // Reads the save record, or resets to defaults when it is missing or malformed.
    private static void loadState()
    {
        byte abyte0[] = GameCanvas.loadRecord("QPUC");
        if(abyte0 == null || abyte0.length != 63)
        {
            roundCounter = (int)System.currentTimeMillis();
            resetState();
        } else
        {
            int i = GameCanvas.readByte(abyte0, 0);
            if(i > 0)
                hasName = true;
            playerName = new String(abyte0, 1, i);
            saveVersion = GameCanvas.readByte(abyte0, 6);
            bestScore = GameCanvas.readInt(abyte0, 7);
            healthTemp = GameCanvas.readByte(abyte0, 11);
            bombs = GameCanvas.readByte(abyte0, 12);
            keys = GameCanvas.readByte(abyte0, 13);
            bonusIndex = GameCanvas.readByte(abyte0, 14);
            bonusLevel2 = GameCanvas.readByte(abyte0, 15);
            roundCounter = GameCanvas.readInt(abyte0, 16);
            cardsWon = GameCanvas.readInt(abyte0, 20);
            blockIndex = GameCanvas.readInt(abyte0, 24);
            actionCounter = GameCanvas.readInt(abyte0, 28);
            hasDefeat = GameCanvas.readByte(abyte0, 32) == 1;
            flag1 = GameCanvas.readByte(abyte0, 33) == 1;
            flag2 = GameCanvas.readByte(abyte0, 34) == 1;
            flagA = GameCanvas.readByte(abyte0, 35) == 1;
            flagB = GameCanvas.readByte(abyte0, 36) == 1;
            flagC2 = GameCanvas.readByte(abyte0, 37) == 1;
            for(int j = 0; j < 25; j++)
                cellStates[j] = GameCanvas.readByte(abyte0, (j + 37) + 1);

        }
        fillPermutation(roundCounter, bigPermutation);
        fillPermutation(roundCounter, animFrames);
        fillPermutation(roundCounter, midPermutation);
    }

    private static void resetState()
    {
        playerName = "";
        saveVersion = 0;
        bestScore = 0;
        healthTemp = 0;
        bombs = 0;
        keys = 0;
        bonusIndex = 0;
        bonusLevel2 = 1;
        hasDefeat = false;
        for(int i = 0; i < 25; i++)
            cellStates[i] = -1;

        saveState();
        hasName = false;
    }

    // Fills the array with a permutation of its indices, seeded so it is reproducible.
    private static void fillPermutation(int i, short aword0[])
    {
        random.setSeed(i);
        boolean aflag[] = new boolean[aword0.length];
        for(int j = 0; j < aword0.length; j++)
        {
            short word0;
            for(word0 = (short)randomInt(aword0.length, -1); aflag[word0]; word0 = (short)randomInt(aword0.length, -1));
            aword0[j] = word0;
            aflag[word0] = true;
        }

    }

    private static void updateStatus(int i, int j)
    {
        if(!connected)
            return;
        if(networkReady)
            networkReady = false;
        int k = 1;
        if(j == 4 || j == -1)
            k = 0;
        try
        {
            Thread.sleep(10L);
        }
        catch(Exception exception) { }
        Sprite.play(i, j, k, 100, 0);
        try
        {
            Thread.sleep(10L);
        }
        catch(Exception exception1) { }
        if(i == 0)
            lastStatus = j;
        if(j == 12 && gameMode != 2 && GameCanvas.gameState != 29)
            lastFrameTime = nowMillis + 600L;
    }

    private static boolean isEnabled(int i)
    {
        boolean flag;
        try
        {
            flag = Sprite.isEnabled(0);
        }
        catch(Exception exception)
        {
            flag = false;
        }
        return flag;
    }

    private static void updateTimers()
    {
        if(visible && networkReady && gameState >= 7 && gameState <= 25 && !dirty)
            updateStatus(0, lastStatus);
        if(lastStatus == 26 && connected && nowMillis - lastSyncTime > 3800L)
        {
            updateStatus(0, 5);
            updateStatus(1, 7);
        }
        if(lastFrameTime != 0L && lastFrameTime <= nowMillis)
        {
            lastFrameTime = 0L;
            updateStatus(1, 8);
        }
        Sprite.update();
    }

    GameScreen(Object obj, Object obj1)
    {
        super(obj, obj1);
    }

    protected final void onShow()
    {
        networkReady = isEnabled(0);
        super.onShow();
        updateTimers();
    }

    protected final void onHide()
    {
        super.onHide();
    }

    protected final void onDestroy()
    {
        super.onDestroy();
        if(Config.releaseOnDestroy && Prefs.store != null)
        {
            GameCanvas.closeStore(Prefs.store);
            Prefs.store = null;
        }
    }

}
