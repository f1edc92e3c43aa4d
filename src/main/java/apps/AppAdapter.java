/*
 * Binds the maker's app list, held as given, to rows, with positions indexing straight into it.
 * getView inflates a row only when none is recycled. It then sets every field, the icon load and
 * the click listener again, since a recycled row still carries the previous entry's values.
 */
package apps;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.japaneselistening.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import app.lang.AppHelper;

/** Rows of the maker's apps: icon, title and description; a tap opens the app's store page. */
public class AppAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<AppEntry> entries;

    public AppAdapter(Activity activity, ArrayList<AppEntry> entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_app, parent, false);
        AppEntry entry = entries.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(entry.getTitle());
        ((TextView) row.findViewById(R.id.tv_des)).setText(entry.getDescription());
        ImageLoader.getInstance().displayImage(entry.getIcon(), (ImageView) row.findViewById(R.id.img_icon_app));
        // The listener captures this position's entry, so each recycled row opens its current app.
        row.setOnClickListener(v -> AppHelper.openPlayStore(activity, entry.getPackageName()));
        return row;
    }
}
