package media.mixer.app.manblazerphotosuit.AppContent.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** TODO(issue 5): draws the bitmap at 0,0 and records the traced outline. */
public class CropView extends View {
    public static List<Point> points = new ArrayList<>();

    public CropView(Context context, Bitmap bitmap) {
        super(context);
    }

    public static boolean isCropInside() {
        return false;
    }
}
