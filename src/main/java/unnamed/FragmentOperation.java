/*
 * Mutable record of one operation on a HostedFragment: animation ids, the id kept in containerId,
 * and a current and target lifecycle state. The two argument constructors both start each state at
 * RESUMED and differ only in fromTransition. The no-argument constructor leaves every field at its
 * default: zeros, null states and false.
 */
package unnamed;

public final class FragmentOperation {

    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public int containerId;
    public HostedFragment fragment;
    public LifecycleState currentState;
    public LifecycleState targetState;

    public boolean fromTransition;

    public FragmentOperation() {
    }

    public FragmentOperation(int op, HostedFragment fragment) {
        this.containerId = op;
        this.fragment = fragment;
        this.fromTransition = false;
        this.targetState = this.currentState = LifecycleState.RESUMED;
    }

    public FragmentOperation(int op, HostedFragment fragment, int hack) {
        this.containerId = op;
        this.fragment = fragment;
        this.fromTransition = true;
        this.targetState = this.currentState = LifecycleState.RESUMED;
    }
}
