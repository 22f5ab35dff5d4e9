package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs {@link #work} on a new thread after {@code delayMillis}, then hands its result to the callback. */
public final class SimpleTask extends BackgroundTask {

    public final long delayMillis;
    public Callable<Object> work;

    public SimpleTask(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                // Failures of the sleep or of work, an interrupt among them, are only printed; the
                // callback then gets null.
                try {
                    if (delayMillis > 0) {
                        Thread.sleep(delayMillis);
                    }
                    result = work.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Object delivered = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked here on the main thread, not in the worker, so a cancel at any
                        // time up to delivery wins.
                        if (cancelled) {
                            return;
                        }
                        finished = true;
                        callback.onLoaded(delivered);
                    }
                });
            }
        }).start();
    }
}
