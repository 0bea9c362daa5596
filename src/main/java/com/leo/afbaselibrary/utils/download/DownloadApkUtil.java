package com.leo.afbaselibrary.utils.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.leo.afbaselibrary.utils.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Offers a new version, downloads its apk with a progress dialog and opens the installer. The
 * latest instance is the one getInstance returns, so its owner can release it in onDestroy.
 */
public class DownloadApkUtil {

    private static DownloadApkUtil sInstance;

    private final Context context;
    private DownloadProgressDialog progressDialog;

    public DownloadApkUtil(Context context) {
        this.context = context;
        sInstance = this;
    }

    public static DownloadApkUtil getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new DownloadApkUtil(c);
        }
        return sInstance;
    }

    /**
     * Asks whether to download the version; confirming starts the download.
     */
    public void isDownloadNewVersion(final VersionInfo versionInfo) {
        String message = TextUtils.isEmpty(versionInfo.getContent()) ? "是否下载新版本？" : versionInfo.getContent();
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(versionInfo);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * The apk goes to the external cache dir (the internal one when there is no external storage),
     * named by version, so an interrupted download of the same version resumes.
     */
    private void download(VersionInfo versionInfo) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File apk = new File(dir, context.getPackageName() + "_" + versionInfo.getVersionNumber() + ".apk");
        // The listener uses this dialog, not the field, which onDestroy clears.
        final DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        progressDialog = dialog;
        dialog.setTip("正在准备下载");
        BaseDownloadTask task = FileDownloader.getImpl().create(versionInfo.getUrl())
                .setPath(apk.getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (totalBytes > 0) {
                            dialog.setProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        dialog.setProgress(100);
                        dialog.dismiss();
                        install(apk);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        dialog.setTip("下载失败");
                        ToastUtils.toast(context, "下载失败，请稍后重试");
                    }
                });
        dialog.setDownloadTask(task);
        // show() starts the task.
        dialog.show();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Closes the dialog, which pauses an unfinished download, and forgets this instance.
     */
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
