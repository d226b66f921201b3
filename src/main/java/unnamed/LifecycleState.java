/*
 * An enum with a single constant, RESUMED, and nothing else.
 */
package unnamed;

public enum LifecycleState {
    RESUMED
}
