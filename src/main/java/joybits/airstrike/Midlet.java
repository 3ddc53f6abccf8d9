package joybits.airstrike;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * Starts the game: one GameCanvas for the life of this MIDlet, shown and running its own loop.
 */
public final class Midlet extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after a pause, so the canvas and its thread are made only once.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
            GameCanvas.instance = this.canvas;
            this.canvas.startGameLoop();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
