// Stands in for CameraX's androidx.camera.core.ImageCapture (a device library, not on Maven Central): plain stand-in
// whose takePicture writes a plain picture (lens colour, a darker block, lighter with flash, mirrored by the
// metadata) to the asked file.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    private final int captureMode;
    private int flashMode;

    private ImageCapture(Builder builder) {
        super(builder.targetRotation, builder.targetResolution);
        captureMode = builder.captureMode;
        flashMode = builder.flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        CameraSelector camera = getCamera();
        boolean flash = flashMode == FLASH_MODE_ON;
        boolean sideways = targetRotation % 2 == 1;
        executor.execute(() -> {
            if (camera == null) {
                callback.onError(new ImageCaptureException("Not bound to a camera", null));
                return;
            }
            Size size = targetResolution == null ? new Size(480, 640) : targetResolution;
            int width = sideways ? size.getHeight() : size.getWidth();
            int height = sideways ? size.getWidth() : size.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(camera == CameraSelector.DEFAULT_FRONT_CAMERA ? 0xFF7FB3D5 : 0xFF82C99A);
            if (flash) {
                canvas.drawColor(0x80FFFFFF);
            }
            Paint paint = new Paint();
            paint.setColor(Color.argb(110, 0, 0, 0));
            float left = options.metadata.isReversedHorizontal() ? width * 0.45f : width * 0.15f;
            canvas.drawRect(left, height * 0.3f, left + width * 0.4f, height * 0.7f, paint);
            boolean png = options.file.getName().toLowerCase().endsWith(".png");
            try (OutputStream out = new FileOutputStream(options.file)) {
                if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        captureMode == CAPTURE_MODE_MAXIMIZE_QUALITY ? 100 : 90, out)) {
                    throw new IOException("Cannot encode the picture");
                }
            } catch (IOException e) {
                callback.onError(new ImageCaptureException("Cannot save " + options.file + ": " + e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static class Metadata {
        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static class OutputFileOptions {
        final File file;
        final Metadata metadata;

        private OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static class Builder {
        private int captureMode = 1; // minimize latency
        private int flashMode = FLASH_MODE_OFF;
        private int targetRotation;
        private Size targetResolution;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
