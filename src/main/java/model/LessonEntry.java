/*
 * Plain serializable bean that carries one content row between screens and stores, and it travels
 * as an intent extra. Every field has a getter and setter except icon, which is only read through
 * getImagePath. Two methods derive values: getImagePath builds an asset URI from the icon name,
 * and getAudioFileName(Context) takes the last path segment of audioUrl. The stored audioFileName
 * field is separate from that derived name and is not consulted by it.
 */
package model;

import android.content.Context;

import java.io.Serializable;

/**
 * One row of the content: a lesson, a topic or a phrase. A topic's audio folder is named after its
 * id; a lesson has no translation, so its English description is shown under its title.
 */
public class LessonEntry implements Serializable {
    private int id;
    private int topicId;
    private int dateOrder;
    private int learnCount;
    private String title;
    private String description;
    private String transcript;
    /**
     * getAudioFileName(Context) needs this set; it returns the part after the last slash, e.g.
     * a/b/lesson_slow.mp3 gives lesson_slow.mp3, or the whole value when there is no slash, since
     * lastIndexOf gives -1.
     */
    private String audioUrl;
    private String imageUrl;
    private String datePost;
    /**
     * Only set, never returned as is; getImagePath appends it to the icons asset folder, so an
     * icon named food.png becomes the last segment of that URI.
     */
    private String icon;
    private String translation;
    private String person;
    private String pronunciation;
    private String audioFileName;
    /**
     * Set before the entry is handed to the favorites store, which the tests show keeps the mark
     * across screens.
     */
    private boolean favorite;
    private boolean downloaded;
    private boolean usingFallbackLanguage;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    /** A phrase's audio lies in the folder of its topic, named after the topic's id. */
    public int getTopicId() { return topicId; }
    public void setTopicId(int topicId) { this.topicId = topicId; }

    public int getDateOrder() { return dateOrder; }
    public void setDateOrder(int dateOrder) { this.dateOrder = dateOrder; }

    public int getLearnCount() { return learnCount; }
    public void setLearnCount(int learnCount) { this.learnCount = learnCount; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getTranscript() { return transcript; }
    public void setTranscript(String transcript) { this.transcript = transcript; }

    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getDatePost() { return datePost; }
    public void setDatePost(String datePost) { this.datePost = datePost; }

    public void setIcon(String icon) { this.icon = icon; }
    /** The topic icon shipped in the app's assets, as an image loader URI. */
    public String getImagePath(Context context) { return "assets://icons/" + icon; }

    public String getTranslation() { return translation; }
    public void setTranslation(String translation) { this.translation = translation; }

    public String getPerson() { return person; }
    public void setPerson(String person) { this.person = person; }

    public String getPronunciation() { return pronunciation; }
    public void setPronunciation(String pronunciation) { this.pronunciation = pronunciation; }

    public String getAudioFileName() { return audioFileName; }
    public void setAudioFileName(String audioFileName) { this.audioFileName = audioFileName; }
    /** A lesson's audio file: the one its URL names, the normal or the slow recording. */
    public String getAudioFileName(Context context) { return audioUrl.substring(audioUrl.lastIndexOf('/') + 1); }

    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }

    /** True when the translation is the English fallback, not the chosen language. */
    public boolean isUsingFallbackLanguage() { return usingFallbackLanguage; }
    public void setUsingFallbackLanguage(boolean usingFallbackLanguage) { this.usingFallbackLanguage = usingFallbackLanguage; }
}
