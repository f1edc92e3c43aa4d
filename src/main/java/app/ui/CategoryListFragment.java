/*
 * Shows the lessons of one category level in a list and a grid that share a single adapter. The
 * level comes from the arguments, or from saved state on restore, and sets the toolbar title. A
 * background CategoryLoadTask then delivers its query to a Handler callback, which merges download
 * states from BookmarkDbHelper into the items and installs the adapter. onResume repeats the merge
 * on the same items and refreshes the adapter.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.japaneselistening.R;

import java.util.ArrayList;

import app.lang.AppHelper;
import app.lang.CategoryQuery;
import app.task.CategoryLoadTask;
import lesson.store.BookmarkDbHelper;
import model.LessonEntry;
import ui.adapter.TopicLevelAdapter;

public class CategoryListFragment extends Fragment {

    private View rootView;
    ArrayList<LessonEntry> items;

    /**
     * Stays 1 only when there is no arguments bundle and no saved state.
     */
    int categoryLevel = 1;
    ListView listView;
    GridView gridView;
    TopicLevelAdapter adapter;
    Toolbar toolbar;

    private void loadCategories() {
        CategoryQuery q = new CategoryQuery();
        // The callback below expects a CategoryQuery back in msg.obj and reads the list from it
        // with getResult.
        q.setAction(1);
        q.setParam(categoryLevel);

        new CategoryLoadTask(getActivity(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Both views fade in before any check, so they become visible even when the result
                // is empty or the fragment is detached.
                AppHelper.fadeIn(listView, 400);
                AppHelper.fadeIn(gridView, 400);

                CategoryQuery q = (CategoryQuery) msg.obj;
                if (q == null)
                    return false;

                items = (ArrayList<LessonEntry>) q.getResult();
                if (items == null || items.size() == 0)
                    return false;
                // The callback can run after the fragment is detached. Without this check,
                // getActivity would be null when the helper and adapter are built.
                if (getActivity() == null || !isAdded())
                    return false;

                BookmarkDbHelper dbHelper = new BookmarkDbHelper(getActivity());
                dbHelper.syncDownloadStates(items);

                // One adapter serves both the list and the grid, so a single setLevel applies to
                // both views.
                adapter = new TopicLevelAdapter(getActivity(), items);
                adapter.setLevel(categoryLevel);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);

                return false;
            }
        }), q).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static CategoryListFragment newInstance(int cateLevel) {
        CategoryListFragment f = new CategoryListFragment();
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_CATEGOEY_LEVEL", cateLevel);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-sync download states and refresh the list
        if (adapter != null && items != null) {
            BookmarkDbHelper dbHelper = new BookmarkDbHelper(getActivity());
            dbHelper.syncDownloadStates(items);
            // items is the same list the adapter was built with, so the states merged above appear
            // once the data set is marked changed.
            adapter.setTopics(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("EXTRA_CATEGOEY_LEVEL", categoryLevel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            categoryLevel = b.getInt("EXTRA_CATEGOEY_LEVEL");
        }

        // Checked after the arguments, so a restored level wins.
        if (savedInstanceState != null) {
            categoryLevel = savedInstanceState.getInt("EXTRA_CATEGOEY_LEVEL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_level, container, false);
        // The toolbar belongs to the host activity's layout. A level other than 1 to 3 leaves its
        // title unchanged.
        toolbar = getActivity().findViewById(R.id.toolbar);

        switch (categoryLevel) {
            case 1:
                toolbar.setTitle(getString(R.string.menu_level_1));
                break;
            case 2:
                toolbar.setTitle(getString(R.string.menu_level_2));
                break;
            case 3:
                toolbar.setTitle(getString(R.string.menu_level_3));
                break;
        }
        listView = rootView.findViewById(R.id.listcategory);
        gridView = rootView.findViewById(R.id.gridview_category);

        // Starts loading only after listView and gridView are assigned, because the callback uses
        // both.
        loadCategories();

        return rootView;
    }
}
