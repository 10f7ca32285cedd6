package unnamed;

import java.io.IOException;

/** Gives the data a data URL ("data:image/...") holds. */
public interface StringDecoder {
    Object decode(String url) throws IOException;
}
