package unnamed;

import java.util.concurrent.Callable;

/**
 * Fetches data the model holds itself. Kind 0 decodes a data URL with a StringDecoder, and any
 * other kind converts a byte array with a ByteArrayDecoder.
 */
public final class InlineDataFetcher implements Callable<Object> {
    public final int kind;
    public final Object data;
    public final Object decoder;

    public InlineDataFetcher(String url, StringDecoder decoder) {
        this.kind = 0;
        this.data = url;
        this.decoder = decoder;
    }

    public InlineDataFetcher(int kind, byte[] bytes, ByteArrayDecoder decoder) {
        this.kind = kind;
        this.data = bytes;
        this.decoder = decoder;
    }

    @Override
    public final Object call() throws Exception {
        if (kind == 0) {
            return ((StringDecoder) decoder).decode((String) data);
        }
        return ((ByteArrayDecoder) decoder).convert((byte[]) data);
    }
}
