package unnamed;

import java.io.File;
import java.io.IOException;

/** Opens a file's data in the form the decoder after it reads. */
public interface FileDecoder {
    Object open(File file) throws IOException;
}
