/*
 * Robolectric tests for the photo editor screen, each built by setUp on a solid-coloured 100x100
 * photo with the static selection and sticker cleared. The helpers turn view ids into real touch
 * sequences (touch, tapItem) so that the lists' own touch handling picks the item. They also read
 * back what the editor shows: the resource behind an ImageView and the photo view inside
 * fl_gallery_img. The tests cover frames, suits, effects with their progress card, stickers,
 * adjustment bars, reset and saving. Where a click may post work, they idle the main looper before
 * asserting.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.AppContent.Views.StickerView;
import media.mixer.app.manblazerphotosuit.R;
import media.mixer.app.manblazerphotosuit.SplashExit.activities.ShareActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditImageScreenTest {
    private EditImageScreen screen;

    @Before
    public void setUp() {
        BitmapHolder.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        BitmapHolder.bitmap.eraseColor(Color.rgb(200, 100, 50));
        // These statics are reset before every build so that no earlier test's choice carries into
        // this one.
        BitmapHolder.selectedPosition = 0;
        EditImageScreen.currentSticker = null;
        screen = Robolectric.buildActivity(EditImageScreen.class).setup().get();
    }

    /** Sends a touch from (x, y) to (toX, toY): a tap when they are equal. */
    private static void touch(View view, float x, float y, float toX, float toY) {
        // Down, move and up share one timestamp, so the gesture takes no time at all.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (x != toX || y != toY) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void tapItem(int listId, int position) {
        ViewGroup list = screen.findViewById(listId);
        View item = list.getChildAt(position);
        // Item centre in the list's own coordinates, with the scroll taken off: an item from 180
        // to 240 in a list scrolled by 100 is tapped at x = 110. The tap goes to the list, not the
        // item, so the list decides which item was hit.
        float x = (item.getLeft() + item.getRight()) / 2f - list.getScrollX();
        touch(list, x, list.getHeight() / 2f, x, list.getHeight() / 2f);
    }

    private int resId(int imageId) {
        // Gives the resource id that Robolectric recorded when the drawable was created.
        return shadowOf(((ImageView) screen.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private ImageView photo() {
        // Reset swaps this view for a new one (see the reset test), so callers fetch it again each
        // time rather than keep it.
        return (ImageView) ((ViewGroup) screen.findViewById(R.id.fl_gallery_img)).getChildAt(0);
    }

    private Bitmap photoBitmap() {
        return ((BitmapDrawable) photo().getDrawable()).getBitmap();
    }

    @Test
    public void frameAndSuitTapsChangeTheirImages() {
        // The fourth frame item is expected to show R.drawable.b4.
        tapItem(R.id.hlv_frame, 3);
        assertEquals(R.drawable.b4, resId(R.id.frame_img));

        screen.findViewById(R.id.suit).performClick();
        // Idled so anything the click posted has run before the suit row is touched.
        ShadowLooper.idleMainLooper();
        ViewGroup suits = screen.findViewById(R.id.hlv_suit);
        // Dragged left by 280 px, the row's item 5 (x 300 to 360) sits under x = 30.
        touch(suits, 300, 30, 20, 30);
        // The drag and the tap are separate gestures; only the tap selects, and item index 5 is
        // expected to show suit_6.
        touch(suits, 30, 30, 30, 30);
        assertEquals(R.drawable.suit_6, resId(R.id.img_suit));
    }

    @Test
    public void effectAppliesAfterTheCardAndItemZeroRestoresTheOriginal() {
        screen.findViewById(R.id.effect).performClick();
        ShadowLooper.idleMainLooper();
        // The card that is expected to show while an effect is being applied.
        View card = screen.findViewById(R.id.llProgress);
        tapItem(R.id.hlv_effect, 3);
        // The card is up right after the tap; two seconds of looper time later it must be gone and
        // the photo must differ from the source.
        assertEquals(View.VISIBLE, card.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(photoBitmap().sameAs(BitmapHolder.bitmap));

        tapItem(R.id.hlv_effect, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Item 0 gives back the very source bitmap object, not a filtered copy.
        assertSame(BitmapHolder.bitmap, photoBitmap());
    }

    @Test
    public void stickerFromTheDialogIsAddedAndDeletedAndTouchesBesideItDragThePhoto() {
        screen.findViewById(R.id.sticker).performClick();
        GridView grid = screen.stickerDialog.findViewById(R.id.gv_stickers);
        // The sticker this adds is expected to be pcpe_mustache_3, whose size is used further down
        // to find its handle.
        grid.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        ViewGroup layer = screen.findViewById(R.id.fl_sticker);
        assertTrue(layer.getChildAt(0) instanceof StickerView);

        ViewGroup main = screen.findViewById(R.id.fl_main);
        // The drag from (20, 300) to (60, 280) starts beside the sticker, so it moves the photo
        // instead: translationX becomes the 40 px horizontal move and the sticker stays.
        touch(main, 20, 300, 60, 280);
        assertEquals(40, photo().getTranslationX(), 0);
        assertEquals(1, layer.getChildCount());

        // The sticker starts centred, so its top-left corner, the delete handle, is found from
        // its size.
        Bitmap sticker = BitmapFactory.decodeResource(screen.getResources(), R.drawable.pcpe_mustache_3);
        float x = (layer.getWidth() - sticker.getWidth()) / 2f;
        float y = (layer.getHeight() - sticker.getHeight()) / 2f;
        // Layer coordinates are sent to fl_main, which relies on the layer sitting at fl_main's
        // top-left; a tap on the handle must remove the sticker.
        touch(main, x, y, x, y);
        assertEquals(0, layer.getChildCount());
    }

    /**
     * Pulls out the 20 matrix entries, so that two filters can be compared entry by entry within a
     * tolerance.
     */
    private float[] filterOf(ColorMatrixColorFilter filter) {
        ColorMatrix matrix = new ColorMatrix();
        filter.getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void eachAdjustBarKeepsTheOthersSettings() {
        ((SeekBar) screen.findViewById(R.id.seek_brightness)).setProgress(150);
        // The expected filter comes from the screen's own buildColorFilter, so this checks which
        // arguments the bar passes, not the matrix maths. Brightness progress 150 must become
        // 0.75, with the other two arguments at 50 and 1.
        assertArrayEquals(filterOf(screen.buildColorFilter(0.75f, 50, 1)),
                filterOf((ColorMatrixColorFilter) photo().getColorFilter()), 1e-6f);
        ((SeekBar) screen.findViewById(R.id.seek_saturation)).setProgress(0);
        // Saturation 0 changes only the last argument; 0.75 and 50 must carry over from the
        // brightness bar.
        assertArrayEquals(filterOf(screen.buildColorFilter(0.75f, 50, 0)),
                filterOf((ColorMatrixColorFilter) photo().getColorFilter()), 1e-6f);
    }

    @Test
    public void resetClearsStickersAndAdjustmentsOnYesAndKeepsThemOnNo() {
        screen.addSticker(R.drawable.pcpe_hair_1);
        SeekBar brightness = screen.findViewById(R.id.seek_brightness);
        brightness.setProgress(150);
        ImageView adjusted = photo();
        ViewGroup layer = screen.findViewById(R.id.fl_sticker);

        screen.findViewById(R.id.reset).performClick();
        // No keeps everything: the sticker, the same photo view and its colour filter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, layer.getChildCount());
        assertSame(adjusted, photo());
        assertNotNull(adjusted.getColorFilter());

        screen.findViewById(R.id.reset).performClick();
        // Yes clears the stickers, puts a new photo view in place and sets brightness back to 100.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, layer.getChildCount());
        assertNotSame(adjusted, photo());
        assertEquals(100, brightness.getProgress());
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
        screen.findViewById(R.id.save).performClick();
        // savedImagePath is the static path the screen records on saving; the file there must
        // decode as an image.
        byte[] jpeg = Files.readAllBytes(new File(EditImageScreen.savedImagePath).toPath());
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        // The first broadcast the app sent must carry the saved file's path as its data.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(EditImageScreen.savedImagePath, scan.getData().getPath());
        assertEquals(ShareActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSaveOpensNoShareScreen() throws Exception {
        // A file where the app's folder belongs makes the write fail.
        new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)).createNewFile();
        // The failed write must start no share screen and must leave the editor open.
        screen.findViewById(R.id.save).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
