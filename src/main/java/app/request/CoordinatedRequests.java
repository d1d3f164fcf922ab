/*
 * Runs a primary request and an alternate request as one request, reporting to an optional parent
 * coordinator. The alternate is begun before the primary and may set its image only until the
 * primary completes. Once the primary succeeds, the alternate is cleared. Running, failed and
 * cancelled follow the primary alone, while the completion and any-failure checks combine both
 * children. setRequests must be called before begin, pause, clear or the status queries, because
 * these use both children without a null check.
 */
package app.request;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class CoordinatedRequests
implements RequestCoordinator, Request {
    /**
     * Null means no outer coordinator: every permission check passes, and no success or failure is
     * forwarded.
     */
    @Nullable
    private final RequestCoordinator parent;
    private Request primary;
    private Request alternate;
    private boolean isStarted;

    @VisibleForTesting
    CoordinatedRequests() {
        this(null);
    }

    private boolean parentCanSetImage() {
        return this.parent == null || this.parent.canSetImage(this);
    }

    private boolean parentCanNotify() {
        return this.parent == null || this.parent.canNotifyCleared(this);
    }

    private boolean parentCanStart() {
        return this.parent == null || this.parent.canNotifyStatusChanged(this);
    }

    private boolean isParentAnyResourceSet() {
        return this.parent != null && this.parent.isAnyResourceSet();
    }

    @Override
    public void onRequestSuccess(Request request) {
        // Only a primary success counts; an alternate finishing is not reported to the parent.
        if (!request.equals(this.primary)) {
            return;
        }
        if (this.parent != null) {
            this.parent.onRequestSuccess(this);
        }
        // An alternate still in progress is cleared because the primary's result replaces it; a
        // completed alternate is left as is.
        if (!this.alternate.isAnyComplete()) {
            this.alternate.clear();
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        return this.isParentAnyResourceSet() || this.isAnyComplete();
    }

    @Override
    public void pause() {
        this.primary.pause();
        this.alternate.pause();
    }

    @Override
    public void clear() {
        // Reset first so that a begin() already in progress does not go on to start the primary.
        this.isStarted = false;
        this.alternate.clear();
        this.primary.clear();
    }

    @Override
    public boolean isEquivalentTo(Request request) {
        if (request instanceof CoordinatedRequests) {
            CoordinatedRequests coordinatedRequests = (CoordinatedRequests)request;
            // Equivalent only when both children match pairwise; a null child matches only a null
            // child.
            if (this.primary == null ? coordinatedRequests.primary == null : this.primary.isEquivalentTo(coordinatedRequests.primary)) {
                return this.alternate == null ? coordinatedRequests.alternate == null : this.alternate.isEquivalentTo(coordinatedRequests.alternate);
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isAnyComplete() {
        return this.primary.isAnyComplete() || this.alternate.isAnyComplete();
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        // Only the primary may report being cleared, and only if the parent allows it.
        return this.parentCanNotify() && request.equals(this.primary);
    }

    @Override
    public boolean isCancelled() {
        return this.primary.isCancelled();
    }

    @Override
    public boolean isFailed() {
        return this.primary.isFailed();
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        // The primary may always report status changes, but the alternate may do so only until the
        // primary has completed. For example, once the primary completes, a call for the alternate
        // returns false even when the parent allows it.
        return this.parentCanStart() && (request.equals(this.primary) || !this.primary.isAnyComplete());
    }

    @Override
    public boolean isRunning() {
        return this.primary.isRunning();
    }

    @Override
    public void begin() {
        this.isStarted = true;
        // The alternate is skipped once the primary has already failed, and it is not restarted
        // while it is still running.
        if (!this.primary.isAnyFailed() && !this.alternate.isRunning()) {
            this.alternate.begin();
        }
        // Rechecked because clear() sets it to false; if clear is reached during
        // alternate.begin(), the primary is not started.
        if (this.isStarted && !this.primary.isRunning()) {
            this.primary.begin();
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        // Alternate failures are ignored; any other request's failure is reported to the parent as
        // a failure of this coordinator.
        if (request.equals(this.alternate)) {
            return;
        }
        if (this.parent != null) {
            this.parent.onRequestFailed(this);
        }
    }

    @Override
    public boolean isAnyFailed() {
        return this.primary.isAnyFailed() || this.alternate.isAnyFailed();
    }

    @Override
    public boolean canSetImage(Request request) {
        // Same rule as status changes: the alternate's image may be shown only while the primary
        // has not completed.
        return this.parentCanSetImage() && (request.equals(this.primary) || !this.primary.isAnyComplete());
    }

    public void setRequests(Request primary, Request alternate) {
        this.primary = primary;
        this.alternate = alternate;
    }

    public CoordinatedRequests(@Nullable RequestCoordinator parent) {
        this.parent = parent;
    }
}
