// Stand-in for WorkManager's NetworkType (an AAR that can't be had here).
package androidx.work;

public enum NetworkType {
    CONNECTED
}
