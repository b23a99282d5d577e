/*
 * Checks whether the server offers a newer build of this app and, if the user agrees, downloads
 * and installs it. `checkIfNewVersionAvailable` compares the installed version code with the one
 * in `ApkInfoWebModel` and shows a notice dialog. Accepting opens a progress dialog and starts a
 * background thread that streams the APK into the external cache dir. That thread hands progress
 * and completion to the `Handler` made in the constructor, which updates the dialog and then
 * launches the package installer. `progress`, `isCancelled` and `apkPath` are shared between the
 * download thread and the handler's thread.
 */
package com.xf.erich.prep.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xf.erich.prep.App;
import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.entities.webModels.ApkInfoWebModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class UpdateManager {
    /**
     * Message codes sent from the download thread to `handler`; any other code is ignored.
     */
    private static final int MESSAGE_PROGRESS_CHANGED = 1;
    private static final int MESSAGE_DOWNLOADED = 2;
    private Context context;
    /**
     * Percentage from 0 to 100, written by the download thread just before each
     * `MESSAGE_PROGRESS_CHANGED` and read by the handler.
     */
    private int progress;
    /**
     * Set by the dialog's cancel button and polled by the download loop before each read, so
     * cancelling stops the download after at most one more chunk.
     */
    private boolean isCancelled = false;
    /**
     * Once the user picks "ask later", only explicit checks prompt again, for as long as this
     * instance lives.
     */
    private boolean askLater = false;
    private Handler handler;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private String apkPath;
    private AlertDialog downloadDialog;
    public UpdateManager(Context context) {
        this.context = context;
        // A `Handler` built with no `Looper` binds to the constructing thread's looper, so the
        // constructor must run on a looper thread such as the UI thread for the view updates below
        // to be allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_PROGRESS_CHANGED:
                        progressBar.setProgress(progress);
                        // Formats, for example, 42 as "42%".
                        progressTextView.setText(String.format("%01d%%", progress));
                        break;
                    case MESSAGE_DOWNLOADED:
                        downloadDialog.dismiss();
                        installApk();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Returns true only when a newer build exists and the notice dialog was shown. Example:
     * installed code 5 against server code 6 gives true; 6 against 6 gives false. It also returns
     * false when "ask later" is set and the check is not explicit, or when the app's own package
     * info cannot be found.
     */
    public boolean checkIfNewVersionAvailable(ApkInfoWebModel apkInfo, boolean isExplicit) {
        try {
            boolean newVersionAvailable;
            if (!askLater || isExplicit) {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                newVersionAvailable = pi.versionCode < apkInfo.getVersionCode();
                if (newVersionAvailable)
                    showNoticeDialog(apkInfo);
            } else
                newVersionAvailable = false;
            return newVersionAvailable;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showNoticeDialog(final ApkInfoWebModel apkInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle(App.getContext().getString(R.string.update_available));
        builder.setMessage(String.format(App.getContext().getString(R.string.update_summary_format), apkInfo.getVersionName()));
        // Accepting moves straight on to the download dialog, which starts the download itself.
        builder.setPositiveButton(context.getString(R.string.update), (dialog, which) -> {
            dialog.dismiss();
            showDownloadDialog(apkInfo);
        });
        builder.setNegativeButton(context.getString(R.string.ask_later), (dialog, which) -> {
            dialog.dismiss();
            askLater = true;
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Keeps the progress views in fields before the download starts, so that every handler message
     * finds them already assigned.
     */
    private void showDownloadDialog(ApkInfoWebModel apkInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_download_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progressTextView = (TextView) v.findViewById(R.id.tv_progress);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle(context.getString(R.string.downloading_update));
        builder.setView(v);
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
            isCancelled = true;
            dialog.dismiss();
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        // Resets the flag so that a download cancelled earlier does not stop this new one at once.
        isCancelled = false;
        downloadApk(apkInfo);
    }

    /**
     * Runs on a new thread and copies the response body in 10 KB chunks into a fixed file name,
     * replacing any earlier file.
     */
    private void downloadApk(ApkInfoWebModel apkInfo) {
        Thread downloadThread = new Thread(() -> {
            try {
                File apkFile = new File(context.getExternalCacheDir(), "prepUpdate.apk");
                apkPath = apkFile.getAbsolutePath();
                if (apkFile.exists())
                    apkFile.delete();
                URL url = new URL(apkInfo.getUrl());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.connect();
                // This is -1 when the server sends no length; progress then stays at 0 while the
                // bytes are still written.
                int contentLength = con.getContentLength();
                InputStream stream = con.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
                int downloadCount = 0;
                byte buffer[] = new byte[10240];
                do {
                    if (isCancelled) {
                        break;
                    }
                    int readCount = stream.read(buffer);
                    // `read` returns -1 at end of stream, which ends the loop normally.
                    if (readCount <= 0) {
                        break;
                    }
                    downloadCount += readCount;
                    // Example: 5120 of 20480 bytes gives (5120 / 20480) × 100 = 25.
                    progress = contentLength > 0 ? (int) (((double) downloadCount / contentLength) * 100) : 0;
                    handler.sendEmptyMessage(MESSAGE_PROGRESS_CHANGED);
                    fileOutputStream.write(buffer, 0, readCount);
                } while (true);
                fileOutputStream.close();
                stream.close();
                // After a cancel no completion message is sent, so nothing is installed; the
                // cancel button has already dismissed the dialog.
                if (!isCancelled)
                    handler.sendEmptyMessage(MESSAGE_DOWNLOADED);
            } catch (Exception e) {
                // On any failure, such as a bad URL or an I/O error, the dialog is dismissed and a
                // toast is shown through the handler, because views may only be touched on its
                // thread.
                Log.w(Constant.LOG_TAG, getClass().getName(), e);
                handler.post(() -> {
                    downloadDialog.dismiss();
                    Toast.makeText(context, R.string.connection_failure_message, Toast.LENGTH_SHORT).show();
                });
            }
        });
        downloadThread.start();
    }

    /**
     * Uses the path set by the download thread and opens the file as an APK through an
     * `ACTION_VIEW` intent, which brings up the system installer.
     */
    private void installApk() {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
