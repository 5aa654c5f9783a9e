/*
 * go() starts one update check at a time, guarded by a process-wide flag, and fetches the server's
 * update message on an IO thread. download() then runs on that thread: it skips versions that are
 * not newer or already downloaded, streams the APK to a temporary file and renames it. Only then
 * does it record the version and path in Prefs. Prefs reports that version while the file still
 * exists and opens the system installer on it.
 */
package cn.zenrorel.dryad.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.main.UpdateService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import rx.schedulers.Schedulers;

/**
 * Checks current_d.json and downloads a newer APK in the background; Prefs then tells its version
 * and installs it. Failures are only logged.
 */
public class AutoUpdateHelper {
    private static final String TAG = "AutoUpdateHelper";
    /** Set while a check runs, so a second go() meanwhile does nothing. */
    private static final AtomicBoolean _running = new AtomicBoolean();

    private final Context _context;
    private final int _currentVersionCode;

    public AutoUpdateHelper(Context context, int currentVersionCode) {
        // Holds the application context, so the helper can outlive the screen that created it.
        _context = context.getApplicationContext();
        _currentVersionCode = currentVersionCode;
    }

    public void go() {
        if (!_running.compareAndSet(false, true)) {
            return;
        }
        try {
            // subscribeOn(io) keeps both the check and download()'s blocking network call off the
            // caller's thread. doAfterTerminate clears the flag after success or error.
            Creator.create(_context, UpdateService.class).get()
                    .subscribeOn(Schedulers.io())
                    .doAfterTerminate(() -> _running.set(false))
                    .subscribe(this::download, e -> Log.w(TAG, "update check failed", e));
        } catch (RuntimeException e) {
            // A synchronous failure while building or subscribing would skip doAfterTerminate, so
            // the flag is cleared here to allow a later retry.
            _running.set(false);
            Log.w(TAG, "update check failed", e);
        }
    }

    private void download(UpdateService.ApdateMessage message) {
        Prefs prefs = new Prefs(_context);
        // Skips when the server version is not above the running one, has no url, or is already
        // downloaded. Running 12, server 13, stored 13 with the file present skips; if the file is
        // gone getActualVersion is 0 and the download runs again.
        if (message == null || message.version <= _currentVersionCode || TextUtils.isEmpty(message.url)
                || prefs.getActualVersion() >= message.version) {
            return;
        }
        // Falls back to the internal files directory when external storage is unavailable.
        File dir = _context.getExternalCacheDir() != null ? _context.getExternalCacheDir() : _context.getFilesDir();
        File part = new File(dir, "update.apk.part");
        // The version is part of the final name, so the recorded path always points at the APK of
        // that version.
        File apk = new File(dir, "update-" + message.version + ".apk");
        // The url may be relative to the server.
        HttpUrl url = HttpUrl.parse(Config.BASE_URL).resolve(message.url);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any non-2xx status is treated like a network failure and lands in the catch below.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Writing to the .part file means a download cut short never leaves a partial file at
            // the final name.
            try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                sink.writeAll(response.body().source());
            }
            if (!part.renameTo(apk)) {
                throw new IOException("cannot write " + apk);
            }
            // Recorded only after the rename succeeds, so Prefs never points at an incomplete
            // file.
            prefs.set(message.version, apk.getAbsolutePath());
        } catch (Exception e) {
            // Only the temporary file is removed; an earlier completed APK and its record stay as
            // they were.
            part.delete();
            Log.w(TAG, "update download failed", e);
        }
    }

    /**
     * The downloaded update: its version and file.
     */
    public static class Prefs {
        private static final String KEY_VERSION = "version";
        private static final String KEY_PATH = "path";
        private final SharedPreferences _prefs;

        public Prefs(Context context) {
            _prefs = context.getApplicationContext().getSharedPreferences("auto_update", Context.MODE_PRIVATE);
        }

        /** Version of the downloaded APK, 0 when none (or its file is gone). */
        public int getActualVersion() {
            // Tied to the file: a stored version whose APK was deleted reads as 0, which lets
            // download() fetch it again.
            return getApk() == null ? 0 : _prefs.getInt(KEY_VERSION, 0);
        }

        void set(int version, String path) {
            // commit writes synchronously on the calling IO thread, so the record is on disk
            // before download() returns.
            _prefs.edit().putInt(KEY_VERSION, version).putString(KEY_PATH, path).commit();
        }

        File getApk() {
            String path = _prefs.getString(KEY_PATH, null);
            // Returns null when no path is stored or the path is not a regular file.
            return path != null && new File(path).isFile() ? new File(path) : null;
        }

        /** Opens the system installer on the downloaded APK. */
        public void install(Context context) {
            File apk = getApk();
            if (apk == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
