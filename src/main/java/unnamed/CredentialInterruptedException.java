/*
 * Another CredentialRequestException subtype; like its siblings it only passes the message up.
 */
package unnamed;

public final class CredentialInterruptedException extends CredentialRequestException {

    public CredentialInterruptedException(String message) {
        super(message);
    }
}
