/*
 * Supplies a ListView with one row per NewsModel, showing its HTML-formatted title, its date and a
 * thumbnail loaded through AQuery. Rows are reused through a ViewHolder in the view's tag, and the
 * title is set to bold once at inflation. Each bind also installs a click listener that records
 * the row's video id in the public id field. It then passes that id to the NewsDelegate given to
 * setDelegate, if there is one.
 */
package pelreto.com.fmtiempobaseapp.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.delegate.NewsDelegate;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador listview
 */

public class VideoAdapter extends BaseAdapter {
    private List<NewsModel> list = new ArrayList<>();
    /**
     * Holds "-1" until a row is clicked, and after that the video id of the most recently clicked
     * row.
     */
    public String id = "-1";
    private NewsDelegate delegate;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * One AQuery instance, bound to the adapter's context, serves the image loads of every row.
     */
    private AQuery aq;
    public VideoAdapter(List<NewsModel> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        aq = new AQuery(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        if (view == null){
            view = layoutInflater.inflate(R.layout.fragment_list_item_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextViewCustom) view.findViewById(R.id.title);
            viewHolder.date = (TextViewCustom) view.findViewById(R.id.date);
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.title.setType(TextViewCustom.BOLD);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Html.fromHtml turns markup and entities in the title into styled text before display.
        viewHolder.title.setText(Html.fromHtml(list.get(position).getTitle()));
        viewHolder.date.setText(list.get(position).getDate());

        aq.id(viewHolder.image).image(list.get(position).getThumbnail());

        // The listener is replaced on each bind, so a reused row responds with its current
        // position, not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the custom field value into text
                // whatever its type.
                id = "" + list.get(position).getCustomFields().getUltimatumVideo();
                if (delegate != null){
                    delegate.showVideo(id);
                }
            }
        });

        return view;
    }

    /**
     * With no delegate set, clicks still update id but trigger nothing else.
     */
    public void setDelegate(NewsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * View holder para recyclar los elementos
     */
    public static class ViewHolder {
        private TextViewCustom title;
        private TextViewCustom date;
        private ImageView image;
    }


}
