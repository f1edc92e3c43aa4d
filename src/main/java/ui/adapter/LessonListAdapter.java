/*
 * Backs a list of lessons. Each row shows title, description, date, image, favorite icon and
 * downloaded icon, and the title at selectedPosition gets a highlight color. Rows are recycled
 * through a view holder stored as the row view's tag. Filtering always searches allLessons and
 * replaces the displayed lessons list with the matches, while the constructor and setLessons point
 * both lists at the same source. Taps in a row toggle the favorite state through the bookmark
 * database, open the lesson detail screen, or show a translation of the title.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.englishlistening.LessonDetailActivity;
import com.jalnotia.japaneselistening.R;

import java.util.ArrayList;
import java.util.Locale;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import lesson.store.BookmarkDbHelper;
import app.helper.AdsHelper;
import model.LessonEntry;

public class LessonListAdapter extends BaseAdapter implements Filterable {

    /**
     * Caches a row's child views so findViewById runs only once per inflated row, not on every
     * bind.
     */
    static class LessonViewHolder {
        LinearLayout container;

        TextView titleView;
        TextView translationView;
        TextView dateView;

        ImageView lessonImage;
        ImageView favIcon;
        ImageView downloadedIcon;
        ImageView translateIcon;
    }

    // Host context.
    Context context;

    // List of lessons that need to show.
    ArrayList<LessonEntry> lessons = new ArrayList<>();
    /**
     * The list the filter searches: the one given to the constructor or to setLessons.
     */
    private ArrayList<LessonEntry> allLessons;

    // Focused lesson position.
    int selectedPosition = -1;

    /**
     * One filter instance is shared, so every call to getFilter returns the same object.
     */
    LessonFilter lessonFilter = new LessonFilter();

    // Options to show lesson image.
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_image)
            .showImageOnFail(R.drawable.ic_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Both fields point to the same list at first. A filter result later replaces only lessons,
     * which keeps the full set available for the next search.
     */
    public LessonListAdapter(Context context, ArrayList<LessonEntry> lessons) {
        this.context = context;
        this.lessons = lessons;
        this.allLessons = lessons;
    }

    /**
     * Also discards any active filter result, because both lists are reset to the new source. The
     * list is not refreshed here; the caller must call notifyDataSetChanged.
     */
    public void setLessons(ArrayList<LessonEntry> lessons) {
        this.lessons = lessons;
        this.allLessons = lessons;
    }

    /**
     * Changes only the stored index, so the highlight moves when rows are next bound, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Filter getFilter() {
        return lessonFilter;
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the lesson's own id, so ids stay tied to lessons rather than to row positions after
        // filtering.
        return lessons.get(position).getId();
    }

    /**
     * Method used to toggle icon for un-favorite and favorite a lesson.
     *
     * @param view     is a target ImageView.
     * @param position is index of lesson in lessons list.
     */
    private void toggleFavorite(ImageView view, int position) {
        // A new bookmark helper is built on each tap, and the flag is flipped on the in-memory
        // entry before that entry is written.
        BookmarkDbHelper bookmark = new BookmarkDbHelper(context);
        // The branch follows the state before the tap. A favorite lesson is cleared and the delete
        // message is shown; any other lesson is marked and the success message is shown.
        if (lessons.get(position).isFavorite()) {
            lessons.get(position).setFavorite(false);
            bookmark.insertLesson(lessons.get(position));
            Toast.makeText(context, R.string.delete_remind,
                    Toast.LENGTH_SHORT).show();
        } else {
            lessons.get(position).setFavorite(true);
            bookmark.replaceLesson(lessons.get(position));
            Toast.makeText(context, R.string.add_remind_sucessful,
                    Toast.LENGTH_SHORT).show();
        }
        // Only the tapped icon is redrawn; other rows are not rebound.
        updateFavoriteIcon(view, position);
    }

    /**
     * Method used to update icon for un-favorite and favorite a lesson.
     *
     * @param view     is a target ImageView.
     * @param position is index of lesson in lessons list.
     */
    private void updateFavoriteIcon(ImageView view, int position) {
        int resourceId = lessons.get(position).isFavorite() ?
                R.drawable.ic_favorate_on
                : R.drawable.ic_favorate_off;
        view.setImageResource(resourceId);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LessonViewHolder viewHolder;
        // Inflation runs only when there is no recycled row. A null parent is passed, so the
        // layout's own root layout params are not applied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_lesson, null);
            viewHolder = new LessonViewHolder();
            viewHolder.container = convertView.findViewById(R.id.item_general);
            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.translationView = convertView.findViewById(R.id.tv_translate);
            viewHolder.lessonImage = convertView.findViewById(R.id.img_lesson);
            viewHolder.dateView = convertView.findViewById(R.id.tv_date_posted);
            viewHolder.favIcon = convertView.findViewById(R.id.img_fav);
            viewHolder.downloadedIcon = convertView
                    .findViewById(R.id.img_downloaded);
            viewHolder.translateIcon = convertView
                    .findViewById(R.id.img_translate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LessonViewHolder) convertView.getTag();
        }

        // position indexes the currently displayed, possibly filtered, lessons list.
        final LessonEntry lesson = lessons.get(position);

        // Set title for lesson title.
        viewHolder.titleView.setText(lesson.getTitle());

        // Set title for lesson translation title.
        viewHolder.translationView.setText(lesson.getDescription());

        // Set lesson posted date.
        viewHolder.dateView.setText(lesson.getDatePost());

        // Update favorite icon according to lesson entry.
        updateFavoriteIcon(viewHolder.favIcon, position);

        // Update color for lesson title according to selected item position.
        viewHolder.titleView.setTextColor(position == selectedPosition ?
                context.getResources().getColor(R.color.text_red_500_color)
                : context.getResources().getColor(R.color.main_jalnotia));

        // Update downloaded icon.
        int sourceId = lessons.get(position).isDownloaded() ? R.drawable.ic_downloaded_on
                : R.drawable.ic_downloaded_off;
        viewHolder.downloadedIcon.setImageResource(sourceId);

        // Display lesson image.
        if (HomeActivity.imageLoader != null) {
            // When the shared loader on HomeActivity has not been created yet, the image step is
            // skipped.
            HomeActivity.imageLoader.displayImage(lesson.getImageUrl(),
                    viewHolder.lessonImage, imageOptions);
        }

        // A final copy is needed because the anonymous listener below captures it.
        final LessonViewHolder finalViewHolder = viewHolder;
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // position.
        viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFavorite(finalViewHolder.favIcon, position);
            }
        });

        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LessonDetailActivity.class);
                // The lesson is read at tap time. Putting it in the Intent requires LessonEntry to
                // be Parcelable or Serializable.
                intent.putExtra("EXTRA_LESSON_ENTRY", lessons.get(position));
                context.startActivity(intent);
            }
        });

        viewHolder.translateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Show translation.
                AdsHelper.showTranslation((Activity) context,
                        lessons.get(position).getTitle(), "ja");
            }
        });
        return convertView;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
     * lessons is replaced only on the UI thread.
     */
    private class LessonFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and the searched text are lower-cased with the default locale, so
            // matching ignores case. An empty query matches every lesson.
            String filterString = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            ArrayList<LessonEntry> filteredList = new ArrayList<>();
            for (int i = 0, count = allLessons.size(); i < count; i++) {
                LessonEntry lesson = allLessons.get(i);
                // The fields are joined with spaces so one substring test covers them all. A query
                // can therefore span a boundary: title "Tea Time" and description "Basics" match
                // "time bas".
                String filterableString = lesson.getTitle() + " "
                        + lesson.getDescription() + " " + lesson.getDescription()
                        + " " + lesson.getDatePost();
                if (filterableString.toLowerCase(Locale.getDefault()).contains(filterString)) {
                    filteredList.add(lesson);
                }
            }
            results.count = filteredList.size();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list becomes a new list of matches while allLessons is kept, so the
            // next query again searches the full set.
            lessons = (ArrayList<LessonEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
