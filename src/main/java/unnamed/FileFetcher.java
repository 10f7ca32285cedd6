/*
 * A Callable that opens one file through its decoder only when called, not when built.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.Callable;

/** Fetches a file's data by opening it with a FileDecoder. */
public final class FileFetcher implements Callable<Object> {
    public final int kind;
    public final File file;
    public final FileDecoder decoder;

    public FileFetcher(int kind, File file, FileDecoder decoder) {
        this.kind = kind;
        this.file = file;
        this.decoder = decoder;
    }

    @Override
    public final Object call() throws Exception {
        // An IOException from the decoder reaches the caller of call unchanged.
        return decoder.open(file);
    }
}
