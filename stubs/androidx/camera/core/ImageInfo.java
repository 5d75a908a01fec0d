// Stands in for CameraX's androidx.camera.core.ImageInfo (a device library, not on Maven Central): plain stand-in.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
