// Stand-in for WorkManager's ExistingPeriodicWorkPolicy (an AAR that can't be had here).
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    KEEP
}
