// Stands in for CameraX's androidx.camera.view.PreviewView (a device library, not on Maven Central): plain stand-in
// that fills itself with the bound lens's colour (the colour ImageCapture's pictures have), black when unbound.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;

public class PreviewView extends View {
    private Preview preview;
    private final Preview.SurfaceProvider surfaceProvider = request -> {
        preview = request;
        postInvalidate();
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraSelector camera = preview == null ? null : preview.getCamera();
        canvas.drawColor(camera == null ? Color.BLACK : camera == CameraSelector.DEFAULT_FRONT_CAMERA ? 0xFF7FB3D5 : 0xFF82C99A);
    }
}
