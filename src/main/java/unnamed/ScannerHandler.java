package unnamed;

/** The scanner's channel side; holds the running scanner. */
public final class ScannerHandler {
    public final ScannerController scanner;

    public ScannerHandler(ScannerController scanner) {
        this.scanner = scanner;
    }
}
