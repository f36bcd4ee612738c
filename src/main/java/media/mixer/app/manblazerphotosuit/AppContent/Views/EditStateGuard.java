/*
 * A one-method callback; implementers end the current sticker's edit mode when asked.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Views;

/** Takes the current sticker out of edit mode before another tool or touch acts. */
public interface EditStateGuard {
    void clearEdit();
}
