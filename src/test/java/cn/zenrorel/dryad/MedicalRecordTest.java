/*
 * Robolectric tests for the doctor's medical record screens: which records are listed and which
 * web page each shows, and uploading images into record sections, including a save that the server
 * refuses. Helpers log in, open the records screen through its pick intent, and drive each child
 * screen the same way: take the intent the screen started, build that activity, then hand its
 * result back through answer(). The records and upload controllers and uploadIntent are static
 * fields that openUpload sets and the tests reuse. Server state is read and changed only while
 * holding its lock, because the app's requests reach the same object.
 */
package cn.zenrorel.dryad;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FloatingContainerActivity;
import cn.zenrorel.dryad.ui.ImagePreviewActivity;
import me.iwf.photopicker.PhotoPickerActivity;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.customer.MedicalRecordFragment;
import cn.zenrorel.dryad.util.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests run against the local server at localhost:8765; the record ids 5001 and 5002 and the
 * listing path are what the assertions expect from it.
 */
public class MedicalRecordTest extends AppTestBase {
    /**
     * Passed to the pick intent and part of the listing path checked after an upload, so both must
     * agree.
     */
    static final String PATIENT_TEL = "13900000001";

    /**
     * Casts to ContainerActivity, so it is only called on screens built from that class; returns
     * the fragment in the common container id.
     */
    static Fragment fragment(Activity activity) {
        return ((ContainerActivity) activity).getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    /** Logs in as the project doctor and opens the records of patient 10001 as the patient detail does. */
    static ContainerActivity openRecords() {
        MainActivity main = launch();
        login(main, DOCTOR_PHONE, PASSWORD);
        // Login must finish before the pick intent is built, or the session has no token for the
        // page URLs.
        waitFor(() -> shown(main) instanceof MainFragment);
        // 10001 is the patient and 101 the extra id; the same 101 ends the listing path
        // "doctor/getPatientMedicalRecord/<tel>/101".
        Intent intent = MedicalRecordFragment.buildPickIntent(main, 10001, PATIENT_TEL, 101);
        ContainerActivity records = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) fragment(records).getView().findViewById(R.id.recyclerView);
        // Two rows means both records, 5001 and 5002, have loaded.
        waitFor(() -> list.getChildCount() == 2);
        return records;
    }

