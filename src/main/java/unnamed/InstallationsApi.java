package unnamed;

/** The installation that tokens are issued to. */
public interface InstallationsApi {
    /** Registers the installation and tells listener its token, or why it got none. */
    void register(Listener listener);
}
