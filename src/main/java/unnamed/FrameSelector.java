package unnamed;

/** Keeps recent settled frames, newest first, so a capture can pick one of them. */
public final class FrameSelector {
    public final SharedHelper frameBuffer = new SharedHelper(this);
}
