/*
 * Shows sticker drawables exactly as FrameAdapter does, and declares the callback that receives a
 * chosen sticker's id.
 */
package media.mixer.app.manblazerphotosuit.AppContent.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The sticker dialog's grid: drawables shown as the frame list shows them. */
public class StickerAdapter extends FrameAdapter {

    /** Takes the sticker chosen in the grid. */
    public interface StickerListener {
        void addSticker(int id);
    }

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, stickerIds);
    }
}
