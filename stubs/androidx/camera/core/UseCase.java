// Stands in for CameraX's androidx.camera.core.UseCase (a device library, not on Maven Central): plain stand-in that
// knows the camera it is bound to.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    protected int targetRotation;
    protected Size targetResolution;
    private CameraSelector camera;

    protected UseCase(int targetRotation, Size targetResolution) {
        this.targetRotation = targetRotation;
        this.targetResolution = targetResolution;
    }

    /** The bound camera, or null while unbound. */
    public CameraSelector getCamera() {
        return camera;
    }

    public void bind(CameraSelector camera) {
        this.camera = camera;
    }

    public void unbind() {
        camera = null;
    }
}
