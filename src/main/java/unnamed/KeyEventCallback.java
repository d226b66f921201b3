/*
 * Callback whose kind picks the meaning of value: 0 wraps a PendingKeyEvent shared across
 * handlers, 1 wraps a SignInActivityHolder, and 2 holds a string. For kind 0, onKeyEventHandled
 * counts down the shared remaining tally and ORs in each answer. The answer that brings the tally
 * to zero re-dispatches the event if nothing consumed it. For kind 1, onSuccess closes the sign-in
 * activity.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class KeyEventCallback implements SuccessListener {
    public final int kind;
    public final Object value;
    /**
     * Guards against a repeat report in onKeyEventHandled. onSuccess also sets it.
     */
    public boolean handled;

    /**
     * Each instance may report once, and a second call throws. For example, with remaining 2, a
     * first answer of false leaves 1. A second answer of false leaves 0 with consumed still false,
     * so the event is re-dispatched.
     */
    public void onKeyEventHandled(boolean handled) {

        if (!this.handled) {
            this.handled = true;
            PendingKeyEvent pendingState = (PendingKeyEvent) this.value;
            int count = pendingState.remaining - 1;
            pendingState.remaining = count;
            boolean consumed = pendingState.handled | handled;
            pendingState.handled = consumed;
            // Re-dispatch once every handler answered and none consumed the event
            if (count == 0 && !consumed) {
                pendingState.host.redispatchKeyEvent(pendingState.event);
            }
            return;
        }
        throw new IllegalStateException("The onKeyEventHandledCallback should be called exactly once.");
    }

    @Override
    public void onSuccess(Object result) {
        this.handled = true;
        SignInActivityHolder holder = (SignInActivityHolder) this.value;
        SignInHubActivity activity = (SignInHubActivity) holder.activity;
        // Passes the activity's own z and A fields to setResult, then finishes it.
        activity.setResult(activity.z, activity.A);
        activity.finish();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return ((SignInActivityHolder) this.value).toString();
            default:
                return super.toString();
        }
    }

    public KeyEventCallback(PendingKeyEvent pendingState) {
        this.kind = 0;
        this.value = pendingState;
        this.handled = false;
    }

    public KeyEventCallback(TaskOwner owner, SignInActivityHolder holder) {
        this.kind = 1;
        this.handled = false;
        this.value = holder;
    }

    public KeyEventCallback(String value, boolean handled) {
        this.kind = 2;
        this.value = value;
        this.handled = handled;
    }
}
