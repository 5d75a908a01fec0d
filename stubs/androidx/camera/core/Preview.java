// Stands in for CameraX's androidx.camera.core.Preview (a device library, not on Maven Central): plain stand-in that
// hands itself to the surface provider.
package androidx.camera.core;

import android.util.Size;

public class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(Preview preview);
    }

    private Preview(int targetRotation, Size targetResolution) {
        super(targetRotation, targetResolution);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        surfaceProvider.onSurfaceRequested(this);
    }

    public static class Builder {
        private int targetRotation;
        private Size targetResolution;

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetRotation, targetResolution);
        }
    }
}
