// Stands in for RxPermissions (com.tbruyelle.rxpermissions2, not on Maven Central): asks Android for runtime
// permissions through a headless Fragment and emits one combined Permission.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;

    /**
     * Works through the fragment's activity, whereas the library attaches its helper to the
     * fragment's child fragment manager; requireActivity throws if the fragment is not attached
     * yet.
     */
    public RxPermissions(Fragment fragment) {
        this(fragment.requireActivity());
    }

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            boolean allGranted = true;
            for (String permission : permissions) {
                allGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                emitter.onNext(new Permission(TextUtils.join(", ", permissions), true, false));
                emitter.onComplete();
                return;
            }
            // A new fragment is added for each request that needs asking and removed once the
            // answer arrives, whereas the library keeps a single helper fragment for all requests.
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.emitter = emitter;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        });
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Permission> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(names[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
            emitter.onComplete();
        }
    }
}
