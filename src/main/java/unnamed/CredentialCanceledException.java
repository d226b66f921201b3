/*
 * A CredentialRequestException subtype adding nothing but its type, so handlers can tell it apart
 * by class.
 */
package unnamed;

public final class CredentialCanceledException extends CredentialRequestException {

    public CredentialCanceledException(String message) {
        super(message);
    }
}
