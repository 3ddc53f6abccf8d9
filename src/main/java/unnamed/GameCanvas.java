/*
 * Runs a game loop on its own thread that, about every 50 ms, reads input, advances a numbered
 * screen state and then blocks until the frame it asked for has been painted. Key events turn raw
 * key codes into action numbers held in action and keyStates, and processInput uses them according
 * to the current state. update drives GameEngine for that state and asks for a change by setting
 * nextState, which changeState applies at the end of the tick, dropping the old state's images and
 * loading the new one's. update and paint share the canvas monitor: update waits on it until paint
 * sets frameReady and calls notifyAll.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import joybits.airstrike.Midlet;

public final class GameCanvas extends Canvas implements Runnable, InputListener {
    /**
     * Read by the loop thread before each tick; volatile so that a write from another thread is
     * seen there.
     */
    private volatile boolean running;
    /**
     * Handshake flag: update clears it before repaint and waits, and paint sets it once drawing is
     * done.
     */
    private boolean frameReady;
    private long lastFrameTime;
    public Image vikImage;
    public Image deadImage;
    public int speed = 48;
    private Midlet midlet;
    public GameEngine game;
    private static Runtime runtime = Runtime.getRuntime();
    /**
     * Last mapped action number, from 0 to 19; it also indexes keyStates, whose 20 entries cover
     * every value mapKey produces.
     */
    private int action;
    private int idleTicks;
    /**
     * Raw code from the last keyPressed, passed to processInput each tick; most states clear it
     * once it has been used.
     */
    private int keyCode;
    private boolean keyHeld;
    public boolean[] keyStates = new boolean[20];
    /**
     * Number of loading steps done, as returned by loadStep; 9 ends loading, and the bar fills 4
     * px per step (9 steps give 36 px inside the 38 px frame).
     */
    public int loadProgress = 0;
    /**
     * Starting at -1 while nextState is 0 makes the first update call changeState(0), which enters
     * the loading state.
     */
    private int state = -1;
    public int nextState = 0;
    public static GameCanvas instance;

    public static GameCanvas getInstance() {
        return instance;
    }

    public GameCanvas(Midlet mid) {
        System.gc();
        setFullScreenMode(true);
        midlet = mid;
    }

    /**
     * Sets running before the thread starts, so the loop's first check passes.
     */
    public final void startGameLoop() {
        running = true;
        new Thread(this).start();
    }

    // Keeps frames at least 50 ms apart and returns the elapsed time.
    private long syncFrame() {
        long elapsed;
        // If 20 ms have passed since the last frame, the thread sleeps for 30 ms, so the value
        // returned is about 50.
        if ((elapsed = System.currentTimeMillis() - lastFrameTime) < 50L) {
            try {
                Thread.sleep(50L - elapsed);
            } catch (InterruptedException interruptedException) {
            }
            // Measured again after the sleep, so the value returned is the real time between
            // frames.
            elapsed = System.currentTimeMillis() - lastFrameTime;
        }
        // Stamped after any sleep, so the next frame is timed from the end of this one.
        lastFrameTime = System.currentTimeMillis();
        return elapsed;
    }

    /**
     * Each pass reads input before updating, so a key pressed during a frame is used in the next
     * tick; any exception prints its trace and ends the loop for good.
     */
    public final void run() {
        try {
            while (running) {
                this.syncFrame();
                this.processInput(this.keyCode);
                this.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void update() {
        switch (this.state) {
            // Loading state: the engine is built on the first tick, then one loadStep runs per
            // tick until the count reaches 9 and the main menu (state 1) is requested.
            case 0: {
                if (this.game == null) {
                    this.game = new GameEngine();
                }
                this.loadProgress = this.game.loadStep(this.loadProgress);
                if (this.loadProgress == 9) {
                    this.nextState = 1;
                }
                break;
            }
            case 1:
            case 4: {
                this.game.updateMenu();
                break;
            }
            case 10: {
                this.game.updateLevel();
                // The level ends only once enemyCount is 0 and levelPhase is 2; until then each
                // tick just updates the level.
                if (this.game.enemyCount != 0 || this.game.levelPhase != 2) break;
                this.game.stopLevel();
                // Only indexes below 18 are marked in levelCleared.
                if (this.game.levelIndex < 18) {
                    this.game.levelCleared[this.game.levelIndex] = 1;
                }
                this.game.saveData();
                this.game.unloadLevel();
                // Entering state 16 makes changeState raise levelIndex by one before this branch
                // runs on the next tick.
                this.nextState = 16;
                break;
            }
            case 16: {
                // Clearing level 18 raises the index to 19, so the next tick goes to state 20
                // instead of loading another level.
                if (this.game.levelIndex == 19) {
                    this.nextState = 20;
                    break;
                }
                this.game.loadLevel(this.game.levelIndex);
                this.nextState = 10;
                break;
            }
            case 11: {
                // scoreRank comes from checkScore, which runs on entry to state 11: a rank of 0 or
                // more leads to name entry (17), otherwise to state 4.
                if (this.game.scoreRank >= 0) {
                    this.nextState = 17;
                    break;
                }
                this.nextState = 4;
                break;
            }
            case 17: {
                this.game.updateNameEntry();
                this.game.updateMenu();
                break;
            }
        }
        // While a key is held, processInput resets idleTicks to 0 and this line raises it to 1
        // again.
        if (this.idleTicks <= 0 || this.keyHeld) {
            ++this.idleTicks;
        }
        // State changes are applied only here, after the tick's work, so a request from
        // processInput or from the switch above takes effect at the same point.
        if (this.state != this.nextState) {
            this.changeState(this.nextState);
        }
        // Clears any request still pending, so the next tick starts with nextState equal to state.
        this.nextState = this.state;
        this.frameReady = false;
        this.repaint();
        // Blocks the loop until paint has drawn this frame; wait releases the monitor so that the
        // synchronized paint can run, and if no paint arrives the loop stays stopped.
        while (!this.frameReady) {
            try {
                this.wait();
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Clears pending input, releases images held by the state being left, collects garbage, then
     * sets up the new state; state is assigned last, so the first switch still sees the old state.
     */
    private void changeState(int newState) {
        this.action = 0;
        this.keyCode = 0;
        this.keyHeld = false;
        runtime.gc();
        switch (this.state) {
            case 0: {
                // The background image is used only while loading, so it is dropped on leaving
                // that state.
                this.game.backgroundImage = null;
                break;
            }
            case 19: {
                this.deadImage = null;
                break;
            }
            case 20: {
                this.vikImage = null;
                break;
            }
        }
        // Runs between the release and the setup below, so released images can be reclaimed before
        // new ones load.
        runtime.gc();
        switch (newState) {
            case 10: {
                // Clears all key flags, so keys held in a menu do not act in the level.
                for (int i = 0; i < this.keyStates.length; ++i) {
                    this.keyStates[i] = false;
                }
                // A fresh start calls resetGame only when levelIndex is 1, then startLevel; a game
                // already in progress is resumed.
                if (!this.game.gameInProgress) {
                    if (this.game.levelIndex == 1) {
                        this.game.resetGame();
                    }

                    this.game.startLevel();
                    break;
                }
                this.game.resumeLevel();
                break;
            }
            case 1: {
                // Resets the main menu's selection and scrolling; scrollY starts at 160, the
                // screen height used by paint.
                GameEngine.currentMenu = GameEngine.mainMenu;
                this.game.menuIndex = 0;
                this.game.menuOffset = 0;
                this.game.menuTicks = 0;
                this.game.menuScroll = 0;
                this.game.scrollY = 160;
                if (!GameEngine.musicEnabled) break;
                this.game.playMusic();
                break;
            }
            case 4: {
                this.game.stopLevel();
                break;
            }
            // Text screens 2 and 15 load text blocks 4 and 3; state 3 ends the midlet.
            case 2: {
                this.game.loadText(4);
                break;
            }
            case 3: {
                this.midlet.notifyDestroyed();
                break;
            }
            case 15: {
                this.game.loadText(3);
                break;
            }
            case 16: {
                ++this.game.levelIndex;
                break;
            }
            case 11: {
                // checkScore runs here so that update's state 11 branch can read scoreRank on the
                // next tick.
                this.game.scrollY = 160;
                this.game.checkScore();
                break;
            }
            case 17: {
                this.game.stopLevel();
                // Prepares name entry for up to 8 characters with the score table loaded.
                this.game.setNameLength(8);
                this.game.clearName();
                this.game.loadScores();
                this.game.nameEntryActive = true;
                break;
            }
            case 19: {
                this.deadImage = BitmapTextRenderer.loadImage("/dead.png");
                break;
            }
            case 20: {
                this.vikImage = BitmapTextRenderer.loadImage("/vik.png");
            }
        }

        this.state = newState;
    }

    /**
     * Paints into a fixed 128x160 area; states 0, 19 and 20 are drawn here and the rest are handed
     * to the engine.
     */
    public final synchronized void paint(Graphics g) {
        switch (this.state) {
            case 0: {
                g.setClip(0, 0, 128, 160);
                g.setColor(0);
                g.fillRect(0, 0, 128, 160);
                // Until the engine and its loading image exist, the screen stays black.
                if (this.game == null || this.game.loadingImage == null) break;
                g.drawImage(this.game.backgroundImage, 0, 0, 0);
                // Places the loading image 3 px above the bar, whose top is at y 150, and centers
                // it across the 128 px width.
                int y = 150 - this.game.loadingImage.getHeight() - 3;
                g.setColor(231, 213, 9);
                g.drawRect(45, 150, 38, 5);
                g.fillRect(46, 151, 4 * this.loadProgress, 4);
                g.drawImage(this.game.loadingImage, (128 - this.game.loadingImage.getWidth()) / 2, y, 0);
                break;
            }
            case 20: {
                g.setClip(0, 0, 128, 160);
                g.setColor(0);
                g.fillRect(0, 0, 128, 160);
                if (this.vikImage == null) break;
                g.drawImage(this.vikImage, 0, 0, 0);
                break;
            }
            case 19: {
                g.setClip(0, 0, 128, 160);
                g.setColor(0);
                g.fillRect(0, 0, 128, 160);
                if (this.deadImage == null) break;
                g.drawImage(this.deadImage, 0, 0, 0);
                break;
            }
            case 1: {
                this.game.paintMenu(g);
                break;
            }
            case 2:
            case 4:
            case 10:
            case 15:
            case 17: {
                this.game.paintScreen(g, this.state);
            }
        }

        // Resets the clip for the next frame; frameReady is set for every state, including ones
        // with no case, so update is always released.
        g.setClip(0, 0, 128, 160);
        this.frameReady = true;
        this.notifyAll();
    }

    /**
     * Menus and text screens clear action after use, so one press counts once; gameplay reads
     * keyStates instead, which stay set until the key is released, so held keys keep acting.
     */
    private void processInput(int keyCode) {
        if (this.keyHeld) {
            this.idleTicks = 0;
        }
        if (this.state == 1) {
            this.keyCode = 0;
            switch (this.action) {
                case 5:
                case 9: {
                    this.game.menuSelect();
                    break;
                }
                case 1: {
                    this.game.menuUp();
                    break;
                }
                case 3: {
                    this.game.menuDown();
                    break;
                }
            }
            this.action = 0;
            return;
        }
        if (this.state == 2 || this.state == 15) {
            switch (this.action) {
                case 1: {
                    if (this.game.textScroll > 0) {
                        --this.game.textScroll;
                    }
                    break;
                }
                case 3: {
                    // Stops when ten lines past the top would reach the last line: with 25 lines,
                    // scrolling stops at 14.
                    if (this.game.textScroll + 10 < this.game.textLines.size() - 1) {
                        ++this.game.textScroll;
                    }
                    break;
                }
                case 5: {
                    this.nextState = 1;
                }
            }
            this.action = 0;
            return;
        }
        // Any mapped direction, fire or soft key leaves screens 19 and 20 for the score check
        // (state 11).
        if (this.state == 19 || this.state == 20) {
            switch (this.action) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 9: {
                    GameEngine.scoreTable[0][1] = 3;
                    this.nextState = 11;
                }
            }
            this.action = 0;
            return;
        }
        if (this.state == 17) {
            // Raw key codes go to typeKey; action 6 deletes a character and returns before the
            // confirm check, and action 5 saves and goes to state 4.
            if (this.game.nameEntryActive) {
                if (keyCode != 0) {
                    this.game.lastKey = keyCode;
                    this.game.typeKey(keyCode);
                    this.keyCode = 0;
                }
                if (this.action == 6) {
                    this.game.deleteChar();
                    this.keyCode = 0;
                    this.action = 0;
                    return;
                }
                if (this.action == 5) {
                    this.game.saveData();
                    this.nextState = 4;
                }
            }
            return;
        }
        if (this.state == 4) {
            this.keyCode = 0;
            switch (this.action) {
                case 5:
                case 9: {
                    this.nextState = 1;
                    break;
                }
            }
            this.action = 0;
            return;
        }
        if (this.state != 10) {
            return;
        }
        // During levelPhase 1 all input is thrown away.
        if (this.game.levelPhase == 1) {
            this.keyCode = 0;
            this.action = 0;
            return;
        }
        if (this.game.playState != 0) {
            if (this.keyStates[5]) {
                this.game.leaveLevel();
                this.nextState = 1;
            }
            // The pause flag is cleared after toggling, so one press toggles only once.
            if (this.keyStates[6]) {
                this.keyCode = 0;
                this.action = 0;
                this.keyStates[6] = false;
                this.game.paused = !this.game.paused;
            }
            if (this.game.paused) {
                return;
            }
            // Up moves the player 7 px per tick while playerY is above 25: from 30 it goes to 23,
            // then the flag is dropped and movement stops; down works the same way with a limit of
            // 145.
            if (this.keyStates[1]) {
                this.keyStates[3] = false;
                if (this.game.speedY > 0) {
                    this.game.speedY = 0;
                }
                this.game.speedY = -7;
                if (this.game.speedY < -7) {
                    this.game.speedY = -7;
                }
                if (this.game.playerY > 25) {
                    this.game.playerY += this.game.speedY;
                } else {
                    this.keyStates[1] = false;
                }
                this.game.tiltFrame = 3;
            }
            if (this.keyStates[3]) {
                this.keyStates[1] = false;
                if (this.game.speedY < 0) {
                    this.game.speedY = 0;
                }
                this.game.speedY = 7;
                if (this.game.speedY > 7) {
                    this.game.speedY = 7;
                }
                if (this.game.playerY < 145) {
                    this.game.playerY += this.game.speedY;
                } else {
                    this.keyStates[3] = false;
                }
            }
            // Left and right only set the tilt frame (0 or 2) unless tiltLocked is set;
            // keyReleased puts it back to 1.
            if (this.keyStates[4]) {
                this.keyStates[2] = false;
                if (!this.game.tiltLocked) {
                    this.game.tiltFrame = 0;
                }
            }
            if (this.keyStates[2]) {
                this.keyStates[4] = false;
                if (!this.game.tiltLocked) {
                    this.game.tiltFrame = 2;
                }
            }
            // Fire flags are cleared once used, so holding a fire key does not fire again without
            // a new press.
            if (this.keyStates[9] && !GameEngine.fireLocked) {
                this.keyStates[9] = false;
                this.game.fire(0);
                this.game.fireCooldown = 3;
            }
            if (this.keyStates[11]) {
                this.keyStates[11] = false;
                this.game.fire(1);
            }
            if (this.keyStates[13]) {
                this.keyStates[13] = false;
                this.game.useBomb();
            }
            if (this.keyStates[17]) {
                this.keyStates[17] = false;
                this.game.useSpecial();
            }
            return;
        }
        // With playState 0, only actions 6 and 9 are used: they call skipIntro and clear all key
        // flags.
        if (this.action == 6 || this.action == 9) {
            this.game.skipIntro();
            this.action = 0;
            for (int i = 0; i < this.keyStates.length; ++i) {
                this.keyStates[i] = false;
            }
        }
        this.keyCode = 0;
    }

    /**
     * Even an unmapped key sets keyStates[0], because mapKey gives it action 0.
     */
    public final void keyPressed(int keyCode) {
        this.keyCode = keyCode;
        this.mapKey(keyCode);
        this.keyStates[this.action] = true;
    }

    public final void keyReleased(int keyCode) {
        if (this.state == 10) {
            // In levelPhase 0 the released key is mapped again so that its own flag is cleared; in
            // other phases the flag of the last mapped action is cleared.
            if (this.game.playState != 0) {
                if (this.game.levelPhase == 0) {
                    this.mapKey(keyCode);
                }
                this.keyStates[this.action] = false;
            } else {
                this.keyCode = 0;
                this.action = 0;
            }
        } else {
            this.keyCode = 0;
            this.action = 0;
        }
        if (this.state == 10) {
            this.game.tiltFrame = 1;
        }
    }

    /**
     * Raw codes 1, 6, 2, 5 and 8 equal Canvas.UP, DOWN, LEFT, RIGHT and FIRE, so they give the
     * same actions as the getGameAction path below.
     */
    private void mapKey(int keyCode) {
        switch (keyCode) {
            case KEY_NUM7: {
                this.action = 17;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM1: {
                this.action = 11;
                this.keyHeld = true;
                return;
            }
            case KEY_POUND:
            case -7: {
                this.action = 6;
                this.keyHeld = true;
                return;
            }
            case -6:
            case KEY_STAR: {
                this.action = 5;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM2:
            case 1: {
                this.action = 1;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM8:
            case 6: {
                this.action = 3;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM9: {
                this.action = 19;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM5:
            case 8: {
                this.action = 9;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM6:
            case 5: {
                this.action = 2;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM4:
            case 2: {
                this.action = 4;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM0: {
                this.action = 10;
                this.keyHeld = true;
                return;
            }
            case KEY_NUM3: {
                this.action = 13;
                this.keyHeld = true;
                return;
            }
            default: {
                try {
                    // getGameAction throws for a code that is not valid; the catch then leaves
                    // action and keyHeld as they were.
                    switch (this.getGameAction(keyCode)) {
                        case UP: {
                            this.action = 1;
                            this.keyHeld = true;
                            return;
                        }
                        case DOWN: {
                            this.action = 3;
                            this.keyHeld = true;
                            return;
                        }
                        case FIRE: {
                            this.action = 9;
                            this.keyHeld = true;
                            return;
                        }
                        case RIGHT: {
                            this.action = 2;
                            this.keyHeld = true;
                            return;
                        }
                        case LEFT: {
                            this.action = 4;
                            this.keyHeld = true;
                            return;
                        }
                        default: {
                            this.action = 0;
                            this.keyHeld = false;
                            return;
                        }
                    }
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }
}
