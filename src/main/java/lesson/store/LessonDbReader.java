/*
 * Reads lesson, topic and phrase rows from an existing SQLite file whose path comes from
 * AdsHelper.getDbPath. Each load method opens the file afresh through openDatabase, runs one
 * query, and maps each row to a LessonEntry. It then closes the cursor and the database. A missing
 * or unopenable file gives an empty list. Opening and querying both hold the lock from
 * AdsHelper.getDbLock. Lesson rows get audio and image locations built from the row id. Topic and
 * phrase titles pass through AppHelper.rotateDecode with the row id, and translations come from
 * the column named by the current language code, falling back to the English column.
 */
package lesson.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.lang.AppHelper;
import app.lang.LocaleUtils;
import model.LessonEntry;
import app.helper.AdsHelper;
import util.AppConfig;

public class LessonDbReader {
	protected Context context;

	/**
	 * Resolved once in the constructor; a null path makes every load return an empty list.
	 */
	protected String path;
	protected SQLiteDatabase database = null;
	
	public LessonDbReader(Context context) {
		super();
		path = AdsHelper.getDbPath(context);
		this.context = context;
	}
	
	/**
	 * Returns null when the path is null, the existence check throws, the file is absent, or
	 * opening throws. Callers treat null as no data.
	 */
	private SQLiteDatabase openDatabase() {
		if (path == null) return null;
		
		File file = new File(path);
		boolean exists = false;
		
		try {
			exists = file.exists();
		}
		catch (Exception e) {
			return null;
		}
		
		if (!exists) return null;
		
		SQLiteDatabase db = null;
		
		synchronized(AdsHelper.getDbLock()) {
			try {
				db = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception ex) {
			}
		}
		return db;
	}	
	/**
	 * Reads every lesson row by date_oder descending. _id becomes the id, descript becomes the
	 * description, and the date column becomes the post date.
	 */
	public ArrayList<LessonEntry> loadLessons() {
		ArrayList<LessonEntry> lessons = new ArrayList<>();
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return lessons;
		}
		Cursor cursor = null;
		String query = String.format(Locale.ENGLISH,
				"SELECT * FROM lesson order by date_oder desc");
		
