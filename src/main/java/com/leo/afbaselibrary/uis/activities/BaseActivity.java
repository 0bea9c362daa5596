/*
 * Runs the shared lifecycle of every screen. onCreate registers the activity with ActivityUtil and
 * hands control to the subclass through init. onDestroy closes the progress dialog, signals
 * destroySubject so streams wrapped by bindLifeCycle end, and unregisters the activity.
 * checkPermission and onRequestPermissionsResult pass one pending request through three fields:
 * the first stores the listener, flag and title, and the second reads and clears them. Helpers
 * cover toasts, one reused progress dialog, and starting activities with optional extras.
 */
package com.leo.afbaselibrary.uis.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.utils.ActivityUtil;
import com.leo.afbaselibrary.utils.ToastUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Root of every screen: inflates getContentViewId(), binds ButterKnife views, then calls init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Request code of the permission request; the app settings screen uses 16061. */
    private static final int REQUEST_PERMISSIONS = 16060;
    private static final int REQUEST_SETTINGS = 16061;

    /**
     * A PublishSubject does not replay, so only streams subscribed before onDestroy emits are
     * ended by it.
     */
    private final PublishSubject<Object> destroySubject = PublishSubject.create();
    /**
     * Created on first use and reused for every later message.
     */
    private ProgressDialog progressDialog;
    /**
     * Pending permission request: set by checkPermission and read by onRequestPermissionsResult. A
     * second request before the result arrives overwrites all three fields.
     */
    private CheckPermListener permListener;
    private boolean permShowSetting;
    private String permTitle;

    public abstract int getContentViewId();

    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityUtil.addActivity(this);
        setContentView(getContentViewId());
        // Must follow setContentView because binding looks up views in the inflated layout. init
        // can then use the bound fields.
        ButterKnife.bind(this);
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        hideProgress();
        // Emitted before super.onDestroy, so bound streams unsubscribe while the activity is still
        // intact.
        destroySubject.onNext(this);
        ActivityUtil.removeActivity(this);
        super.onDestroy();
    }

    /** Ends the stream when this activity is destroyed, so callbacks never hit a dead screen. */
    public <T> Observable.Transformer<T, T> bindLifeCycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // takeUntil completes downstream and unsubscribes from source on the first
                // emission of destroySubject.
                return source.takeUntil(destroySubject);
            }
        };
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public void showToast(String message) {
        ToastUtils.toast(this, message);
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is replaced even when the dialog is already showing.
        progressDialog.setMessage(message);
        // Showing a dialog on a finishing activity would attach it to a window that is going away.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(buildIntent(cls, bundle));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, requestCode, null);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        startActivityForResult(buildIntent(cls, bundle), requestCode);
    }

    /**
     * With a null bundle the intent carries no extras.
     */
    private Intent buildIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public void checkPermission(CheckPermListener listener, String title, String... perms) {
        checkPermission(true, listener, title, perms);
    }

    /**
     * Calls agreeAllPermission at once when every permission is held, otherwise asks the system.
     * A refusal calls notAgreePermission, or, with showSettingDialog, first offers the app
     * settings screen with title as the explanation (that screen returns with request code 16061;
     * cancelling calls onCancelSetting).
     */
    public void checkPermission(boolean showSettingDialog, CheckPermListener listener, String title,
                                String... perms) {
        // With no perms the loop never runs, allGranted stays true and agreeAllPermission fires at
        // once.
        boolean allGranted = true;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.agreeAllPermission();
            return;
        }
        permListener = listener;
        permShowSetting = showSettingDialog;
        permTitle = title;
        ActivityCompat.requestPermissions(this, perms, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or arriving when nothing is pending, are left to the
        // superclass only.
        if (requestCode != REQUEST_PERMISSIONS || permListener == null) {
            return;
        }
        CheckPermListener listener = permListener;
        // Cleared before the listener runs, so a listener that starts a new checkPermission keeps
        // its new state.
        permListener = null;
        // An empty result means the request was interrupted, which counts as a refusal.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            // For example, results [GRANTED, DENIED] give true, then true, then false.
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            listener.agreeAllPermission();
        } else if (permShowSetting) {
            // permTitle is only read here. notAgreePermission is not called on this path; the
            // dialog's buttons decide instead.
            showSettingDialog(listener, permTitle);
        } else {
            listener.notAgreePermission();
        }
    }

    private void showSettingDialog(final CheckPermListener listener, String title) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.base_permission_title)
                .setMessage(TextUtils.isEmpty(title) ? getString(R.string.base_permission_message) : title)
                .setCancelable(false)
                .setPositiveButton(R.string.base_permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page of this app, addressed by a package URI.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_SETTINGS);
                    }
                })
                .setNegativeButton(R.string.base_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports onCancelSetting only. The positive button calls no
                        // listener method.
                        listener.onCancelSetting();
                    }
                })
                .show();
    }

    public interface CheckPermListener {
        void agreeAllPermission();

        void notAgreePermission();

        void onCancelSetting();
    }
}
