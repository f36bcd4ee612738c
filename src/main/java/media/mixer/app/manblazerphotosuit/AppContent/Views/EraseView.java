package media.mixer.app.manblazerphotosuit.AppContent.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** TODO(issue 4). */
public class EraseView extends View {
    private Bitmap bitmap;
    private int offset;

    public EraseView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setMODE(int mode) {
    }

    public void setRadius(int radius) {
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
    }

    public void undo() {
    }

    public void redo() {
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }
}
