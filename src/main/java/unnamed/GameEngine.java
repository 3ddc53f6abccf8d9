package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Everything GameCanvas calls on: loading, the menu and text screens, the levels and the high
 * score table. Sprites are drawn from the frame tables of TextLayoutTables.
 */
public final class GameEngine implements TextLayoutTables {
    // Menu items are label numbers in text 0. The Sound item shows label 4 or 5 as music is on or
    // off.
    private static final int PLAY = 0;
    private static final int HELP = 1;
    private static final int ABOUT = 2;
    private static final int SCORES = 3;
    private static final int SOUND = 4;
    private static final int EXIT = 6;
    private static final int LEVEL = 7;
    private static final int PAUSED = 8;
    private static final int ENTER_NAME = 9;
    private static final int SCORE = 10;
    // Labels 11 to 14 are the letters shown before lives, rockets, bombs and rolls.
    private static final int STOCKS = 11;
    private static final int FULL_HEALTH = 10;

    public static int[] mainMenu = {PLAY, HELP, ABOUT, SCORES, SOUND, EXIT};
    public static int[] currentMenu;
    public static boolean musicEnabled = true;
    public static boolean fireLocked;
    /**
     * One row a rank, best first: the score and the level the game reached.
     */
    public static int[][] scoreTable = new int[5][2];
    static byte[][] scoreNames = {{0}, {0}, {0}, {0}, {0}};

    public Image backgroundImage;
    public Image loadingImage;
    private Image font;
    private Image planeImage;
    private Image enemyImage;
    private Image shadowImage;
    private Image shotImage;
    private Image blastImage;
    private Vector labels;
    private Player music;

    public int menuIndex;
    public int menuOffset;
    public int menuTicks;
    public int menuScroll;
    public int scrollY;
    public Vector textLines;
    public int textScroll;

    public int levelIndex;
    public byte[] levelCleared = new byte[18];
    public boolean gameInProgress;
    public int playState;
    public int levelPhase;
    public int enemyCount;
    public boolean paused;
    public boolean tiltLocked;
    public int playerY;
    public int speedY;
    public int tiltFrame;
    public int fireCooldown;
    public PlayerData player;

    // The level: the kind of each enemy and the tick it comes in, in order of coming.
    private int[] waveKind;
    private int[] waveTime;
    private int waveNext;
    private int ticks;
    private int phaseTicks;
    // Enemies are {kind, x, y, hit points, ticks to the next shot}; shots of the plane {x, y,
    // damage}; enemy shots {x, y, direction} in sixths of a pixel; explosions {x, y, row of
    // blastFrames, ticks}.
    Vector enemies = new Vector();
    Vector shots = new Vector();
    Vector enemyShots = new Vector();
    private Vector blasts = new Vector();
    private Random random = new Random();

    public int scoreRank = -1;
    public boolean nameEntryActive;
    public int lastKey;
    private byte[] name = {0};
    private int nameLength;
    private int nameMax;
    private int nameKey;
    private int nameTicks;

    // Loads one part a call and returns the next progress; GameCanvas stops calling at 9.
    public int loadStep(int progress) {
        switch (progress) {
            case 0: {
                this.backgroundImage = BitmapTextRenderer.loadImage("/bg.png");
                this.loadingImage = BitmapTextRenderer.loadImage("/loading.png");
                break;
            }
            case 1: {
                this.font = BitmapTextRenderer.loadImage("/font.png");
                break;
            }
            case 2: {
                // Text 0 holds one label a line, so a width no label reaches splits it by lines.
                this.labels = BitmapTextRenderer.splitRuns(1000, readText(0), 0);
                break;
            }
            case 3: {
                this.planeImage = BitmapTextRenderer.loadImage("/plane.png");
                break;
            }
            case 4: {
                this.enemyImage = BitmapTextRenderer.loadImage("/enemy.png");
                break;
            }
            case 5: {
                this.shadowImage = BitmapTextRenderer.loadImage("/shadow.png");
                break;
            }
            case 6: {
                this.shotImage = BitmapTextRenderer.loadImage("/shot.png");
                break;
            }
            case 7: {
                this.blastImage = BitmapTextRenderer.loadImage("/blast.png");
                break;
            }
            case 8: {
                this.loadScores();
            }
        }
        return progress + 1;
    }

