// Stand-in for WorkManager's BackoffPolicy (an AAR that can't be had here).
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL, LINEAR
}
