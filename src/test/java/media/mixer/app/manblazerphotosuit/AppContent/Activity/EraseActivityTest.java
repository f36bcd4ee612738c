/*
 * Robolectric tests for the erase screen. open builds a 100x100 photo of upright stripes in
 * BitmapHolder, starts the screen and takes its EraseView as the second child of main_rel.
 * Positions are given as fractions of the view's working bitmap. at turns them into view points
 * with the bitmap centred, and touch adds the view's offset so that the finger sits below that
 * point. step waits for undo and redo to land, polling a sample pixel while idling the main
 * looper.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.AppContent.Views.EraseView;
import media.mixer.app.manblazerphotosuit.R;

/** Jobs 4 to 9 and 20 through the erase screen's buttons and touches on its EraseView. */
@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    private EraseActivity activity;
    private EraseView view;

    /** Opens the erase screen on a 100x100 image of upright stripes of the given colours. */
    private void open(int... colours) {
        int[] pixels = new int[100 * 100];
        for (int i = 0; i < pixels.length; i++) {
            // Column x = i % 100 takes stripe x * n / 100. With three colours, columns 0 to 33
            // take the first, 34 to 66 the second and 67 to 99 the third.
            pixels[i] = colours[i % 100 * colours.length / 100];
        }
        BitmapHolder.bitmap = Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        // Idled before the view is looked up, so that work posted during setup has run.
        ShadowLooper.idleMainLooper();
        view = (EraseView) ((ViewGroup) activity.findViewById(R.id.main_rel)).getChildAt(1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The view point over the bitmap point at fractions (fx, fy) of its size. */
    private float[] at(float fx, float fy) {
        Bitmap b = view.getFinalBitmap();
        // The bitmap is centred in the view: in a 300 px wide view a 100 px bitmap starts at 100,
        // so fx = 0.25 gives x = 125.
        return new float[]{(view.getWidth() - b.getWidth()) / 2f + fx * b.getWidth(),
                (view.getHeight() - b.getHeight()) / 2f + fy * b.getHeight()};
    }

    /** Touches target with the working point (finger less offset) at(fx, fy). */
    private void touch(View target, int action, float fx, float fy) {
        float[] at = at(fx, fy);
        // Adding getOffset to y puts the finger below the spot, so the view's working point,
        // offset above the finger, lands on at(fx, fy).
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1] + view.getOffset(), 0));
    }

    private void tap(float fx, float fy) {
        touch(view, MotionEvent.ACTION_DOWN, fx, fy);
        touch(view, MotionEvent.ACTION_UP, fx, fy);
    }

    private int pixel(float fx, float fy) {
        Bitmap b = view.getFinalBitmap();
        // Fractions map to pixels by truncation: 0.25 of 100 is pixel 25.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    /** Clicks undo or redo and waits for its thread to post the step to the UI thread. */
    private void step(int id, int expected) throws InterruptedException {
        click(id);
        // Polls at most 500 times, 10 ms apart (about 5 s), until the sample pixel shows the
        // expected value. If it never does, the loop simply ends and the caller's assert reports
        // it.
        for (int i = 0; i < 500 && pixel(0.25f, 0.25f) != expected; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void manualClearsAtTheOffsetPointZoomDoesNot() {
        open(Color.RED);
        click(R.id.iv_Manual);
        tap(0.25f, 0.25f);
        // The tapped spot is cleared to 0, fully transparent; lower in the same column the red
        // stays.
        assertEquals(0, pixel(0.25f, 0.25f));
        assertEquals(Color.RED, pixel(0.25f, 0.75f));

        click(R.id.iv_Zoom);
        View layout = activity.findViewById(R.id.main_rel);
        // In zoom mode a drag on main_rel pans the layout, giving a non-zero translationX, and
        // clears nothing.
        touch(layout, MotionEvent.ACTION_DOWN, 0.25f, 0.1f);
        touch(layout, MotionEvent.ACTION_MOVE, 0.75f, 0.1f);
        assertEquals(Color.RED, pixel(0.25f, 0.1f));
        assertNotEquals(0f, layout.getTranslationX(), 0f);
    }

    @Test
    public void autoClearsColoursWithinTheThresholdOnly() {
        open(Color.RED, Color.rgb(235, 10, 10), Color.BLUE);
        click(R.id.iv_Auto);
        // The tap is on the first stripe at 0.1. Red is cleared in another row, and so is the
        // near-red second stripe at 0.5, so the clear reaches beyond the tapped spot. The blue
        // third stripe stays.
        tap(0.1f, 0.5f);
        assertEquals(0, pixel(0.1f, 0.9f));
        assertEquals(0, pixel(0.5f, 0.1f));
        assertEquals(Color.BLUE, pixel(0.9f, 0.5f));
    }

    @Test
    public void restoreBringsBackWhatPreviewShowsUndoRedo() throws Exception {
        open(Color.RED);
        click(R.id.iv_Manual);
        tap(0.25f, 0.25f);
        click(R.id.iv_Restore);
        ShadowLooper.idleMainLooper();
        // The source shows through the cleared spot from the preview behind.
        View layout = activity.findViewById(R.id.main_rel);
        // The whole layout is drawn into one bitmap so that whatever lies behind the EraseView
        // shows where its pixel was cleared.
        Bitmap shown = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(shown));
        float[] at = at(0.25f, 0.25f);
        int under = shown.getPixel((int) at[0], (int) at[1]);
        // Alpha is forced to full before comparing, since the drawn pixel may be only partly
        // opaque.
        assertEquals(Color.RED, under | 0xFF000000);

        // In restore mode a tap brings the source colour back at the spot.
        tap(0.25f, 0.25f);
        assertEquals(Color.RED, pixel(0.25f, 0.25f));
        // Undo must take back the restore and redo must repeat it; the pixel is awaited, not read
        // at once.
        step(R.id.iv_Undo, 0);
        assertEquals(0, pixel(0.25f, 0.25f));
        step(R.id.iv_Redo, Color.RED);
        assertEquals(Color.RED, pixel(0.25f, 0.25f));
    }

    @Test
    public void saveReturnsTheEditAndFreeCropOpensEditor() {
        open(Color.RED);
        FreeCropActivity crop = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        // Free crop starts the erase screen with request code 456, so that it can later receive
        // the erase result.
        crop.startActivityForResult(new Intent(crop, EraseActivity.class), 456);
        Intent started = shadowOf(crop).getNextStartedActivity();
        click(R.id.iv_save);
        // Saving puts the view's own final bitmap object into BitmapHolder.bitmap and sets
        // RESULT_OK.
        assertSame(view.getFinalBitmap(), BitmapHolder.bitmap);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Given the OK result, free crop must go on to the editor.
        shadowOf(crop).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(EditImageScreen.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorPhotoShowsAnEraseSavedFromItsTool() {
        BitmapHolder.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        EditImageScreen editor = Robolectric.buildActivity(EditImageScreen.class).setup().get();
        editor.findViewById(R.id.erase).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), started.getComponent().getClassName());
        // Before starting erase, the editor stores an eraseBitmap as wide as its fl_main.
        assertEquals(editor.findViewById(R.id.fl_main).getWidth(), BitmapHolder.eraseBitmap.getWidth());
        // BitmapHolder.bitmap is replaced before the result arrives; afterwards the editor must
        // show exactly this new object.
        BitmapHolder.bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, null);
        ImageView photo = (ImageView) ((ViewGroup) editor.findViewById(R.id.fl_gallery_img)).getChildAt(0);
        assertSame(BitmapHolder.bitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }
}
