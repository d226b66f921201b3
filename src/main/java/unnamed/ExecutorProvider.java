/*
 * Single accessor that hands back the TaskExecutor a caller should run follow-up work on.
 */
package unnamed;

public interface ExecutorProvider {
    TaskExecutor getExecutor();
}
