/*
 * Renders one Program as a pager page: name, start–end time range, a cover image loaded with
 * Picasso, and a play overlay. init or the setters must supply program, showPlay and position
 * before onCreateView, because the view reads them only once, when it is built. A tap on the
 * overlay passes the program's getEstart value, scaled to milliseconds, and this page's position
 * to the DelegateViewpager set by setDelegate.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.delegate.DelegateViewpager;
import pelreto.com.fmtiempobaseapp.models.Program;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

public class ItemProgramFragment extends Fragment {

    private Context context;
    private ImageView image;
    private TextViewCustom title;
    private TextViewCustom date;
    private RelativeLayout play;
    private Program program;
    private AQuery aq;
    private boolean showPlay = false;
    private int position;
    private TextViewCustom nameRadio;

    private DelegateViewpager delegate;

    /**
     * Values stored here are read only when the view is created; calling this afterwards does not
     * refresh an existing view.
     */
    public void init(Program program, boolean showPlay, int position) {
        this.program = program;
        this.showPlay = showPlay;
        this.position = position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        aq = new AQuery(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_item_program, container, false);

        title = (TextViewCustom) rootView.findViewById(R.id.title);
        date = (TextViewCustom) rootView.findViewById(R.id.date);
        image = (ImageView) rootView.findViewById(R.id.image);
        play = (RelativeLayout) rootView.findViewById(R.id.play_item);
        nameRadio = (TextViewCustom) rootView.findViewById(R.id.radio_name);

        nameRadio.setType(TextViewCustom.BOLD);
        try {
            // With no program the texts and image stay at their layout defaults, but the play
            // overlay and its listener are still set up.
            if (program != null) {
                title.setText(program.getProgramName());
                date.setText(program.getStart() + "-" + program.getEnd());
                Picasso.with(context).load(program.getImgPortada()).into(image);
            }

            // A true showPlay hides the overlay and false shows it, so the flag works opposite to
            // its name.
            if (showPlay) {
                play.setVisibility(View.GONE);
            } else {
                play.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Binding failures are only printed; the click listener below is attached regardless.
            e.printStackTrace();
        }

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // getEstart is multiplied by 1000L, so the product is a long. For example,
                    // 1,600,000,000 becomes 1,600,000,000,000 ms.
                    delegate.show(program.getEstart() * 1000L, position);
                }
            }
        });

        return rootView;
    }

    public boolean isShowPlay() {
        return showPlay;
    }

    /**
     * Changing this after onCreateView does not alter overlay visibility, which is decided only
     * when the view is built.
     */
    public void setShowPlay(boolean showPlay) {
        this.showPlay = showPlay;
    }

    public DelegateViewpager getDelegate() {
        return delegate;
    }

    public void setDelegate(DelegateViewpager delegate) {
        this.delegate = delegate;
    }

    public Program getProgram() {
        return program;
    }

    /**
     * A new program here affects only the click callback for an existing view; the shown texts and
     * image are not rebound.
     */
    public void setProgram(Program program) {
        this.program = program;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
