/*
 * Holds a process-wide Context and offers checks to run before a download starts. Each inspect
 * method either dispatches a snapshot through the SnapshotDispatcher singleton and returns true,
 * telling the caller not to start the task, or returns false. The checks cover a target file that
 * already exists, a task the FileChecker reports as still downloading, and another running task
 * bound to the same path. The nested interfaces declare hooks for ids, progress counts,
 * connections, output writers and input streams.
 */
package com.norrinix;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norrinix.thirdparty.filedownloader.exception.PathConflictException;
import com.norrinix.thirdparty.filedownloader.model.FileDownloadModel;

import java.io.File;
import java.io.IOException;

public class DownloadHelper {

    /**
     * This field is static and mutable: getAppContext returns null until holdContext runs, and the
     * last call wins.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void holdContext(Context mContext) {
        context = mContext;
    }

    public static Context getAppContext() {
        return context;
    }

    public static boolean inspectDownloaded(final int downloadId,
                            final String targetFilePath,
                            final boolean isContinue,
                            final boolean reuse) {
        // A resumed download is not treated as finished here, even if the target file already
        // exists.
        if (isContinue) {
            return false;
        }

        if (targetFilePath != null) {
            final File targetFile = new File(targetFilePath);
            // Existence alone counts as completion; the file's size and content are not checked
            // before the completed snapshot is sent.
            if (targetFile.exists()) {
                SnapshotDispatcher.getInstance().dispatch(
                        SnapshotFactory.createCompletedSnapshot(downloadId, targetFile, reuse));
                return true;
            }
        }
        return false;
    }

    public static boolean inspectDownloading(int downloadId, FileDownloadModel model,
                            FileChecker fileChecker, boolean reuse) {
        // The snapshot carries the model's current soFar and total, so listeners see the progress
        // of the task already in flight.
        if (fileChecker.isDownloading(model)) {
            SnapshotDispatcher.getInstance().dispatch(SnapshotFactory.createUsingSnapshot(downloadId,
                    model.getSoFar(), model.getTotal(), reuse));
            return true;
        }
        return false;
    }

    public static boolean inspectConflictPath(int downloadId, long total, String path
            , String targetFilePath, FileChecker fileChecker) {
        final int status;
        // Short-circuit order matters here: the running-task lookup only happens when both paths
        // are non-null. A returned id of 0 means no other task uses the path, and any other id is
        // put into the PathConflictException.
        if (targetFilePath != null &&
                path != null &&
                (status = fileChecker.findRunningTaskIdBySamePath(path, downloadId)) != 0) {
            SnapshotDispatcher.getInstance().dispatch(SnapshotFactory.createErrorSnapshot(downloadId, total,
                    new PathConflictException(status, path, targetFilePath)));

            return true;
        }

        return false;
    }

    public interface ConflictChecker {
        int resolveId(final int downloadId,
                           final String rawPath,
                           final String pathFileName,
                           final boolean isDirectory);

        int generateId(String path,
                           String filename,
                           boolean isDirectory);
    }

    public interface ProgressCallback {
        int determineCount(int totalCount, String url, String path, long contentLength);
    }

    public interface ConnectionFactory {
        Connection create();
    }

    public interface FileWriterFactory {
        boolean isSeekSupported();

        DownloadOutputStream create(File file) throws IOException;
    }

    public interface StreamFactory {
        DownloadStream create(String path) throws IOException;
    }
}
