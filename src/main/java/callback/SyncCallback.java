package callback;

/**
 * Answer of the cloud-sync switch pull / push (SyncManager.pullSynSwitch / pushSynSwitch).
 */
public interface SyncCallback {

    void onSwitchChanged(boolean isOn);

    void onFailure();
}
