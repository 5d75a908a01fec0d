// Stands in for CameraX's androidx.camera.core.ImageProxy (a device library, not on Maven Central): plain stand-in.
package androidx.camera.core;

public interface ImageProxy {
    ImageInfo getImageInfo();
}
