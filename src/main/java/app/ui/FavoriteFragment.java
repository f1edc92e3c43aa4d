/*
 * Shows the user's favorite lessons in a list and a grid that share one adapter. startLoading
 * reads them from BookmarkDbHelper on a worker thread, then messages the handler so the views are
 * filled on the handler's thread. That callback fades the views in, toggles the empty layout, and
 * either refreshes the existing adapter or builds a new one, scrolling to and highlighting the
 * start position from the arguments if one was given. onResume re-syncs download states and, on
 * Android 13 and later, shows a banner that opens app settings while notification permission is
 * missing.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.englishlistening.LessonDetailActivity;
import com.jalnotia.japaneselistening.R;

import java.util.ArrayList;

import app.lang.AppHelper;
import ui.adapter.LessonListAdapter;
import lesson.store.BookmarkDbHelper;
import model.LessonEntry;

public class FavoriteFragment extends Fragment
{
    /**
     * Written by the worker thread in loadLessons, then read on the handler's thread and by the
     * click handlers, which index it by the clicked position.
     */
    ArrayList<LessonEntry> lessons;
    LessonListAdapter adapter;
    ListView listView;
    GridView gridView;
    Toolbar toolbar;

    MediaPlayer mediaPlayer;
    LinearLayout emptyLayout;
    /**
     * When true and an adapter already exists, the handler swaps the list into that adapter
     * instead of building another, then clears the flag.
     */
    boolean refreshPending = false;
    /**
     * Item to scroll to after the first load, set in onCreate; -1 means no scroll.
     */
    int scrollToPosition = -1;
    int selectedPosition = -1;

    private View rootView;


    public FavoriteFragment()
    {

    }

    private void startLoading()
    {
        new Thread(() -> {
            loadLessons();
        }).start();
    }

    /**
     * Created without an explicit Looper, so it delivers on the looper of the thread that
     * constructs the fragment; all view updates after loading happen here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppHelper.fadeIn(listView, 400);
            AppHelper.fadeIn(gridView, 400);
            // Empty or missing result: show the empty layout, and if a refresh is pending, push
            // the empty list into the existing adapter so old rows disappear.
            if (lessons == null || lessons.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                if (refreshPending && adapter != null) {
                    adapter.setLessons(lessons);
                    adapter.notifyDataSetChanged();
                    refreshPending = false;
                }
                return false;
            }
            emptyLayout.setVisibility(View.GONE);
            if (refreshPending && adapter != null) {
                adapter.setLessons(lessons);
                adapter.notifyDataSetChanged();
                refreshPending = false;
                return false;
            }
            // One adapter backs both views, so a position from either view indexes the same
            // lessons list.
            adapter = new LessonListAdapter(getActivity(), lessons);
            listView.setAdapter(adapter);
            gridView.setAdapter(adapter);

            if (scrollToPosition != -1)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPositionFromTop(scrollToPosition, 0, 500);
                        gridView.smoothScrollToPositionFromTop(scrollToPosition, 0, 500);

                        setSelectedPosition(scrollToPosition);
                        adapter.setSelectedPosition(scrollToPosition);
                        adapter.notifyDataSetChanged();
                    }
                }, 400);
            return false;
        }
    });

    private void loadLessons()
    {
        // The empty message only signals completion; the list itself reaches the handler through
        // the lessons field.
        BookmarkDbHelper db = new BookmarkDbHelper(getActivity());
        lessons = db.getFavoriteLessons();
        handler.sendEmptyMessage(0);
    }



    private void openLessonFromList(AdapterView<?> parent, View view, int position, long id)
    {
        // Hands the clicked row's LessonEntry to LessonDetailActivity under the EXTRA_LESSON_ENTRY
        // key.
        Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
        intent.putExtra("EXTRA_LESSON_ENTRY", lessons.get(position));
        getActivity().startActivity(intent);
    }

    private void openLessonFromGrid(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
        intent.putExtra("EXTRA_LESSON_ENTRY", lessons.get(position));
        getActivity().startActivity(intent);
    }

    private void openAppSettings(android.view.View target) {
        // Opens the system details page for this app's own package, given as a package: URI, where
        // notifications can be switched on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public static FavoriteFragment newInstance(int pos)
    {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        // Stored as a boxed Integer; onCreate reads it back with getInt, defaulting to -1.
        args.putSerializable("EXTRA_PHRASE_ENTRY_POS", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Skipped on the first resume because the adapter is only set once the handler has built
        // it. Afterwards the same list is re-synced and redrawn.
        if (adapter != null && lessons != null)
        {
            BookmarkDbHelper db = new BookmarkDbHelper(getActivity());
            db.syncDownloadStates(lessons);
            adapter.setLessons(lessons);
            adapter.notifyDataSetChanged();
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions the
        // banner keeps its layout visibility. rootView is set because onCreateView runs before
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                rootView.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ln_enable_notify).setOnClickListener(view -> {
                    openAppSettings(view);
                });
            }
            else {
                rootView.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs an existing adapter, which holds when this is called from the scroll runnable.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            // Falls back to -1, the no-scroll value, when the key is absent.
            scrollToPosition = args.getInt("EXTRA_PHRASE_ENTRY_POS", -1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        emptyLayout = rootView.findViewById(R.id.ln_empty);
        listView = rootView.findViewById(R.id.list_fav);
        gridView = rootView.findViewById(R.id.gridview_fav);

        // The toolbar belongs to the host activity, whose layout must contain R.id.toolbar.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_favorite));

        startLoading();

        listView.setOnItemClickListener((parent, view, position, id) -> {
            openLessonFromList(parent, view, position, id);
        });

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            openLessonFromGrid(parent, view, position, id);
        });

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

}
