/*
 * Robolectric tests that drive the add-text screen through its own views. typeAndDone fills the
 * text field, taps colour swatch index 2 and presses done. One test starts from the image editor
 * and follows the request it starts to this screen. It then hands the editor the OK result and
 * reads back the sticker layer and BitmapHolder.textBitmap. The other test checks that blank text
 * neither finishes the screen nor sets a result.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.AppContent.Views.StickerView;
import media.mixer.app.manblazerphotosuit.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {

    private AddTextActivity typeAndDone(String text) {
        // Built on its own rather than from the editor's intent, so the link back to the editor is
        // made by hand with receiveResult.
        AddTextActivity screen = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_text)).setText(text);
        ((ViewGroup) screen.findViewById(R.id.ll_colors)).getChildAt(2).performClick();
        screen.findViewById(R.id.iv_done).performClick();
        return screen;
    }

    @Test
    public void redTextLandsInEditorAsRedSticker() {
        // The editor is given a blank 100x100 photo through BitmapHolder before it is built.
        BitmapHolder.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        EditImageScreen editor = Robolectric.buildActivity(EditImageScreen.class).setup().get();
        editor.findViewById(R.id.text).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddTextActivity.class.getName(), request.getComponent().getClassName());

        AddTextActivity screen = typeAndDone("Hi");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not route the result back by itself; this hands the editor the OK
        // result for its own request, after which the sticker is expected in fl_sticker.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);

        FrameLayout stickers = editor.findViewById(R.id.fl_sticker);
        assertEquals(1, stickers.getChildCount());
        assertTrue(stickers.getChildAt(0) instanceof StickerView);
        // Every fully opaque pixel of the rendered text must be exactly the colour expected from
        // swatch index 2; partly transparent edge pixels are skipped, since anti-aliasing blends
        // them.
        Bitmap text = BitmapHolder.textBitmap;
        int opaque = 0;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                if (Color.alpha(text.getPixel(x, y)) == 255) {
                    opaque++;
                    assertEquals(0xFFF44336, text.getPixel(x, y));
                }
            }
        }
        // Without this, a blank bitmap would pass the loop having checked nothing.
        assertTrue(opaque > 0);
    }

    @Test
    public void emptyTextReturnsNothing() {
        AddTextActivity screen = typeAndDone("  ");
        // Whitespace-only text counts as empty: the screen stays open and the result code stays
        // RESULT_CANCELED, the Activity default when no result is set.
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
