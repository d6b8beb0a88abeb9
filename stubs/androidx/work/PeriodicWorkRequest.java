// Stand-in for WorkManager's PeriodicWorkRequest (an AAR that can't be had here).
package androidx.work;

import java.util.concurrent.TimeUnit;

/**
 * Unlike WorkManager, no 15-minute interval or 5-minute flex minimum applies; flex is just capped
 * at the interval.
 */
public final class PeriodicWorkRequest extends WorkRequest {
    final long intervalMillis;
    final long flexMillis;

    private PeriodicWorkRequest(Builder builder) {
        super(builder);
        intervalMillis = builder.intervalMillis;
        flexMillis = builder.flexMillis;
    }

    public static final class Builder extends WorkRequest.Builder<Builder, PeriodicWorkRequest> {
        private final long intervalMillis;
        private final long flexMillis;

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit,
                       long flexInterval, TimeUnit flexIntervalTimeUnit) {
            super(workerClass);
            intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
            flexMillis = Math.min(flexIntervalTimeUnit.toMillis(flexInterval), intervalMillis);
        }

        @Override
        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