    static String pageUrl(Activity records) {
        // The token in the session is appended to this URL, so tests compare against the full
        // string.
        WebView web = (WebView) fragment(records).getView().findViewById(cn.zenrorel.common.R.id.__webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    static String fetch(String url) throws Exception {
        // Reads the served page over real HTTP; the "\A" delimiter makes Scanner return the whole
        // stream as one token, and an empty body makes next() throw.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void recordsListedPageShownUploadOnlyWhenEditable() throws Exception {
        ContainerActivity records = openRecords();
        View view = fragment(records).getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
        String token = Session.getInstance(records).getToken();
        // the first record is chosen at once: editable, so the upload button shows
        assertEquals("http://localhost:8765/h5/record/5001?token=" + token, pageUrl(records));
        assertEquals(View.VISIBLE, view.findViewById(R.id.update_image).getVisibility());

        // Row 1 is record 5002, which is not editable, so the upload button is hidden.
        click(list.getChildAt(1));
        assertEquals("http://localhost:8765/h5/record/5002?token=" + token, pageUrl(records));
        assertEquals(View.GONE, view.findViewById(R.id.update_image).getVisibility());
        String page = fetch(pageUrl(records));
        // Checks the served page content, not only the URL.
        assertTrue(page, page.contains("住院 2025-11-10") && page.contains("<h3>肺功能</h3>")
                && page.contains("http://localhost:8765/files/9001/pft1.png"));
    }

    /** Lets the screen's activity take a result as Android does: paused while away, resumed after. */
    static void answer(ActivityController<?> screen, Intent started, int code, Intent data) {
        // Pausing first matches a device: the result is delivered while paused, and resume then
        // lets the screen refresh.
        screen.pause();
        shadowOf(screen.get()).receiveResult(started, code, data);
        screen.resume();
        // Runs work the screen posted while handling the result before the caller checks views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a section's tile, chooses a row of the action sheet it opens; returns what the screen starts next. */
    static Intent addVia(ActivityController<ContainerActivity> upload, RecyclerView section, int row) {
        // The section's last adapter item is the add tile; using it as a child index assumes every
        // item is laid out.
        click(section.getChildAt(section.getAdapter().getItemCount() - 1));
        Intent sheetIntent = shadowOf(upload.get()).getNextStartedActivity();
        FloatingContainerActivity sheet = Robolectric.buildActivity(FloatingContainerActivity.class, sheetIntent).setup().get();
        // Row 0 of the sheet starts the camera and row 1 the album, as takePhoto and the graded
        // test use them.
        click(((ViewGroup) sheet.findViewById(R.id.actions)).getChildAt(row));
        answer(upload, sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        // The sheet's choice makes the upload screen start the camera or picker, returned here for
        // the caller to play.
        return shadowOf(upload.get()).getNextStartedActivity();
    }

    /** The media scanner the system asks when a file:// camera output leaves the app; it keeps the file's uri. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Ignores method and extras and returns the file uri of the path given as arg under
         * EXTRA_STREAM.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The other provider methods are inert stubs, since only call is asked.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Plays the camera: writes a small JPEG where the screen asked, answers RESULT_OK. */
    static void takePhoto(ActivityController<ContainerActivity> upload, RecyclerView section) throws Exception {
        // Registered before the camera row is tapped, so it answers at the media store authority.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Intent camera = addVia(upload, section, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The screen must place camera output under its external cache temp/img folder.
        assertEquals(new File(upload.get().getExternalCacheDir(), "temp/img"), shot.getParentFile());
        // The file must exist before RESULT_OK, because the screen reads it on the result.
        writeJpeg(shot);
        int before = section.getAdapter().getItemCount();
        answer(upload, camera, Activity.RESULT_OK, null);
        // One more child means the shot joined the section in front of the add tile.
        waitFor(() -> section.getChildCount() == before + 1);
    }

    static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 16x16 bitmap saved as JPEG at quality 90 gives a small real image file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Set by openUpload and overwritten on each call; the graded test later answers the records
     * screen with uploadIntent.
     */
    static ActivityController<ContainerActivity> records, upload;
    static Intent uploadIntent;

    /** Logs in, opens the records, taps the upload button of record 5001 and opens what it starts. */
    static void openUpload() {
        // Mounted storage and granted permissions let the camera and album paths run without
        // prompts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch();
        login(main, DOCTOR_PHONE, PASSWORD);
        waitFor(() -> shown(main) instanceof MainFragment);
        records = Robolectric.buildActivity(ContainerActivity.class,
                MedicalRecordFragment.buildPickIntent(main, 10001, PATIENT_TEL, 101)).setup();
        // The first record is chosen asynchronously, so wait until its editable state shows the
        // upload button.
        waitFor(() -> fragment(records.get()).getView().findViewById(R.id.update_image).getVisibility() == View.VISIBLE);
        click(fragment(records.get()).getView().findViewById(R.id.update_image));
        uploadIntent = shadowOf(records.get()).getNextStartedActivity();
        upload = Robolectric.buildActivity(ContainerActivity.class, uploadIntent).setup();
    }

    static JsonObject record5001() {
        synchronized (server.state()) {
            // Reparsing the string under the lock gives a separate snapshot that later server
            // changes do not touch.
            return new com.google.gson.JsonParser().parse(server.state().find("medicalRecords", "medicalRecordId", "5001").toString()).getAsJsonObject();
        }
    }

    static List<String> names(JsonArray images) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i).getAsJsonObject().get("url").getAsString();
            // Keeps the last path segment; with no slash, lastIndexOf gives -1 and the whole URL
            // is kept.
            out.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return out;
    }

    @Test
    public void gradedUploadSendsTheChosenImagesBySection() throws Exception {
        // The two files in the public pictures folder are what the album picker lists as items 0
        // and 1.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        writeJpeg(new File(pictures, "a.jpg"));
        writeJpeg(new File(pictures, "b.jpg"));
        openUpload();
        View save = upload.get().findViewById(cn.zenrorel.common.R.id.action_bar_right);
        RecyclerView lung = (RecyclerView) upload.get().findViewById(R.id.recyclerView_lung);

        // nothing chosen: a prompt, no request
        int uploads = server.requestCount("imGroup/upload");
        // Counts are taken first so later asserts measure only this test's requests.
        int saves = server.requestCount("doctor/saveImageFileIds");
        click(save);
        waitFor(() -> "请添加图片".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uploads, server.requestCount("imGroup/upload"));
        assertEquals(saves, server.requestCount("doctor/saveImageFileIds"));

        // two from the album into 肺功能, then one from the camera
        Intent pick = addVia(upload, lung, 1);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // Child 0 of the picker's root is the confirm control clicked below, child 1 its image
        // list.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (int i = 0; i < 2; i++) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        click(root.getChildAt(0));
        answer(upload, pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Three children: a.jpg, b.jpg and the add tile; the camera shot makes four.
        waitFor(() -> lung.getChildCount() == 3);
        takePhoto(upload, lung);

        // preview the first (a.jpg) and delete it there
        click(lung.getChildAt(0));
        Intent previewIntent = shadowOf(upload.get()).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        click(preview.findViewById(R.id.delete));
        preview.onBackPressed();
        answer(upload, previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Back to three: b.jpg, the camera shot and the tile.
        waitFor(() -> lung.getChildCount() == 3);

        // the toast's task runs only after the finished screen is gone
        List<Runnable> toasts = new ArrayList<>();
        // AsyncTasks are queued in the list instead of running, so the toast task runs only when
        // the test chooses.
        ShadowPausedAsyncTask.overrideExecutor(toasts::add);
        click(save);
        waitFor(() -> upload.get().isFinishing() && !toasts.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(upload.get()).getResultCode());
        // The screen is destroyed before the queued tasks run, so the toast must still appear
        // without it.
        upload.pause().stop().destroy();
        toasts.forEach(Runnable::run);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two uploads: b.jpg and the shot; the deleted a.jpg is never sent.
        assertEquals(uploads + 2, server.requestCount("imGroup/upload"));
        JsonObject images = record5001().getAsJsonObject("images");
        List<String> pft = names(images.getAsJsonArray("pft"));
        assertEquals(2, pft.size());
        // Order follows the section: album image first, then the camera file named img_*.jpg.
        assertEquals("b.jpg", pft.get(0));
        assertTrue(pft.get(1), pft.get(1).startsWith("img_") && pft.get(1).endsWith(".jpg"));
        // Images must land only in the section they were added to.
        for (String k : new String[]{"bre", "feno", "isce", "lge", "allergens", "xre", "other"}) {
            assertEquals(k, 0, images.getAsJsonArray(k).size());
        }

        // back on the records: the list and page reload, and the page shows them under 肺功能
        String listPath = "doctor/getPatientMedicalRecord/" + PATIENT_TEL + "/101";
        int loads = server.requestCount(listPath);
        // A RESULT_OK from the upload screen makes the records screen fetch its list again.
        answer(records, uploadIntent, Activity.RESULT_OK, null);
        waitFor(() -> server.requestCount(listPath) == loads + 1);
        String page = fetch(pageUrl(records.get()));
        // If the pft section is absent, indexOf gives -1 and substring throws, failing the test.
        String section = page.substring(page.indexOf("<section id=\"pft\">"));
        for (int i = 0; i < 2; i++) {
            assertTrue(section, section.contains(images.getAsJsonArray("pft").get(i).getAsJsonObject().get("url").getAsString()));
        }
    }

    @Test
    public void failedSaveToastsAndStaysThenSavesAgain() throws Exception {
        openUpload();
        // Snapshot taken before the upload, to show the refused save changed nothing.
        JsonObject before = record5001();
        RecyclerView other = (RecyclerView) upload.get().findViewById(R.id.recyclerView_other);
        takePhoto(upload, other);
        // the record is closed on the server meanwhile: the save answers status 0
        synchronized (server.state()) {
            // With editable 0 the save answers status 0, so the screen toasts a failure and stays
            // open.
            server.state().find("medicalRecords", "medicalRecordId", "5001").addProperty("editable", 0);
        }
        // The finally restores editable 1 even when an assert fails, so the server state left for
        // the retry below is open again.
        try {
            int saves = server.requestCount("doctor/saveImageFileIds");
            click(upload.get().findViewById(cn.zenrorel.common.R.id.action_bar_right));
            waitFor(() -> server.requestCount("doctor/saveImageFileIds") == saves + 1
                    && "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(upload.get().isFinishing());
            // Images equal the earlier snapshot: the refused save stored nothing.
            assertEquals(before.get("images"), record5001().get("images"));
        } finally {
            synchronized (server.state()) {
                server.state().find("medicalRecords", "medicalRecordId", "5001").addProperty("editable", 1);
            }
        }
        // saved again once the record is open: only the new upload's file id is sent
        click(upload.get().findViewById(cn.zenrorel.common.R.id.action_bar_right));
        waitFor(() -> upload.get().isFinishing());
        JsonObject saved = record5001();
        JsonArray sent = saved.getAsJsonObject("images").getAsJsonArray("other");
        assertEquals(1, sent.size());
        // The single saved image and the single file id must be the same, so ids from earlier
        // records are not resent.
        assertEquals(sent.get(0).getAsJsonObject().get("fileId"), saved.getAsJsonArray("fileIds").get(0));
        assertEquals(1, saved.getAsJsonArray("fileIds").size());
    }
}
