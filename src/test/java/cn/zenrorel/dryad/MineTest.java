/*
 * Robolectric tests for the Mine tab and the screens it opens: profile, settings, help videos, QR
 * code, notices and avatar upload. Each test logs in through openMine, which clears the session
 * and relaunches the main activity. Robolectric does not start activities by itself, so open and
 * the other builders take each started intent and build its ContainerActivity by hand. deliver
 * passes results back to the activity that asked for them. Assertions compare the views with the
 * JSON records in server.state(). A test that puts a name into the "faults" list takes it out
 * again in a finally block, so later tests get a working server.
 */
package cn.zenrorel.dryad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FloatingContainerActivity;
import cn.zenrorel.common.app.YesNoDialogFragment;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.LoginFragment;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.main.MineFragment;
import cn.zenrorel.dryad.ui.fragment.profile.NoticeDetailFragment;
import cn.zenrorel.dryad.ui.fragment.profile.ProfileInfoFragment;
import cn.zenrorel.dryad.util.Cache;
import cn.zenrorel.dryad.util.Session;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests share the server, login helpers, waitFor, click and shown with AppTestBase, which this
 * class extends.
 */
public class MineTest extends AppTestBase {
    /**
     * This account's Mine screen hides the QR code and notice entries, as
     * mineShowsDoctorAndRoleEntries checks.
     */
    static final String PLATFORM_PHONE = "13800000002";
    /**
     * Id of the container in which ContainerActivity and FloatingContainerActivity hold their
     * fragment; screen looks fragments up by it.
     */
    static final int COMMON_ID = cn.zenrorel.common.R.id.container;

    /**
     * Each openMine call replaces this activity. open(_main) reads the next started intent from
     * it, and Session lookups use it as their context.
     */
    MainActivity _main;

