/*
 * Holds one player's stats and settings as public fields with no behavior; sound and vibration
 * start on, and volume starts at 5.
 */
package unnamed;

public final class PlayerData {
    public byte health;
    public int score;
    public int lives;
    public int level;
    public int coins;
    public int ammo;
    public int timer;
    public int x;
    public int y;
    public int direction;
    public byte moveSpeed;
    public byte lastDirection;
    public int counter;
    public long totalTime;
    public byte jumpPower;
    public int stage;
    public byte energy;
    public byte armor;
    public byte hitCount;
    public byte shield;
    public boolean soundOn = true;
    public byte volume = 5;
    public boolean vibrateOn = true;
    public int bonus;
    public boolean paused = false;
    public short[] scores = null;
    public byte gearState;
    public byte mode;

    /**
     * Sets moveSpeed and jumpPower to 1 and lastDirection to -1; the other numbers keep Java's
     * zero default.
     */
    public PlayerData() {
        this.moveSpeed = 1;
        this.jumpPower = 1;
        this.hitCount = 0;
        this.counter = 0;
        this.lastDirection = -1;
    }
}
