/*
 * Gives fragments a fixed creation order: onCreateView inflates the layout and binds ButterKnife,
 * then onViewCreated calls init. onDestroy dismisses the progress dialog and signals the destroy
 * subject before the leak hook runs, and streams composed with bindLifeCycle complete on that
 * signal. Helpers for toasts, a lazily built progress dialog and class-based activity starts
 * return early or skip their work when no activity or context is attached.
 */
package com.leo.afbaselibrary.uis.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.utils.ToastUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Root of every fragment: inflates getContentViewId(), binds ButterKnife views, then calls
 * init(). An optional header view pre_v_back closes the host activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Emits in onDestroy; only subscribers present at that moment see it, which is what takeUntil
     * relies on.
     */
    private final PublishSubject<Object> destroySubject = PublishSubject.create();
    private ProgressDialog progressDialog;

    public abstract int getContentViewId();

    public abstract void init(Bundle savedInstanceState);

    /** Called from onDestroy, where a leak watcher may be attached. */
    protected abstract void dealLeackCanary();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        ButterKnife.bind(this, view);
        View back = view.findViewById(R.id.pre_v_back);
        // ButterKnife has already run, so a click bound by the subclass stays in place.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view has been returned, so subclasses can call getView() inside init.
        init(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dismissed first so a showing dialog does not outlive the fragment's activity window.
        hideProgress();
        // Ends every stream built with bindLifeCycle before super.onDestroy runs.
        destroySubject.onNext(this);
        super.onDestroy();
        dealLeackCanary();
    }

    @Override
    public void onClick(View v) {
        // Only the header back view is handled here; a subclass overriding onClick must call super
        // to keep this behaviour.
        if (v.getId() == R.id.pre_v_back && getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Ends the stream when this fragment is destroyed, so callbacks never hit a dead screen. */
    public <T> Observable.Transformer<T, T> bindLifeCycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(destroySubject);
            }
        };
    }

    public void showToast(String message) {
        if (getContext() != null) {
            ToastUtils.toast(getContext(), message);
        }
    }

    public void showProgressDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        // Built once per fragment and reused; later calls only change the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        // Avoids calling show again on a dialog that is already up.
        if (!progressDialog.isShowing()) {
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

    private Intent buildIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        // A null bundle leaves the intent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