    /** Logs in and taps the last tab, Mine. */
    MineFragment openMine(String phone) {
        // Logging out first makes launch show the login screen even after an earlier openMine in
        // the same test, as mineShowsDoctorAndRoleEntries does.
        Session.getInstance(RuntimeEnvironment.getApplication()).logOut();
        _main = launch();
        login(_main, phone, PASSWORD);
        waitFor(() -> shown(_main) instanceof MainFragment);
        ViewGroup tabBar = (ViewGroup) shown(_main).getView().findViewById(R.id.tab_bar);
        // This relies on Mine being the last child of the tab bar.
        click(tabBar.getChildAt(tabBar.getChildCount() - 1));
        // Tab fragments are child fragments tagged "tab" plus their tab constant.
        return (MineFragment) shown(_main).getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_MINE);
    }

    /** Opens the screen the activity started last, as the system would. */
    static ActivityController<ContainerActivity> open(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // screen that was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the hosted fragment has
        // its view by the time the method returns.
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    /**
     * Returns whatever fragment sits in COMMON_ID; callers cast it or check it with instanceof.
     */
    static Fragment screen(ActivityController<? extends FragmentActivity> c) {
        return c.get().getSupportFragmentManager().findFragmentById(COMMON_ID);
    }

    static View find(ActivityController<? extends FragmentActivity> c, int id) {
        return screen(c).getView().findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * This is the server-side record whose phoneNo matches; the tests read it to see what the app
     * really saved.
     */
    static JsonObject account(String phone) {
        return server.state().find("accounts", "phoneNo", phone);
    }

    /**
     * The nested doctor object holds the fields the tests check: baseInfo, showName, showBaseInfo,
     * headFileUrl and headPicUrl.
     */
    static JsonObject doctor(String phone) {
        return account(phone).getAsJsonObject("doctorVO");
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole body as one
            // token; an empty body makes it throw.
            return s.useDelimiter("\\A").next();
        }
    }

    static RecyclerView list(ActivityController<ContainerActivity> c, int count) {
        RecyclerView rv = (RecyclerView) find(c, cn.zenrorel.common.R.id.__recycler_view);
        // The adapter fills in asynchronously, so the count is awaited before layout.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        // An exact 480x800 measure and layout creates the row views; without them getChildAt(0)
        // would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /** Delivers an activity's result to the one that started it, paused meanwhile as on a device. */
    static void deliver(ActivityController<? extends Activity> to, IntentForResult started, Activity from) {
        // Takes the result code and data that the finished activity set, through its shadow.
        deliver(to, started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void deliver(ActivityController<? extends Activity> to, IntentForResult started, int code, Intent data) {
        // Pausing before onActivityResult and resuming after it keeps the device's order, where
        // the result arrives before onResume; idle() then runs any work the result handler posted.
        to.pause();
        shadowOf(to.get()).callOnActivityResult(started.requestCode, code, data);
        to.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mineShowsDoctorAndRoleEntries() {
        // A doctor account shows its name, address, photo and both role-only entries.
        View v = openMine(DOCTOR_PHONE).getView();
        assertEquals("张医生", text(v, R.id.name));
        assertEquals("北京市东城区", text(v, R.id.address));
        assertTrue(((ImageView) v.findViewById(R.id.photo)).getDrawable() != null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.qr_code).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.notice).getVisibility());
        click(v.findViewById(R.id.info_wrap));
        assertTrue(screen(open(_main)) instanceof ProfileInfoFragment);

        // The second openMine logs out and relaunches, so _main now belongs to the platform
        // account.
        View p = openMine(PLATFORM_PHONE).getView();
        assertEquals("李咨询", text(p, R.id.name));
        assertEquals(View.GONE, p.findViewById(R.id.qr_code).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.notice).getVisibility());
        click(p.findViewById(R.id.info_wrap));
        assertTrue(screen(open(_main)) instanceof ProfileInfoFragment);
    }

    ActivityController<ContainerActivity> openProfile() {
        click(openMine(DOCTOR_PHONE).getView().findViewById(R.id.info_wrap));
        return open(_main);
    }

    @Test
    public void profileShowsServerDataSavesIntroAndSwitches() {
        ActivityController<ContainerActivity> c = openProfile();
        View v = screen(c).getView();
        // Each labelled row keeps its value in a child with this common id, so text(row, value)
        // reads it.
        int value = cn.zenrorel.common.R.id.__value;
        assertEquals("男", text(v.findViewById(R.id.sex), value));
        assertEquals("主任医师", text(v.findViewById(R.id.job), value));
        assertEquals("呼吸内科", text(v.findViewById(R.id.department), value));
        assertEquals("北京协和医院", text(v.findViewById(R.id.company), value));
        assertEquals(doctor(DOCTOR_PHONE).get("baseInfo").getAsString(), text(v, R.id.ed_info));

        EditText intro = (EditText) v.findViewById(R.id.ed_info);
        intro.setText("擅长哮喘长期管理。");
        // Saving is driven by the focus-change listener, so the listener is called with hasFocus
        // false; setting the text alone starts no request.
        intro.getOnFocusChangeListener().onFocusChange(intro, false);
        waitFor(() -> "擅长哮喘长期管理。".equals(doctor(DOCTOR_PHONE).get("baseInfo").getAsString()));
        // Both the server record and the session's cached user must take the new intro.
        waitFor(() -> "擅长哮喘长期管理。".equals(Session.getInstance(c.get()).getUser().baseInfo));

        View name = v.findViewById(R.id.toggleButton_name);
        // showName is 0 or 1, and the button is selected when it is 0. For example, before = 0
        // means the button starts selected; after a click the server holds 1 and the button is
        // unselected.
        int before = doctor(DOCTOR_PHONE).get("showName").getAsInt();
        assertEquals(before == 0, name.isSelected());
        click(name);
        waitFor(() -> doctor(DOCTOR_PHONE).get("showName").getAsInt() == 1 - before);
        waitFor(() -> Session.getInstance(c.get()).getUser().showName == 1 - before);
        assertEquals(before == 1, name.isSelected());
    }

    @Test
    public void failedSwitchSpringsBack() {
        ActivityController<ContainerActivity> c = openProfile();
        View info = find(c, R.id.toggleButton_info);
        int flag = doctor(DOCTOR_PHONE).get("showBaseInfo").getAsInt();
        boolean was = info.isSelected();
        // The request path ends in the current state: if was is true the path ends in /1. Counting
        // the earlier calls lets the wait detect exactly one new request.
        int calls = server.requestCount("employee/updateShowBaseInfo/101/" + (was ? 1 : 0));
        // While this name is in the "faults" list, the test expects the server to fail the call.
        server.state().list("faults").add(new JsonPrimitive("updateShowBaseInfo"));
        try {
            click(info);
            // The selection flips at once, before the reply comes back.
            assertEquals(!was, info.isSelected());
            // The wait ends only once the failed request has been made and the button has gone
            // back to its first state.
            waitFor(() -> server.requestCount("employee/updateShowBaseInfo/101/" + (was ? 1 : 0)) == calls + 1 && info.isSelected() == was);
        } finally {
            // Removed in finally, so a failing assertion does not leave the fault in place for
            // other tests.
            server.state().list("faults").remove(new JsonPrimitive("updateShowBaseInfo"));
        }
        // A failed switch must change neither the server flag nor the session copy.
        assertEquals(flag, doctor(DOCTOR_PHONE).get("showBaseInfo").getAsInt());
        assertEquals(flag, Session.getInstance(c.get()).getUser().showBaseInfo);
    }

    /** Writes a small picture file, as the camera or the gallery would have it. */
    static File picture(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void settingsBindPhoneAboutAndLogOut() throws Exception {
        // The account is rebound to this number, and the finally block below restores the token
        // record.
        String newPhone = "13800000099";
        click(openMine(DOCTOR_PHONE).getView().findViewById(R.id.setting));
        ActivityController<ContainerActivity> settings = open(_main);
        try {
            click(find(settings, R.id.bindings));
            ActivityController<ContainerActivity> bind = open(settings.get());
            View v = screen(bind).getView();
            TextView getCode = (TextView) v.findViewById(R.id.get_identify);
            ((EditText) v.findViewById(R.id.phone_number)).setText(newPhone);
            click(getCode);
            // Right after the code request the button counts down from 60 seconds and cannot be
            // clicked.
            assertEquals("60 秒后重发", getCode.getText().toString());
            assertFalse(getCode.isClickable());
            // The server keeps the last SMS code sent to each phone, so the test can read the real
            // code.
            waitFor(() -> server.lastSmsCode(newPhone) != null);
            String code = server.lastSmsCode(newPhone);

            ((EditText) v.findViewById(R.id.identify)).setText(code.equals("000000") ? "111111" : "000000");
            click(v.findViewById(R.id.binding));
            waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            // A rejected code leaves the account's number as it was.
            assertEquals(DOCTOR_PHONE, account("13800000001").get("phoneNo").getAsString());

            ((EditText) v.findViewById(R.id.identify)).setText(code);
            click(v.findViewById(R.id.binding));
            waitFor(() -> "修改绑定成功".equals(ShadowToast.getTextOfLatestToast()));
            // The new number is checked on the record kept for the session's token.
            assertEquals(newPhone, server.state().tokens.get(Session.getInstance(_main).getToken()).get("phoneNo").getAsString());

            // away in another app and back, the countdown goes on to its end
            bind.pause().stop();
            // Five seconds pass on the main looper while the screen is stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            bind.restart().resume();
            // Moving lastValidateTime back 61000 ms makes more than the 60-second window appear to
            // have passed. The next two seconds of looper time let the countdown see this and
            // reset the button.
            Cache.getInstance(_main).lastValidateTime -= 61000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("获取验证码", getCode.getText().toString());
            assertTrue(getCode.isClickable());
        } finally {
            // Only the token record is put back to the doctor's number, so later tests log in as
            // before.
            server.state().tokens.get(Session.getInstance(_main).getToken()).addProperty("phoneNo", DOCTOR_PHONE);
        }

        click(find(settings, R.id.about));
        ActivityController<ContainerActivity> about = open(settings.get());
        // The about page is loaded with the session token as a query parameter.
        String url = "http://localhost:8765/h5/about?token=" + Session.getInstance(_main).getToken();
        WebView web = (WebView) find(about, cn.zenrorel.common.R.id.__webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page is also fetched over HTTP to check that the server serves its content.
        assertTrue(get(url).contains("心呼吸医生端"));

        // The confirm dialog is a child fragment of the settings fragment, so that fragment is
        // kept for looking the dialog up by its class-name tag.
        Fragment setting = screen(settings);
        click(find(settings, R.id.logout));
        YesNoDialogFragment dialog = (YesNoDialogFragment) setting.getChildFragmentManager().findFragmentByTag(YesNoDialogFragment.class.getName());
        // The negative button must leave the settings screen open and the user logged in.
        click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(settings.get().isFinishing());
        assertTrue(Session.getInstance(_main).isLogin());

        click(find(settings, R.id.logout));
        dialog = (YesNoDialogFragment) setting.getChildFragmentManager().findFragmentByTag(YesNoDialogFragment.class.getName());
        click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(settings.get().isFinishing());
        assertFalse(Session.getInstance(_main).isLogin());
        // The settings result is handed to the main activity under
        // MineFragment.REQUEST_CODE_SETTING; after that the main activity must show the login
        // screen.
        shadowOf(_main).callOnActivityResult(MineFragment.REQUEST_CODE_SETTING, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
        waitFor(() -> shown(_main) instanceof LoginFragment);
    }

    @Test
    public void helpVideosListAndOpenPage() throws Exception {
        click(openMine(DOCTOR_PHONE).getView().findViewById(R.id.help));
        ActivityController<ContainerActivity> help = open(_main);
        // The expected row count is the size of the server's helpResources list.
        RecyclerView rv = list(help, server.state().list("helpResources").size());
        View row = rv.getChildAt(0);
        assertEquals("如何添加与管理患者", text(row, R.id.tv_title));
        assertEquals("小呼 产品顾问", text(row, R.id.tv_name));
        // Clicking the first row opens resource 1 in a web screen, as the URL below shows.
        row.performClick();
        ActivityController<ContainerActivity> page = open(help.get());
        String url = "http://localhost:8765/h5/resource/1?token=" + Session.getInstance(_main).getToken();
        assertEquals(url, shadowOf((WebView) find(page, cn.zenrorel.common.R.id.__webview)).getLastLoadedUrl());
        assertTrue(get(url).contains("如何添加与管理患者"));
    }

    @Test
    public void qrCodeDecodesToProjectId() throws Exception {
        click(openMine(DOCTOR_PHONE).getView().findViewById(R.id.qr_code));
        // The QR screen shows the doctor's name above the code.
        ActivityController<ContainerActivity> qr = open(_main);
        assertEquals("张医生", text(screen(qr).getView(), R.id._name));
        assertEquals(View.VISIBLE, find(qr, R.id._header).getVisibility());
        Bitmap b = ((BitmapDrawable) ((ImageView) find(qr, R.id.qr_code)).getDrawable()).getBitmap();
        // One ARGB int for each pixel, row by row, which is what RGBLuminanceSource reads.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the luminance into black and white, and MultiFormatReader finds
        // and decodes the code. Its text must be "101".
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        assertEquals("101", new MultiFormatReader().decode(bits).getText());
    }

    @Test
    public void noticesNewestFirstAddAndDetail() {
        click(openMine(DOCTOR_PHONE).getView().findViewById(R.id.notice));
        ActivityController<ContainerActivity> notices = open(_main);
        // Only notices whose sendId is "101" count toward the list.
        int count = server.state().where("notices", "sendId", "101").size();
        RecyclerView rv = list(notices, count);
        // Finds the notice with the largest createOn; starting from 0 lets any positive time win,
        // and a tie keeps the earlier one.
        long newest = 0;
        String newestText = null;
        for (JsonObject n : server.state().where("notices", "sendId", "101")) {
            if (n.get("createOn").getAsLong() > newest) {
                newest = n.get("createOn").getAsLong();
                newestText = n.get("content").getAsString();
            }
        }
        assertEquals(newestText, text(rv.getChildAt(0), R.id.content));

        click(find(notices, R.id.add));
        ActivityController<ContainerActivity> add = open(notices.get());
        // With empty content, saving must show a toast and send no save request.
        int saves = server.requestCount("notice/save");
        click(find(add, cn.zenrorel.common.R.id.action_bar_right));
        waitFor(() -> "请输入公告内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saves, server.requestCount("notice/save"));
        ((EditText) find(add, R.id.addEt)).setText("下周一门诊照常。");
        click(find(add, cn.zenrorel.common.R.id.action_bar_right));
        // A successful save finishes the add screen.
        waitFor(() -> add.get().isFinishing());

        // Pausing and resuming the list screen reloads it, so the new notice shows up first.
        notices.pause().resume();
        RecyclerView again = list(notices, count + 1);
        assertEquals("下周一门诊照常。", text(again.getChildAt(0), R.id.content));
        again.getChildAt(0).performClick();
        ActivityController<ContainerActivity> detail = open(notices.get());
        assertTrue(screen(detail) instanceof NoticeDetailFragment);
        assertEquals("下周一门诊照常。", text(screen(detail).getView(), R.id.content));
        JsonObject saved = server.state().find("notices", "content", "下周一门诊照常。");
        // The detail date is createOn formatted as yyyy-MM-dd in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(saved.get("createOn").getAsLong())),
                text(screen(detail).getView(), R.id.date));
    }

    /** Avatar screen: "上传" in the bar, then a row of the action sheet; returns what that row started. */
    static IntentForResult chooseAction(ActivityController<ContainerActivity> header, String action) {
        click(find(header, cn.zenrorel.common.R.id.action_bar_right));
        IntentForResult sheetIntent = shadowOf(header.get()).getNextStartedActivityForResult();
        FloatingContainerActivity sheet = Robolectric.buildActivity(FloatingContainerActivity.class, sheetIntent.intent).setup().get();
        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.actions);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (action.equals(((TextView) rows.getChildAt(i)).getText().toString())) click(rows.getChildAt(i));
        }
        deliver(header, sheetIntent, sheet);
        return shadowOf(header.get()).getNextStartedActivityForResult();
    }

    /** Picks the photo in the picker stand-in, then confirms the crop; returns the cropped file. */
    static String pickAndCrop(ActivityController<ContainerActivity> header, File photo) {
        IntentForResult pickIntent = chooseAction(header, "从相册选择");
        // The picker's root is the first child of the content view. Its child 1 is the list of
        // photo paths and child 0 is the button that confirms the choice.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickIntent.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) root.getChildAt(1);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by comparing the item with the photo's absolute path, so only that
            // photo is selected.
            if (photo.getAbsolutePath().equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, i);
        }
        click(root.getChildAt(0));
        deliver(header, pickIntent, picker);
        return crop(header);
    }

    /** Confirms the crop screen the avatar screen started and hands its result back. */
    static String crop(ActivityController<ContainerActivity> header) {
        // The avatar screen starts the crop screen once the picked photo has been delivered to it.
        IntentForResult clipIntent = shadowOf(header.get()).getNextStartedActivityForResult();
        ActivityController<ContainerActivity> clip = Robolectric.buildActivity(ContainerActivity.class, clipIntent.intent).setup();
        click(find(clip, R.id.confirm));
        deliver(header, clipIntent, clip.get());
        // The "patch" extra holds the path of the cropped file, which is read after the result is
        // delivered.
        return shadowOf(clip.get()).getResultIntent().getStringExtra("patch");
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        File photo = picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/avatar.jpg");
        // Write permission is granted before the flow starts, so the picker and crop steps can go
        // ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ContainerActivity> profile = openProfile();
        click(find(profile, R.id.header_wrap));
        IntentForResult headerIntent = shadowOf(profile.get()).getNextStartedActivityForResult();
        ActivityController<ContainerActivity> header = Robolectric.buildActivity(ContainerActivity.class, headerIntent.intent).setup();

        String patch = pickAndCrop(header, photo);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = doctor(DOCTOR_PHONE).get("headFileUrl").getAsString();
        // After upload both head URL fields point to the same file.
        assertEquals(url, doctor(DOCTOR_PHONE).get("headPicUrl").getAsString());
        try (InputStream in = new URL(url).openStream()) {
            // The served bytes must equal the cropped file, byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(patch).toPath()), readAll(in));
        }

        // Going back from the avatar screen and delivering its result makes the profile refresh
        // the session user's headFileUrl.
        click(find(header, cn.zenrorel.common.R.id.action_bar_left));
        deliver(profile, headerIntent, header.get());
        waitFor(() -> url.equals(Session.getInstance(_main).getUser().headFileUrl));
        int shown = Session.getInstance(_main).getUser().showName;
        // Toggling a switch afterwards must not overwrite the new avatar URL in the session.
        click(find(profile, R.id.toggleButton_name));
        waitFor(() -> Session.getInstance(_main).getUser().showName == 1 - shown);
        assertEquals(url, Session.getInstance(_main).getUser().headFileUrl);
    }

    @Test
    public void failedUploadKeepsOldAvatar() throws Exception {
        File photo = picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/avatar2.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ContainerActivity> profile = openProfile();
        click(find(profile, R.id.header_wrap));
        ActivityController<ContainerActivity> header = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(profile.get()).getNextStartedActivityForResult().intent).setup();
        String before = doctor(DOCTOR_PHONE).get("headFileUrl").getAsString();
        // While this name is in the "faults" list, the test expects the upload to fail with the
        // busy-server toast.
        server.state().list("faults").add(new JsonPrimitive("uploadHeadFile"));
        try {
            pickAndCrop(header, photo);
            waitFor(() -> "服务繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.state().list("faults").remove(new JsonPrimitive("uploadHeadFile"));
        }
        assertEquals(before, doctor(DOCTOR_PHONE).get("headFileUrl").getAsString());
        click(find(header, cn.zenrorel.common.R.id.action_bar_left));
        // After a failed upload the avatar screen returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(header.get()).getResultCode());
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads 8 KB at a time until read reports the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
