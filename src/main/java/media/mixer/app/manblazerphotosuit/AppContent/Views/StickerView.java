/*
 * Keeps the sticker's placement in one matrix, which onDraw applies to the bitmap and from which
 * the corners and the hit test are derived on every touch. A press picks the action: delete
 * handle, scale handle (saving the matrix, distance and angle to start from) or the sticker body.
 * The listener hears of deletes and of the sticker becoming the one edited and brought to the
 * front, so it must be set before the first press that hits. Moves then either translate the
 * matrix by the finger's step or rebuild it from the saved start.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the whole sticker layer: its bitmap drawn through a matrix, centred at first. A
 * drag on the sticker moves it. In edit mode it shows a border, a delete handle at the top-left
 * corner and, at the bottom-right corner, a handle that scales and rotates the sticker by the
 * finger's distance and angle from its centre. A touch that misses the sticker and its handles is
 * not consumed, so it reaches the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Which action the current press started; it stays set until the next press.
     */
    private static final int MOVE = 1;
    private static final int ZOOM = 2;

    private final Matrix matrix = new Matrix();
    /** The matrix, finger distance and angle from the centre when the scale handle was touched. */
    private final Matrix startMatrix = new Matrix();
    private float startDistance;
    private float startAngle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Radius of a handle, drawn and touched. */
    private final float handle;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    private int mode;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handle = 12 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /** Must be called before the view gets its size, which centres the bitmap. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == 0) {
            // Only the first sizing centres the bitmap; later size changes leave the matrix, and
            // the user's placement, alone. Example: a 1080x1920 view and a 400x300 bitmap
            // translate by 340, 810.
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /** The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Mapping the corners rather than taking a bounding box keeps the border and handles on
        // the sticker when it is rotated.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Testing in bitmap coordinates through the inverse matrix makes the hit test exact for a
        // rotated or scaled sticker.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            paint.setColor(Color.GRAY);
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the last corner back to the first, closing the border.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            drawHandle(canvas, c[0], c[1], Color.RED, true);
            drawHandle(canvas, c[4], c[5], Color.BLUE, false);
        }
    }

    /** A filled circle with a white cross (delete) or a white diagonal stroke (scale). */
    private void drawHandle(Canvas canvas, float x, float y, int color, boolean cross) {
        paint.setColor(color);
        // The paint's default fill style makes the circle solid; the lines use the stroke width
        // set in the constructor.
        canvas.drawCircle(x, y, handle, paint);
        paint.setColor(Color.WHITE);
        float d = handle / 2;
        canvas.drawLine(x - d, y - d, x + d, y + d, paint);
        if (cross) {
            canvas.drawLine(x - d, y + d, x + d, y - d, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        // The midpoint of two opposite corners is the centre under any rotation or scale.
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;
        float distance = (float) Math.hypot(x - cx, y - cy);
        float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, so a press where it overlaps the scale handle
                // or the body deletes.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) < handle) {
                    listener.onDeleteClick();
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) < handle) {
                    mode = ZOOM;
                    startMatrix.set(matrix);
                    startDistance = distance;
                    startAngle = angle;
                } else if (onSticker(x, y)) {
                    mode = MOVE;
                } else {
                    // A miss returns false, so this press and the moves after it go to the views
                    // below.
                    return false;
                }
                listener.onEdit(this);
                listener.onTop(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // lastX and lastY hold the previous event's position, set at the end of every
                    // handled event, so each move adds only the latest step.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else {
                    // The centre stays put. A finger nearer the centre than a handle's radius
                    // scales as if at that radius, so the sticker never shrinks to nothing.
                    float scale = Math.max(distance, handle) / startDistance;
                    // Rebuilding from the saved matrix keeps the change absolute: a finger moving
                    // from 100 to 150 px off centre and from 0 to 30 degrees gives scale 1.5 and a
                    // 30 degree turn, not growth compounded per event. Scaling and rotating about
                    // the centre leave it fixed, so cx and cy stay as they were at the press.
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(angle - startAngle, cx, cy);
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
