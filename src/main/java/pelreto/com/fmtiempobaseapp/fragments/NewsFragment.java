/*
 * Shows the news list for one category, chosen through setType before the view is created, and
 * passes item events from its adapters to a NewsDelegate. onViewCreated and a pull-to-refresh
 * gesture each create a ServiceManager and request the list for type. On success both a
 * NewsAdapter and a VideoAdapter are built from the same data and given the delegate, and the one
 * matching the type is put on the list with a title. On error the no-content label is shown with
 * an upper-case title. TYPE_TV uses the video adapter and the four other known types use the news
 * adapter.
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

import com.baoyz.widget.PullRefreshLayout;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.adapters.NewsAdapter;
import pelreto.com.fmtiempobaseapp.adapters.VideoAdapter;
import pelreto.com.fmtiempobaseapp.delegate.NewsDelegate;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.List;

public class NewsFragment extends Fragment {
    private Activity activity;
    private TextViewCustom title;
    private ListView listView;
    private ProgressBar progressBar;
    private NewsAdapter adapter;
    /**
     * Built alongside adapter on every load but placed on the list only when type is TYPE_TV.
     */
    private VideoAdapter videoAdapter;
    private PullRefreshLayout layout;
    private TextViewCustom noContent;
    /**
     * Category sent to getListNews and used to pick adapter and title; as an int field it is 0
     * until setType is called.
     */
    private int type;
    /**
     * Passed to both adapters in setDelegateAdapter; setting it after a load does not reach
     * adapters already built.
     */
    private NewsDelegate delegate;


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
        layout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        title = (TextViewCustom) rootView.findViewById(R.id.title);
        title.setType(TextViewCustom.BOLD);
        // Cleared so no title shows until the list loads or fails.
        title.setText("");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh ServiceManager per request, constructed directly rather than through
        // getInstance.
        ServiceManager serviceManager = new ServiceManager(activity);
        serviceManager.getListNews(new ServiceManager.ServiceManagerHandler<NewsModel>() {
            @Override
            public void loaded(List<NewsModel> data) {
                super.loaded(data);

                // The callback updates views directly, so it expects the fragment's views to still
                // exist when the response arrives.
                progressBar.setVisibility(View.GONE);
                adapter = new NewsAdapter(data, activity);
                videoAdapter=new VideoAdapter(data, activity);
                // This must come after both adapters exist, since setDelegateAdapter dereferences
                // each one.
                setDelegateAdapter();

                // Called on every success regardless of type, so the indicator stops even if type
                // matches no case below.
                layout.setRefreshing(false);

                if(title!=null) {
                    // Example: TYPE_TV shows the VideoAdapter titled TV, while TYPE_DEPORTES shows
                    // the NewsAdapter titled Deportes. A type matching no case leaves the list
                    // without an adapter and the title empty.
                    switch (type){
                        case ServiceManager.TYPE_ACTUALIDAD: listView.setAdapter(adapter);
                            title.setText("Noticias");
                            break;
                        case ServiceManager.TYPE_ECONOMIA: listView.setAdapter(adapter);
                            title.setText("Economia");
                            break;
                        case ServiceManager.TYPE_DEPORTES: listView.setAdapter(adapter);
                            title.setText("Deportes");
                            break;
                        case ServiceManager.TYPE_ENTRETIMIENTO: listView.setAdapter(adapter);
                            title.setText("Entretenimiento");
                            break;
                        case ServiceManager.TYPE_TV: listView.setAdapter(videoAdapter);
                            title.setText("TV");
                            break;
                    }

                }
            }

            @Override
            public void error(String error) {
                super.error(error);
                Log.e("Error", "--> " + error);
                // The no-content label is shown over whatever list the view already has; the list
                // itself is not cleared.
                noContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (title != null) {
                    // Unlike the success path, the refresh indicator is stopped only when title is
                    // non-null.
                    layout.setRefreshing(false);
                    switch (type) {
                        case ServiceManager.TYPE_ACTUALIDAD:
                            title.setText("ACTUALIDAD");
                            break;
                        case ServiceManager.TYPE_ECONOMIA:
                            title.setText("ECONOMIA");
                            break;
                        case ServiceManager.TYPE_DEPORTES:
                            title.setText("DEPORTES");
                            break;
                        case ServiceManager.TYPE_ENTRETIMIENTO:
                            title.setText("ENTRETENIMIENTO");
                            break;
                        case ServiceManager.TYPE_TV:
                            title.setText("TV");
                            break;
                    }
                }
            }
        }, type);

        // Registered after the first request is started, so a pull can trigger refresh while the
        // first load is still pending.
        attachListener();

    }


    /**
     * Repeats the initial load for the current type, but also hides the no-content label that an
     * earlier failed load may have shown.
     */
    public void refresh(){
        ServiceManager serviceManager = new ServiceManager(activity);
        serviceManager.getListNews(new ServiceManager.ServiceManagerHandler<NewsModel>() {
            @Override
            public void loaded(List<NewsModel> data) {
                super.loaded(data);

                progressBar.setVisibility(View.GONE);
                noContent.setVisibility(View.GONE);
                adapter = new NewsAdapter(data, activity);
                videoAdapter=new VideoAdapter(data, activity);

                // Gives the newly built adapters the current delegate before one of them replaces
                // the adapter on listView.
                setDelegateAdapter();

                layout.setRefreshing(false);

                if(title!=null) {
                    switch (type){
                        case ServiceManager.TYPE_ACTUALIDAD: listView.setAdapter(adapter);
                            title.setText("Noticias");
                            break;
                        case ServiceManager.TYPE_ECONOMIA: listView.setAdapter(adapter);
                            title.setText("Economia");
                            break;
                        case ServiceManager.TYPE_DEPORTES: listView.setAdapter(adapter);
                            title.setText("Deportes");
                            break;
                        case ServiceManager.TYPE_ENTRETIMIENTO: listView.setAdapter(adapter);
                            title.setText("Entretenimiento");
                            break;
                        case ServiceManager.TYPE_TV: listView.setAdapter(videoAdapter);
                            title.setText("TV");
                            break;
                    }
                }




            }

            @Override
            public void error(String error) {
                super.error(error);
                Log.e("Error", "--> " + error);
                noContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (title != null) {
                    layout.setRefreshing(false);
                    switch (type) {
                        case ServiceManager.TYPE_ACTUALIDAD:
                            title.setText("ACTUALIDAD");
                            break;
                        case ServiceManager.TYPE_ECONOMIA:
                            title.setText("ECONOMIA");
                            break;
                        case ServiceManager.TYPE_DEPORTES:
                            title.setText("DEPORTES");
                            break;
                        case ServiceManager.TYPE_ENTRETIMIENTO:
                            title.setText("ENTRETENIMIENTO");
                            break;
                        case ServiceManager.TYPE_TV:
                            title.setText("TV");
                            break;
                    }
                }
            }
        },type);
    }


    public void attachListener() {

        // Each pull runs refresh, which issues a new request for the current type.
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Must be called before onViewCreated for the first request to use it; later calls affect only
     * the next refresh.
     */
    public void setType(int type) {
        this.type = type;
    }
    public int getType(){
        return this.type;
    }
    public void setDelegate(NewsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Requires both adapters to be non-null, which holds only after a successful load has run.
     */
    public void setDelegateAdapter() {
        this.adapter.setDelegate(this.delegate);
        this.videoAdapter.setDelegate(this.delegate);

    }

}