    private static byte[] readText(int n) {
        try {
            InputStream in = GameEngine.class.getResourceAsStream("/t" + n + ".dat");
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                text.write(b);
            }
            in.close();
            return text.toByteArray();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return new byte[] {0};
    }

    public void loadText(int n) {
        // Lines are cut at 108 pixels: splitRuns counts a space as 1 pixel and drawRun as 4, so
        // the drawn lines still fit the screen.
        this.textLines = BitmapTextRenderer.splitRuns(108, readText(n), 0);
        this.textScroll = 0;
    }

    public void playMusic() {
        // One tune loops while music is on, so a player that is already there is kept.
        if (!musicEnabled || this.music != null) {
            return;
        }
        try {
            this.music = Manager.createPlayer(GameEngine.class.getResourceAsStream("/music.mid"), "audio/midi");
            this.music.setLoopCount(-1);
            this.music.start();
        } catch (Exception e) {
            // A phone without sound still plays the game.
            System.out.println("music: " + e);
            this.music = null;
        }
    }

    private void stopMusic() {
        if (this.music != null) {
            this.music.close();
            this.music = null;
        }
    }

    public void updateMenu() {
        // The menu and the score table slide up from scrollY 160, a third of the rest each tick.
        this.scrollY -= (this.scrollY + 2) / 3;
        ++this.menuTicks;
    }

    public void menuUp() {
        this.menuIndex = (this.menuIndex + currentMenu.length - 1) % currentMenu.length;
    }

    public void menuDown() {
        this.menuIndex = (this.menuIndex + 1) % currentMenu.length;
    }

    public void menuSelect() {
        GameCanvas canvas = GameCanvas.getInstance();
        switch (currentMenu[this.menuIndex]) {
            case PLAY: {
                // State 16 advances levelIndex to 1 and loads that level.
                if (!this.gameInProgress) {
                    this.levelIndex = 0;
                    canvas.nextState = 16;
                    break;
                }
                canvas.nextState = 10;
                break;
            }
            case HELP: {
                canvas.nextState = 2;
                break;
            }
            case ABOUT: {
                canvas.nextState = 15;
                break;
            }
            case SCORES: {
                this.scrollY = 160;
                canvas.nextState = 4;
                break;
            }
            case SOUND: {
                musicEnabled = !musicEnabled;
                if (musicEnabled) {
                    this.playMusic();
                } else {
                    this.stopMusic();
                }
                break;
            }
            case EXIT: {
                canvas.nextState = 3;
            }
        }
    }

    public void paintMenu(Graphics g) {
        clear(g);
        for (int i = 0; i < currentMenu.length; ++i) {
            int y = 22 + 20 * i + this.scrollY;
            if (i == this.menuIndex) {
                g.setColor(200, 40, 40);
                g.fillRect(8, y - 2, 112, 19);
            }
            int item = currentMenu[i];
            this.drawText(g, this.label(item == SOUND && !musicEnabled ? SOUND + 1 : item), -1, y);
        }
    }

    public void paintScreen(Graphics g, int state) {
        clear(g);
        switch (state) {
            case 2:
            case 15: {
                BitmapTextRenderer.drawLines(g, this.font, this.textLines, 4, 0, this.textScroll, 10, 0, false);
                break;
            }
            case 4: {
                this.drawText(g, this.label(SCORES), -1, 8 + this.scrollY);
                for (int r = 0; r < scoreTable.length; ++r) {
                    int y = 34 + 22 * r + this.scrollY;
                    this.drawText(g, digits(r + 1), 4, y);
                    this.drawText(g, scoreNames[r], 20, y);
                    byte[] score = digits(scoreTable[r][0]);
                    this.drawText(g, score, 124 - BitmapTextRenderer.measureRun(score, 0, -1, 0), y);
                }
                break;
            }
            case 17: {
                this.drawText(g, this.label(ENTER_NAME), -1, 20);
                this.drawText(g, this.label(SCORE), -1, 45);
                this.drawText(g, digits(this.player.score), -1, 62);
                this.drawText(g, this.name, 24, 95);
                // A blinking bar marks where the next letter goes.
                if (this.menuTicks / 5 % 2 == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(24 + BitmapTextRenderer.measureRun(this.name, 0, -1, 0), 111, 8, 2);
                }
                break;
            }
            case 10: {
                this.paintLevel(g);
            }
        }
    }

    private static void clear(Graphics g) {
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
    }

    private byte[] label(int n) {
        return (byte[]) this.labels.elementAt(n);
    }

