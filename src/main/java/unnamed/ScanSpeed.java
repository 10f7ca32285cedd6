package unnamed;

/** NORMAL scans at most one frame per throttle delay; UNRESTRICTED scans every frame. */
public enum ScanSpeed {
    NORMAL,
    UNRESTRICTED
}
