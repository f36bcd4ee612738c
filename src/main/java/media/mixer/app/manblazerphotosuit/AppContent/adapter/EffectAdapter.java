/*
 * Feeds a list of effect items to the frame list's drawable display by pulling out their thumbnail
 * ids in order, so position i still means effect i.
 */
package media.mixer.app.manblazerphotosuit.AppContent.adapter;

import android.content.Context;

import java.util.ArrayList;

import media.mixer.app.manblazerphotosuit.AppContent.model.EffectItem;

/** The effect list: each item's thumbnail, shown as the frame list shows its drawables. */
public class EffectAdapter extends FrameAdapter {

    public EffectAdapter(Context context, ArrayList<EffectItem> effects) {
        super(context, thumbIds(effects));
    }

    private static ArrayList<Integer> thumbIds(ArrayList<EffectItem> effects) {
        // The ids are copied once; items added to the list later do not appear.
        ArrayList<Integer> ids = new ArrayList<>();
        for (EffectItem effect : effects) {
            ids.add(effect.thumbId);
        }
        return ids;
    }
}