    // Draws one line of text bytes; an x below 0 centres it on the screen.
    private void drawText(Graphics g, byte[] text, int x, int y) {
        if (x < 0) {
            x = (128 - BitmapTextRenderer.measureRun(text, 0, -1, 0)) / 2;
        }
        BitmapTextRenderer.drawRun(g, this.font, text, x, y, 0, -1, false, 128, 0);
        g.setClip(0, 0, 128, 160);
    }

    // The digits of a number as text bytes: glyph 26 is the digit 0, and a byte is glyph + 1.
    private static byte[] digits(int value) {
        String s = String.valueOf(value);
        byte[] text = new byte[s.length() + 1];
        for (int i = 0; i < s.length(); ++i) {
            text[i] = (byte) (s.charAt(i) - '0' + 27);
        }
        return text;
    }

    // Draws frame i of a table in groups of six (x, y, width and height on the sheet, anchor x
    // and y) with its anchor at (x, y).
    private static void drawFrame(Graphics g, Image sheet, int[] t, int i, int x, int y) {
        x -= t[i + 4];
        y -= t[i + 5];
        g.setClip(x, y, t[i + 2], t[i + 3]);
        g.drawImage(sheet, x - t[i], y - t[i + 1], 0);
    }

    public void resetGame() {
        this.player = new PlayerData();
        this.player.lives = 3;
        this.player.health = FULL_HEALTH;
        this.player.ammo = 5;
        this.player.bonus = 3;
        this.player.shield = 3;
    }

    // Level n sends 4 + 2n enemies, closer together as n grows. Level 1 has the first two kinds
    // only, each level adds one, and every sixth level ends with one of the two big planes.
    public void loadLevel(int n) {
        int count = 4 + 2 * n;
        this.waveKind = new int[count];
        this.waveTime = new int[count];
        for (int i = 0; i < count; ++i) {
            this.waveKind[i] = (7 * i + 3 * n) % Math.min(19, n + 1);
            this.waveTime[i] = 10 + (30 - n) * i;
        }
        if (n % 6 == 0) {
            this.waveKind[count - 1] = n == 18 ? 16 : 18;
        }
    }

    public void unloadLevel() {
        this.waveKind = null;
        this.waveTime = null;
        this.clearLevel();
    }

    private void clearLevel() {
        this.enemies.removeAllElements();
        this.shots.removeAllElements();
        this.enemyShots.removeAllElements();
        this.blasts.removeAllElements();
        this.enemyCount = 0;
    }

    public void startLevel() {
        this.gameInProgress = true;
        this.playState = 0;
        this.levelPhase = 0;
        this.ticks = 0;
        this.waveNext = 0;
        this.paused = false;
        // A new plane, with more guns, every six levels.
        this.player.gearState = (byte) ((this.levelIndex - 1) / 6);
        this.endSpecial();
        this.clearLevel();
        this.placePlane();
    }

    private void placePlane() {
        this.player.x = 64;
        this.playerY = 130;
        this.speedY = 0;
        this.tiltFrame = 1;
    }

    public void stopLevel() {
        this.gameInProgress = false;
    }

    public void leaveLevel() {
        // The level stands still in the background until resumeLevel.
        this.paused = true;
    }

    public void resumeLevel() {
        this.paused = false;
    }

    public void skipIntro() {
        this.playState = 1;
        this.ticks = 0;
    }

    public void fire(int weapon) {
        if (weapon == 0) {
            if (this.fireCooldown > 0) {
                return;
            }
            byte[] guns = gunOffsets[this.player.gearState][this.tiltFrame];
            for (int i = 0; i < guns.length; i += 2) {
                this.shots.addElement(new int[] {this.player.x + guns[i], this.playerY + guns[i + 1], 1});
            }
        } else if (this.player.ammo > 0) {
            // A rocket does five times the damage of a bullet.
            --this.player.ammo;
            this.shots.addElement(new int[] {this.player.x, this.playerY - 21, 5});
        }
    }

    public void useBomb() {
        if (this.player.bonus == 0) {
            return;
        }
        --this.player.bonus;
        while (!this.enemies.isEmpty()) {
            this.destroy((int[]) this.enemies.lastElement(), true);
        }
        this.enemyShots.removeAllElements();
    }

