package unnamed;

/** Keeps recent settled frames, newest first, so a capture can pick one of them. */
public final class FrameSelector {
    public final LockedQueue frameBuffer = new LockedQueue(this);
}
