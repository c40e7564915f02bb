/*
 * Checks a Firebase Realtime Database record for a newer build, offers it in a dialog and
 * downloads the APK with the system DownloadManager. checkForUpdate reads the "AppUpdate" node
 * once and compares its version code with the installed one; only a newer code leads to
 * showUpdateDialog, and every other outcome except an exception goes to UpdateListener.onNoUpdate.
 * The dialog's button calls startDownload, which enqueues the file and starts trackProgress
 * polling. The dialog views and downloadId are fields shared by these steps, so showUpdateDialog
 * must have run before any download or progress code touches them.
 */
package com.fenlalia.ludotalent.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.models.UpdateModel;

public class UpdateManager {

    private final Activity activity;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * A single-value event reads the node once and does not keep listening; when a dialog is shown
     * the listener is not called at all.
     */
    public void checkForUpdate(UpdateListener listener) {
        FirebaseDatabase.getInstance()
                .getReference("AppUpdate")
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Maps the node's child keys onto UpdateModel fields; the result is null
                        // when the node does not exist, which counts as no update.
                        UpdateModel update = snapshot.getValue(UpdateModel.class);
                        if (update == null) {
                            listener.onNoUpdate();
                            return;
                        }
                        try {
                            int currentVersion = activity.getPackageManager()
                                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
                            // Plain integer comparison, for example a stored 12 against an
                            // installed 11 opens the dialog, while 11 against 11 reports no
                            // update.
                            if (update.latestVersionCode > currentVersion) {
                                showUpdateDialog(update);
                            } else {
                                listener.onNoUpdate();
                            }
                        } catch (Exception e) {
                            // On this path the exception is only printed, so neither the dialog
                            // nor onNoUpdate follows.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        listener.onNoUpdate();
                    }
                });
    }

    private void showUpdateDialog(UpdateModel update) {
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_update, null);
        // Kept in fields rather than locals because startDownload, the polling runnable and
        // onDownloadCompleted change these views later.
        progressBar = dialogView.findViewById(R.id.progressBar);
        tvProgress = dialogView.findViewById(R.id.tvProgress);
        btnUpdate = dialogView.findViewById(R.id.btnUpdate);

        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);

        tvMessage.setText(update.message);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        // With forceUpdate true the back key and outside touches cannot dismiss the dialog.
        builder.setCancelable(!update.forceUpdate);

        updateDialog = builder.create();
        updateDialog.show();

        // startDownload disables this button, so only one download is queued until a failure or
        // cancel re-enables it.
        btnUpdate.setOnClickListener(v -> startDownload(update.apkUrl));
    }

    /**
     * The no-argument Handler posts to the looper of the thread that builds this object; the
     * polling code touches views, so that has to be the UI thread.
     */
    private Handler handler = new Handler();
    private AlertDialog updateDialog;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private Button btnUpdate;
    /**
     * Id returned by enqueue and used to filter every progress query; each new download replaces
     * it.
     */
    private long downloadId;
    private void startDownload(String apkUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle("Ludo Talent");
        request.setDescription("Downloading update...");
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Always the same file name in the public Downloads directory.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                "LudoTalent.apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns at once; the transfer runs in the system download service while trackProgress
        // polls it.
        downloadId = manager.enqueue(request);
        btnUpdate.setEnabled(false);
        trackProgress();
    }

    public interface UpdateListener {
        void onNoUpdate();
    }

    // Polls the download every 500 ms and updates the progress views until it succeeds, fails or
    // is cancelled; after a failure or a cancel the button can start it again
    private void trackProgress() {
        final DownloadManager downloadManager =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int downloaded = cursor.getColumnIndex(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int total = cursor.getColumnIndex(
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int status = cursor.getColumnIndex(
                            DownloadManager.COLUMN_STATUS);
                    long downloadedBytes = cursor.getLong(downloaded);
                    long totalBytes = cursor.getLong(total);
                    int downloadStatus = cursor.getInt(status);

                    if (totalBytes > 0) {
                        // Multiplying before dividing keeps the integer percent exact, and the
                        // long arithmetic avoids overflow: 3,000,000 of 12,000,000 bytes gives
                        // 300,000,000 / 12,000,000 = 25.
                        int progress = (int)((downloadedBytes * 100) / totalBytes);
                        progressBar.setProgress(progress);
                        tvProgress.setText(progress + "%");
                    }
                    // Success closes the cursor and returns without rescheduling, which ends the
                    // polling.
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        cursor.close();
                        onDownloadCompleted();
                        return;
                    }
                    cursor.close();
                    // A failure ends polling and lets the button enqueue a fresh download;
                    // pending, running and paused states fall through to the next poll.
                    if (downloadStatus == DownloadManager.STATUS_FAILED) {
                        btnUpdate.setEnabled(true);
                        return;
                    }
                } else {
                    // A cancelled download is no longer listed
                    if (cursor != null) cursor.close();
                    btnUpdate.setEnabled(true);
                    return;
                }
                // Reposts the same runnable, so one poll runs every 500 ms until a return above
                // stops it.
                handler.postDelayed(this, 500);
            }
        }, 500);
    }

    /**
     * Only updates the views; the button stays disabled and the dialog stays open.
     */
    private void onDownloadCompleted() {
        btnUpdate.setText("Download Complete");
        progressBar.setProgress(100);
        tvProgress.setText("100%");
    }
}
