// Stand-in for the ad SDK's ad loader (com.androidx.provider): no ad is fetched or drawn; the
// callback hears onShow and then onClose on the main thread, as after an ad the user closed.
package com.androidx.provider.luck;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.provider.callback.ResourceCallback;

public class LuckWork {
    public static void loadV(Activity activity, BasisEntry entry, boolean full, ResourceCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(callback::onShow);
        handler.post(callback::onClose);
    }
}
