package unnamed;

/** Kind 26 ends the scanner's throttle, so the next frame is scanned. */
public final class TaggedTask implements Runnable {
    public final int kind;
    public final ScannerController controller;

    public TaggedTask(int kind, ScannerController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.throttled = false;
    }
}
