package unnamed;

/*
 * What the engine needs to know of the phone.
 */
public final class Config {
    /**
     * Key codes are compared raw: -6 left, -7 right; 50 ms per frame.
     */
    public static final Config DEFAULT = new Config(-6, -7, 50);

    public final int leftSoftKey;
    public final int rightSoftKey;
    /**
     * Milliseconds from the start of one tick to the start of the next.
     */
    public final int frameDelay;

    public Config(int leftSoftKey, int rightSoftKey, int frameDelay) {
        this.leftSoftKey = leftSoftKey;
        this.rightSoftKey = rightSoftKey;
        this.frameDelay = frameDelay;
    }
}
