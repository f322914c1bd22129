/*
 * Shows a fixed menu of four news categories and reports the category a user taps to a delegate.
 * Views are looked up in onCreateView, the list is filled in onViewCreated and rebuilt by refresh,
 * and attachListener maps each row position to a ServiceManager type constant. The position order
 * in that mapping must match the order in which rows are added.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.adapters.ListNewsAdapter;
import pelreto.com.fmtiempobaseapp.delegate.DelegateListNews;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends Fragment {
    /**
     * Host activity captured at attach; the adapter is built with it, so it must be set before
     * onViewCreated runs.
     */
    private Activity activity;
    private TextViewCustom title;
    private ListView listView;
    private ProgressBar progressBar;
    private ListNewsAdapter adapter;
    private TextViewCustom noContent;
    /**
     * Receives the chosen category; it stays null until setDelegate is called, and taps before
     * that are ignored.
     */
    private DelegateListNews delegate;


    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (this.activity == null)
            this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_list_category_news, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        noContent = (TextViewCustom) rootView.findViewById(R.id.no_content);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        title = (TextViewCustom) rootView.findViewById(R.id.title);
        title.setType(TextViewCustom.BOLD);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Row order here fixes the position numbers used in attachListener: Noticias is 0,
        // Economía 1, Deportes 2, Entretenimiento 3.
        List<NewsModel> list=new ArrayList<>();
        list.add(new NewsModel("Noticias",R.drawable.ic_local_library_48pt_3x));
        list.add(new NewsModel("Econom\u00eda",R.drawable.ic_trending_up_48pt_3x));
        list.add(new NewsModel("Deportes",R.drawable.deportes_3x));
        list.add(new NewsModel("Entretenimiento",R.drawable.good4));


        // The menu is built locally without waiting on any service, so the spinner is hidden at
        // once.
        progressBar.setVisibility(View.GONE);
        adapter=new ListNewsAdapter(list,activity);
        listView.setAdapter(adapter);

        attachListener();

    }




    /**
     * Rebuilds the same four rows with a new adapter; it needs onCreateView to have run, since it
     * uses listView and progressBar directly.
     */
    public void refresh(){
        List<NewsModel> list=new ArrayList<>();
        list.add(new NewsModel("Noticias",R.drawable.ic_local_library_48pt_3x));
        list.add(new NewsModel("Econom\u00eda",R.drawable.ic_trending_up_48pt_3x));
        list.add(new NewsModel("Deportes",R.drawable.deportes_3x));
        list.add(new NewsModel("Entretenimiento",R.drawable.good4));
        progressBar.setVisibility(View.GONE);
        adapter=new ListNewsAdapter(list,activity);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void attachListener() {

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position is the row index: tapping Deportes gives 2 and sends TYPE_DEPORTES. A
            // position outside 0 to 3 falls through the switch and does nothing.
            switch (position) {

                case 0:
                    if (delegate != null) {
                        delegate.getNewsType(ServiceManager.TYPE_ACTUALIDAD);
                    }
                    break;
                case 1:
                    if (delegate != null) {
                        delegate.getNewsType(ServiceManager.TYPE_ECONOMIA);
                    }
                    break;
                case 2:
                    if (delegate != null) {
                        delegate.getNewsType(ServiceManager.TYPE_DEPORTES);
                    }
                    break;
                case 3:
                    if (delegate != null) {
                        delegate.getNewsType(ServiceManager.TYPE_ENTRETIMIENTO);
                    }
                    break;
            }
        }
    });
    }
    public void setDelegate(DelegateListNews delegate)
    {
        this.delegate = delegate;
    }
}
