package unnamed;

/**
 * Throws the standard exceptions; callers follow each call with "throw null" for the compiler.
 */
public final class Errors {

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
