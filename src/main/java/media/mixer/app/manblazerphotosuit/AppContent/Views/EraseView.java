/*
 * An eraser over one image: setImageBitmap keeps the given image as the static source and edits a
 * mutable copy. Touches clear that copy, paint the source back into it or flood-clear it by
 * colour. Every press first pushes a copy of the image onto the undo list and empties redo; undo
 * and redo then swap images between the two lists and the current one. Touches are mapped from
 * view to bitmap coordinates by the centring margins and the finger offset, so the working point
 * sits above the finger. The result is read back with getFinalBitmap.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its bitmap centred in the view, which fills its parent (the default measure of a
 * wrap_content child), and edits it by touch at the finger moved up by the offset. Modes: 0 zoom
 * (takes no touches), 1 manual erase, 2 auto erase, 4 restore, 5 preview of the untouched source.
 */
public class EraseView extends View {
    /** The untouched image last given to setImageBitmap: restore paints it back, preview shows it. */
    private static Bitmap source;
    /**
     * The mutable copy being edited; undo and redo replace it with a saved image rather than
     * changing it.
     */
    private Bitmap bitmap;
    /** Images as they were before each step, and as they were before each undo. */
    private final List<Bitmap> undoSteps = new ArrayList<>();
    private final List<Bitmap> redoSteps = new ArrayList<>();
    private final Paint clearPaint = brush(PorterDuff.Mode.CLEAR);
    private final Paint restorePaint = brush(PorterDuff.Mode.SRC);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint();
    private boolean touchEnabled;
    private boolean touching;
    private int mode;
    /**
     * Half the stroke width in pixels, and the radius of the ring shown around the working point.
     */
    private int radius = 10;
    /**
     * How far above the finger, in pixels, the working point lies.
     */
    private int offset;
    /**
     * Largest per-channel difference the auto erase still clears; 0 takes only the exact seed
     * colour.
     */
    private int threshold;
    /** The last working point, in bitmap pixels. */
    private float lastX, lastY;

    public EraseView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        ringPaint.setColor(Color.RED);
        // 90 of 255, so the preview shows the source partly see-through.
        previewPaint.setAlpha(90);
    }

    /** A round stroke that writes with the given mode. */
    private static Paint brush(PorterDuff.Mode mode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(mode));
        return paint;
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        // The copy must be mutable and ARGB_8888, so a Canvas and setPixels can write to it and
        // cleared pixels can turn transparent.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The shader reads the untouched source at the same coordinates, so a restore stroke
        // brings back the original pixels there and undoes every earlier erase at that spot.
        restorePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void undo() {
        step(undoSteps, redoSteps);
    }

    public void redo() {
        step(redoSteps, undoSteps);
    }

    /** Keeps the current image in to and shows the last one of from instead. */
    private void step(List<Bitmap> from, List<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        // Example: after two presses undo holds A and B and the current image is C; undo moves C
        // to redo and shows B, and redo brings C back.
        to.add(bitmap);
        bitmap = from.remove(from.size() - 1);
        invalidate();
    }

    /** The edited image; cleared pixels are transparent. */
    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    /** Both views size their image alike, from the source, so the preview lies under the edit. */
    private float left() {
        // A 1080 px wide view and an 800 px source give 140, so a touch at x 500 lands on bitmap
        // column 360.
        return (getWidth() - source.getWidth()) / 2f;
    }

    private float top() {
        return (getHeight() - source.getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == 5) {
            canvas.drawBitmap(source, left(), top(), previewPaint);
            return;
        }
        canvas.drawBitmap(bitmap, left(), top(), null);
        if (touching && (mode == 1 || mode == 4)) {
            canvas.drawCircle(left() + lastX, top() + lastY, radius, ringPaint);
        }
    }

    /** A press starts one undo step: a stroke in modes 1 and 4, a single fill in mode 2. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves these events to other views; mode 0 takes none.
        if (!touchEnabled || mode == 0) {
            return false;
        }
        float x = event.getX() - left();
        // The offset is taken off y, so with an offset of 100 the image is edited 100 px above the
        // finger.
        float y = event.getY() - offset - top();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The snapshot is taken before any change of this press, so one undo reverts the whole
            // stroke or fill; any new press drops the redo list.
            undoSteps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            redoSteps.clear();
            // Starting the segment at the touch point makes the first drawLine a round dot of the
            // brush's size.
            lastX = x;
            lastY = y;
            if (mode == 2) {
                fill((int) x, (int) y);
            }
        }
        // A fill acts once, on the press; later moves in mode 2 only update the working point.
        if (mode != 2 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            Paint paint = mode == 1 ? clearPaint : restorePaint;
            // The stroke width is the diameter, so the stroke's edge matches the ring of this
            // radius drawn in onDraw.
            paint.setStrokeWidth(2 * radius);
            new Canvas(bitmap).drawLine(lastX, lastY, x, y, paint);
        }
        lastX = x;
        lastY = y;
        // False after an up or cancel, which hides the ring.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        invalidate();
        return true;
    }

    /**
     * Clears the pixels joined to (x, y) side by side whose every channel, alpha too, is within
     * the threshold of the colour there. A cleared pixel is 0, so none is taken twice.
     */
    private void fill(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A press in the margin outside the image fills nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // Each pixel is pushed at most once, because it is zeroed as it is pushed, so w*h entries
        // always suffice.
        int[] stack = new int[w * h];
        int n = 0;
        stack[n++] = y * w + x;
        // The seed's colour was saved first, so zeroing it here only marks it taken.
        pixels[y * w + x] = 0;
        while (n > 0) {
            int p = stack[--n];
            int px = p % w;
            // Left and right neighbours are dropped at the row ends so the fill never wraps to the
            // next row; up and down are bounds-checked below. With w = 4, p = 5 (column 1, row 1)
            // gives 4, 6, 1 and 9.
            for (int q : new int[]{px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p - w, p + w}) {
                // A pixel already equal to 0, transparent black, counts as taken: it is neither
                // cleared again nor spread through.
                if (q >= 0 && q < pixels.length && pixels[q] != 0 && near(pixels[q], seed)) {
                    pixels[q] = 0;
                    stack[n++] = q;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha of the packed ARGB int; any
            // channel off by more than threshold rejects the pixel.
            if (Math.abs((a >>> shift & 0xFF) - (b >>> shift & 0xFF)) > threshold) {
                return false;
            }
        }
        return true;
    }
}
