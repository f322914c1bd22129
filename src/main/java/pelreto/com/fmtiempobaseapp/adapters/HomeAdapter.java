/*
 * Builds list rows for Song items, reusing inflated rows through a ViewHolder stored in each row's
 * tag. getView writes the duration and album texts, splits the song string into artist and title,
 * and has AQuery load the song image from its address into a circular view. Each row uses the same
 * layout, and any error while filling a row is printed without stopping the list.
 */
package pelreto.com.fmtiempobaseapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;

import de.hdodenhof.circleimageview.CircleImageView;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.models.Song;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The default empty list is replaced by the one given to the constructor. That list is kept by
     * reference, so later changes to it appear after notifyDataSetChanged.
     */
    private List<Song> songList = new ArrayList<>();
    private AQuery aq;

    public static class ViewHolder {
        private TextViewCustom title;
        private TextViewCustom time;
        private TextViewCustom album;
        private TextViewCustom art;
        private CircleImageView image;
    }

    public HomeAdapter(Context context, List<Song> songList) {
        this.songList = songList;
        this.context = context;
        aq = new AQuery(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return songList.size();
    }

    @Override
    public Object getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Song track = songList.get(position);
        ViewHolder viewHolder = null;
        // A row is inflated and its children looked up only when no recycled view is offered;
        // otherwise the holder saved in the tag is reused and findViewById is skipped.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_playerlist, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextViewCustom) convertView.findViewById(R.id.title);
            viewHolder.art = (TextViewCustom) convertView.findViewById(R.id.artist);
            viewHolder.time = (TextViewCustom) convertView.findViewById(R.id.duration);
            viewHolder.album = (TextViewCustom) convertView.findViewById(R.id.album);

            viewHolder.image = (CircleImageView) convertView.findViewById(R.id.image_song);

            // Only the artist text is made bold, once when the row is created; recycled rows keep
            // that font.
            viewHolder.art.setType(TextViewCustom.BOLD);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // A null duration or album writes nothing, so a recycled row keeps its previous text
            // there; an empty album is cleared explicitly.
            if (null != track.getTi()) viewHolder.time.setText(track.getTi());
            if (null != track.getAlbum()) {
                if (!track.getAlbum().isEmpty())
                    viewHolder.album.setText(track.getAlbum());
                else viewHolder.album.setText("");
            }

            // "artist| title"
            if (track.getSong() != null) {
                // The regex splits on a pipe followed by a space, e.g. "Artist| Title" gives
                // ["Artist", "Title"]. Parts past the second are ignored. With no separator, the
                // whole string becomes the title and the artist view is emptied.
                String[] values = track.getSong().split("\\| ");
                if (values.length > 1) {
                    viewHolder.art.setText(values[0]);
                    viewHolder.title.setText(values[1]);
                } else {
                    viewHolder.art.setText("");
                    viewHolder.title.setText(values[0]);
                }
            }

            // The circular image view receives the song's image, fetched by AQuery from the
            // address returned by getImgsong.
            aq.id(viewHolder.image).image(track.getImgsong());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
