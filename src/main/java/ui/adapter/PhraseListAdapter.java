/*
 * Backs a list of phrases. Each row shows speaker, pronunciation, phrase text and translation, and
 * the phrase text and speak button at playingPosition get a highlight color. A tap on the row or
 * on its speak button goes to the PhraseClickListener when one is set; otherwise playAudio plays
 * the phrase's file from its topic's mp3 folder through one shared MediaPlayer. playAudio reuses
 * that player by resetting it, and drops it on failure so the next call starts fresh.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.japaneselistening.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import app.listener.PhraseClickListener;
import app.helper.AdsHelper;
import app.lang.AudioFileUtils;
import model.LessonEntry;

public class PhraseListAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private ArrayList<LessonEntry> allPhrases;
    Context context;
    ArrayList<LessonEntry> phrases = new ArrayList<>();
    /**
     * Stays null until the first playAudio call, and becomes null again after any failed playback.
     */
    MediaPlayer mediaPlayer;
    /**
     * -1 highlights no row, because no position is ever -1.
     */
    int playingPosition = -1;
    PhraseClickListener listener;

    public PhraseListAdapter(Context context, int layoutResourceId, ArrayList<LessonEntry> phrases,
                             PhraseClickListener listener)
    {
        this.context = context;
        this.phrases = phrases;
        this.allPhrases = phrases;
        this.listener = listener;
    }

    /**
     * Returns true once playback starts. Any failure, including a missing file, which leaves no
     * data source for prepare, releases mediaPlayer and sets it to null so the next call builds a
     * new player.
     */
    protected boolean playAudio(LessonEntry phrase) {
        if (mediaPlayer != null) {
            // Reset puts an existing player back in its idle state, which setDataSource requires
            // before a new source can be set.
            mediaPlayer.reset();
        }
        else {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            String fileName = phrase.getAudioFileName();
            // The folder is relative, made of the package-like prefix, "mp3" and the topic id. For
            // topic 3 that is jalnotia.japaneselistening/mp3/3, with fileName looked up inside it
            // by AudioFileUtils.findFile.
            File file = AudioFileUtils.findFile(context,
                    "jalnotia.japaneselistening" + File.separator
                            + "mp3" + File.separator
                            + phrase.getTopicId(),
                    fileName);
            if (file != null) {
                FileInputStream fis = new FileInputStream(file);
                mediaPlayer.setDataSource(fis.getFD());
                // Closing the stream right away is allowed, because MediaPlayer does not need the
                // caller's descriptor once setDataSource returns.
                fis.close();
            }
            // prepare is synchronous, so a tap blocks the calling thread until the file is decoded
            // enough to play.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);

            mediaPlayer.start();
            return true;
        }
        catch (Exception ex) {
            // The catch uses the field as it is at that moment, after the reset or the new player
            // created above, and nulls it so no released player is reused.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        return false;
    }
    /**
     * Changes only the stored index. Colors update the next time rows are bound.
     */
    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }
    @Override
    public int getCount() {
        return phrases.size();
    }

    @Override
    public Object getItem(int position) {
        return phrases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return phrases.get(position).getId();
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    static class PhraseViewHolder {
        TextView personView;
        TextView pronunciationView;
        TextView phraseView;
        TextView translationView;
        ImageView soundIcon, translateIcon;
        CircleButton speakButton;
        LinearLayout itemLayout;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhraseViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_phrase, null);
            viewHolder = new PhraseViewHolder();
            viewHolder.phraseView = convertView.findViewById(R.id.tvkorean);
            viewHolder.personView = convertView
                    .findViewById(R.id.tvperson);
            viewHolder.translationView = convertView
                    .findViewById(R.id.tvtranslate);
            viewHolder.pronunciationView = convertView
                    .findViewById(R.id.tvyinpin);
            viewHolder.soundIcon = convertView
                    .findViewById(R.id.img_sound);
            viewHolder.translateIcon = convertView
                    .findViewById(R.id.img_translate);
            viewHolder.speakButton = convertView
                    .findViewById(R.id.ic_speak);
            viewHolder.itemLayout = convertView
                    .findViewById(R.id.ln_item_phrase);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (PhraseViewHolder) convertView.getTag();
        }
        final LessonEntry phrase = phrases.get(position);
        viewHolder.personView.setText(phrase.getPerson());
        viewHolder.pronunciationView.setText(phrase.getPronunciation());
        viewHolder.phraseView.setText(phrase.getTitle());
        viewHolder.translationView.setText(phrase.getTranslation());
        // The translate icon appears only for phrases shown in the fallback language, so the icon
        // is shown only in that case.
        viewHolder.translateIcon.setVisibility(phrase.isUsingFallbackLanguage() ? View.VISIBLE : View.GONE);
        // The same comparison drives the text color here and the button color below, so both
        // highlight together.
        viewHolder.phraseView.setTextColor(position == playingPosition ? context.getResources()
                .getColor(R.color.background_red_500_color) : context.getResources()
                .getColor(R.color.main_jalnotia));

        viewHolder.speakButton.setColor(position == playingPosition ? context.getResources()
                .getColor(R.color.background_red_500_color) : context.getResources()
                .getColor(R.color.main_jalnotia));

        viewHolder.speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback path ignores playAudio's result and leaves playingPosition
                // unchanged, so no highlight moves when it plays.
                if(listener != null)
                    listener.selectPhrase(position);
                else
                    playAudio(phrases.get(position));
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.selectPhrase(position);
                else
                    playAudio(phrases.get(position));
            }
        });

        // This listener uses the phrase captured at bind time. The speak and row listeners read
        // phrases again at tap time.
        viewHolder.translateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Show translation.
                AdsHelper.showTranslation((Activity) context,
                        phrase.getTitle(), "ja");
            }
        });
        return convertView;
    }


}
