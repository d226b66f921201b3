package unnamed;

public final class TextUtil {

    /**
     * A plain case-sensitive search from the given index; flags are not read.
     */
    public static int indexOf(CharSequence text, String part, int from, int flags) {
        return text.toString().indexOf(part, from);
    }

    /**
     * The text after the first delimiter, or missing when there is none.
     */
    public static String substringAfter(String text, String delimiter, String missing) {
        int index = text.indexOf(delimiter);
        return index == -1 ? missing : text.substring(index + delimiter.length());
    }

    public static String take(String text, int count) {
        return text.substring(0, Math.min(count, text.length()));
    }
}
