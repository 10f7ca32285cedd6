package unnamed;

/**
 * A backend's encoder, given by its settings (a JsonEncoderConfig for JSON uploads).
 */
public final class EncoderHolder {
    public final Object config;

    public EncoderHolder(Object config) {
        this.config = config;
    }
}
