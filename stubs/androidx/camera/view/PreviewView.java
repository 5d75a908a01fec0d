// Stands in for CameraX's androidx.camera.view.PreviewView (a device library, not on Maven Central): plain stand-in
// that shows a grey surface once a preview is attached.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.Preview;

public class PreviewView extends View {
    private final Preview.SurfaceProvider surfaceProvider = preview -> setBackgroundColor(Color.GRAY);

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
