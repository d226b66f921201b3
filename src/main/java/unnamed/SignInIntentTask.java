/*
 * A BeginSignInTask typed to take a SignInIntentController; run is inherited unchanged.
 */
package unnamed;

public final class SignInIntentTask extends BeginSignInTask {

    public SignInIntentTask(SignInIntentController controller, CredentialRequestException error, int kind) {
        super(controller, error, kind);
    }
}
