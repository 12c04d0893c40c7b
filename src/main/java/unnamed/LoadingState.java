package unnamed;

/*
 * How far the resources are loaded, in percent.
 */
public final class LoadingState {
    /**
     * Percent, 0 to 100. Engine fills width * progress / 100.
     */
    public int progress;
}
