package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// The lines of a text split at \n, \r\n or \r; an empty text is one empty line.
public final class TextLineIterator implements Iterator<String> {
    public final String text;
    public int position;

    public TextLineIterator(String text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        return position <= text.length();
    }

    @Override
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = position;
        while (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
            end++;
        }
        String line = text.substring(position, end);
        if (end < text.length() && text.charAt(end) == '\r' && end + 1 < text.length()
                && text.charAt(end + 1) == '\n') {
            end++;
        }
        // Past the end when no break followed, which ends the iteration.
        position = end + 1;
        return line;
    }
}
