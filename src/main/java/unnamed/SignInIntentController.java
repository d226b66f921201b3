/*
 * Adds no state or behaviour; its constructor passes both arguments straight to
 * BeginSignInController.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * The sign-in-intent request's controller; it holds what a begin-sign-in controller holds.
 */
public final class SignInIntentController extends BeginSignInController {

    public SignInIntentController(TaskExecutor executor, Consumer<CredentialRequestException> callback) {
        super(executor, callback);
    }
}
