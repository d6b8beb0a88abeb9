// Stand-in for WorkManager (an AAR that can't be had here): keeps unique work by name with its
// policy and runs the workers on a background thread, as if their constraints were met. A retry
// runs again after the request's back-off; periodic work first runs at the start of its flex window
// and then once an interval.
package androidx.work;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Future<?>> uniqueWork = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.executor.shutdownNow();
            }
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        // REPLACE: the work pending or running under this name is cancelled.
        Future<?> existing = uniqueWork.remove(name);
        if (existing != null) {
            existing.cancel(false);
        }
        schedule(name, request, 0, 1);
    }

    public synchronized void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        // KEEP: work already enqueued under this name stays as it is.
        if (!uniqueWork.containsKey(name)) {
            schedule(name, request, request.intervalMillis - request.flexMillis, 1);
        }
    }

    private void schedule(String name, WorkRequest request, long delayMillis, int attempt) {
        Future<?>[] self = new Future<?>[1];
        synchronized (self) {
            self[0] = executor.schedule(() -> {
                synchronized (self) {
                    run(name, request, attempt, self[0]);
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        }
        uniqueWork.put(name, self[0]);
    }

    private void run(String name, WorkRequest request, int attempt, Future<?> self) {
        ListenableWorker.Result result;
        try {
            ListenableWorker worker = request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(attempt - 1));
            result = worker.startWork();
        } catch (Exception e) {
            result = ListenableWorker.Result.failure();
        }
        synchronized (this) {
            if (uniqueWork.get(name) != self) {
                return;
            }
            if (result instanceof ListenableWorker.Result.Retry) {
                schedule(name, request, request.backoffMillis(attempt), attempt + 1);
            } else if (request instanceof PeriodicWorkRequest) {
                schedule(name, request, ((PeriodicWorkRequest) request).intervalMillis, 1);
            } else {
                uniqueWork.remove(name);
            }
        }
    }
}
