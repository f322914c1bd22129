/*
 * Builds one slot of a timeline pager, placed relative to a base time by its order. newInstance
 * stores order, round and the base time as arguments, and onCreate reads them and sets type by
 * comparing order with VALUE. getTime lazily computes the slot time as the base plus (order −
 * VALUE) seconds, and updateValue moves both that time and valor by 5 s per step. Each setData
 * call flips the label's visibility, on top of the parity rule applied in onCreateView. An
 * integer-to-Date map is kept for callers.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ItemTimelineFragment extends Fragment {

    public static final int TYPE_NEUTRO = 0,
            TYPE_NEGATIVE = -1,
            TYPE_POSITIVE = 1;

    private final int VALUE = 10;
    /**
     * -100000 is a sentinel meaning no arguments were read, and setData skips everything while it
     * holds. count starts even, which decides the parity rule in onCreateView.
     */
    private int order = -100000, valor, round = 0, count = 2;
    /**
     * -1 marks an unset base time; timeFragment stays -1 until getTime computes it.
     */
    private long time = -1 ,timeFragment = -1;
    private TextViewCustom dateTxt;
    private Date date = null;
    private int type;


    /**
     * Formats with the default locale and time zone, in 24-hour hours, minutes and seconds.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
    private HashMap<Integer, Date> map = new HashMap<>();

    public static ItemTimelineFragment newInstance(int position, long time, int round) {
        ItemTimelineFragment fragment = new ItemTimelineFragment();

        Bundle b = new Bundle();
        b.putInt("order", position);
        b.putInt("round", round);

        b.putLong("date", time);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        // order and valor both start from the same argument; valor then moves by ±5 in updateValue
        // while order stays fixed.
        order = b.getInt("order", 1);
        valor = b.getInt("order", 1);
        time = b.getLong("date");
        round = b.getInt("round");

        // Classifies the slot relative to the centre value 10: order 7 is negative, 10 neutral and
        // 12 positive.
        if(order == VALUE){
            type = TYPE_NEUTRO;
        }else if(order < VALUE){
            type = TYPE_NEGATIVE;
        }else if(order > VALUE){
            type = TYPE_POSITIVE;
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeline_item, container, false);

        dateTxt = (TextViewCustom) rootView.findViewById(R.id.value_time);
        // Only the slot with order 0 truncates its base time to a whole second, so 1,234,567 ms
        // becomes 1,234,000 ms.
        if(order == 0){
            updateTime();
        }

        // With count at its initial 2, odd orders are hidden here and even orders keep their
        // layout visibility; setData then flips that state once more.
        if(count%2 == 0){
            if(order%2 != 0){
                dateTxt.setVisibility(View.GONE);
            }
        }else{
            if(order%2 == 0){
                dateTxt.setVisibility(View.GONE);
            }
        }

        setData();
        return rootView;
    }


    /**
     * Each call toggles the label's visibility, so repeated calls alternate it between shown and
     * hidden.
     */
    public void setData() {
        if (order != -100000) {
            if(time != -1) {
                // getTime is called here for its side effect of setting timeFragment and date on
                // first use; the text then shows valor.
                dateTxt.setText(dateFormat1.format(getTime()));
                dateTxt.setText(""+valor);
            }
            if(dateTxt.getVisibility() == View.VISIBLE) {
                dateTxt.setVisibility(View.GONE);
            }else if(dateTxt.getVisibility() == View.GONE){
                dateTxt.setVisibility(View.VISIBLE);
            }
        }
    }


    public void updateTime(){
        // The remainder modulo 1000 is the millisecond part, and subtracting it leaves whole
        // seconds.
        long t = time%1000;
        time -= t;
    }

    public Date getTime() {
        if(date == null) {
            // The offset is one second per step from VALUE. For a base of 1,000,000 ms, order 13
            // gives 1,003,000 and order 7 gives 997,000.
            timeFragment = time + (order - VALUE)*(1000);
            date = new Date(timeFragment);
        }
        return date;
    }

    /**
     * Builds on timeFragment, so getTime or setData should have run first; otherwise it starts
     * from -1. For example, valor 12 and 1,002,000 ms become 17 and 1,007,000 ms after a positive
     * step.
     */
    public void updateValue(boolean isPositive){
        count++;
        if(isPositive){
            valor += 5;
            timeFragment += (5000);
        }else{
            valor -= 5;
            timeFragment -= (5000);
        }
        date = new Date(timeFragment);
        setData();
    }

    /**
     * A repeated key replaces the stored Date, because this is a plain HashMap put.
     */
    public void addDateMap(int key,Date value){
        map.put(key,value);

    }

    public Date getDateMap(int key){
        return map.get(key);
    }

    public void setRound(int round){
        this.round = round;
    }

    /**
     * Returns null until getTime, setData or updateValue has built the date.
     */
    public Date getDate() {
        return date;
    }

    public int getValor(){
        return valor;
    }

}
