/*
 * Background loader for lesson content. doInBackground runs the query's action with a
 * LessonDbReader, and onPostExecute posts the same query object to the handler on the main thread.
 * Any action other than 0, 1, 2 or 4 leaves the query unchanged. installDatabase copies the
 * bundled asset while holding AdsHelper's lock.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.helper.AdsHelper;
import app.lang.CategoryQuery;
import lesson.store.LessonDbReader;

/**
 * Runs a query's action off the main thread and sends the query back as msg.obj: 0 lessons of a
 * category, 1 topics of a level, 2 phrases of a topic, 4 installs the bundled content database.
 */
public class CategoryLoadTask extends AsyncTask<Void, Void, CategoryQuery> {
    static final String BUNDLED_DB = "japanese_listening.db";
    private final Context context;
    private final Handler handler;
    private final CategoryQuery query;

    public CategoryLoadTask(Context context, Handler handler, CategoryQuery query) {
        // Only the application context is kept, so a running task does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.query = query;
    }

    @Override
    protected CategoryQuery doInBackground(Void... voids) {
        LessonDbReader reader = new LessonDbReader(context);
        switch (query.getAction()) {
            case 0:
                query.setResult(reader.loadLessonsByCategory(query.getParam()));
                break;
            case 1:
                query.setResult(reader.loadTopics(query.getParam()));
                break;
            case 2:
                query.setResult(reader.loadPhrases(query.getParam()));
                break;
            case 4:
                installDatabase();
                break;
        }
        return query;
    }

    private void installDatabase() {
        File target = new File(AdsHelper.getDbPath(context));
        // An installed database is never overwritten; the asset is copied only while the target is
        // missing.
        if (target.exists()) {
            return;
        }
        target.getParentFile().mkdirs();
        // Writing to a side file and renaming it at the end keeps a half-copied database from ever
        // sitting at the real path.
        File part = new File(target.getPath() + ".part");
        synchronized (AdsHelper.getDbLock()) {
            try (InputStream in = context.getAssets().open(BUNDLED_DB);
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (Exception e) {
                // A failed copy removes the partial file, and the next run tries again because the
                // target still does not exist.
                part.delete();
                return;
            }
            part.renameTo(target);
        }
    }

    @Override
    protected void onPostExecute(CategoryQuery result) {
        handler.sendMessage(handler.obtainMessage(0, result));
    }
}
