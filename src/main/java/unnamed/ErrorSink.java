package unnamed;

/** Where an error message goes. */
public interface ErrorSink {
    void onError(String message);
}
