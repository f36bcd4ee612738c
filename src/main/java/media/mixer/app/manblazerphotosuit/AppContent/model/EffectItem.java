/*
 * An immutable holder of one drawable id, read by EffectAdapter for thumbnails.
 */
package media.mixer.app.manblazerphotosuit.AppContent.model;

/** One entry of the editor's effect list: the thumbnail it shows. */
public class EffectItem {
    public final int thumbId;

    public EffectItem(int thumbId) {
        this.thumbId = thumbId;
    }
}
