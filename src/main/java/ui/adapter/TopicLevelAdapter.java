/*
 * Backs an adapter view of topics for one level. Each row shows title, translation and topic
 * image, with a background drawable and title color picked by position modulo 10. getView always
 * builds a fresh row through createItemView and never reuses convertView. Tapping a row opens the
 * level detail screen with the current level and the row's position. The translate icon is shown
 * only for fallback-language topics and shows a translation of the title when tapped.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.englishlistening.LevelDetailActivity;
import com.jalnotia.japaneselistening.R;

import java.util.ArrayList;

import app.helper.AdsHelper;
import model.LessonEntry;

public class TopicLevelAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<LessonEntry> topics = new ArrayList<>();
    /**
     * Starts at 1 and is read when a row is tapped, so a later setLevel affects taps on rows
     * already shown.
     */
    int level = 1;
    public TopicLevelAdapter(Activity activity, ArrayList<LessonEntry> topics) {
        this.activity = activity;
        this.topics = topics;
    }
    /**
     * Swaps the backing list without refreshing the view; the caller must call
     * notifyDataSetChanged.
     */
    public void setTopics(ArrayList<LessonEntry> topics) {
        this.topics = topics;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return topics.get(position).getId();
    }

    /**
     * The incoming convertView is overwritten by a fresh inflation, so every bind costs a full
     * inflate and lookup of all child views.
     */
    private View createItemView(View convertView, final LessonEntry topic, final int position) {
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_topic_level, null);
        TopicViewHolder topicViewHolder = new TopicViewHolder();
        topicViewHolder.titleView = convertView.findViewById(R.id.txt_title);
        topicViewHolder.translationView = convertView.findViewById(R.id.tv_translate);
        topicViewHolder.topicImage = convertView.findViewById(R.id.img_topic);
        topicViewHolder.themeImage = convertView.findViewById(R.id.img_theme);
        topicViewHolder.translateIcon = convertView
                .findViewById(R.id.img_translate);
        topicViewHolder.itemLayout = convertView
                .findViewById(R.id.item_topic);
        convertView.setTag(topicViewHolder);

        topicViewHolder.titleView.setText(topic.getTitle());
        topicViewHolder.translationView.setText(topic.getTranslation());
        // The image path is built with the activity as input, and the shared loader on
        // HomeActivity is used without a null check.
        HomeActivity.imageLoader.displayImage(topic.getImagePath(activity), topicViewHolder.topicImage);

        setBackgroundForPosition(position, topicViewHolder.themeImage);
        setTitleColorForPosition(position, topicViewHolder.titleView);
        topicViewHolder.translateIcon.setVisibility(topic.isUsingFallbackLanguage() ? View.VISIBLE : View.GONE);
        topicViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, LevelDetailActivity.class);
                // Passes the row position, not the topic id, together with the level, so the
                // receiving screen gets an index into this level's topics.
                intent.putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", level);
                intent.putExtra("EXTRA_CONVERSATION_CATEGORY_POSITION",
                        position);
                activity.startActivity(intent);
            }
        });

        topicViewHolder.translateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Show translation.
                AdsHelper.showTranslation(activity,
                        topic.getTitle(), "ja");
            }
        });
        return convertView;
    }


    /**
     * method set background for background view in adapter with parameter are with theme.
     *
     * @param position              is position of item in adapter.
     * @param backgroundImageView is instance of {@link ImageView}.
     */
    private void setBackgroundForPosition(int position, ImageView backgroundImageView) {
        // The ten backgrounds repeat in a cycle. Position 13 gives 3, which picks
        // background_eight; positions 9, 19 and so on fall through to background_twelve.
        int dispatchPosition = position % 10;
        backgroundImageView.setImageResource(dispatchPosition == 0 ? R.drawable.background_two
                : dispatchPosition == 1 ? R.drawable.background_three
                : dispatchPosition == 2 ? R.drawable.background_four
                : dispatchPosition == 3 ? R.drawable.background_eight
                : dispatchPosition == 4 ? R.drawable.background_six
                : dispatchPosition == 5 ? R.drawable.background_seven
                : dispatchPosition == 6 ? R.drawable.background_five
                : dispatchPosition == 7 ? R.drawable.background_nine
                : dispatchPosition == 8 ? R.drawable.background_eleven
                : R.drawable.background_twelve);
    }

    private void setTitleColorForPosition(int position, TextView textView) {
        // Uses the same cycle as the background, so each background always pairs with the same
        // title color. Position 13 gives 3, which picks "#AA0D49".
        int dispatchPosition = position % 10;
        textView.setTextColor(Color.parseColor(dispatchPosition == 0 ?
                "#EE4043" : dispatchPosition == 1 ? "#26ACCD"
                : dispatchPosition == 2 ? "#54ABFA"
                : dispatchPosition == 3 ? "#AA0D49"
                : dispatchPosition == 4 ? "#FEAE25"
                : dispatchPosition == 5 ? "#F59799"
                : dispatchPosition == 6 ? "#3438A0"
                : dispatchPosition == 7 ? "#156DFE"
                : dispatchPosition == 8 ? "#EF0C17"
                : "#AA9A3A"));
    }

    /**
     * Groups one row's child views.
     */
    static class TopicViewHolder {
        TextView titleView;
        TextView translationView;
        ImageView topicImage;
        ImageView themeImage;
        ImageView translateIcon;
        LinearLayout itemLayout;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position indexes topics directly, so it must be below getCount.
        return createItemView(convertView, topics.get(position), position);
    }
}
