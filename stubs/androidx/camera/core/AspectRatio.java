// Stands in for CameraX's androidx.camera.core.AspectRatio (a device library, not on Maven Central): plain stand-in.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
