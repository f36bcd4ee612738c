/*
 * Robolectric tests for the free-crop screen. setUp puts a blue 100x130 photo in BitmapHolder,
 * builds the screen and derives a rectangle from the CropView's size. trace draws the outline
 * through the CropView's own touch handling. doneAlphas presses Done, allows time for the cut,
 * checks that the erase screen was started for a result, and samples the cut's alpha inside the
 * rectangle and to its left. Other tests cover Done with no outline, rotation and the overlay
 * timers.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.AppContent.Views.CropView;
import media.mixer.app.manblazerphotosuit.R;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {
    private FreeCropActivity activity;
    /** The traced square in photo coordinates; left of it, room to sample beyond the mask's blur. */
    private int l, t, r, b;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(100, 130, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        BitmapHolder.bitmap = photo;
        activity = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        // For a 400x520 view this gives l = 160, r = 380, t = 130 and b = 390, leaving the sample
        // column l / 2 = 80 well left of the outline.
        l = cropView().getWidth() * 2 / 5;
        r = cropView().getWidth() * 19 / 20;
        t = cropView().getHeight() / 4;
        b = 3 * t;
    }

    private CropView cropView() {
        return (CropView) ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildAt(0);
    }

    /** Traces the square from its top-left corner: four sides, or three when open. */
    private void trace(boolean closed) {
        int[] xs = {l, r, r, l, l}, ys = {t, t, b, b, t};
        // A closed trace has 5 points and ends back at the top-left. An open trace has 4 and ends
        // at the bottom-left, so the left side is never drawn. The first point is DOWN, the last
        // UP and the rest MOVE.
        int n = closed ? 5 : 4;
        for (int i = 0; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            cropView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs[i], ys[i], 0));
        }
    }

    /** Presses Done; gives the cut's alpha in the square's middle and halfway left of it. */
    private int[] doneAlphas() {
        activity.findViewById(R.id.done).performClick();
        // 100 ms of looper time lets the cut finish before the started activity and the bitmap are
        // read.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(EraseActivity.class.getName(), shadowOf(activity)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
        Bitmap cut = BitmapHolder.bitmap;
        return new int[] {Color.alpha(cut.getPixel((l + r) / 2, (t + b) / 2)),
                Color.alpha(cut.getPixel(l / 2, t))};
    }

    @Test
    public void closedOutlineKeepsInside() {
        trace(true);
        int[] alphas = doneAlphas();
        // A closed outline keeps the inside opaque and clears the outside; 240 and 15 leave room
        // for blurred edges.
        assertTrue(alphas[0] > 240 && alphas[1] < 15);
    }

    @Test
    public void openStrokeKeepsOutside() {
        trace(false);
        int[] alphas = doneAlphas();
        // An open stroke does the opposite: it clears the inside and keeps the outside.
        assertTrue(alphas[0] < 15 && alphas[1] > 240);
    }

    @Test
    public void doneWithoutOutlineStartsNothing() {
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        // With no outline, Done must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rotateSwapsSidesAndClearsOutline() {
        View crop = activity.findViewById(R.id.crop_it);
        // The sizes are read from the layout params, which rotate is expected to swap, not from
        // the measured size.
        int w = crop.getLayoutParams().width, h = crop.getLayoutParams().height;
        trace(false);
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(h, crop.getLayoutParams().width);
        assertEquals(w, crop.getLayoutParams().height);
        // CropView.points is static, so rotate must empty it too, and the crop frame must still
        // hold exactly one child.
        assertTrue(CropView.points.isEmpty());
        assertEquals(1, ((ViewGroup) crop).getChildCount());
    }

    @Test
    public void overlaysHide() throws InterruptedException {
        // The ad SDK cannot load its dex here, and reports that about half a second later.
        for (int i = 0; i < 3000 && ShadowLog.getLogsForTag("hr").isEmpty(); i++) {
            // At most 3000 rounds of 1 ms of sleep plus 1 ms of looper time, until a log appears
            // under tag hr.
            Thread.sleep(1);
            ShadowLooper.idleMainLooper(1, MILLISECONDS);
        }
        // Without the error, the 5 s cap alone would hide the overlay at the last check.
        assertFalse(ShadowLog.getLogsForTag("hr").isEmpty());
        // The time of the error. The ad overlay must still show 1999 ms after it and be gone at
        // 2000 ms.
        long error = SystemClock.uptimeMillis();
        View hint = activity.findViewById(R.id.closeView);
        // The hint must hide at once when tapped.
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        View ad = activity.findViewById(R.id.ll_Ad_Progress);
        ShadowLooper.idleMainLooper(error + 1999 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(View.GONE, ad.getVisibility());
    }
}
