// Stand-in for WorkManager's ExistingWorkPolicy (an AAR that can't be had here).
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE
}
