/*
 * A CredentialRequestException subtype with no state beyond the message it passes up.
 */
package unnamed;

public final class CredentialUnknownException extends CredentialRequestException {

    public CredentialUnknownException(String message) {
        super(message);
    }
}
