package unnamed;

/** Given the result of a task that succeeded. */
public interface SuccessListener {
    void onSuccess(Object result);
}
