/*
 * Base adapter for the editor's picture lists: it builds or reuses one square ImageView per
 * drawable id and marks the selected position with a background colour. Position doubles as the
 * item id.
 */
package media.mixer.app.manblazerphotosuit.AppContent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import media.mixer.app.manblazerphotosuit.R;

/** Shows one drawable per item; the selected item sits on the selection colour. */
public class FrameAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> drawableIds;
    /**
     * -1 means no item is highlighted.
     */
    private int selectedPosition = -1;

    public FrameAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    /**
     * Only stored; the highlight shows once views are built again, as after notifyDataSetChanged
     * or a new layout.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int position) {
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 60 dp square: at density 2 that is 120 px, with 12 px padding on each side.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setPadding(size / 10, size / 10, size / 10, size / 10);
        imageView.setImageResource(drawableIds.get(position));
        imageView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.selecter_color) : 0);
        return imageView;
    }
}
