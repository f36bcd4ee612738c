/*
 * A free-hand outline tool: touches append points to a static list, and onDraw turns that list
 * into a red polyline over the bitmap. The points and the closed flag are static, so the screen
 * that owns the view can read the outline and isCropInside after drawing; building a new CropView
 * resets both. Because the bitmap is drawn unscaled at the origin, touch coordinates are bitmap
 * pixels directly.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and records the finger's outline on it in bitmap coordinates. Each touch
 * starts a new outline.
 */
public class CropView extends View {
    /**
     * Shared by every CropView; the constructor and each new press clear it.
     */
    public static List<Point> points = new ArrayList<>();
    private static boolean closed;
    /** Lifting the finger this close (px) to the first point closes the outline. */
    private static final int CLOSE_DISTANCE = 60;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
    }

    /** Whether the outline was closed, so Done keeps its inside rather than its outside. */
    public static boolean isCropInside() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press discards the previous outline, closed or not.
                points.clear();
                closed = false;
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                // The lift position is kept even when nothing closes, so an open outline ends
                // where the finger left.
                points.add(point);
                // A trace starting at (100,100) and lifted at (130,140) ends 50 px away, under 60,
                // so it closes; a bare tap adds only two points and never closes.
                Point first = points.get(0);
                // More than a tap, ending near the start: the outline ends on its first point.
                if (points.size() > 2
                        && Math.hypot(point.x - first.x, point.y - first.y) < CLOSE_DISTANCE) {
                    points.add(first);
                    closed = true;
                }
                break;
        }
        // Redrawn after every event so the line follows the finger.
        invalidate();
        return true;
    }
}
