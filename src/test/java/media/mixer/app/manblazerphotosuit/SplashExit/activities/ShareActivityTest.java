/*
 * Writes a 20x20 JPEG to external storage, sets EditImageScreen's static resultBitmap and
 * savedImagePath to it, then opens the share screen and presses share. It then checks what the
 * screen starts: a chooser wrapping an ACTION_SEND of image/jpeg. The stream that the send carries
 * must be a content URI whose bytes match the file exactly.
 */
package media.mixer.app.manblazerphotosuit.SplashExit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import media.mixer.app.manblazerphotosuit.AppContent.Activity.EditImageScreen;
import media.mixer.app.manblazerphotosuit.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareSendsSavedJpeg() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "picture.jpg");
        EditImageScreen.resultBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            EditImageScreen.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        EditImageScreen.savedImagePath = saved.getAbsolutePath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI rather than a file URI; reading it through the content resolver must give
        // back the file's bytes.
        assertEquals("content", image.getScheme());
        byte[] sent = new byte[(int) saved.length()];
        // One read must fill the whole buffer; the length check and the array compare together
        // prove the bytes match.
        assertEquals(sent.length, share.getContentResolver().openInputStream(image).read(sent));
        assertArrayEquals(java.nio.file.Files.readAllBytes(saved.toPath()), sent);
    }
}
