// Stands in for RxPermissions (RxJava 3 flavour, served only from JitPack): the two members the app calls, isGranted
// and request. It works over the served rxjava3 and the platform's permission request, asked through a headless
// fragment that receives the answer, since the game activity is a plain Activity.
package com.tbruyelle.rxpermissions3;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String permission) {
        if (isGranted(permission)) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commit();
            manager.executePendingTransactions();
        }
        return fragment.request(permission);
    }

    public static class PermissionsFragment extends Fragment {
        private PublishSubject<Boolean> subject;

        Observable<Boolean> request(String permission) {
            // Each call replaces the one subject, so an earlier request still waiting never emits.
            // RxPermissions itself keeps a subject per permission and shares it between concurrent
            // requests.
            subject = PublishSubject.create();
            requestPermissions(new String[]{permission}, 42);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != 42 || subject == null) {
                return;
            }
            subject.onNext(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            subject.onComplete();
        }
    }
}
