/*
 * Loads a TV video list through ServiceManager and shows it in a ListView backed by a
 * VideoAdapter. onViewCreated starts the request with ServiceManager.TYPE_TV. On success the
 * adapter is built, given the current NewsDelegate and set on the list; on failure a no-content
 * message appears. Either way the progress bar is hidden and the title becomes TV.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.adapters.VideoAdapter;
import pelreto.com.fmtiempobaseapp.delegate.NewsDelegate;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.List;

/*
    TV video list fragment
 */
public class TvFragment extends Fragment {

    private ListView listView;
    private NewsDelegate delegate;
    private Activity activity;
    /**
     * Stored and returned through setType and getType; the request in onViewCreated always asks
     * for ServiceManager.TYPE_TV.
     */
    private int type;

    private TextViewCustom noContent, title;
    private ProgressBar progressBar;
    private VideoAdapter adapter;

    public TvFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (this.activity == null)
            this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        noContent = (TextViewCustom) rootView.findViewById(R.id.no_content);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        title = (TextViewCustom) rootView.findViewById(R.id.title);
        title.setType(TextViewCustom.BOLD);
        // Left blank until the request finishes, when either callback sets it to TV.
        title.setText("");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on activity having been stored by onAttach, which runs before the view is
        // created.
        ServiceManager service = ServiceManager.getInstance(activity);
        service.getListNews(new ServiceManager.ServiceManagerHandler<NewsModel>() {
            @Override
            public void loaded(List<NewsModel> data) {
                super.loaded(data);

                progressBar.setVisibility(View.GONE);
                // The adapter is replaced on each successful load, and the delegate must be
                // reapplied to the new one.
                adapter = new VideoAdapter(data, activity);
                // Must run after adapter is created and before it is set on the list. The adapter
                // gets whatever delegate is set at that moment, so setDelegate must be called
                // before the data arrives.
                setDelegateAdapter();
                listView.setAdapter(adapter);
                title.setText("TV");
            }

            @Override
            public void error(String error) {
                super.error(error);
                Log.e("Error", "--> " + error);
                noContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (title != null)
                    title.setText("TV");
            }
        }, ServiceManager.TYPE_TV);
        attachListener();
    }

    public void attachListener() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDelegate(NewsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Requires adapter to be non-null, which holds only once the loaded callback has built it;
     * calling this earlier throws a NullPointerException.
     */
    public void setDelegateAdapter() {
        adapter.setDelegate(delegate);
    }
}
