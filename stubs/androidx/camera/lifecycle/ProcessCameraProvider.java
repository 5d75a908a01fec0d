// Stands in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (a device library, not on Maven Central):
// plain stand-in that binds use cases to a camera until unbindAll.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> boundUseCases = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static CameraProviderFuture<ProcessCameraProvider> getInstance(Context context) {
        return new CameraProviderFuture<>(INSTANCE);
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            useCase.bind(cameraSelector);
            boundUseCases.add(useCase);
        }
    }

    public void unbindAll() {
        for (UseCase useCase : boundUseCases) {
            useCase.unbind();
        }
        boundUseCases.clear();
    }
}
