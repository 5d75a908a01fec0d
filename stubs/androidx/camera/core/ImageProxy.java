// Stands in for CameraX's androidx.camera.core.ImageProxy (a device library, not on Maven Central): plain stand-in.
package androidx.camera.core;

public interface ImageProxy {
    ImageInfo getImageInfo();

    /** Hands the frame back; the stand-in's frames hold no buffer. */
    default void close() {
    }
}
