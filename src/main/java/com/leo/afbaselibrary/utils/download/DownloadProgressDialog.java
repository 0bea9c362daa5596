/*
 * Modal dialog that shows a download's percentage on a round progress bar and controls a
 * BaseDownloadTask. The task must be set before show(), which starts it. Dismissing the dialog
 * pauses the task if it is still running and not marked complete. Progress updates hide any tip
 * text, while a non-empty tip makes it visible again.
 */
package com.leo.afbaselibrary.utils.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.utils.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class DownloadProgressDialog extends Dialog implements DialogInterface.OnDismissListener {

    private RoundProgressBar progressBar;
    private TextView tvTips;

    private BaseDownloadTask downloadTask;

    /**
     * Reset to false on each show() that has a task; while false, dismissing a running task pauses
     * it.
     */
    private boolean isTaskCompleted;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.normal_dialog_corner);
        setContentView(R.layout.download_dialog_progress);
        ButterKnife.bind(this);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        progressBar = (RoundProgressBar) findViewById(R.id.progress_bar);
        // With a maximum of 100, setProgress takes a percentage, for example 50 fills half the
        // ring.
        progressBar.setMax(100);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Listening to its own dismissal lets a back-button cancel pause the download.
        setOnDismissListener(this);
    }

    public void setProgress(int progress) {
        if (tvTips.getVisibility() == View.VISIBLE) {
            tvTips.setVisibility(View.GONE);
        }
        progressBar.setProgress(progress);
    }

    public void setTip(String tip) {
        // Null or empty tips are ignored, so the current tip text and visibility stay as they
        // were.
        if (!TextUtils.isEmpty(tip)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tip);
        }
    }

    @Override
    public void show() {
        super.show();

        // Without a task, show() only displays the dialog; with one, the task starts after the
        // window is shown.
        if (downloadTask != null) {
            isTaskCompleted = false;
            downloadTask.start();
        }
    }

    public BaseDownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(BaseDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (downloadTask != null && downloadTask.isRunning()) {
            if (!isTaskCompleted) {
                downloadTask.pause();
                ToastUtils.toast(getContext(),"已暂停下载");
            }

        }
    }
}
