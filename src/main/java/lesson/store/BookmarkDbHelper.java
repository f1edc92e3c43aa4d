/*
 * Keeps a local SQLite table of lessons together with each lesson's favorite and downloaded flags.
 * The constructor opens one writable database, keeps it in a field that every method uses, and all
 * database work synchronizes on the TAG string. replaceLesson writes a lesson by deleting rows
 * with its lesson id and inserting a fresh one. getAllLessons and getFavoriteLessons map rows back
 * to LessonEntry objects, newest date value first. syncDownloadStates copies the stored flags onto
 * a freshly loaded list, and any schema version change drops both tables and recreates them empty.
 */
package lesson.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.LessonEntry;

public class BookmarkDbHelper extends SQLiteOpenHelper {
	/**
	 * As a static final string, this is one lock object shared by every instance of this class, so
	 * reads and writes from different helpers never interleave.
	 */
	public static final String TAG = BookmarkDbHelper.class.getName();
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "bookmark.db";
	private static final String LESSON_TBL_NAME = "lesson_tbl_v0";
	/**
	 * Stays null when opening fails; each public method checks it and returns -1 or an empty list
	 * instead of touching the database.
	 */
	SQLiteDatabase database = null;
	Context context;
	
	public BookmarkDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
    	synchronized (TAG) {
    		try {
    			// A failure here is swallowed and leaves database null, so onCreate below returns
    			// at once and the helper simply holds no data.
    			database = getWritableDatabase();
    		}
    		catch (Exception e) {}
    		// Run on every construction; CREATE TABLE IF NOT EXISTS makes repeat calls leave
    		// existing tables and rows untouched.
    		onCreate(database);
		}
	}
	
	// Stores the lesson with its favorite flag cleared.
	public long insertLesson(LessonEntry lesson) {
		// A null lesson yields 0, which differs from the -1 that replaceLesson returns when there
		// is no database.
		if (lesson == null) return 0;
		
		// This changes the caller's object as well as the stored row.
		lesson.setFavorite(false);
		return replaceLesson(lesson);
	}
	
	/**
	 * Unlike insertLesson, this stores the favorite flag exactly as the lesson holds it. It
	 * returns the new row id from insert, or -1 when no database is open.
	 */
	public long replaceLesson(LessonEntry lesson) {
		if (database == null) return -1;
		
		ContentValues entry = new ContentValues();
		entry.put("lesson_id", lesson.getId());
    	entry.put("title", lesson.getTitle());
    	entry.put("description", lesson.getDescription());
    	entry.put("date_post", lesson.getDatePost());
    	entry.put("image_url", lesson.getImageUrl());
    	entry.put("audio_url", lesson.getAudioUrl());
    	entry.put("date", lesson.getDateOrder());
    	entry.put("transcript", lesson.getTranscript());
    	// The booleans are stored as 1 or 0, which the read methods compare against 1.
    	entry.put("is_favorite", lesson.isFavorite());
    	entry.put("is_downloaded", lesson.isDownloaded());
    	
    	synchronized (TAG) {
    		// The delete and insert run under one lock, so repeated replaces of lesson id 7 leave
    		// a single row for 7. Because id autoincrements, that row gets a new id each time.
    		database.delete(LESSON_TBL_NAME, "lesson_id = " + lesson.getId(), null);
    		return database.insert(LESSON_TBL_NAME, null, entry);
		}
    	
	}
	
	public ArrayList<LessonEntry> getAllLessons() {
		ArrayList<LessonEntry> dstLesson = new ArrayList<>();
    	if (database == null) return dstLesson;
    	Cursor dbCursor = null;
    	synchronized (TAG) {
    		// The date column holds getDateOrder, so rows are ordered by that integer, largest
    		// first.
    		String sql = "select * from " + LESSON_TBL_NAME + " order by date DESC";
    		dbCursor = database.rawQuery(sql, null);
    		// An empty table makes moveToFirst false, so an empty list is returned.
    		if (dbCursor != null  && (dbCursor.moveToFirst())) {
    			do {
    				LessonEntry lesson = new LessonEntry();
    				lesson.setId(dbCursor.getInt(dbCursor.getColumnIndex("lesson_id")));
    				lesson.setTitle(dbCursor.getString(dbCursor.getColumnIndex("title")));
    				lesson.setAudioUrl(dbCursor.getString(dbCursor.getColumnIndex("audio_url")));
    				lesson.setDescription(dbCursor.getString(dbCursor.getColumnIndex("description")));
    				lesson.setImageUrl(dbCursor.getString(dbCursor.getColumnIndex("image_url")));
    				lesson.setDatePost(dbCursor.getString(dbCursor.getColumnIndex("date_post")));
    				lesson.setTranscript(dbCursor.getString(dbCursor.getColumnIndex("transcript")));
    				lesson.setDateOrder(dbCursor.getInt(dbCursor.getColumnIndex("date")));
    				
    				// Any stored value other than 1, including 0 or NULL (which getInt reads as
    				// 0), maps to false.
    				if (dbCursor.getInt(dbCursor.getColumnIndex("is_favorite")) == 1) {
    					lesson.setFavorite(true);
    				}
    				else {
    					lesson.setFavorite(false);
    				}
    				
    				if (dbCursor.getInt(dbCursor.getColumnIndex("is_downloaded")) == 1) {
    					lesson.setDownloaded(true);
    				}
    				else {
    					lesson.setDownloaded(false);
    				}
    				
    				dstLesson.add(lesson);
                } while (dbCursor.moveToNext());
			}
    		if (!dbCursor.isClosed()) dbCursor.close();
		}
    	return dstLesson;
	}
	
	/**
	 * Updates the given list in place and returns nothing. Example: given lessons 5 and 7, with 7
	 * stored as a favorite, lesson 5 ends false/false and lesson 7 ends favorite true.
	 */
	public void syncDownloadStates(ArrayList<LessonEntry> lessons) {
		if (lessons == null || lessons.size() == 0) return;
		
		// Both flags are cleared first, so lessons with no stored row do not keep stale values.
		for (LessonEntry lesson: lessons) {
			lesson.setFavorite(false);
			lesson.setDownloaded(false);
		}
		
		ArrayList<LessonEntry> savedLessons = getAllLessons();
		
		for (LessonEntry savedLesson: savedLessons) {
			for (LessonEntry lesson: lessons) {
				// Matching is by lesson id. Each saved row is compared against every given lesson,
				// so duplicate ids in the list all receive the same flags.
				if (lesson.getId() == savedLesson.getId()) {
					lesson.setFavorite(savedLesson.isFavorite());
					lesson.setDownloaded(savedLesson.isDownloaded());
				}
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) return;
		
		synchronized (TAG) {
			db.execSQL("CREATE TABLE IF NOT EXISTS remind_tbl_v2" 
					+ "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, word_id INTEGER, name TEXT, trans TEXT,"
					+ " pinyin TEXT, lang_code TEXT, star INTEGER, is_remind INTEGER, is_record INTEGER,"
					+ " is_passed INTEGER, type INTEGER, imageUrl TEXT, mp3 TEXT );");
			// Only some of these columns are written by replaceLesson; star, percent and the
			// others stay NULL.
			db.execSQL("CREATE TABLE IF NOT EXISTS lesson_tbl_v0" 
					+ "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, lesson_id INTEGER, title TEXT, description TEXT," // 1-3
					+ " transcript TEXT, date_post TEXT, image_url TEXT, audio_url TEXT, lang_code TEXT," // 4-8
					+ " date INTEGER, is_favorite INTEGER, is_downloaded INTEGER," // 9-11
					+ " star INTEGER, percent INTEGER, num_correct INTEGER," // 12-14
					+ " pos_passed INTEGER, is_passed INTEGER, type INTEGER);"); // 15-17
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) return;
		
		synchronized (TAG) {
			// Any version change drops both tables, so all stored favorites and download flags are
			// lost before onCreate rebuilds them.
			db.execSQL("DROP TABLE IF EXISTS remind_tbl_v2");
			db.execSQL("DROP TABLE IF EXISTS lesson_tbl_v0");
		}
		
		onCreate(db);
	}
	
	public ArrayList<LessonEntry> getFavoriteLessons() {
		ArrayList<LessonEntry> dstLesson = new ArrayList<>();
    	if (database == null) return dstLesson;
    	Cursor dbCursor = null;
    	synchronized (TAG) {
    		// The where clause guarantees is_favorite is 1, which is why the mapping below sets
    		// favorite to true without reading it.
    		String sql = "select * from " + LESSON_TBL_NAME + " where is_favorite=1" + " order by date DESC";
    		dbCursor = database.rawQuery(sql, null);
    		if (dbCursor != null && (dbCursor.moveToFirst())) {
    			do {
    				LessonEntry lesson = new LessonEntry();
    				
    				lesson.setId(dbCursor.getInt(dbCursor.getColumnIndex("lesson_id")));
    				lesson.setTitle(dbCursor.getString(dbCursor.getColumnIndex("title")));
    				lesson.setAudioUrl(dbCursor.getString(dbCursor.getColumnIndex("audio_url")));
    				lesson.setDescription(dbCursor.getString(dbCursor.getColumnIndex("description")));
    				lesson.setImageUrl(dbCursor.getString(dbCursor.getColumnIndex("image_url")));
    				lesson.setDatePost(dbCursor.getString(dbCursor.getColumnIndex("date_post")));
    				lesson.setTranscript(dbCursor.getString(dbCursor.getColumnIndex("transcript")));
    				lesson.setDateOrder(dbCursor.getInt(dbCursor.getColumnIndex("date")));
    				lesson.setFavorite(true);
    				
    				if (dbCursor.getInt(dbCursor.getColumnIndex("is_downloaded")) == 1) {
    					lesson.setDownloaded(true);
    				}
    				else {
    					lesson.setDownloaded(false);
    				}
    				
    				dstLesson.add(lesson);
                } while (dbCursor.moveToNext());
			}
    		if (!dbCursor.isClosed()) dbCursor.close();
		}
    	return dstLesson;
	}
	
}
