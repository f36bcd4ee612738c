/*
 * Fits a bitmap into a box with its aspect ratio kept, scaling down or up as needed.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Utils;

import android.graphics.Bitmap;

public class BitmapScaler {

    /** Scales the bitmap to the largest size that fits within width x height, aspect kept. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins: 4000x3000 into 1080x1920 gives 0.27 against 0.64, so the result
        // is 1080x810.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1 px, since createScaledBitmap refuses a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
