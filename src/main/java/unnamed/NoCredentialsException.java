/*
 * A CredentialRequestException subtype that only passes its message to the base class.
 */
package unnamed;

public final class NoCredentialsException extends CredentialRequestException {

    public NoCredentialsException(String message) {
        super(message);
    }
}
