// Stands in for Advanced Luban's me.shaohui.advancedluban.OnCompressListener (not on Maven Central).
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
