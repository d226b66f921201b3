/*
 * An Exception whose message joins code and text, so code 7 with "failed" reads "7: failed", while
 * its Status keeps the bare code.
 */
package unnamed;

/**
 * A failed Play services call and the status it answered with.
 */
public final class ApiStatusException extends Exception {
    public final Status status;

    public ApiStatusException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.status = new Status(statusCode);
    }

    public static final class Status {
        public final int statusCode;

        public Status(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}
