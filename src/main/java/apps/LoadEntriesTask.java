/*
 * Background reader for the app list. findFile looks up the database file without creating any
 * folder. doInBackground queries the rows for the query's category, and onPostExecute posts the
 * query with its list to the handler on the main thread. The result is always a non-null list.
 */
package apps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalnotia.japaneselistening.R;

import java.io.File;
import java.util.ArrayList;

import app.lang.AudioFileUtils;
import app.lang.CategoryQuery;

/**
 * Reads the maker's apps of the query's category from the downloaded apps database and sends the
 * query back as msg.obj; the list is empty while no database has been downloaded.
 */
public class LoadEntriesTask extends AsyncTask<Void, Void, CategoryQuery> {
    private final Context context;
    private final Handler handler;
    private final CategoryQuery query;

    public LoadEntriesTask(Context context, Handler handler, CategoryQuery query) {
        // Only the application context is kept, so the task holds no activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.query = query;
    }

    @Override
    protected CategoryQuery doInBackground(Void... voids) {
        ArrayList<AppEntry> entries = new ArrayList<>();
        File file = AudioFileUtils.findFile(context, "com.jalnotia", context.getString(R.string.sdcard_jalnotia_db_new));
        if (file != null) {
            // The category goes in as a bound argument, and try-with-resources closes both the
            // cursor and the database even when reading fails.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = db.rawQuery("SELECT package, title, description, icon FROM app WHERE category = ?",
                         new String[]{String.valueOf(query.getParam())})) {
                while (cursor.moveToNext()) {
                    entries.add(new AppEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                }
            } catch (Exception e) {
                // Any failure drops rows already read, so the handler gets either all matching
                // apps or none.
                entries.clear();
            }
        }
        query.setResult(entries);
        return query;
    }

    @Override
    protected void onPostExecute(CategoryQuery result) {
        handler.sendMessage(handler.obtainMessage(0, result));
    }
}
