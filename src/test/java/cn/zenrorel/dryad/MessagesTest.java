package cn.zenrorel.dryad;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.LoginFragment;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.customer.CustomerDetailFragment;
import cn.zenrorel.dryad.ui.fragment.customer.GroupFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ImChatFragmentNew;
import cn.zenrorel.dryad.ui.fragment.customer.MedicalRecordFragment;
import cn.zenrorel.dryad.ui.fragment.main.MessageFragment;
import cn.zenrorel.dryad.ui.view.ImChatAdapter;
import cn.zenrorel.dryad.util.im.ImCache;
import cn.zenrorel.dryad.util.im.ImChatManagerNew;
import cn.zenrorel.dryad.util.im.ImMessage;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Messages tab, the chats it opens, the patient detail and the group members. */
public class MessagesTest extends AppTestBase {
    /**
     * Set by messagesTab, so openChat, reopen and any test that reads the clipboard or
     * notifications must call messagesTab first.
     */
    ActivityController<MainActivity> _main;

    /** A new app process: no IM state in memory, and the server's patients and chats as seeded. */
    @Before
    public void freshProcess() throws Exception {
        // Clears the chat manager singleton by reflection so the next access builds a new one, as
        // in a fresh process; otherwise conversations held by the previous test's instance would
        // carry over.
        Field instance = ImChatManagerNew.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Empties the IM chat manager's listener collection; screens from earlier tests would
        // otherwise still be registered and also react to receiveTextMessage.
        Field listeners = EMClient.getInstance().chatManager().getClass().getDeclaredField("_listeners");
        listeners.setAccessible(true);
        ((Collection<?>) listeners.get(EMClient.getInstance().chatManager())).clear();
        ImCache.getInstance().clearCache();
        // The seed is parsed again for every test because tests change these objects in place
        // (addProperty, remove); JsonObject.add replaces the member of the same key, and keys
        // other than the five listed, such as tokens, are left as they are.
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(StandInServer.SEED)),
                StandardCharsets.UTF_8), JsonObject.class);
        // Every read or write of the server's state in this class holds this same monitor, since
        // the server answers requests on its own threads.
        synchronized (server.state()) {
            for (String k : new String[]{"patients", "relations", "dialogs", "questions", "messages"})
                server.state().data.add(k, seed.get(k));
        }
    }

    /** Logs in as the project doctor and shows the Messages tab with its conversations. */
    MessageFragment messagesTab() {
        // setup() runs create, start and resume; the wait then holds until the shown fragment has
        // a view with the login field, so login() finds its inputs.
        _main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shown(_main.get()) != null && shown(_main.get()).getView() != null
                && shown(_main.get()).getView().findViewById(R.id.login) != null);
        login(_main.get(), DOCTOR_PHONE, PASSWORD);
        waitFor(() -> shown(_main.get()) instanceof MainFragment);
        MainFragment main = (MainFragment) shown(_main.get());
        ViewGroup bar = (ViewGroup) main.getView().findViewById(R.id.tab_bar);
        // The Messages tab is found by its label text rather than by position; if no label
        // matches, nothing is clicked and the visibility check below fails.
        for (int i = 0; i < bar.getChildCount(); i++)
            if ("消息".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_label)).getText().toString()))
                click(bar.getChildAt(i));
        MessageFragment messages = (MessageFragment) main.getChildFragmentManager().findFragmentByTag("tab" + MainFragment.TAB_MESSAGES);
        assertTrue(messages.isVisible());
        // The seed holds four conversations, so waiting for exactly four also waits for the load
        // to finish, not just to start.
        waitFor(() -> list(messages).getAdapter().getItemCount() == 4);
        return messages;
    }

    /**
     * The conversation list uses R.id.list and any other fragment (the chat) uses R.id.msg_list;
     * both are CompoundedRecyclerView wrappers around the RecyclerView returned here.
     */
    static RecyclerView list(Fragment f) {
        return ((CompoundedRecyclerView) f.getView().findViewById(f instanceof MessageFragment ? R.id.list : R.id.msg_list)).getRecyclerView();
    }

    /** Row i as the list shows it (a holder bound to position i). */
    static View row(RecyclerView rv, int i) {
        // Creates and binds a new holder outside the list's layout, so any position can be read
        // even when off screen; the view is not attached, so it has no size or screen location.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** Row i as laid out on the screen. */
    static View onScreen(RecyclerView rv, int i) {
        // Unlike row, this waits for a real layout pass to place the holder, which width and
        // screen-position checks need.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Binds each row in turn and returns the first whose name matches; with no match it throws
     * instead of returning -1.
     */
    static int rowOf(MessageFragment m, String name) {
        RecyclerView rv = list(m);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (name.equals(text(row(rv, i), R.id.name))) return i;
        throw new AssertionError("no row " + name);
    }

    /** Opens the screen the activity started last. */
    static Fragment open(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each intent is opened at most
        // once; the fragment is read from the container view of the ContainerActivity built from
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ContainerActivity c = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        return c.getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    /** Taps a conversation and waits for its newest messages. */
    ImChatFragmentNew openChat(MessageFragment m, String name) {
        // The click goes to a detached bound row, which still reaches the adapter's listener that
        // starts the chat screen.
        click(row(list(m), rowOf(m, name)));
        ImChatFragmentNew chat = (ImChatFragmentNew) open(_main.get());
        // Waits only for a first message; tests that need the full first page wait for its count
        // themselves.
        waitFor(() -> list(chat).getAdapter().getItemCount() > 0);
        return chat;
    }

    /** The list's pull-to-refresh, as the pull gesture ends it (its animation never ends under the paused looper). */
    static void pull(ImChatFragmentNew chat) throws Exception {
        // Delegates to the shared pull for the chat's CompoundedRecyclerView.
        pull((CompoundedRecyclerView) chat.getView().findViewById(R.id.msg_list));
    }

    static List<ImMessage> messages(ImChatFragmentNew chat) {
        // Reads the adapter's conversation model rather than laid-out rows, so it also counts
        // messages not yet on screen.
        return ((ImChatAdapter) list(chat).getAdapter()).getConversation().getAllMessages();
    }

    static View rightButton(Fragment f) {
        // The first child of the action bar's right-hand container; tests click it and button()
        // reads the text inside it.
        return ((ViewGroup) f.getView().findViewById(cn.zenrorel.common.R.id.action_bar_right)).getChildAt(0);
    }

    static View input(ImChatFragmentNew chat) {
        return chat.getView().findViewById(R.id.input_wrap);
    }

    static void send(ImChatFragmentNew chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.et_text)).setText(text);
        click(chat.getView().findViewById(R.id.tv_send));
    }

    /**
     * Counts the patient's stored messages with sendOrigin 0 whose serialized readBy array does
     * not contain the text 101, the doctor id used in this class's request paths; messages with no
     * patientId are skipped.
     */
    static int unread(long patient) {
        synchronized (server.state()) {
            int n = 0;
            for (JsonElement e : server.state().list("messages")) {
                JsonObject m = e.getAsJsonObject();
                // For example, a message with patientId 10001, sendOrigin 0 and readBy [] counts;
                // once the app marks it read and 101 is added, it no longer counts.
                if (m.has("patientId") && m.get("patientId").getAsLong() == patient && m.get("sendOrigin").getAsInt() == 0
                        && !m.getAsJsonArray("readBy").toString().contains("101")) n++;
            }
            return n;
        }
    }

    static JsonObject question(int id) {
        synchronized (server.state()) {
            // The id is passed as a string, matching how find compares questionId values.
            return server.state().find("questions", "questionId", String.valueOf(id));
        }
    }

    /** Picks the menu item of the long-press menu just shown. */
    static void menu(String title) {
        // Takes the popup most recently shown in the application, which is the long-press menu
        // when this is called right after performLongClick.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) popup.getContentView();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // A row view is built for each item because performItemClick needs a view; the item's
            // toString is what is compared to the title.
            View v = a.getView(i, null, lv);
            if (title.equals(a.getItem(i).toString())) {
                lv.performItemClick(v, i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Covers the list row content, the unread badge against the server's own unread count, read
     * marking when a chat is opened, and an empty reload.
     */
    @Test
    public void conversationsShowLastMessageUnreadAndGroupCountAndOpeningMarksRead() {
        MessageFragment m = messagesTab();
        View first = row(list(m), 0);
        assertEquals("刘建国", text(first, R.id.name));
        assertEquals("刘建国第25条消息", text(first, R.id.tvcontent));
        // The expected date uses the JVM's default time zone with the same pattern, so the check
        // does not depend on the zone the tests run in.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(1796894700000L)), text(first, R.id.date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.count).getVisibility());
        assertEquals("3", text(first, R.id.count));
        View answered = row(list(m), rowOf(m, "周小明"));
        assertEquals(View.GONE, answered.findViewById(R.id.count).getVisibility());
        // The group's header shows the member count in brackets, three members in the seed.
        waitFor(() -> "我的患者群聊(3)".equals(text(m.getView(), R.id.group_name)));

        assertEquals(3, unread(10001));
        openChat(m, "刘建国");
        // Opening the chat must make the server record the doctor as a reader of all three
        // messages.
        waitFor(() -> unread(10001) == 0);
        // Pausing and resuming the main activity makes the tab reload, which clears the first
        // row's badge once the server reports no unread messages.
        _main.pause().resume();
        waitFor(() -> list(m).getAdapter().getItemCount() == 4 && row(list(m), 0).findViewById(R.id.count).getVisibility() == View.GONE);

        synchronized (server.state()) {
            // Replaces the dialog list with an empty array so the next refresh returns no
            // conversations.
            server.state().data.add("dialogs", new JsonArray());
        }
        pull((CompoundedRecyclerView) m.getView().findViewById(R.id.list));
        // Both checks are needed: an empty adapter with leftover child views would still show old
        // rows.
        waitFor(() -> list(m).getAdapter().getItemCount() == 0 && list(m).getChildCount() == 0);
    }

    /**
     * The seed has 25 messages for this patient; the first page is the newest 20, so the top row
     * is message 6, and one pull loads the 5 older ones.
     */
    @Test
    public void historyShowsNewestTwentyAndPullLoadsOlderInOrderKeepingThePlace() throws Exception {
        ImChatFragmentNew chat = openChat(messagesTab(), "刘建国");
        waitFor(() -> list(chat).getAdapter().getItemCount() == 20);
        assertEquals("医生回复第6条", text(row(list(chat), 0), R.id.message_cotent));

        pull(chat);
        waitFor(() -> list(chat).getAdapter().getItemCount() == 25);
        List<ImMessage> all = messages(chat);
        // Odd-numbered messages and the last three end in 条消息 and the rest in 条: i = 0 gives
        // 第1条消息, i = 1 gives 第2条, i = 22 gives 第23条消息.
        for (int i = 0; i < 25; i++) assertTrue(all.get(i).content.endsWith("第" + (i + 1) + (i % 2 == 0 || i >= 22 ? "条消息" : "条")));
        // The previous top row (message 6) is now at index 5, so the list must keep it as the
        // first visible row rather than jumping to the top.
        waitFor(() -> ((android.support.v7.widget.LinearLayoutManager) list(chat).getLayoutManager()).findFirstVisibleItemPosition() == 5);

        RecyclerView rv = list(chat);
        // Index 5 is a doctor reply and index 6 a patient message; both rows span the list, and
        // only the bubble's position shows the side.
        View mine = onScreen(rv, 5), patient = onScreen(rv, 6);
        assertEquals(rv.getWidth(), mine.getWidth());
        assertEquals(rv.getWidth(), patient.getWidth());
        int[] right = new int[2], left = new int[2];
        mine.findViewById(R.id.message_cotent).getLocationOnScreen(right);
        patient.findViewById(R.id.message_cotent).getLocationOnScreen(left);
        // The doctor's own bubble must start further right than the patient's.
        assertTrue(right[0] > left[0]);
    }

    static ImMessage last(ImChatFragmentNew chat) {
        List<ImMessage> all = messages(chat);
        // Returns an empty ImMessage on an empty list, so waitFor conditions can read its fields
        // before any message has loaded.
        return all.isEmpty() ? new ImMessage() : all.get(all.size() - 1);
    }

    /** The newest message the server keeps for the patient's dialog. */
    static JsonObject stored(long patient) {
        // Returns the last matching entry in list order, not by date, or null when the patient has
        // no messages.
        synchronized (server.state()) {
            JsonObject last = null;
            for (JsonElement e : server.state().list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("patientId") && m.get("patientId").getAsLong() == patient) last = m;
            }
            return last;
        }
    }

    /** In the picker the chat started, ticks the file and taps "完成"; the result goes back to the chat. */
    static void pick(Fragment chat, File file) throws Exception {
        // The chat's most recent start-for-result is the picker; it is built by class name from
        // that intent so its real layout and result can be used.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat.getActivity()).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        // Relies on the picker's layout: child 0 of the root is the done button and child 1 is the
        // file list whose items are absolute paths.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView lv = (ListView) root.getChildAt(1);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (file.getAbsolutePath().equals(lv.getAdapter().getItem(i))) lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        click(root.getChildAt(0));
        // Feeds the picker's result code and intent back to the chat activity, standing in for the
        // system's return of the activity result.
        shadowOf(chat.getActivity()).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static File media(String folder, String name, int bytes) throws Exception {
        // Files go under the public external storage folder named by folder, which is created if
        // missing.
        File dir = android.os.Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // With bytes == 0 a real 40x30 PNG is written so an image can be decoded; otherwise
            // the file is that many zero bytes and its video metadata must come from
            // ShadowMediaMetadataRetriever.
            if (bytes == 0) Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[bytes]);
        }
        return f;
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    static void hold(View v) {
        // Both events share downTime t so the view treats them as one gesture; advancing the
        // paused main looper by one second runs the pending long-press callback before the finger
        // lifts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs anything the long press or the lift posted, such as showing the popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holding the newest (own, recent) photo or video shows the recall menu and opens nothing. */
    static void holdShowsRecallOnly(ImChatFragmentNew chat) {
        while (shadowOf(chat.getActivity()).getNextStartedActivity() != null) ;
        // The loop above drains earlier started intents, so the final check only sees a start
        // caused by this hold.
        hold(onScreen(list(chat), messages(chat).size() - 1).findViewById(R.id.iv_chart_item_photo));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The recall item must come first in the menu.
        assertEquals("撤回", ((ListView) popup.getContentView()).getAdapter().getItem(0).toString());
        popup.dismiss();
        // The hold must not also open a viewer for the photo or video.
        assertEquals(null, shadowOf(chat.getActivity()).getNextStartedActivity());
    }

    @Test
    public void sendsTextThenImageThenVideo() throws Exception {
        // The camera and storage permissions are granted up front so the pickers open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MessageFragment m = messagesTab();
        ImChatFragmentNew chat = openChat(m, "刘建国");
        send(chat, "请按时用药");
        waitFor(() -> "请按时用药".equals(last(chat).content) && last(chat).sendStatus == ImMessage.SEND_SUCCESS);
        assertEquals("请按时用药", stored(10001).get("content").getAsString());
        // A text sent from this chat is stored under question 5001, and the question's bizStatus
        // becomes 1.
        assertEquals(5001, stored(10001).get("questionId").getAsInt());
        assertEquals(1, question(5001).get("bizStatus").getAsInt());
        View shown = onScreen(list(chat), messages(chat).size() - 1);
        assertEquals("请按时用药", text(shown, R.id.message_cotent));
        assertEquals(View.GONE, shown.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.loading_fail).getVisibility());

        // These two clicks reach the image control, whose picker pick() then drives.
        click(chat.getView().findViewById(R.id.iv_send));
        click(chat.getView().findViewById(R.id.add_image));
        pick(chat, media(android.os.Environment.DIRECTORY_PICTURES, "photo.png", 0));
        waitFor(() -> last(chat).type == 2 && last(chat).sendStatus == ImMessage.SEND_SUCCESS);
        String url = stored(10001).get("content").getAsString();
        assertTrue(url, url.startsWith("http://localhost:8765/files/"));
        holdShowsRecallOnly(chat);

        File clip = media(android.os.Environment.DIRECTORY_MOVIES, "clip.mp4", 4096);
        // The clip holds only zero bytes, so its width, height and 2000 ms duration are registered
        // with the shadow retriever for its path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The thumbnail frame is registered at 1000000 microseconds, which is one second, the
        // middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        click(chat.getView().findViewById(R.id.add_video));
        pick(chat, clip);
        waitFor(() -> last(chat).type == 4 && last(chat).sendStatus == ImMessage.SEND_SUCCESS);
        JsonObject video = stored(10001);
        assertTrue(video.get("content").getAsString().endsWith("/clip.mp4"));
        assertTrue(video.get("thumbFileUrl").getAsString().endsWith(".jpg.jpg"));
        holdShowsRecallOnly(chat);

        // Opening the chat again reloads from the server, so the image URL and video thumbnail
        // must survive the round trip.
        ImChatFragmentNew again = openChat(m, "刘建国");
        waitFor(() -> last(again).type == 4);
        List<ImMessage> all = messages(again);
        // The image is the second newest message, just before the video.
        assertEquals(url, all.get(all.size() - 2).content);
        assertEquals(video.get("thumbFileUrl").getAsString(), last(again).thumbPath);
    }

    @Test
    public void sendAfterThePatientUnboundShowsFailed() {
        ImChatFragmentNew chat = openChat(messagesTab(), "刘建国");
        synchronized (server.state()) {
            // bindStatus 3 on the patient's relation makes the server refuse the next send.
            server.state().where("relations", "patientId", "10001").get(0).addProperty("bindStatus", 3);
        }
        send(chat, "还在吗");
        waitFor(() -> "还在吗".equals(last(chat).content) && last(chat).sendStatus == ImMessage.SEND_FAIL);
        View shown = onScreen(list(chat), messages(chat).size() - 1);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.loading_fail).getVisibility());
        // The server's newest message for the patient is still the seed's last one, so the failed
        // text was not stored.
        assertEquals("刘建国第25条消息", stored(10001).get("content").getAsString());
    }

    @Test
    public void olderPageThatFailsShowsTheServerError() throws Exception {
        ImChatFragmentNew chat = openChat(messagesTab(), "刘建国");
        waitFor(() -> list(chat).getAdapter().getItemCount() == 20);
        synchronized (server.state()) {
            // Removing question 5001 makes the older-page request fail with the server's error
            // message.
            server.state().list("questions").remove(server.state().find("questions", "questionId", "5001"));
        }
        pull(chat);
        waitFor(() -> "问诊不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page must leave the 20 loaded messages in place.
        assertEquals(20, list(chat).getAdapter().getItemCount());
    }

    @Test
    public void recallCopyAndAtInGroup() {
        MessageFragment m = messagesTab();
        ImChatFragmentNew chat = openChat(m, "刘建国");
        send(chat, "这条要撤回");
        waitFor(() -> "这条要撤回".equals(last(chat).content) && last(chat).sendStatus == ImMessage.SEND_SUCCESS);
        onScreen(list(chat), messages(chat).size() - 1).findViewById(R.id.message_cotent).performLongClick();
        menu("撤回");
        // The server marks a recalled message by setting messageType to -1.
        waitFor(() -> stored(10001).get("messageType").getAsInt() == -1);
        // the row on screen, without the layout a scroll would bring
        waitFor(() -> "你撤回了一条消息".equals(text(list(chat).findViewHolderForAdapterPosition(messages(chat).size() - 1).itemView, R.id.message_cotent)));

        ImChatFragmentNew again = openChat(m, "刘建国");
        // After reopening, the recalled message still comes back from the server as type -1 and
        // shows the recall notice.
        waitFor(() -> last(again).type == -1);
        assertEquals("你撤回了一条消息", text(row(list(again), messages(again).size() - 1), R.id.message_cotent));
        // The second newest message is the seed's last patient message, and copying puts its text
        // on the clipboard.
        onScreen(list(again), messages(again).size() - 2).findViewById(R.id.message_cotent).performLongClick();
        menu("复制");
        ClipboardManager cm = (ClipboardManager) _main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("刘建国第25条消息", cm.getText().toString());

        waitFor(() -> "我的患者群聊(3)".equals(text(m.getView(), R.id.group_name)));
        click(m.getView().findViewById(R.id.group));
        ImChatFragmentNew group = (ImChatFragmentNew) open(_main.get());
        waitFor(() -> list(group).getAdapter().getItemCount() == 2);
        // Long-pressing the avatar of the first group message inserts a mention of its sender into
        // the input.
        onScreen(list(group), 0).findViewById(R.id.icon).performLongClick();
        EditText et = (EditText) group.getView().findViewById(R.id.et_text);
        assertEquals("@刘建国", et.getText().toString());
        et.append("你好");
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // A delete after ordinary text removes one character, here the last one typed.
        assertEquals("@刘建国你", et.getText().toString());
        onScreen(list(group), 0).findViewById(R.id.icon).performLongClick();
        // After the second long-press the field holds only the mention, and the next delete
        // removes the whole mention at once.
        assertEquals("@刘建国", et.getText().toString());
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", et.getText().toString());

        // the group keeps a message on no question, not one of a patient's question
        EMClient.getInstance().chatManager().receiveTextMessage("101", incoming(101, 2, 5002, 3, "孙丽请复查肺功能"));
        // Both messages come from the doctor's own id with sendOrigin 2; only the one with no
        // questionId is expected to join the group chat.
        EMClient.getInstance().chatManager().receiveTextMessage("101", incoming(101, 2, 0, -1, "本周复诊通知"));
        waitFor(() -> "本周复诊通知".equals(last(group).content));
        // Three means the two loaded group messages plus only the message on no question.
        assertEquals(3, messages(group).size());
    }

    @Test
    public void recallAfterTheSessionEndedShowsLogin() {
        ImChatFragmentNew chat = openChat(messagesTab(), "刘建国");
        send(chat, "这条要撤回");
        waitFor(() -> "这条要撤回".equals(last(chat).content) && last(chat).sendStatus == ImMessage.SEND_SUCCESS);
        synchronized (server.state()) {
            // Clearing the server's tokens ends the session, so the next authenticated request is
            // refused.
            server.state().tokens.clear();
        }
        onScreen(list(chat), messages(chat).size() - 1).findViewById(R.id.message_cotent).performLongClick();
        menu("撤回");
        waitFor(() -> shown(_main.get()) instanceof LoginFragment);
        // The recall never reached the server, so the message keeps messageType 1.
        assertEquals(1, stored(10001).get("messageType").getAsInt());
    }

    static String button(ImChatFragmentNew chat) {
        ViewGroup right = (ViewGroup) rightButton(chat);
        // Returns an empty string when the right-hand container has no children, so callers can
        // compare text without null checks.
        return right.getChildCount() == 0 ? "" : ((TextView) right.getChildAt(0)).getText().toString();
    }

    /** Back on the list (it reloads), then the patient's chat again. */
    ImChatFragmentNew reopen(MessageFragment m, String name, int status) {
        // Pausing and resuming reloads the list; the wait relies on the cache's conversation order
        // matching the row order that rowOf reads.
        _main.pause().resume();
        waitFor(() -> ImCache.getInstance().getConversations().get(rowOf(m, name)).lastQuestionBizStatus == status);
        return openChat(m, name);
    }

    /**
     * Walks question 5001 through bizStatus 3, 4 and 5 with the one right-hand button, whose label
     * and the input's visibility follow each step.
     */
    @Test
    public void endConsultationThenStartAndEndFollowUp() {
        MessageFragment m = messagesTab();
        ImChatFragmentNew chat = openChat(m, "刘建国");
        assertEquals("结束咨询", button(chat));
        assertEquals(View.VISIBLE, input(chat).getVisibility());
        click(rightButton(chat));
        // Ending the consultation asks for confirmation; the dialog's submit button confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(cn.zenrorel.common.R.id.submit));
        waitFor(() -> question(5001).get("bizStatus").getAsInt() == 3 && "发起回访".equals(button(chat)));
        // Once the consultation has ended, the input is hidden until a follow-up is started.
        assertEquals(View.GONE, input(chat).getVisibility());
        click(rightButton(chat));
        waitFor(() -> question(5001).get("bizStatus").getAsInt() == 4 && "结束回访".equals(button(chat)));
        assertEquals(View.VISIBLE, input(chat).getVisibility());
        click(rightButton(chat));
        waitFor(() -> question(5001).get("bizStatus").getAsInt() == 5 && "发起回访".equals(button(chat)));

        // A chat opened again with bizStatus 5 offers to start a new follow-up.
        assertEquals("发起回访", button(reopen(m, "刘建国", 5)));
    }

    @Test
    public void endConsultationRefusedByTheServerKeepsTheChatAsItWas() {
        ImChatFragmentNew chat = openChat(messagesTab(), "刘建国");
        synchronized (server.state()) {
            // With bizStatus 4 the server refuses to close the question.
            question(5001).addProperty("bizStatus", 4); // a follow-up started elsewhere
        }
        int before = server.requestCount("question/closeQuestion/5001/101");
        click(rightButton(chat));
        click(ShadowDialog.getLatestDialog().findViewById(cn.zenrorel.common.R.id.submit));
        waitFor(() -> server.requestCount("question/closeQuestion/5001/101") > before);
        // Waits half a second of real time after the refused request reaches the server, so a
        // wrong UI update has time to show before the checks.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(4, question(5001).get("bizStatus").getAsInt());
        assertEquals("结束咨询", button(chat));
        assertEquals(View.VISIBLE, input(chat).getVisibility());
    }

    /**
     * One incoming patient message must reload the conversation list, post a notification, send
     * the CONSULT_ACTION broadcast and appear in the chat already open.
     */
    @Test
    public void incomingMessageReloadsNotifiesBroadcastsAndShowsInOpenChat() {
        MessageFragment m = messagesTab();
        ImChatFragmentNew chat = openChat(m, "孙丽");
        int before = server.requestCount("doctor/queryPatientDialogList/101/1/200");
        EMClient.getInstance().chatManager().receiveTextMessage("10002", "{\"messageId\":9001,\"messageDetailId\":9001,"
                + "\"content\":\"我又开始咳嗽了\",\"messageType\":1,\"sendId\":10002,\"sendOrigin\":0,\"sendDate\":"
                + System.currentTimeMillis() + ",\"questionId\":5002,\"questionBizStatus\":3,"
                + "\"userBo\":{\"id\":10002,\"name\":\"孙丽\",\"headPicUrl\":\"\",\"phoneNo\":\"13900000002\"}}");
        // The dialog-list request count rising shows that the message made the tab reload.
        waitFor(() -> server.requestCount("doctor/queryPatientDialogList/101/1/200") > before);
        NotificationManager nm = (NotificationManager) _main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("孙丽", shadowOf(n).getContentTitle().toString());
        assertEquals("我又开始咳嗽了", shadowOf(n).getContentText().toString());
        boolean consult = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) consult |= "CONSULT_ACTION".equals(i.getAction());
        assertTrue(consult);
        // The adapter count matching the conversation size shows the list was notified of the new
        // message, not only the model changed.
        waitFor(() -> "我又开始咳嗽了".equals(last(chat).content) && list(chat).getAdapter().getItemCount() == messages(chat).size());
        assertEquals("我又开始咳嗽了", text(onScreen(list(chat), messages(chat).size() - 1), R.id.message_cotent));
    }

    /** A message as the IM service hands it over: sender, origin, question and its status. */
    static String incoming(long sendId, int origin, long question, int status, String content) {
        // Messages on the same question get the same id and others differ: question 5002 gives
        // 9102, and 0 gives 9100.
        long id = 9100 + question % 100;
        // content is inserted unescaped, so it must not contain quotes or backslashes; questionId
        // is left out when question is 0.
        return "{\"messageId\":" + id + ",\"messageDetailId\":" + id + ",\"content\":\"" + content
                + "\",\"messageType\":1,\"sendId\":" + sendId + ",\"sendOrigin\":" + origin + ",\"sendDate\":" + System.currentTimeMillis()
                + (question == 0 ? "" : ",\"questionId\":" + question) + ",\"questionBizStatus\":" + status + ",\"userBo\":{\"id\":" + sendId + ",\"name\":\"\"}}";
    }

    /**
     * A message on another patient's question must leave this chat alone, while a new question
     * from this patient must switch the chat to that question.
     */
    @Test
    public void anotherChatsMessageLeavesThisOneAndThePatientsNewQuestionIsFollowedUp() {
        ImChatFragmentNew chat = openChat(messagesTab(), "刘建国");
        int shown = messages(chat).size();
        EMClient.getInstance().chatManager().receiveTextMessage("101", incoming(101, 1, 5002, 3, "孙丽请复查肺功能"));
        // Checked at once, with no wait: the message from question 5002 must not be added to this
        // chat.
        assertEquals(shown, messages(chat).size());
        assertEquals("结束咨询", button(chat));
        send(chat, "请按时用药");
        waitFor(() -> "请按时用药".equals(last(chat).content) && last(chat).sendStatus == ImMessage.SEND_SUCCESS);
        // Sending still goes to question 5001.
        assertEquals(5001, stored(10001).get("questionId").getAsInt());

        synchronized (server.state()) {
            server.state().list("questions").add(new Gson().fromJson("{\"questionId\":5009,\"patientId\":10001,\"doctorId\":101,\"bizStatus\":3,\"createDate\":" + System.currentTimeMillis() + "}", JsonObject.class));
        }
        EMClient.getInstance().chatManager().receiveTextMessage("10001", incoming(10001, 0, 5009, 3, "又气短了"));
        // The patient's message on the new question 5009 makes the chat offer a follow-up for that
        // question.
        waitFor(() -> "发起回访".equals(button(chat)));
        click(rightButton(chat));
        waitFor(() -> question(5009).get("bizStatus").getAsInt() == 4 && "结束回访".equals(button(chat)));
        click(rightButton(chat));
        waitFor(() -> question(5009).get("bizStatus").getAsInt() == 5);
    }

    static String value(Fragment f, int id) {
        // Each field on the detail screen is a compound view whose value sits in the common
        // __value text view.
        return text(f.getView().findViewById(id), cn.zenrorel.common.R.id.__value);
    }

    @Test
    public void patientDetailFromChatAvatarAndFromGroupMembers() {
        MessageFragment m = messagesTab();
        ImChatFragmentNew chat = openChat(m, "刘建国");
        click(onScreen(list(chat), messages(chat).size() - 1).findViewById(R.id.icon));
        CustomerDetailFragment detail = (CustomerDetailFragment) open(chat.getActivity());
        waitFor(() -> "刘建国".equals(text(detail.getView(), R.id.name)));
        assertEquals("男", value(detail, R.id.ci_sex));
        // The expected age is worked out from the birth date and today's date, so the test stays
        // right as time passes.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.parse("1956-04-08"), java.time.LocalDate.now()).getYears()),
                value(detail, R.id.ci_age));
        click(detail.getView().findViewById(R.id.tv_left));
        Intent records = shadowOf(detail.getActivity()).getNextStartedActivity();
        // The left button opens the medical records through a ContainerActivity intent that names
        // the fragment class.
        assertEquals(MedicalRecordFragment.class.getName(), records.getStringExtra("FRAGMENT_CLASS_NAME"));
        click(detail.getView().findViewById(R.id.tv_right));
        // The right button on a detail screen opened from a chat finishes that screen.
        assertTrue(detail.getActivity().isFinishing());

        synchronized (server.state()) {
            // With the patient's name blanked, the detail screen must fall back to a masked phone
            // number.
            server.state().find("patients", "patientId", "10003").addProperty("name", "");
        }
        waitFor(() -> "我的患者群聊(3)".equals(text(m.getView(), R.id.group_name)));
        click(m.getView().findViewById(R.id.group));
        ImChatFragmentNew group = (ImChatFragmentNew) open(_main.get());
        // The group chat's right-hand button opens the member grid.
        click(((ViewGroup) rightButton(group)).getChildAt(0));
        GroupFragment members = (GroupFragment) open(group.getActivity());
        GridView grid = (GridView) members.getView().findViewById(R.id.group_list);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Position 2 is the third member, the patient whose name was blanked.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        CustomerDetailFragment third = (CustomerDetailFragment) open(members.getActivity());
        waitFor(() -> "139****0003".equals(text(third.getView(), R.id.name)));
        assertEquals("男", value(third, R.id.ci_sex));
        click(third.getView().findViewById(R.id.tv_right));
        // From the member grid, the right button starts a chat with that patient instead of
        // closing the screen.
        waitFor(() -> shadowOf(third.getActivity()).peekNextStartedActivity() != null);
        Fragment opened = open(third.getActivity());
        assertTrue(opened instanceof ImChatFragmentNew);
        assertEquals(10003L, opened.getArguments().getLong(ImChatFragmentNew.ARG_CID));
    }
}
