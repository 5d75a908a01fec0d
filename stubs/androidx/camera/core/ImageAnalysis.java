// Stands in for CameraX's androidx.camera.core.ImageAnalysis (a device library, not on Maven Central): plain stand-in
// that gives the analyzer one frame (rotation 0) once it is set and bound.
package androidx.camera.core;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(Builder builder) {
        super(builder);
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

    public static class Builder extends TargetBuilder<Builder> {
        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
