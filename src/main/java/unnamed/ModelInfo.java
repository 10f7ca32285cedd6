package unnamed;

/**
 * A model's type and whether its use succeeded.
 */
public final class ModelInfo {
    public final String modelType;
    public final boolean isSuccessful;

    public ModelInfo(String modelType, boolean isSuccessful) {
        this.modelType = modelType;
        this.isSuccessful = isSuccessful;
    }
}
