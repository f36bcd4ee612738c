/*
 * Tests the start screen's pick flow. pickFrom presses the pick button and unwraps the chooser to
 * check that it asks for any image through ACTION_GET_CONTENT. It returns the chooser so that each
 * test can answer it. A picked PNG must be decoded into BitmapHolder.bitmap at its own size and
 * must open free crop; a cancelled pick must start nothing.
 */
package media.mixer.app.manblazerphotosuit.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import media.mixer.app.manblazerphotosuit.AppContent.Activity.FreeCropActivity;
import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Presses the pick button and returns the picker request it started. */
    private Intent pickFrom(StartActivity start) {
        start.findViewById(R.id.btn_pick).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The chooser is returned, not the inner pick intent, because it is what the activity
        // started, and receiveResult finds the request by the started intent.
        return chooser;
    }

    @Test
    public void pickedPhotoOpensFreeCrop() throws Exception {
        File png = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        shadow.receiveResult(pickFrom(start), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));

        assertEquals(FreeCropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // 40 by 30 shows the image was decoded at full size, not scaled.
        assertEquals(40, BitmapHolder.bitmap.getWidth());
        assertEquals(30, BitmapHolder.bitmap.getHeight());
    }

    @Test
    public void cancelledPickStaysOnStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        shadow.receiveResult(pickFrom(start), Activity.RESULT_CANCELED, null);

        // RESULT_CANCELED with no data must leave the start screen with nothing started.
        assertNull(shadow.getNextStartedActivity());
    }
}
