/*
 * Moves and pinch-scales whatever view it is attached to by changing that view's translation and
 * scale. Position is tracked in raw screen coordinates, so the moving view's own offset does not
 * feed back into the deltas. A pinch remembers the spread and scale at the moment the second
 * finger lands and scales from there. Every event it gets is consumed.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Listeners;

import android.view.MotionEvent;
import android.view.View;

/** One finger moves the touched view; two fingers scale it by the change in their spread. */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float startSpread;
    private float startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates stay fixed on screen while the view moves under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpread = spread(event, view);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpread > 0) {
                        // Scale is relative to the start of the pinch: fingers spreading from 200
                        // to 300 px take a view at scale 1.2 to 1.8. The startSpread check skips a
                        // pinch that began with both fingers on one spot.
                        float scale = startScale * spread(event, view) / startSpread;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    // NaN marks a position made stale by a lifted finger; the first move after it
                    // only records where the remaining finger is, so the view does not jump.
                    if (!Float.isNaN(lastX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down moves the view from its next position on.
                lastX = Float.NaN;
                break;
        }
        return true;
    }

    /** The fingers' distance on screen: the view's own coordinates shrink as it grows. */
    private static float spread(MotionEvent event, View view) {
        return view.getScaleX() * (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
