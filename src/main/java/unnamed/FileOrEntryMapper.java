/*
 * Maps one input to a string form in one of two modes. Kind 0 turns a File into a CanonicalPath
 * holding its canonical absolute path. Kind 1 turns a map entry with a PrefKey key into an
 * indented "name = value" line. Checked exceptions from either mode are rethrown unchanged through
 * sneakyThrow.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public final class FileOrEntryMapper extends LambdaBase implements ResultDelivery {
    public static final FileOrEntryMapper PATH_MAPPER = new FileOrEntryMapper(1,0);
    public static final FileOrEntryMapper ENTRY_MAPPER = new FileOrEntryMapper(1, 1);
    public final int kind;

    public FileOrEntryMapper(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object map(Object obj) {
        try {
            String value;

            switch (kind){
                case 0:
                    File file = (File) obj;
                    // getCanonicalFile resolves the path through the file system and can throw
                    // IOException, which reaches the caller unwrapped.
                    value = file.getCanonicalFile().getAbsolutePath();
                    return new CanonicalPath(value);
                default:
                    Map.Entry entry = (Map.Entry)obj;
                    Object shown = entry.getValue();
                    if (shown instanceof byte[]) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("[");
                        byte[] bytes = (byte[])shown;
                        int count = 0;

                        for(int index = 0, length = bytes.length; index < length; ++index) {
                            byte item = bytes[index];
                            // The counter rises before each byte, so a separator precedes every
                            // byte after the first: bytes 1 and -2 give "[1, -2]", and an empty
                            // array gives "[]".
                            if (++count > 1) {
                                builder.append(", ");
                            }

                            builder.append(String.valueOf(item));
                        }

                        builder.append("]");
                        shown = builder.toString();
                    } else {
                        shown = String.valueOf(entry.getValue());
                    }
                    // A key named volume with value 5 yields "  volume = 5"; a null value yields "
                    // volume = null".
                    value = "  " + ((PrefKey)entry.getKey()).name + " = " + shown;
            }

            return value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable is thrown as it is and the method
        // never returns normally.
        throw (T) thrown;
    }
}
