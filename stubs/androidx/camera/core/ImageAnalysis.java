// Stands in for CameraX's androidx.camera.core.ImageAnalysis (a device library, not on Maven Central): plain stand-in
// that gives the analyzer one frame (rotation 0) once it is set and bound.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(int targetRotation, Size targetResolution) {
        super(targetRotation, targetResolution);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        deliverFrame();
    }

    @Override
    public void bind(CameraSelector camera) {
        super.bind(camera);
        deliverFrame();
    }

    private void deliverFrame() {
        if (analyzer == null || getCamera() == null) {
            return;
        }
        Analyzer target = analyzer;
        executor.execute(() -> target.analyze(() -> () -> 0));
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

        public ImageAnalysis build() {
            return new ImageAnalysis(targetRotation, targetResolution);
        }
    }
}
