/*
 * Static fields shared by every screen of one process; each keeps the last value written until
 * another screen replaces it, and nothing here clears them.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Utils;

import android.graphics.Bitmap;

/**
 * Hands images from one screen to the next: the photo being edited, the erase tool's capture and
 * the text screen's rendered text with its colour.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
    public static Bitmap eraseBitmap;
    public static Bitmap textBitmap;
    public static int textColor;
    /** The frame and suit highlighted when the editor opens. */
    public static int selectedPosition;
}
