// Stand-in for WorkManager's WorkerParameters (an AAR that can't be had here).
package androidx.work;

public final class WorkerParameters {
    private final int runAttemptCount;

    WorkerParameters(int runAttemptCount) {
        this.runAttemptCount = runAttemptCount;
    }

    public int getRunAttemptCount() {
        return runAttemptCount;
    }
}
