/*
 * Gives the app one shared set of executors, made once by a lazily created singleton. There is a
 * single thread for disk work, a pool of three threads for network calls, and an executor that
 * posts to the main looper. diskIO and background return the same executor, so their tasks run one
 * at a time in submission order.
 */
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's threads: one for the database (diskIO, also called background), a pool for the
 * network and the main thread.
 */
public class AppExecutors {

    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile AppExecutors instance;

    private final Executor diskIO = Executors.newSingleThreadExecutor();

    private final Executor networkIO = Executors.newFixedThreadPool(3);

    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posts the task instead of running it inline, so a task always runs later, even when
            // it is submitted from the main thread.
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor background() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
