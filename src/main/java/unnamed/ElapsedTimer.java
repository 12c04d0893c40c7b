/*
 * Counts time passed since start by adding the gap between successive checkElapsed timestamps, and
 * reports true once that total reaches threshold; stop makes checks return false, and start resets
 * the total.
 */
package unnamed;

/*
 * Timer de conteo regresivo,
 */
public class ElapsedTimer {
    public boolean active = false;
    public int threshold = 0;
    public int elapsed = 0;

    private long lastTime = -1;

    public ElapsedTimer(int threshold) {
        this.threshold = threshold;
    }

    public void start(long t) {
        lastTime = t;
        elapsed = 0;
        active = true;
    }

    public void stop() {
        active = false;
    }

    public boolean checkElapsed(long t) {
        if (active) {
            if (lastTime >= 0) {
                elapsed += (int) (t - lastTime);
            }
            lastTime = t;

            if (elapsed >= threshold) {
                return true;
            }
        }
        return false;
    }
}