    public void useSpecial() {
        if (this.player.shield == 0 || this.player.timer > 0) {
            return;
        }
        // The roll lasts two seconds: the plane cannot be hit, bank or fire its gun.
        --this.player.shield;
        this.player.timer = 40;
        this.tiltLocked = true;
        fireLocked = true;
    }

    private void endSpecial() {
        this.player.timer = 0;
        this.tiltLocked = false;
        fireLocked = false;
    }

    public void updateLevel() {
        if (this.paused) {
            return;
        }
        ++this.ticks;
        if (this.playState == 0) {
            // The level's number shows for two seconds.
            if (this.ticks == 40) {
                this.skipIntro();
            }
            return;
        }
        if (this.fireCooldown > 0) {
            --this.fireCooldown;
        }
        if (this.player.timer > 0 && --this.player.timer == 0) {
            this.endSpecial();
        }
        if (this.tiltFrame == 0) {
            this.player.x = Math.max(15, this.player.x - 4);
        } else if (this.tiltFrame == 2) {
            this.player.x = Math.min(113, this.player.x + 4);
        }
        while (this.waveNext < this.waveKind.length && this.waveTime[this.waveNext] <= this.ticks) {
            int kind = this.waveKind[this.waveNext++];
            int[] body = enemyFrames[kind][0];
            // Each enemy comes in just above the screen, somewhere across it.
            this.enemies.addElement(new int[] {kind, 16 + (37 * this.waveNext + 11 * this.levelIndex) % 96,
                    body[5] - body[3], hitPoints(kind), 20 + this.random.nextInt(40)});
        }
        if (this.levelPhase == 0 && this.waveNext == this.waveKind.length) {
            this.levelPhase = 2;
        }
        this.moveShots();
        this.moveEnemies();
        this.moveEnemyShots();
        for (int i = this.blasts.size() - 1; i >= 0; --i) {
            int[] b = (int[]) this.blasts.elementAt(i);
            if (++b[3] >= blastFrames[b[2]].length / 3) {
                this.blasts.removeElementAt(i);
            }
        }
        if (this.levelPhase == 1 && --this.phaseTicks == 0) {
            if (this.player.lives == 0) {
                this.gameInProgress = false;
                GameCanvas.getInstance().nextState = 19;
            } else {
                this.player.health = FULL_HEALTH;
                this.enemyShots.removeAllElements();
                this.placePlane();
                this.levelPhase = this.waveNext == this.waveKind.length ? 2 : 0;
            }
        }
        this.enemyCount = this.enemies.size();
    }

    // Bigger kinds take more hits: one more for every 400 pixels of their body frame.
    private static int hitPoints(int kind) {
        int[] body = enemyFrames[kind][0];
        return 1 + body[2] * body[3] / 400;
    }

    private static boolean inBody(int[] e, int x, int y) {
        int[] body = enemyFrames[e[0]][0];
        int left = e[1] - body[4];
        int top = e[2] - body[5];
        return x >= left && x < left + body[2] && y >= top && y < top + body[3];
    }

    // The plane is hit only near its middle, so the long frames of its sheet stay fair, and not
    // while it explodes or rolls.
    private boolean hitsPlane(int x, int y) {
        return this.levelPhase != 1 && this.player.timer == 0 && Math.abs(x - this.player.x) < 10 && Math.abs(y - this.playerY) < 12;
    }

    private void moveShots() {
        for (int i = this.shots.size() - 1; i >= 0; --i) {
            int[] s = (int[]) this.shots.elementAt(i);
            s[1] -= 8;
            boolean spent = s[1] < -10;
            for (int j = this.enemies.size() - 1; j >= 0 && !spent; --j) {
                int[] e = (int[]) this.enemies.elementAt(j);
                if (inBody(e, s[0], s[1])) {
                    spent = true;
                    e[3] -= s[2];
                    if (e[3] <= 0) {
                        this.destroy(e, true);
                    } else {
                        this.blasts.addElement(new int[] {s[0], s[1], 1, 0});
                    }
                }
            }
            if (spent) {
                this.shots.removeElementAt(i);
            }
        }
    }

