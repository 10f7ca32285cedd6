package unnamed;

import java.io.IOException;

/** Turns loaded data into a Resource at a requested size. */
public interface ResourceDecoder {
    boolean handles(Object data, Options options);

    Resource decode(Object data, int width, int height, Options options) throws IOException;
}
