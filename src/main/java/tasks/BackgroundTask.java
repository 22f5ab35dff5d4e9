package tasks;

/**
 * Work done off the main thread whose result is handed to {@link #callback} on the main thread,
 * unless the task was cancelled first.
 */
public abstract class BackgroundTask {

    /** Receives the work's result on the main thread. */
    public interface Callback {
        void onLoaded(Object result);
    }

    /** True once the result was delivered (or the task cancelled). */
    public volatile boolean finished;
    /**
     * Read on the main thread just before delivery, so cancelling after the result was posted
     * still drops it.
     */
    public volatile boolean cancelled;
    public Callback callback;

    public abstract void start();

    /** The result of a cancelled task is dropped. */
    public void cancel() {
        cancelled = true;
        finished = true;
    }
}
