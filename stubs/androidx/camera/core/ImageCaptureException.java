// Stands in for CameraX's androidx.camera.core.ImageCaptureException (a device library, not on Maven Central).
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
