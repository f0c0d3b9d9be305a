/*
 * Drives an app update from prompt to install. showNoticeDialog asks the user, and accepting calls
 * showDownloadDialog. That method streams the package at downloadUrl into the app's external files
 * directory under apkName, with a horizontal bar showing percent done, then hands the file to the
 * installer. Declining, cancelling and a failed download are reported to the optional listener:
 * declining as onSuccess, the other two as onFailure.
 */
package com.priralor.app.mpos.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.priralor.app.mpos.StartActivity;

import java.io.File;

import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.UiCommon;

import org.apache.http.Header;

/**
 * 版本更新：提示框，下载新安装包（带进度）并打开安装界面。
 */
public class UpdateManager {

    private Context context;
    private String downloadUrl;
    private String apkName;
    /**
     * Optional; every call on it is guarded by a null check.
     */
    private StartActivity.OnRequestResultListener listener;

    public UpdateManager(Context context, String downloadUrl, String apkName) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.apkName = apkName;
    }

    public void setOnUpdateListener(StartActivity.OnRequestResultListener listener) {
        this.listener = listener;
    }

    public void showNoticeDialog(String memo) {
        // Not cancelable, so the user must pick one of the two buttons.
        new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage(memo).setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }).show();
    }

    public void showDownloadDialog() {
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        final AsyncHttpClient client = new AsyncHttpClient();
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("正在下载").setView(progressBar)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing true lets a transfer already in progress be interrupted.
                        client.cancelAllRequests(true);
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }).show();
        File apk = new File(context.getExternalFilesDir(null), apkName);
        client.get(downloadUrl, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // When the total size is unknown it is zero or negative; skipping avoids dividing
                // by it.
                if (totalSize > 0) {
                    // Multiplied in long before dividing; for 512000 of 2048000 bytes, 51200000 /
                    // 2048000 gives 25.
                    progressBar.setProgress((int) (bytesWritten * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                dialog.dismiss();
                // context must be an Activity here; the cast fails for any other Context.
                UiCommon.INSTANCE.install((Activity) context, file.getPath());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                dialog.dismiss();
                ToastUtils.showShort(context, "下载失败");
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }
}