    private void moveEnemies() {
        for (int i = this.enemies.size() - 1; i >= 0; --i) {
            int[] e = (int[]) this.enemies.elementAt(i);
            // The ground scrolls by one pixel a tick and flyers come down twice as fast. Rows of
            // six in enemyMoves are the ground vehicles' own speed, in fiftieths of a pixel.
            int[] move = enemyMoves[e[0]];
            e[2] += move.length == 0 ? 2 : 1;
            if (move.length == 6) {
                e[1] += move[0] / 50;
                e[2] += move[1] / 50;
            }
            int[] body = enemyFrames[e[0]][0];
            if (e[2] - body[5] > 160 || e[1] < -60 || e[1] > 188) {
                this.enemies.removeElementAt(i);
                continue;
            }
            if (move.length == 0 && this.hitsPlane(e[1], e[2])) {
                this.destroy(e, false);
                this.damage(5);
                continue;
            }
            if (--e[4] <= 0) {
                e[4] = 70 - 3 * this.levelIndex + this.random.nextInt(30);
                if (e[2] > 0 && e[2] < this.playerY) {
                    this.aimAt(e[1], e[2]);
                }
            }
        }
    }

    // Fires along the one of the nine downward shotDirections that points closest to the plane.
    private void aimAt(int x, int y) {
        int dx = this.player.x - x;
        int dy = this.playerY - y;
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int d = 0; d < 9; ++d) {
            long dot = (long) dx * shotDirections[2 * d] + (long) dy * shotDirections[2 * d + 1];
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        this.enemyShots.addElement(new int[] {6 * x, 6 * y, best});
    }

    private void moveEnemyShots() {
        for (int i = this.enemyShots.size() - 1; i >= 0; --i) {
            int[] s = (int[]) this.enemyShots.elementAt(i);
            s[0] += shotDirections[2 * s[2]];
            s[1] += shotDirections[2 * s[2] + 1];
            int x = s[0] / 6;
            int y = s[1] / 6;
            if (this.hitsPlane(x, y)) {
                this.enemyShots.removeElementAt(i);
                this.blasts.addElement(new int[] {x, y, 2, 0});
                this.damage(2);
            } else if (x < -10 || x > 138 || y > 170) {
                this.enemyShots.removeElementAt(i);
            }
        }
    }

    private void destroy(int[] e, boolean scored) {
        this.enemies.removeElement(e);
        this.blasts.addElement(new int[] {e[1], e[2], 0, 0});
        if (scored) {
            this.player.score += 10 * hitPoints(e[0]);
        }
    }

    // With no health left the plane explodes and a life is lost; updateLevel brings the next one
    // in, or ends the game, once the explosion is over.
    private void damage(int amount) {
        this.player.health -= amount;
        if (this.player.health > 0) {
            return;
        }
        --this.player.lives;
        this.levelPhase = 1;
        this.phaseTicks = 30;
        this.blasts.addElement(new int[] {this.player.x, this.playerY, 0, 0});
    }

    private void paintLevel(Graphics g) {
        for (int i = 0; i < this.enemies.size(); ++i) {
            int[] e = (int[]) this.enemies.elementAt(i);
            // Flyers cast a shadow; rows of shadowFrames that are all 0 have none.
            int[] shadow = shadowFrames[e[0]];
            if (shadow[2] != 0) {
                drawFrame(g, this.shadowImage, shadow, 0, e[1], e[2]);
            }
            int[][] frames = enemyFrames[e[0]];
            int[] frame = frames[this.ticks / 3 % frames.length];
            for (int j = 0; j < frame.length; j += 6) {
                drawFrame(g, this.enemyImage, frame, j, e[1], e[2]);
            }
        }
        for (int i = 0; i < this.enemyShots.size(); ++i) {
            int[] s = (int[]) this.enemyShots.elementAt(i);
            int f = 6 * s[2];
            int x = s[0] / 6 - shotFrames[f + 4];
            int y = s[1] / 6 - shotFrames[f + 5];
            g.setClip(x, y, shotFrames[f + 2], shotFrames[f + 3]);
            g.drawImage(this.shotImage, x - shotFrames[f], y - shotFrames[f + 1], 0);
        }
        g.setClip(0, 0, 128, 160);
        g.setColor(255, 255, 160);
        for (int i = 0; i < this.shots.size(); ++i) {
            int[] s = (int[]) this.shots.elementAt(i);
            // A rocket is drawn wider than a bullet.
            g.fillRect(s[0] - s[2] / 2, s[1], 1 + s[2] / 2, 6);
        }
        if (this.levelPhase != 1) {
            int[] frames = this.player.gearState == 0 ? planeFramesA : this.player.gearState == 1 ? planeFramesB : planeFramesC;
            drawFrame(g, this.planeImage, frames, 6 * (this.player.timer > 0 ? 3 : this.tiltFrame), this.player.x, this.playerY);
        }
        for (int i = 0; i < this.blasts.size(); ++i) {
            int[] b = (int[]) this.blasts.elementAt(i);
            drawFrame(g, this.blastImage, blastFrames[b[2]], 6 * (b[3] / 2), b[0], b[1]);
        }
        this.drawText(g, digits(this.player.score), 2, 2);
        g.setColor(0, 200, 0);
        g.fillRect(84, 6, 4 * this.player.health, 5);
        int[] stocks = {this.player.lives, this.player.ammo, this.player.bonus, this.player.shield};
        for (int i = 0; i < 4; ++i) {
            this.drawText(g, this.label(STOCKS + i), 2 + 32 * i, 144);
            this.drawText(g, digits(stocks[i]), 12 + 32 * i, 144);
        }
        if (this.playState == 0) {
            this.drawText(g, this.label(LEVEL), -1, 60);
            this.drawText(g, digits(this.levelIndex), -1, 78);
        } else if (this.paused) {
            this.drawText(g, this.label(PAUSED), -1, 70);
        }
    }

