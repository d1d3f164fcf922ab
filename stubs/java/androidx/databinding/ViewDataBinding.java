// Stands in for AndroidX data binding's runtime (not served): the members generated bindings use.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final Observable[] observed;

    private final Observable.OnPropertyChangedCallback rebind = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            requestRebind();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        observed = new Observable[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract void executeBindings();

    public void executePendingBindings() {
        // Runs executeBindings every time; AndroidX skips it when hasPendingBindings() is false.
        executeBindings();
    }

    protected void requestRebind() {
        // Rebinds at once on the main thread or without a handler; AndroidX defers to the next
        // frame and merges repeated requests.
        if (mRoot.getHandler() == null || android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            executePendingBindings();
        } else {
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    executePendingBindings();
                }
            });
        }
    }

    /** Watches an observable variable; any change of it rebinds the views. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (observed[localFieldId] == observable) {
            return false;
        }
        if (observed[localFieldId] != null) {
            observed[localFieldId].removeOnPropertyChangedCallback(rebind);
        }
        observed[localFieldId] = observable;
        if (observable != null) {
            observable.addOnPropertyChangedCallback(rebind);
        }
        return true;
    }
}
