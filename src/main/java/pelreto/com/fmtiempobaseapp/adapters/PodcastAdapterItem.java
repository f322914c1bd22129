/*
 * Supplies a ListView with one row per Podcast using its own row layout, reusing recycled rows
 * through a ViewHolder kept in each row's tag. Each bind sets the title and date text from the
 * Podcast and loads its slider image with Picasso from a fixed uploads base URL. The date view's
 * light style is set only at inflation, and the cached view keeps that style when the row is
 * reused.
 */
package pelreto.com.fmtiempobaseapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.models.Podcast;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador listview
 */

public class PodcastAdapterItem extends BaseAdapter {
    /**
     * The caller's list is held by reference, and getCount and getItem read it on every call.
     */
    private List<Podcast> list = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public PodcastAdapterItem(List<Podcast> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Podcast getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        Podcast item = getItem(position);

        if (view == null){
            view = layoutInflater.inflate(R.layout.fragment_list_item_4, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextViewCustom) view.findViewById(R.id.title);
            viewHolder.date = (TextViewCustom) view.findViewById(R.id.date);
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.date.setType(TextViewCustom.LIGHT);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Unlike PodCastAdapter, text is set with no exception guard, so a failure here propagates
        // out of getView.
        viewHolder.title.setText(item.getTitulo());
        viewHolder.date.setText(item.getFecha());
        String url = "http://www.radio-station.example/wp-content/uploads/" + item.getImgSlider();

        // Runs on every bind, so a reused row gets a new image request instead of keeping the
        // previous item's image.
        Picasso.with(context)
                .load(url)
                .into(viewHolder.image);

        return view;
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
