/*
 * Pairs a TaskExecutor with an error callback; BeginSignInTask calls the callback, and getExecutor
 * exposes the executor through ExecutorProvider.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * Holds the caller's executor and the callback that takes a failed request's exception.
 */
public class BeginSignInController implements ExecutorProvider {
    /**
     * Stored as given and returned unchanged by getExecutor.
     */
    public final TaskExecutor executor;
    public final Consumer<CredentialRequestException> callback;

    public BeginSignInController(TaskExecutor executor, Consumer<CredentialRequestException> callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public TaskExecutor getExecutor() {
        return this.executor;
    }
}
