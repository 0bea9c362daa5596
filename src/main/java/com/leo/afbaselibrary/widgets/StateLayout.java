package com.leo.afbaselibrary.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the content declared inside it and adds a progress, an empty and an error view on top.
 * Exactly one of the four is visible at a time.
 */
public class StateLayout extends FrameLayout {

    /** State codes of the base classes' loadingComplete(int) and showState(int). */
    public static final int STATE_CONTENT = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_PROGRESS = 2;
    public static final int STATE_ERROR = 3;

    private final List<View> contentViews = new ArrayList<>();
    private View progressView;
    private View emptyView;
    private View errorView;
    private View currentView;
    private FadeViewAnimProvider animProvider;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Everything declared in XML is the content; the state views are added after it.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        progressView = addStateView(inflater, R.layout.base_state_progress);
        emptyView = addStateView(inflater, R.layout.base_state_message);
        errorView = addStateView(inflater, R.layout.base_state_message);
    }

    private View addStateView(LayoutInflater inflater, int layoutId) {
        View view = inflater.inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setViewSwitchAnimProvider(FadeViewAnimProvider provider) {
        animProvider = provider;
    }

    /** One listener for both the empty and the error view, usually a retry. */
    public void setErrorAndEmptyAction(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
        errorView.setOnClickListener(listener);
    }

    public void showContentView() {
        switchTo(null);
    }

    public void showProgressView() {
        showProgressView(getContext().getString(R.string.base_state_loading));
    }

    public void showProgressView(String message) {
        setMessage(progressView, message);
        switchTo(progressView);
    }

    public void showEmptyView() {
        showEmptyView(getContext().getString(R.string.base_state_empty));
    }

    public void showEmptyView(String message) {
        setMessage(emptyView, message);
        switchTo(emptyView);
    }

    public void showErrorView() {
        showErrorView(getContext().getString(R.string.base_state_error));
    }

    public void showErrorView(String message) {
        setMessage(errorView, message);
        switchTo(errorView);
    }

    /** Shows the view for one of the STATE_* codes with its default text. */
    public void showState(int state) {
        switch (state) {
            case STATE_CONTENT:
                showContentView();
                break;
            case STATE_EMPTY:
                showEmptyView();
                break;
            case STATE_PROGRESS:
                showProgressView();
                break;
            case STATE_ERROR:
                showErrorView();
                break;
        }
    }

    private void setMessage(View stateView, String message) {
        TextView text = (TextView) stateView.findViewById(R.id.base_state_text);
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    /** A null target means the content views. The newly shown view fades in. */
    private void switchTo(View target) {
        View shown = target != null ? target : (contentViews.isEmpty() ? null : contentViews.get(0));
        for (View content : contentViews) {
            content.setVisibility(target == null ? VISIBLE : GONE);
        }
        progressView.setVisibility(target == progressView ? VISIBLE : GONE);
        emptyView.setVisibility(target == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(target == errorView ? VISIBLE : GONE);
        if (shown != currentView && shown != null && animProvider != null) {
            shown.startAnimation(animProvider.showAnimation());
        }
        currentView = shown;
    }
}
