package app.request;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class CoordinatedRequests
implements RequestCoordinator, Request {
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
        RequestCoordinator requestCoordinator = this.parent;
        return requestCoordinator == null || requestCoordinator.canSetImage(this);
    }

    private boolean parentCanNotify() {
        RequestCoordinator requestCoordinator = this.parent;
        return requestCoordinator == null || requestCoordinator.canNotifyCleared(this);
    }

    private boolean parentCanStart() {
        RequestCoordinator requestCoordinator = this.parent;
        return requestCoordinator == null || requestCoordinator.canNotifyStatusChanged(this);
    }

    private boolean isParentAnyResourceSet() {
        RequestCoordinator requestCoordinator = this.parent;
        return requestCoordinator != null && requestCoordinator.isAnyResourceSet();
    }

    @Override
    public void onRequestSuccess(Request request) {
        if (!request.equals(this.primary)) {
            return;
        }
        RequestCoordinator requestCoordinator = this.parent;
        if (requestCoordinator != null) {
            requestCoordinator.onRequestSuccess(this);
        }
        if (!this.alternate.isAnyComplete()) {
            this.alternate.clear();
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        boolean bl = this.isParentAnyResourceSet() || this.isAnyComplete();
        return bl;
    }

    @Override
    public void pause() {
        this.primary.pause();
        this.alternate.pause();
    }

    @Override
    public void clear() {
        this.isStarted = false;
        this.alternate.clear();
        this.primary.clear();
    }

    @Override
    public boolean isEquivalentTo(Request request) {
        boolean bl = request instanceof CoordinatedRequests;
        boolean bl2 = false;
        if (bl) {
            CoordinatedRequests coordinatedRequests = (CoordinatedRequests)request;
            bl = this.primary == null ? coordinatedRequests.primary == null : this.primary.isEquivalentTo(coordinatedRequests.primary);
            if (bl) {
                Request request2;
                request = this.alternate;
                request2 = coordinatedRequests.alternate;
                bl = request == null ? request2 == null : request.isEquivalentTo(request2);
                if (bl) {
                    bl2 = true;
                }
                return bl2;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isAnyComplete() {
        boolean bl = !this.primary.isAnyComplete() && !this.alternate.isAnyComplete() ? false : true;
        return bl;
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        boolean bl = this.parentCanNotify() && (request.equals(this.primary) && !this.isAnyResourceSet()) ? true : false;
        return bl;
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
        boolean bl = this.parentCanStart() && (request.equals(this.primary) || !this.primary.isAnyComplete()) ? true : false;
        return bl;
    }

    @Override
    public boolean isRunning() {
        return this.primary.isRunning();
    }

    @Override
    public void begin() {
        this.isStarted = true;
        if (!this.primary.isAnyFailed() && !this.alternate.isRunning()) {
            this.alternate.begin();
        }
        if (this.isStarted && !this.primary.isRunning()) {
            this.primary.begin();
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        if (request.equals(this.alternate)) {
            return;
        }
        RequestCoordinator requestCoordinator = this.parent;
        if (requestCoordinator != null) {
            requestCoordinator.onRequestFailed(this);
        }
    }

    @Override
    public boolean isAnyFailed() {
        boolean bl = !this.primary.isAnyFailed() && !this.alternate.isAnyFailed() ? false : true;
        return bl;
    }

    @Override
    public boolean canSetImage(Request request) {
        boolean bl = this.parentCanSetImage() && (request.equals(this.primary) || !this.primary.isAnyComplete()) ? true : false;
        return bl;
    }

    public void setRequests(Request request, Request request2) {
        this.primary = request;
        this.alternate = request2;
    }

    public CoordinatedRequests(@Nullable RequestCoordinator requestCoordinator) {
        this.parent = requestCoordinator;
    }
}
