/*
 * A Runnable that binds a controller, an error and a kind, so the callback can run later on
 * whatever executor is given the task.
 */
package unnamed;

/**
 * Kind 0 hands the error to the controller's callback on the executor that runs this task.
 */
public class BeginSignInTask implements Runnable {
    public final BeginSignInController controller;
    public final CredentialRequestException error;
    public final int kind;

    public BeginSignInTask(BeginSignInController controller, CredentialRequestException error, int kind) {
        this.controller = controller;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 makes run do nothing.
        if (this.kind == 0) {
            this.controller.callback.accept(this.error);
        }
    }
}
