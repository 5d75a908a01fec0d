// Stands in for CameraX's androidx.camera.core.UseCase (a device library, not on Maven Central): plain stand-in that
// knows the camera it is bound to.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    protected int targetRotation;
    protected Size targetResolution;
    private CameraSelector camera;

    protected UseCase(TargetBuilder<?> builder) {
        targetRotation = builder.targetRotation;
        targetResolution = builder.targetResolution;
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

    /** The target rotation and resolution that every use case's builder takes. */
    @SuppressWarnings("unchecked")
    public abstract static class TargetBuilder<B extends TargetBuilder<B>> {
        private int targetRotation;
        private Size targetResolution;

        public B setTargetRotation(int rotation) {
            targetRotation = rotation;
            return (B) this;
        }

        public B setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return (B) this;
        }
    }
}
