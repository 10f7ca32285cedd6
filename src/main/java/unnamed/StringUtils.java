package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Text helpers. */
public final class StringUtils {
    /** The first index of c in text; the int is a defaults mask and picks nothing. */
    public static int indexOfChar(CharSequence text, char c, int mask) {
        return text.toString().indexOf(c);
    }

    public static boolean isBlank(CharSequence text) {
        return text.toString().trim().isEmpty();
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static String trimEnd(String text, char c) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == c) end--;
        return text.substring(0, end);
    }

    /** Splits at any of the delimiters into at most limit parts (0: no limit). */
    public static List<String> split(String text, char[] delimiters, int limit) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length() && (limit == 0 || parts.size() < limit - 1); i++) {
            for (char d : delimiters) {
                if (text.charAt(i) == d) {
                    parts.add(text.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
