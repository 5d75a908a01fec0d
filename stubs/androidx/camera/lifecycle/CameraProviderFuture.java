// Stand-in for the ListenableFuture that CameraX's ProcessCameraProvider.getInstance returns (guava is not on the app's
// class path): a future that is already done.
package androidx.camera.lifecycle;

import java.util.concurrent.Executor;

public class CameraProviderFuture<V> {
    private final V value;

    CameraProviderFuture(V value) {
        this.value = value;
    }

    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    public V get() {
        return value;
    }
}