		synchronized (AdsHelper.getDbLock()) {
			try {
				// A failing query leaves cursor null, so the loop is skipped and an empty list is
				// returned, yet the database is still closed below.
				cursor = db.rawQuery(query, null);
			} catch (Exception ex) {
			}
			if (cursor != null) {
				// The cursor starts before the first row, so moveToNext visits every row, and zero
				// rows skip the loop.
				while (cursor.moveToNext()) {
					LessonEntry learnClause = new LessonEntry();
					learnClause.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					learnClause.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					// The audio location is a fixed base followed by the row id and
					// AppConfig.getAudioSuffix. The image below uses the same base style with id
					// plus .jpg, so id 12 yields 12.jpg.
					learnClause.setAudioUrl("http://203.0.113.10/appdata/app/japaneselistening/mp3/" + learnClause.getId() + AppConfig.getAudioSuffix(context));
					learnClause.setDescription(cursor.getString(cursor
							.getColumnIndex("descript")));
					learnClause.setImageUrl("http://203.0.113.10/appdata/app/japaneselistening/image/" + learnClause.getId() + ".jpg");
					learnClause.setDatePost(cursor.getString(cursor
							.getColumnIndex("date")));
					learnClause
							.setDateOrder(cursor.getInt(cursor.getColumnIndex("date_oder")));
					learnClause.setTranscript(cursor.getString(cursor.getColumnIndex("transcript")));
					lessons.add(learnClause);
				}
			}
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex) {
			}
			try {
				// The database is opened per call, so it is closed here before the list is
				// returned.
				db.close();
			} catch (Exception ex) {
			}
		}

		return lessons;
	}
	
	/**
	 * Topics of one level are returned in _id ascending order. The level is inserted with %s,
	 * which gives its decimal text.
	 */
	public ArrayList<LessonEntry> loadTopics(int level) {
		ArrayList<LessonEntry> lessons = new ArrayList<>();
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return lessons;
		}
		Cursor cursor = null;
		String query = String.format(Locale.ENGLISH,
				"SELECT * FROM topic where level = %s order by _id asc", level);
		
		synchronized (AdsHelper.getDbLock()) {
			try {
				cursor = db.rawQuery(query, null);
			} catch (Exception ex) {
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LessonEntry learnClause = new LessonEntry();
					learnClause.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					// The row id is passed as the second argument of rotateDecode, so decoding
					// depends on the id already being set above.
					learnClause.setTitle(AppHelper.rotateDecode(cursor.getString(cursor
							.getColumnIndex("title")), learnClause.getId()));
					String icon = cursor.getString(cursor.getColumnIndex("icon"));
					learnClause.setIcon(icon);
					
					// Falls back to the English column when the language column is missing
					try {
						learnClause.setTranslation(cursor.getString(cursor
								.getColumnIndex(LocaleUtils.getLanguageCode(context))));
					}
					catch (Exception e) {
						// Any exception while reading the language column leads here, not only a
						// missing column. The flag tells callers the translation is English.
						learnClause.setUsingFallbackLanguage(true);
						learnClause.setTranslation(cursor.getString(cursor
								.getColumnIndex("en")));
					}

					
					// Topic audio is a fixed base, then the id, then .zip, so topic 3 gives 3.zip.
					learnClause.setAudioUrl("http://203.0.113.10/learningjapanesedjfhuaakruvjgk/conversation/audio/"+ learnClause.getId() + ".zip");
					
					lessons.add(learnClause);
				}
			}
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex) {
			}
			try {
				db.close();
			} catch (Exception ex) {
			}
		}

		return lessons;
	}	

	/**
	 * Uses the same mapping as loadLessons, limited to rows whose category equals id.
	 */
	public ArrayList<LessonEntry> loadLessonsByCategory(int id) {
		ArrayList<LessonEntry> lessons = new ArrayList<>();
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return lessons;
		}
		Cursor cursor = null;
		String query = String.format(Locale.ENGLISH,
				"SELECT * FROM lesson where category = %d order by date_oder desc", id);
		
		synchronized (AdsHelper.getDbLock()) {
			try {
				cursor = db.rawQuery(query, null);
			} catch (Exception ex) {
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LessonEntry learnClause = new LessonEntry();
					learnClause.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					learnClause.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					learnClause.setAudioUrl("http://203.0.113.10/appdata/app/japaneselistening/mp3/" + learnClause.getId() + AppConfig.getAudioSuffix(context));
					learnClause.setDescription(cursor.getString(cursor
							.getColumnIndex("descript")));
					learnClause.setImageUrl("http://203.0.113.10/appdata/app/japaneselistening/image/" + learnClause.getId() + ".jpg");

					learnClause.setDatePost(cursor.getString(cursor
							.getColumnIndex("date")));
					learnClause
							.setDateOrder(cursor.getInt(cursor.getColumnIndex("date_oder")));
					learnClause.setTranscript(cursor.getString(cursor.getColumnIndex("transcript")));
					lessons.add(learnClause);
				}
			}
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex) {
			}
			try {
				db.close();
			} catch (Exception ex) {
			}
		}

		return lessons;
	}	
	
	/**
	 * Phrases of one topic are returned in _id ascending order. Each phrase carries its topic id
	 * and person as stored.
	 */
	public ArrayList<LessonEntry> loadPhrases(int topic_id) {
		ArrayList<LessonEntry> lessons = new ArrayList<>();
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return lessons;
		}
		Cursor cursor = null;
		String query = String.format(Locale.ENGLISH,
				"SELECT * FROM phrase WHERE topic_id = %d order by _id asc", topic_id);
		
		synchronized (AdsHelper.getDbLock()) {
			try {
				cursor = db.rawQuery(query, null);
			} catch (Exception ex) {
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LessonEntry learnClause = new LessonEntry();
					learnClause.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					learnClause.setTopicId(cursor.getInt(cursor.getColumnIndex("topic_id")));
					learnClause.setPerson(cursor.getString(cursor.getColumnIndex("person")));
					learnClause.setTitle(AppHelper.rotateDecode(cursor.getString(cursor
							.getColumnIndex("title")), learnClause.getId()));
					// The pronunciation is decoded with the same row id as the title.
					learnClause.setPronunciation(AppHelper.rotateDecode(cursor.getString(cursor
							.getColumnIndex("pinyin")), learnClause.getId()));
					
					// Falls back to the English column when the language column is missing
					try {
						learnClause.setTranslation(cursor.getString(cursor
								.getColumnIndex(LocaleUtils.getLanguageCode(context))));
					}
					catch (Exception e) {
						learnClause.setUsingFallbackLanguage(true);
						learnClause.setTranslation(cursor.getString(cursor
								.getColumnIndex("en")));
					}
					
					// Only a file name is set here, with no location, so phrase 42 gets 42.mp3.
					learnClause.setAudioFileName(learnClause.getId() + ".mp3");
					lessons.add(learnClause);
				}
			}
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex) {
			}
			try {
				db.close();
			} catch (Exception ex) {
			}
		}

		return lessons;
	}	
}
