/*
 * Shows a borderless dialog with a date line, a clock line and a play button, formatting a Date
 * held in the fragment. The caller must supply the Date through setDate before the view is
 * created, and can later push new values through update. Play clicks go to the DelegateDialog if
 * one is set. onStart makes the window background transparent and sizes the window to full width
 * and 150 dp tall.
 */
package pelreto.com.fmtiempobaseapp.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.delegate.DelegateDialog;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogTime extends DialogFragment {

    private ImageView play;
    private Date date;
    private TextViewCustom hora;
    private TextViewCustom fecha;
    private View rootView;
    private DelegateDialog delegateDialog;
    /**
     * For example, 9 seconds past a quarter past two in the afternoon shows as 14:15:09.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss"); //formato hh 12 horas o HH  24 horas
    /**
     * Yields an abbreviated weekday, the two-digit month and the four-digit year, in the device's
     * default locale.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE - MM - yyyy");

    public DialogTime() {
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_time, container, false);
        fecha = (TextViewCustom) rootView.findViewById(R.id.date);
        hora = (TextViewCustom) rootView.findViewById(R.id.hours);
        play = (ImageView) rootView.findViewById(R.id.play);
        // A null date makes format throw here, so setDate has to run before the dialog's view is
        // created.
        fecha.setText(dateFormat2.format(date));
        hora.setText(dateFormat1.format(date));
        attachListener();
        return rootView;
    }

    public void attachListener(){
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegateDialog != null){
                    delegateDialog.play();
                }

            }
        });
    }

    public DelegateDialog getDelegateDialog() {
        return delegateDialog;
    }

    public void setDelegateDialog(DelegateDialog delegateDialog) {
        this.delegateDialog = delegateDialog;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The date is stored before the views are touched, so if this runs before onCreateView the
     * exception is printed but the new date is still used when the view is built.
     */
    public void update(Date date){
        try {
            this.date = date;
            fecha.setText(dateFormat2.format(date));
            hora.setText(dateFormat1.format(date));
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the date line with the plain number and leaves the clock line unchanged.
     */
    public void update(int date){
        try {
            fecha.setText(""+date);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Converts 150 dp to pixels for this screen, e.g. 300 px at a density of 2.0, and the int
        // cast drops any fraction.
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        params.height = (int) px;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }
}
