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
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.dryad.ui.MainActivity;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.customer.MedicalRecordFragment;
import cn.zenrorel.dryad.util.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MedicalRecordTest extends AppTestBase {
    static final String PATIENT_TEL = "13900000001";

    static Fragment fragment(Activity activity) {
        return ((ContainerActivity) activity).getSupportFragmentManager().findFragmentById(cn.zenrorel.common.R.id.container);
    }

    /** Logs in as the project doctor and opens the records of patient 10001 as the patient detail does. */
    static ContainerActivity openRecords() {
        MainActivity main = launch();
        login(main, DOCTOR_PHONE, PASSWORD);
        waitFor(() -> shown(main) instanceof MainFragment);
        Intent intent = MedicalRecordFragment.buildPickIntent(main, 10001, PATIENT_TEL, 101);
        ContainerActivity records = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) fragment(records).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        return records;
    }

    static String pageUrl(Activity records) {
        WebView web = (WebView) fragment(records).getView().findViewById(cn.zenrorel.common.R.id.__webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    static String fetch(String url) throws Exception {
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

        click(list.getChildAt(1));
        assertEquals("http://localhost:8765/h5/record/5002?token=" + token, pageUrl(records));
        assertEquals(View.GONE, view.findViewById(R.id.update_image).getVisibility());
        String page = fetch(pageUrl(records));
        assertTrue(page, page.contains("住院 2025-11-10") && page.contains("<h3>肺功能</h3>")
                && page.contains("http://localhost:8765/files/9001/pft1.png"));
    }
}
