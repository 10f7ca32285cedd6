package unnamed;

/** A capture's result as one listener gets it, with the capture it belongs to. */
public final class ResultWrapper implements ResultSource {
    public final CaptureContext context;
    public final ResultSource result;

    public ResultWrapper(CaptureContext context, ResultSource result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public final Object get(Object key) {
        return result.get(key);
    }
}
