// Stands in for CameraX's androidx.camera.core.Preview (a device library, not on Maven Central): plain stand-in that
// hands itself to the surface provider.
package androidx.camera.core;

public class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(Preview preview);
    }

    private Preview(Builder builder) {
        super(builder);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        surfaceProvider.onSurfaceRequested(this);
    }

    public static class Builder extends TargetBuilder<Builder> {
        public Preview build() {
            return new Preview(this);
        }
    }
}
