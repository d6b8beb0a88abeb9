// Stand-in for WorkManager's WorkRequest (an AAR that can't be had here): the worker class, its
// tags, constraints and back-off, and for periodic work its interval and flex.
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Unlike WorkManager, a back-off delay under 10 seconds is kept as given, and the worker class
 * name is not added as a tag.
 */
public abstract class WorkRequest {
    public static final long DEFAULT_BACKOFF_DELAY_MILLIS = 30_000L;

    final Class<? extends ListenableWorker> workerClass;
    final Set<String> tags;
    final Constraints constraints;
    final BackoffPolicy backoffPolicy;
    final long backoffDelayMillis;

    WorkRequest(Builder<?, ?> builder) {
        workerClass = builder.workerClass;
        tags = builder.tags;
        constraints = builder.constraints;
        backoffPolicy = builder.backoffPolicy;
        backoffDelayMillis = builder.backoffDelayMillis;
    }

    /** The delay before retry number attempt (from 1), as WorkManager computes it, at most 5 hours. */
    long backoffMillis(int attempt) {
        long delay = backoffPolicy == BackoffPolicy.LINEAR
                ? backoffDelayMillis * attempt
                : backoffDelayMillis << Math.min(attempt - 1, 20);
        return Math.min(delay, TimeUnit.HOURS.toMillis(5));
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> {
        final Class<? extends ListenableWorker> workerClass;
        final Set<String> tags = new HashSet<>();
        Constraints constraints = new Constraints.Builder().build();
        BackoffPolicy backoffPolicy = BackoffPolicy.EXPONENTIAL;
        long backoffDelayMillis = DEFAULT_BACKOFF_DELAY_MILLIS;

        Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public B addTag(String tag) {
            tags.add(tag);
            return (B) this;
        }

        public B setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return (B) this;
        }

        public B setBackoffCriteria(BackoffPolicy backoffPolicy, long backoffDelay, TimeUnit timeUnit) {
            this.backoffPolicy = backoffPolicy;
            this.backoffDelayMillis = timeUnit.toMillis(backoffDelay);
            return (B) this;
        }

        public abstract W build();
    }
}
