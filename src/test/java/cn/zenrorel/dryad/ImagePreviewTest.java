/*
 * Opens the image preview in its editable mode on three images starting at index 1, deletes the
 * image shown, and goes back; the preview must finish with RESULT_OK and an "images" extra holding
 * the two other images in their original order.
 */
package cn.zenrorel.dryad;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.zenrorel.dryad.ui.ImagePreviewActivity;
import cn.zenrorel.dryad.ui.ImagePreviewActivity.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the preview as the upload screen opens it (editable) deletes an image and returns the rest. */
public class ImagePreviewTest extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void deletingReturnsTheRest() {
        ArrayList<Image> images = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            Image image = new Image();
            // url and fullUrl both hold the same local path.
            image.url = image.fullUrl = "/sdcard/Pictures/" + name + ".jpg";
            images.add(image);
        }
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                ImagePreviewActivity.buildIntent(RuntimeEnvironment.getApplication(), images, 1, null, true)).setup().get();
        click(preview.findViewById(R.id.delete));
        // The result is sent on back, not on the delete tap itself.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ArrayList<Image> rest = (ArrayList<Image>) shadowOf(preview).getResultIntent().getSerializableExtra("images");
        assertEquals(2, rest.size());
        assertEquals("/sdcard/Pictures/a.jpg", rest.get(0).url);
        assertEquals("/sdcard/Pictures/c.jpg", rest.get(1).url);
    }
}