    public void checkScore() {
        // The rank is the highest one whose score this game beats; a score that beats none makes
        // no rank.
        this.scoreRank = -1;
        for (int r = scoreTable.length - 1; r >= 0 && this.player.score > scoreTable[r][0]; --r) {
            this.scoreRank = r;
        }
    }

    public void setNameLength(int length) {
        this.nameMax = length;
    }

    public void clearName() {
        this.name = new byte[this.nameMax + 1];
        this.nameLength = 0;
        this.nameKey = 0;
    }

    // Keys 2 to 9 hold the letters as on a phone: three each, four on 7 and 9. The same key
    // again before updateNameEntry's wait runs out changes the last letter to the next of its
    // key.
    public void typeKey(int keyCode) {
        int key = keyCode - '2';
        if (key < 0 || key > 7) {
            this.nameKey = 0;
            return;
        }
        int first = 3 * key + (key > 5 ? 1 : 0);
        int count = key == 5 || key == 7 ? 4 : 3;
        if (keyCode == this.nameKey) {
            int letter = this.name[this.nameLength - 1] - 1;
            this.name[this.nameLength - 1] = (byte) (first + (letter - first + 1) % count + 1);
        } else if (this.nameLength < this.nameMax) {
            this.name[this.nameLength++] = (byte) (first + 1);
            this.nameKey = keyCode;
        }
    }

    public void deleteChar() {
        if (this.nameLength > 0) {
            this.name[--this.nameLength] = 0;
        }
        this.nameKey = 0;
    }

    public void updateNameEntry() {
        // GameCanvas sets lastKey before each typeKey. After 15 ticks without a key, 0.75 s, the
        // next letter goes to a new place even on the same key.
        if (this.lastKey != 0) {
            this.lastKey = 0;
            this.nameTicks = 0;
        } else if (++this.nameTicks == 15) {
            this.nameKey = 0;
        }
    }

    // Stores the table and levelCleared in one record; a name being entered goes in at its rank
    // first.
    public void saveData() {
        if (this.nameEntryActive) {
            for (int r = scoreTable.length - 1; r > this.scoreRank; --r) {
                scoreTable[r] = scoreTable[r - 1];
                scoreNames[r] = scoreNames[r - 1];
            }
            scoreTable[this.scoreRank] = new int[] {this.player.score, this.levelIndex};
            byte[] entered = new byte[this.nameLength + 1];
            System.arraycopy(this.name, 0, entered, 0, this.nameLength);
            scoreNames[this.scoreRank] = entered;
            this.nameEntryActive = false;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int r = 0; r < scoreTable.length; ++r) {
                out.writeInt(scoreTable[r][0]);
                out.writeInt(scoreTable[r][1]);
                out.writeByte(scoreNames[r].length);
                out.write(scoreNames[r]);
            }
            out.write(this.levelCleared);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("scores", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    // With no record yet the table stays as it is: empty at start.
    public void loadScores() {
        try {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int r = 0; r < scoreTable.length; ++r) {
                    scoreTable[r] = new int[] {in.readInt(), in.readInt()};
                    scoreNames[r] = new byte[in.readByte()];
                    in.readFully(scoreNames[r]);
                }
                in.readFully(this.levelCleared);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
