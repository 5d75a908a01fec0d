// Stand-in for the ad SDK's ad callback (com.androidx.provider).
package com.androidx.provider.callback;

public abstract class ResourceCallback {
    public void onShow() {
    }

    public void onClose() {
    }
}
