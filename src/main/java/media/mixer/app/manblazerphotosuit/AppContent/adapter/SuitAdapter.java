/*
 * Adds nothing to FrameAdapter; it gives the suit drawables their own adapter type.
 */
package media.mixer.app.manblazerphotosuit.AppContent.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The suit list: drawables shown as the frame list shows them. */
public class SuitAdapter extends FrameAdapter {

    public SuitAdapter(Context context, ArrayList<Integer> suitIds) {
        super(context, suitIds);
    }
}
