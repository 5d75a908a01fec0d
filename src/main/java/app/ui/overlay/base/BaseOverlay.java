/*
 * Holds shared overlay settings in public fields that subclasses read when they implement show().
 * Each setter returns the same instance so calls can chain. release() clears the activity
 * reference and removes every child view from the container, but keeps the container reference and
 * the other settings.
 */
package app.ui.overlay.base;

import android.app.Activity;
import android.view.ViewGroup;

import app.ui.overlay.callback.OverlayCallback;
import com.androidx.basis.fore.ent.BasisEntry;

public abstract class BaseOverlay {
    public Activity activity;
    public ViewGroup container;
    public int duration;
    public int style;
    public boolean cancelable;
    public BasisEntry entry;
    public OverlayCallback callback;

    /**
     * Nothing here checks that activity or container were set before show() runs.
     */
    public abstract void show();

    public BaseOverlay setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BaseOverlay setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public BaseOverlay setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BaseOverlay setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public BaseOverlay setStyle(int style) {
        this.style = style;
        return this;
    }

    public BaseOverlay setEntry(BasisEntry entry) {
        this.entry = entry;
        return this;
    }

    public BaseOverlay setCallback(OverlayCallback callback) {
        this.callback = callback;
        return this;
    }

    public void release() {
        if (activity != null) {
            activity = null;
        }

        // With no container this step is skipped, so release() on an unconfigured overlay does
        // nothing.
        if (container != null) {
            container.removeAllViews();
        }
    }
}
