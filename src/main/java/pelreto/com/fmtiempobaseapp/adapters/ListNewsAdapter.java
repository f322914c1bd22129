/*
 * Shows NewsModel entries as rows, each with an HTML-rendered title and a drawable icon taken from
 * the item. Rows are reused through a ViewHolder kept in the row tag, and the constructor keeps
 * the given list by reference.
 */
package pelreto.com.fmtiempobaseapp.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.models.NewsModel;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class ListNewsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<NewsModel> list = new ArrayList<NewsModel>();

    public String id = "-1";

    public static class ViewHolder {
        private TextViewCustom title;
        private ImageView image;
    }

    public ListNewsAdapter(List<NewsModel> list, Context context) {

        this.list = list;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_list_item_5, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextViewCustom) convertView.findViewById(R.id.title);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            // The bold font is set once when the row is created and kept when the row is reused.
            viewHolder.title.setType(TextViewCustom.BOLD);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title is parsed as HTML, so tags in it become styled text instead of showing
        // literally.
        viewHolder.title.setText(Html.fromHtml(list.get(position).getTitle()));
        // The title view carries its NewsModel as its tag, so the item can be read back from the
        // view itself.
        viewHolder.title.setTag(list.get(position));
        // getIcon is used as a drawable resource id.
        viewHolder.image.setImageResource(list.get(position).getIcon());

        return convertView;
    }
}
