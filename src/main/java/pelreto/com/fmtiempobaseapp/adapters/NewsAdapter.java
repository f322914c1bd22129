/*
 * Lists NewsModel entries with an HTML title, a reformatted date and a thumbnail loaded by
 * Picasso, reusing rows through a ViewHolder in the row tag. Each bind attaches a click listener
 * that stores the item's id as text in the public id field. If a NewsDelegate has been set through
 * setDelegate, the listener also passes that id to showNews.
 */
package pelreto.com.fmtiempobaseapp.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.delegate.NewsDelegate;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<NewsModel> list = new ArrayList<NewsModel>();
    private NewsDelegate delegate;

    /**
     * Holds the last clicked item's id as text; it stays "-1" until a row is clicked.
     */
    public String id = "-1";

    /**
     * Parses the date text each item carries; dateFormat2 renders the result as day, full month
     * name and year in the default locale.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd MMMM yyyy");

    public static class ViewHolder {
        private TextViewCustom title;
        private TextViewCustom date;
        private ImageView image;
    }

    public NewsAdapter(List<NewsModel> list, Context context) {

        this.list = list;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NewsModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so clicks identify items through the stored id field instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final NewsModel item = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_list_item_3, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextViewCustom) convertView.findViewById(R.id.title);
            viewHolder.date = (TextViewCustom) convertView.findViewById(R.id.date);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);

            viewHolder.date.setType(TextViewCustom.LIGHT);
            // The title and date fonts are set once when the row is created and kept on reuse.
            viewHolder.title.setType(TextViewCustom.BOLD);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(Html.fromHtml(item.getTitle()));

        // When the date cannot be parsed, the current date is shown instead, so a recycled row
        // never keeps an old date.
        Date now = new Date();
        try {
            Date date = dateFormat.parse(item.getDate());
            if (date != null) {
                viewHolder.date.setText(dateFormat2.format(date));
            } else {
                viewHolder.date.setText(dateFormat2.format(now));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.date.setText(dateFormat2.format(now));
        }
        viewHolder.title.setTag(item);

        // Picasso fetches the thumbnail address and places the image into the row's image view.
        Picasso.with(context).load(item.getThumbnail()).into(viewHolder.image);

        // Each bind sets a new listener that replaces the old one, so a recycled row opens the
        // item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the id into text; for example, 42
                // becomes "42".
                id = "" + item.getId();
                if (delegate != null) {
                    delegate.showNews(id);
                }
            }
        });


        return convertView;
    }

    /**
     * Can be set at any time; clicks before it is set only update the id field.
     */
    public void setDelegate(NewsDelegate delegate) {
        this.delegate = delegate;
    }
}
