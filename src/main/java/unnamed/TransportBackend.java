package unnamed;

/**
 * The upload backend: what it encodes requests with, and how long it waits for a reply, in ms.
 */
public final class TransportBackend {
    public final EncoderHolder encoder;
    public final int readTimeout;

    public TransportBackend(EncoderHolder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }
}
