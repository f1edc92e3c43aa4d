/*
 * Loads a lesson category in the background and shows it in a list and a grid that share one
 * adapter. loadCategoryLessons builds a CategoryQuery and hands it, with a handler created on the
 * main thread, to CategoryLoadTask on the thread-pool executor. The handler reads the query back
 * from the message, syncs download states and installs the adapter. onResume re-syncs and redraws
 * once an adapter exists, and categoryGroupId is restored from the arguments and saved state.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.japaneselistening.R;

import java.util.ArrayList;

import app.lang.AppHelper;
import app.lang.CategoryQuery;
import ui.adapter.LessonListAdapter;
import lesson.store.BookmarkDbHelper;
import app.task.CategoryLoadTask;
import model.LessonEntry;

public class LessonFragment extends Fragment
{
    ArrayList<LessonEntry> lessons;
    LessonListAdapter adapter;
    ListView listView;
    GridView gridView;
    Toolbar toolbar;
    /**
     * Defaults to 1. onCreate overwrites it from the arguments and then from saved state.
     */
    int categoryGroupId = 1;

    private View rootView;

    public LessonFragment()
    {
    }

    private void loadCategoryLessons()
    {
        CategoryQuery catQuery = new CategoryQuery();
        catQuery.setParam(6);
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The fade-in runs before any check, so it happens whether or not lessons arrive.
                AppHelper.fadeIn(listView, 400);
                AppHelper.fadeIn(gridView, 400);
                // The cast requires CategoryLoadTask to send the finished query as msg.obj. A null
                // object leaves the current views untouched.
                CategoryQuery q = (CategoryQuery) msg.obj;
                if (q == null)
                    return false;
                lessons = (ArrayList<LessonEntry>) q.getResult();
                // lessons is replaced before these checks, so an empty result can later be pushed
                // by onResume into an earlier adapter.
                if (lessons == null || lessons.size() == 0 || getActivity() == null || !isAdded())
                    return false;
                // Download states are synced before the adapter is built, so the first draw
                // already shows them.
                new BookmarkDbHelper(getActivity()).syncDownloadStates(lessons);
                adapter = new LessonListAdapter(getActivity(), lessons);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                return false;
            }
        });

        CategoryLoadTask task = new CategoryLoadTask(getActivity(), handler, catQuery);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Skipped until the handler has built an adapter; after that the loaded list is re-synced
        // and redrawn.
        if (adapter != null && lessons != null)
        {
            BookmarkDbHelper db = new BookmarkDbHelper(getActivity());
            db.syncDownloadStates(lessons);
            adapter.setLessons(lessons);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Key spelling must match the one read back in onCreate.
        outState.putSerializable("EXTRA_CATEGOEY_GROUP_ID", categoryGroupId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            categoryGroupId = args.getInt("EXTRA_CATEGOEY_GROUP_ID");
        if (savedInstanceState != null)
            categoryGroupId = savedInstanceState.getInt("EXTRA_CATEGOEY_GROUP_ID");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lesson, container, false);

        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_old_lesson));

        listView = rootView.findViewById(R.id.listcategory);
        gridView = rootView.findViewById(R.id.gridview_category);
        loadCategoryLessons();

        return rootView;
    }
}
