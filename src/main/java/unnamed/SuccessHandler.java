package unnamed;

/** Given the result of a task that succeeded. */
public interface SuccessHandler {
    void onResult(Object result);
}
