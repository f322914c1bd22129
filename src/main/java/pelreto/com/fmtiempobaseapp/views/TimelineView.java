/*
 * Draws a horizontal time ruler for a movable window of epoch milliseconds, [left, right], whose
 * length is kept in span, and lets the user pan it with one finger or zoom it with two. onDraw
 * turns width / span into the pixel width of a second, minute, hour and day. It uses those widths
 * to pick one tick scale (seconds, minutes or hours), then adds month and day marks on top. Touch
 * handling only changes left, right and span and calls invalidate, and each redraw reports the new
 * window to the OnChangeTimeListener. holderPosition saves the window and zoom, and updateTimeline
 * or updateTimelinePosition later restore them.
 */
package pelreto.com.fmtiempobaseapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A time t maps to x = (t - left) / span * width throughout, so any change to left, right or span
 * moves every mark on the next redraw.
 */
public class TimelineView extends View {

	private static final long SEC_MILLIS = 1000;
    private static final long MIN_MILLIS = 60 * SEC_MILLIS;
    private static final long HOUR_MILLIS = 60 * MIN_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Default colours; the public setters replace them and recolour the paints built from them.
     */
    private int COLOR_PRIMARY = Color.WHITE;
    private int COLOR_LINE = Color.parseColor("#FF8000");
    private int COLOR_SECONDARY = Color.LTGRAY;
    private int COLOR_BACKGROUND = Color.TRANSPARENT;

    private Paint backgroundgradient;
	private Paint blackline;
    private Paint dayLine;
    private Paint distintLine;
    private Paint boldLine;

	private Paint blacktext20;
    private Paint blacktext15;
	private Paint blacktext30;
	private Paint redline;
	private Paint redtext20;

	/**
	 * Number of tracked pointers: 0 with no touch, 1 while panning, 2 while pinching; the ids are
	 * MotionEvent pointer ids and the x/y values are the positions from the last handled event.
	 */
	int fingers;
	int finger1id;
	float finger1x;
	float finger1y;
	int finger2id;
	float finger2x;
	float finger2y;

	Calendar acalendar;

    /**
     * Pixel width of one second, minute, hour and day at the current zoom, recomputed on every
     * onDraw from pixels_per_milli.
     */
    float sec_pixels;
    float min_pixels;
    float hour_pixels;
    float day_pixels;
    float pixels_per_milli;

	/**
	 * Snapshot taken by holderPosition and restored by updateTimeline and updateTimelinePosition.
	 */
	float sec_pixels_old;
	float min_pixels_old;
	float hour_pixels_old;
	float day_pixels_old;
	float pixels_per_milli_old;


	/**
	 * Y of the ruler's top edge; onDraw sets it to 0 before drawing, and every tick hangs down
	 * from it.
	 */
	private int rulery = 60;
	/**
	 * Visible window bounds in epoch milliseconds; span is normally right - left, but it is stored
	 * as a float and clamped on its own in onDraw.
	 */
	long left;
	long right;
	float span;
	int width;
	int height;

	/**
	 * The "now" value used by the last draw, which already has one minute subtracted; it is passed
	 * to onGetCurrentTime.
	 */
	private long currentLong;

	private OnChangeTimeListener onChangeTimeListener;

	/**
	 * Smallest allowed span in milliseconds, which limits how far the view can zoom in; it is set
	 * from the view width in init and again in every onDraw.
	 */
	private float MIN = 0;

	long left_old;
	long right_old;
	float span_old;


	private CalStuff calstuff = null;


	public TimelineView(Context context) {
		super(context);
		init();
	}

	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimelineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void SetCalStuff(CalStuff c){
			calstuff = c;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Builds every paint once, then sets the first window to 300 seconds centred one minute before
	 * the current time.
	 */
	private void init() {
		/** inizializa colores con valores por defecto */

		backgroundgradient = new Paint();
		// Both gradient colours are the same, so this shader paints a single flat COLOR_BACKGROUND
		// fill.
		backgroundgradient.setShader(new LinearGradient(0, 0, 0, getHeight(), COLOR_BACKGROUND, COLOR_BACKGROUND, Shader.TileMode.CLAMP));

		blackline = new Paint();
		blackline.setColor(COLOR_SECONDARY);
		blackline.setStrokeWidth(2);
		blackline.setAntiAlias(true);
		blackline.setStyle(Style.FILL);


        dayLine = new Paint();
        dayLine.setColor(Color.BLUE);
        dayLine.setStrokeWidth(4);
        dayLine.setAntiAlias(true);
        dayLine.setStyle(Style.FILL);


		distintLine = new Paint();
		distintLine.setColor(COLOR_PRIMARY);
		distintLine.setStrokeWidth(2);
		distintLine.setAntiAlias(true);
		distintLine.setStyle(Style.FILL);


		boldLine = new Paint();
		boldLine.setColor(COLOR_PRIMARY);
		boldLine.setStrokeWidth(2);
		boldLine.setAntiAlias(true);
		boldLine.setStyle(Style.FILL);


		blacktext20 = new Paint();
		blacktext20.setColor(COLOR_PRIMARY);
		blacktext20.setStrokeWidth(1);
		blacktext20.setAntiAlias(true);
		blacktext20.setStyle(Style.FILL);
		blacktext20.setTextSize(13);


        blacktext15 = new Paint();
        blacktext15.setColor(COLOR_PRIMARY);
        blacktext15.setStrokeWidth(1);
        blacktext15.setAntiAlias(true);
        blacktext15.setStyle(Style.FILL);
        blacktext15.setTextSize(11);

		blacktext30 = new Paint();
		blacktext30.setColor(COLOR_PRIMARY);
		blacktext30.setStrokeWidth(1);
		blacktext30.setAntiAlias(true);
		blacktext30.setStyle(Style.FILL);
		blacktext30.setTextSize(14);


		redline = new Paint();
		redline.setColor(COLOR_LINE);
		redline.setStrokeWidth(3);
		redline.setAntiAlias(true);
		redline.setStyle(Style.STROKE);


		redtext20 = new Paint();
		redtext20.setColor(Color.RED);
		redtext20.setStrokeWidth(1);
		redtext20.setAntiAlias(true);
		redtext20.setStyle(Style.FILL);
		redtext20.setTextSize(20);

		acalendar = new GregorianCalendar();

		// Before layout getWidth() returns 0, so construction always takes the phone MIN; onDraw
		// picks MIN again once the real width is known.
		width = getWidth();

		// Example: with current time T the window becomes [T - 60 s - 150 s, T - 60 s + 150 s], so
		// span is 300000 ms, which lies between MIN (172500) and the upper clamp and is left
		// unchanged.
		long ahora = System.currentTimeMillis();
            ahora = ahora - MIN_MILLIS;
            left = ahora - (150 * SEC_MILLIS);
            right = ahora + (150 * SEC_MILLIS);
            span = right - left;

		if (width > 1000){
			MIN = 270000;  //config por defecto para tablet
		}else{
			MIN = 172500;  //config por defecto para movil
		}

		if (span > 3.4286406E08f)
			span = 3.4286406E08f;

		if (span < MIN)
			span = MIN;

	}

	/**
	 * Maps a Calendar DAY_OF_WEEK value onto Spanish day names after % 7, so 7 (Saturday) and 0
	 * both give Saturday and 1 gives Sunday; short names keep a leading space. Negative input
	 * gives a negative remainder and falls to the default case.
	 */
	private String DayShort(int daynumber, boolean shortnotlong){
        String retorno;
        if (shortnotlong){
            switch (daynumber % 7) {
                case 0:
                    retorno = " Sa";
                    break;
                case 1:
                    retorno = " Do";
                    break;
                case 2:
                    retorno = " Lu";
                    break;
                case 3:
                    retorno = " Ma";
                    break;
                case 4:
                    retorno = " Mi";
                    break;
                case 5:
                    retorno = " Ju";
                    break;
                case 6:
                    retorno = " Vi";
                    break;
                default:
                    retorno = " -";
                    break;
            }

        }else{
            switch (daynumber % 7) {
                case 0:
                    retorno = "Sábado";
                    break;
                case 1:
                    retorno = "Domingo";
                    break;
                case 2:
                    retorno = "Lunes";
                    break;
                case 3:
                    retorno = "Martes";
                    break;
                case 4:
                    retorno = "Miércoles";
                    break;
                case 5:
                    retorno = "Jueves";
                    break;
                case 6:
                    retorno = "Viernes";
                    break;
                default:
                    retorno = "derpday";
                    break;
            }
        }
        return retorno;
    }

	/**
	 * Redraws the whole ruler on each call in the same order: clamp the zoom, derive pixel widths,
	 * draw the background and current-time line, notify the listener, draw one sub-day tick scale,
	 * then draw the month and day marks.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = getWidth();

		if (width > 1000) {
			MIN = 270000;  //config por defecto para tablet
		} else {
			MIN = 172500;  //config por defecto para movil
		}

		// Upper clamp on span; unlike the lower clamp below, it does not move right.
		if (span > 6.9687796E10)
			span = 6.9687796E10f;

		// MIN caps the zoom. At the narrowest window, sec_pixels = width / MIN * 1000, e.g. 720 /
		// 172500 * 1000 ≈ 4.17, which still falls in the seconds scale. right follows the widened
		// span.
		if (span < MIN) {
			span = MIN;
			right = left + (long) span;
		}

        // Example: width 720 and span 300000 give 0.0024 px/ms, so a second is 2.4 px, a minute
        // 144 px, an hour 8640 px and a day 207360 px; that selects the minute scale at its
        // densest tier.
        pixels_per_milli = width / span;

        sec_pixels = SEC_MILLIS * pixels_per_milli;
		min_pixels = MIN_MILLIS * pixels_per_milli;
		hour_pixels = HOUR_MILLIS * pixels_per_milli;
		day_pixels = DAY_MILLIS * pixels_per_milli;

		canvas.drawPaint(backgroundgradient);

		//Current time indicator
        long now = System.currentTimeMillis() - MIN_MILLIS;
        currentLong = now;
		// The indicator is drawn only when now lies strictly inside the window, at the same
		// fraction of the width as its offset from left.
		if (left < now && now < right) {
			float dist = ((float)(now - left))/((float)span);
			int nowx = (int)(width * dist);
			canvas.drawLine(nowx, 0, nowx, 200, redline);
		}

        float distLeft = ((float)(now - left))/((float)span);
        int left_x = (int)(width * distLeft);
        float distRight = ((float)(now - left))/((float)span);
        int right_x = (int)(width * distRight);

        canvas.drawLine(left_x, 0, left_x, 200, redline);
        canvas.drawLine(right_x, 0, right_x, 200, redline);

		height = getHeight();
		rulery = 0;
		// Baseline along the top edge, from x 0 to width.
		canvas.drawLine(0, rulery, width, rulery, blackline);

		long next;
		// Starting from left truncated to the top of its hour means the tick loops below begin at
		// a whole hour, so their second and minute counters match clock time; marks before left
		// fall at negative x.
		acalendar.setTimeInMillis(left);
		acalendar.set(Calendar.MILLISECOND, 0);
		acalendar.set(Calendar.SECOND, 0);
		acalendar.set(Calendar.MINUTE, 0);

		int seconds = 0;
		int minute = 0;
        int countMin = 0;

        int size_m = 0;
        int size_s = 0;
        int size_l = 0;
        int distance_text_m = 0;
        int distance_text_l = 0;

        // The tablet branch changes the shared text paints' sizes, and those sizes stay in effect
        // after this draw.
        if (width >= 1000){ //Tablet
            size_s = 68;
            size_m = 100;
            size_l = 120;
            distance_text_m = 128;
            distance_text_l = 154;
            blacktext30.setTextSize(16);
            blacktext15.setTextSize(13);
        }else{
            size_s = 38;
            size_m = 50;
            size_l = 60;
            distance_text_m = 64;
            distance_text_l = 78;
        }

        // Runs on every redraw, so the listener gets each pan or zoom step. The reported centre
        // adds back the minute subtracted from "now" and from the initial window.
        if (onChangeTimeListener != null) {
            long center = left + MIN_MILLIS + ((right - left) / 2);
            onChangeTimeListener.onChangeTimeListener(center);
            onChangeTimeListener.onChangeTimeListener(left, right, span, width);
            onChangeTimeListener.onGetCurrentTime(currentLong);
        }

		// Only one sub-day scale is drawn, chosen from the coarsest unit that is still wide
		// enough: seconds above 4 px, else minutes above 5 px, else hours above 9 px; below all
		// three only month and day marks remain.
		if (sec_pixels > 4f ) {
            int thehourofday = acalendar.get(Calendar.HOUR_OF_DAY);
            next = acalendar.getTimeInMillis();
            int h24 = thehourofday % 24;
            //SEGUNDOS LINEAS DE TIEMPO
            for (long i = next; i < right; i += SEC_MILLIS) {
                // Marks are placed every 1000 ms from the top of the hour until right; x for marks
                // before left is negative and is drawn off-canvas.
                float x = ((i - left) / (float) span) * width;

                // seconds is compared before it is incremented, so the mark 60 s after each minute
                // start reaches this branch with the minute counter already advanced. Example: at
                // next + 60 s, countMin becomes 1 and the label reads hh:01:00. countMin wraps at
                // 60 and then advances the hour.
                if (seconds == 60){

                    seconds = 0;
                    countMin++;
                    if (countMin == 60){
                        countMin = 0;
                        thehourofday++;
                        h24 = thehourofday % 24;
                    }

                    canvas.drawLine(x, rulery, x, rulery + size_l, boldLine);              //Linea padda arriba
                    drawhourtext(canvas, x - 24, rulery + distance_text_l, h24, countMin, seconds, true); //Texto horas

                } else if (sec_pixels > 12.0f && sec_pixels <= 18.0f){
                    if (seconds % 10 == 0 ){
                        drawhourtext(canvas, x - 10, rulery + distance_text_m, h24, countMin, seconds, false); //Texto horas
                        canvas.drawLine(x, rulery, x, rulery + size_m, blackline);
                    }
                    if (seconds % 5 == 0){
                        canvas.drawLine(x, rulery, x, rulery + size_s, blackline);

                    }

                } else if (sec_pixels > 4.0f && sec_pixels <= 12.0f){

                    if (seconds % 20 == 0 ){
                        drawhourtext(canvas, x - 10, rulery + distance_text_m, h24, countMin, seconds, false); //Texto horas
                        canvas.drawLine(x, rulery, x, rulery + size_m, blackline);
                    }
                    if (seconds % 10 == 0){
                        canvas.drawLine(x, rulery, x, rulery + size_s, blackline);

                    }

                } else if (sec_pixels > 18.0f && sec_pixels <= 40.0f){

                    if (seconds % 5 == 0 ){
                        drawhourtext(canvas, x - 10, rulery + distance_text_m, h24, countMin, seconds, false); //Texto horas
                        canvas.drawLine(x, rulery + 2, x, (rulery + 2) + size_m, distintLine);

                    }else {
                        canvas.drawLine(x, rulery, x, rulery + size_s, blackline);
                    }

                } else if (sec_pixels > 40.0f && sec_pixels <= 95.0f){

                    if (seconds % 2 == 0 ){
                        drawhourtext(canvas, x - 10, rulery + distance_text_m, h24, countMin, seconds, false); //Texto horas
                    }

                    if (seconds % 5 == 0 ){
                        canvas.drawLine(x, rulery, x, rulery + size_m, distintLine);
                    }else {
                        canvas.drawLine(x, rulery, x, rulery + size_s, blackline);
                    }
                }

                //CONTADOR SEGUNDOS PARA PODER MOSTRARLOS O NO
                seconds++;
            }
		}
		else if (min_pixels > 5.0f) {

            // Minute scale, used when a second is 4 px or narrower but a minute is wider than 5
            // px. minute counts from 0 at the top of the hour and is increased once per mark.
            int thehourofday = acalendar.get(Calendar.HOUR_OF_DAY);
			next = acalendar.getTimeInMillis();
            int h24;
            int h12;
            h24 = thehourofday % 24;
            h12 = thehourofday % 12;
            // x starts at the hour mark and is recomputed at the top of each pass, so the loop
            // condition tests the mark drawn in the previous pass.
            float x = ((next - left) / (float) span) * width;
            long i = next;
            // sigue hasta que la marca anterior quede fuera del ancho
			while (x <= width) {
                x = ((i - left) / (float) span) * width;
				// x2 is the next minute's position, used to space the sub-minute ticks.
				float x2 = ((i + MIN_MILLIS - left) / (float) span) * width;
				float f = 1.0f * width;

				// Converts hour 0 to 12 for the 12-hour value; it is only refreshed when the hour
				// changes here.
				if (h12 == 0)
					h12 = 12;

				// Every 60th mark is a whole hour and gets a tall bold line with an HH:00 label,
				// whatever the zoom tier. The very first mark (minute 0) goes through the tiers
				// below instead.
				if (minute == 60) {
					/** horas y en punto */
					minute = 0;
					thehourofday++;
                    h24 = thehourofday % 24;
                    h12 = thehourofday % 12;
                    canvas.drawLine(x, rulery, x, rulery + size_l,boldLine);
                    drawhourtext(canvas, x - 15, rulery + distance_text_l, h24, h12);
					if (min_pixels > 90) {
						// Divides the gap to the next minute into six parts and draws five ticks,
						// one every 10 seconds.
						float v1 = (x2 - x) / 6.0f;
						for (int j = 1; j <= 5; j++) {
							canvas.drawLine(x + (v1 * j), rulery, x + (v1 * j), rulery + size_s, blackline);
						}
					}
				} else if (min_pixels <= 8.0f) {
                    // Between 5 and 8 px per minute: a short tick every 10 minutes, and a taller
                    // tick with a label every 20.
                    if (minute % 10 == 0) {
                        canvas.drawLine(x, rulery, x, rulery + size_s, blackline);
                    }
                    if (minute % 20 == 0) {
                        drawhourtextMin(canvas, x - 10, rulery + distance_text_l, h24, minute, true);
                        canvas.drawLine(x, rulery, x, rulery + size_m, blackline);
                    }
				} else if (min_pixels > 8.0f && min_pixels <= 12.0f) {
                    // Between 8 and 12 px per minute: a label and tall tick every 10 minutes, and
                    // a short tick every 5.
                    if (minute % 10 == 0) {
                        drawhourtextMin(canvas, x - 10, rulery + distance_text_m, h24, minute, true);
                        canvas.drawLine(x, rulery, x, rulery + size_m, blackline);
                    }else{
                        if (minute % 5 == 0){
                            canvas.drawLine(x, rulery, x, rulery + size_s, blackline);
                        }
                    }
                }else if (min_pixels <= 32.0f) {
                    // Between 12 and 32 px per minute: a tick on every minute (tall every 5), and
                    // a label every 10.
                    if (minute % 10 == 0) {
                        drawhourtextMin(canvas, x - 10, rulery + distance_text_l, h24, minute, true);
                    }
                    if (minute % 5 == 0) {
                        canvas.drawLine(x, rulery, x, rulery + size_m, blackline);
                    }else{
                        canvas.drawLine(x, rulery, x, rulery + size_s, blackline);
                    }
                }else if (min_pixels > 32.0f && min_pixels <= 90.0f) {
                    // Between 32 and 90 px per minute: a labelled tall tick every 5 minutes and a
                    // short tick on each other minute.
                    if (minute % 5 == 0) {
                        canvas.drawLine(x, rulery, x, rulery + size_m, distintLine);
                        drawhourtextMin(canvas, x - 10, rulery + distance_text_l, h24, minute, true);
                    }else{
                        canvas.drawLine(x, rulery, x, rulery + size_s, blackline);
                    }
                }else if (min_pixels > 90.0f) {
                    drawhourtextMin(canvas, x - 10, rulery + distance_text_l, h24, minute, true);
                    canvas.drawLine(x, rulery, x, rulery + size_m, distintLine);
                    //LINEAS CADA CINCO CONTADORES
                    float v1 = (x2 - x) / 6.0f;
                    // Example: at 144 px per minute, v1 is 24 px, so five 10-second ticks sit at
                    // 24, 48, 72, 96 and 120 px past the minute.
                    for (int j = 1; j < 6; j++) {
                        canvas.drawLine(x + (v1 * j), rulery, x + (v1 * j), rulery + size_s, blackline);
                    }
				}
                //CONTAMINUTOS PARA PODER MOSTRAR LAS HORAS O NO: counted after the mark is drawn,
                //so each mark is labelled with its own minute
				minute++;
				i += MIN_MILLIS;
			}
            //HORAS
		} else if (hour_pixels > 9.0f) {
            // Hour scale: a minute is 5 px or narrower and an hour is wider than 9 px. Because an
            // hour is 60 minutes, hour_pixels is at most 300 here.
            int thehourofday = acalendar.get(Calendar.HOUR_OF_DAY);
            next = acalendar.getTimeInMillis();
            for (long i = next; i < right; i += HOUR_MILLIS) {
                float x1 = ((i - left) / (float) span) * width;
                float x2 = ((i + HOUR_MILLIS - left) / (float) span) * width;
                // thehourofday starts at left's hour and is increased once per mark, and % 24
                // wraps it past midnight; a 12-hour value of 0 is shown as 12.
                int h24 = thehourofday % 24;
                int h12 = thehourofday % 12;
                if (h12 == 0)
                    h12 = 12;

                // Below 10 px per hour only 12 and 24 o'clock are marked; each later tier adds 6
                // o'clock, then labels, then every third hour.
                if (hour_pixels < 10.0f) {
                    if (h12 == 12) {
                        canvas.drawLine(x1, rulery, x1, rulery + size_m, boldLine);
                    }
                } else if (hour_pixels < 15.0f) {
                    if (h12 == 12) {
                        canvas.drawLine(x1, rulery, x1, rulery + size_m, boldLine);
                    }
                    if (h12 == 6) {
                        canvas.drawLine(x1, rulery, x1, rulery + size_s, distintLine);
                    }
                } else if (hour_pixels < 20.0f) {
                    if (h12 == 12) {
                        canvas.drawLine(x1, rulery, x1, rulery + size_m, boldLine);
                        drawhourtext(canvas, x1 - 10, rulery + distance_text_l, h24, h12);
                    }
                    if (h12 == 6) {
                        canvas.drawLine(x1, rulery, x1, rulery + size_s, distintLine);
                    }
                } else if (hour_pixels < 30.0f) {
                    // From 20 to 30 px per hour, every third hour gets a taller tick, and 6 and 12
                    // o'clock (both halves of the day) also get a label.
                    if (h12 % 3 == 0) {
                        if (h12 == 12 || h12 == 6) {
                            canvas.drawLine(x1, rulery, x1, rulery + size_l, boldLine);
                            drawhourtext(canvas, x1 - 10, rulery + distance_text_l, h24, h12);

                        } else {
                            canvas.drawLine(x1, rulery, x1, rulery + size_m, distintLine);
                        }
                    } else {
                        canvas.drawLine(x1, rulery, x1, rulery + size_s, blackline);
                    }
                } else if (hour_pixels < 70.0f) {
                    if (h12 % 3 == 0) {
                        if (h12 == 12) {
                            canvas.drawLine(x1, rulery, x1, rulery + size_l, boldLine);
                            drawhourtext(canvas, x1 - 10, rulery + distance_text_l, h24, h12);

                        } else {
                            canvas.drawLine(x1, rulery, x1, rulery + size_m, distintLine);
                            drawhourtext(canvas, x1 - 10, rulery + distance_text_l, h24, h12);

                        }
                    } else {
                        canvas.drawLine(x1, rulery, x1, rulery + size_s, blackline);
                    }
                } else if (hour_pixels < 200.0f) {
                    if (h12 % 3 == 0) {
                        // Here h24 is tested, so only noon gets the tall bold line; every other
                        // third hour still gets a label.
                        if (h24 == 12) {
                            canvas.drawLine(x1, rulery, x1, rulery + size_l, boldLine);// Linea padda arriba
                            drawhourtext(canvas, x1 - 10, rulery + distance_text_l, h24, h12);
                        } else {
                            canvas.drawLine(x1, rulery, x1, rulery + size_m, distintLine);// Linea key arriba
                            drawhourtext(canvas, x1 - 10, rulery + distance_text_l, h24, h12);
                        }
                    } else {
                        canvas.drawLine(x1, rulery, x1, rulery + size_s, blackline);
                    }
                    // Adds a short tick halfway to the next hour, which marks the half hour.
                    float v1 = (x2 - x1) / 2.0f;
                    canvas.drawLine(x1 + v1, rulery, x1 + v1, rulery + size_s, blackline);
                } else if (hour_pixels >= 200.0f && min_pixels < 600.0f) {
                    // At 200 px per hour and above, every hour is labelled and the hour is split
                    // into five steps of 12 minutes each.
                    drawhourtext(canvas, x1 - 15, rulery + distance_text_l, h24, h12);
                    canvas.drawLine(x1, rulery, x1, rulery + size_m, distintLine);
                    float v1 = (x2 - x1) / 5.0f;
                    for (int j = 1; j <= 5; j++) {
                        canvas.drawLine(x1 + (v1 * j), rulery, x1 + (v1 * j), rulery + size_s, blackline);
                    }
                }
                thehourofday++;
            }
		}

		// Moves the calendar to midnight on the 1st of the month that contains left, and months
		// are drawn from there. The do-while draws at least one month even if that month starts
		// after right.
		acalendar.set(Calendar.HOUR_OF_DAY, 0);
		acalendar.set(Calendar.DAY_OF_MONTH, 1);
		next = acalendar.getTimeInMillis();

		int daynumber, daysthismonth, monthnumber;
        int x1;
		String monthnamelong, monthnameshort, year;
		// Month names are taken in Spanish to match DayShort.
		Locale languptlocale = new Locale("es", "ES");
		do {

			monthnumber = acalendar.get(Calendar.MONTH);
			daysthismonth = acalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			monthnamelong = acalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, languptlocale);
			monthnameshort = acalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, languptlocale);
			// Calendar DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); daynumber is then stepped
			// by hand for each day of the month.
			daynumber = acalendar.get(Calendar.DAY_OF_WEEK);
			long daymsx = next;
			x1 = (int) (((daymsx - left) / (float) span) * width);
			canvas.drawLine(x1, rulery, x1, rulery + size_l, blackline);

			// January starts get a longer 100 px line and the year beside it.
			if (monthnumber == 0){
				canvas.drawLine(x1, rulery, x1, rulery + 100, blackline);
				year = Integer.toString(acalendar.get(Calendar.YEAR));
				canvas.drawText(year, x1 + 8, rulery + 90, blacktext30);
			}

			// Month name style follows the zoom: none below 1 px per day, a short name rotated
			// upright below 2, a short name below 10, and a capitalised long name above that.
			if (day_pixels < 1.0f) {
				// sin nombre de mes a este zoom
			} else if (day_pixels < 2.0f) {
				canvas.save();
                canvas.rotate(-90, x1, rulery);
				canvas.drawText(monthnameshort, x1 + 50, rulery + distance_text_m, blacktext30); //Dibuja mes
				canvas.restore();
			} else if (day_pixels < 10.0f) {
				canvas.drawText(monthnameshort, x1 + 5, rulery + distance_text_l, blacktext30);
			} else {
				canvas.drawText(capitalize(monthnamelong), x1 - 22, rulery + distance_text_l, blacktext30);
			}

			int date = 1;
			// Day x positions are computed by adding a fixed 24 hours per day to the month start,
			// rather than by asking the calendar.
			while (date <= daysthismonth) {
				x1 = (int) (((daymsx - left) / (float) span) * width);

				// Wraps Saturday (7) to 0 so that DayShort(0) gives Saturday and Sunday stays 1.
				if (daynumber == 7)
					daynumber = 0;

				if (day_pixels < 3.0f) {
				}

				// lineas de dias solo con zoom suficiente
				if (!(day_pixels < 10.0f)) {
		            // Day tiers by pixels per day: lines only below 40 with Sundays taller, then a
		            // short name with the date below 90, then a full name with the date below 800,
		            // then rotated date and short name. Example: 207360 px per day takes the
		            // rotated branch.
		            if (day_pixels < 40) {
		                if (daynumber == 1) {
		                    canvas.drawLine(x1, rulery, x1, rulery + size_l, blackline);
		                }else{
		                    canvas.drawLine(x1, rulery, x1, rulery + size_m, blackline);
		                }
		            } else if (day_pixels < 90) {
		                if (daynumber == 1) {
		                    canvas.drawLine(x1, rulery, x1, rulery + size_l, blackline);
		                }else{
		                    canvas.drawLine(x1, rulery, x1, rulery + size_m, blackline);
		                }
		                canvas.drawText(DayShort(daynumber,true) + " "+ Integer.toString(date), x1 - 22, rulery + distance_text_l  + 20, blacktext30);
		            }else if (day_pixels < 800.0f) {

		                if (daynumber == 1){
		                    canvas.drawLine(x1, rulery, x1, rulery + size_l, blackline);
		                }else{
		                    canvas.drawLine(x1, rulery, x1, rulery + size_l, blackline);
		                }
		                canvas.drawText(DayShort(daynumber, false) + " " + Integer.toString(date), x1 - 22, rulery + distance_text_l + 20, blacktext30);

		            } else {

		                if (daynumber == 1){
		                    canvas.drawLine(x1, rulery, x1, rulery + size_l, blackline);
		                }else{
		                    canvas.drawLine(x1, rulery, x1, rulery + size_m, blackline);
		                }
		                canvas.save();
		                canvas.rotate(-90, x1, rulery);
		                canvas.drawText(Integer.toString(date), x1 + 10, rulery + 30, blacktext30);
		                canvas.drawText(DayShort(daynumber, true), x1 + 40, rulery + 30, blacktext30); // dias de la semana
		                canvas.restore();
		            }
				}
				date++;
				daynumber++;
				// After the month's last day the loop ends, and the next month starts again from
				// the calendar's own month start.
				daymsx = daymsx + DAY_MILLIS;
			}
			// Continues month by month until the next month would begin at or after right.
			acalendar.add(Calendar.MONTH, 1);
			next = acalendar.getTimeInMillis();
		} while (next < right);
	}

   /**
    * Shifts the window one second later without changing its span; it does not call invalidate, so
    * the caller must trigger the redraw.
    */
   public void moveScroll(){
       left = left + SEC_MILLIS;
       right = right + SEC_MILLIS;
   }

	/**
	 * Restores the zoom and bounds saved by holderPosition and shifts both bounds by the given
	 * amount, which is added straight to the millisecond fields. Without an earlier holderPosition
	 * the saved fields are still 0, so left becomes the offset alone.
	 */
	public void updateTimeline(long scrolWidthSecond){

		sec_pixels = sec_pixels_old;
		min_pixels = min_pixels_old;
		hour_pixels = hour_pixels_old;
		day_pixels = day_pixels_old;
		pixels_per_milli = pixels_per_milli_old;
		span = span_old;

		left = left_old + scrolWidthSecond;
		right = right_old + scrolWidthSecond;

	}

	/**
	 * Restores the saved pixel widths but not span, then rebuilds a 300 s window in the same way
	 * as init.
	 */
	public void updateTimelinePosition(long dateInMillis){

		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
		Log.e("FECHA ACTUALIZADA 1", "-> " + sdf1.format(new Date(dateInMillis)) );

		sec_pixels = sec_pixels_old;
		min_pixels = min_pixels_old;
		hour_pixels = hour_pixels_old;
		day_pixels = day_pixels_old;
		pixels_per_milli = pixels_per_milli_old;

   			// Subtracting one minute keeps this window consistent with the shifted "now" in onDraw
   			// and with the minute that onDraw adds back when it reports the centre.
   			dateInMillis = dateInMillis - MIN_MILLIS;
        Log.e("FECHA ACTUALIZADA 2", "-> " + sdf1.format(new Date(dateInMillis)) );
   			left = dateInMillis - (150L * 1000L);
   			right = dateInMillis + (150L * 1000L);
   			span = right - left;

	}

	/**
	 * Saves the current zoom and window so a later updateTimeline can scroll relative to this
	 * point instead of accumulating offsets.
	 */
	public void holderPosition(){
		sec_pixels_old = sec_pixels;
		min_pixels_old = min_pixels;
		hour_pixels_old = hour_pixels;
		day_pixels_old = day_pixels;
		pixels_per_milli_old = pixels_per_milli;
		span_old = span;
		left_old = left;
		right_old = right;
	}


	/**
	 * Upper-cases the first character only; an empty string makes charAt(0) throw.
	 */
	private String capitalize(String line){
		return Character.toUpperCase(line.charAt(0)) + line.substring(1);
	}

	/**
	 * Formats a whole-hour label as HH:00 with a leading zero below 10, e.g. 7 gives "07:00", and
	 * draws it 10 px left of x.
	 */
	private void drawhourtext(Canvas canvas, float x, float y, int h24, int h12) {

        String text = "";
        if (h24 < 10)
            text = "0" + Integer.toString(h24) + ":00";
        else
            text = Integer.toString(h24) + ":00";
        canvas.drawText(text, x - 10, y, blacktext30);
	}

    /**
     * Builds a zero-padded HH:mm:ss label, e.g. 9, 5, 30 gives "09:05:30". Both branches build the
     * same text; the flag only chooses the paint, blacktext15 when false and blacktext30 when
     * true.
     */
    private void drawhourtext(Canvas canvas, float x, float y, int h24, int min, int seg, boolean value) {
        String text;
        if (!value){
            if (h24 < 10){
                if (min < 10){
                    if (seg <10)
                        text = "0" + Integer.toString(h24) + ":0" + min + ":0" + seg;
                    else
                        text = "0" + Integer.toString(h24) + ":0" + min + ":" + seg;
                }else{
                    if (seg <10)
                        text = "0" + Integer.toString(h24) + ":" + min + ":0" + seg;
                    else
                        text = "0" + Integer.toString(h24) + ":" + min + ":" + seg;
                }
            }else{
                if (min < 10){
                    if (seg <10)
                        text = Integer.toString(h24) + ":0" + min + ":0" + seg;
                    else
                        text = Integer.toString(h24) + ":0" + min + ":" + seg;
                }else{
                    if (seg <10)
                        text = Integer.toString(h24) + ":" + min + ":0" + seg;
                    else
                        text = Integer.toString(h24) + ":" + min + ":" + seg;
                }
            }
            canvas.drawText(text, x - 10, y, blacktext15);
        }else{
            if (h24 < 10){
                if (min < 10){
                    if (seg <10)
                        text = "0" + Integer.toString(h24) + ":0" + min + ":0" + seg;
                    else
                        text = "0" + Integer.toString(h24) + ":0" + min + ":" + seg;
                }else{
                    if (seg < 10)
                        text = "0" + Integer.toString(h24) + ":" + min + ":0" + seg;
                    else
                        text = "0" + Integer.toString(h24) + ":" + min + ":" + seg;
                }
            }else{
                if (min < 10){
                    if (seg <10)
                        text = Integer.toString(h24) + ":0" + min + ":0" + seg;
                    else
                        text = Integer.toString(h24) + ":0" + min + ":" + seg;
                }else{
                    if (seg <10)
                        text = Integer.toString(h24) + ":" + min + ":0" + seg;
                    else
                        text = Integer.toString(h24) + ":" + min + ":" + seg;
                }
            }
            canvas.drawText(text, x - 10, y, blacktext30);
        }
    }

	/**
	 * Same padding as above, but for HH:mm, e.g. 14, 5 gives "14:05"; the flag picks the small or
	 * large text paint.
	 */
	private void drawhourtextMin(Canvas canvas, float x, float y, int h24, int min, boolean value) {
		String text;

        if (!value) {
            if (h24 < 10) {
                if (min < 10) {
                    text = "0" + Integer.toString(h24) + ":0" + min;
                } else {
                    text = "0" + Integer.toString(h24) + ":" + min;
                }
            } else {
                if (min < 10) {
                    text = Integer.toString(h24) + ":0" + min;
                } else {
                    text = Integer.toString(h24) + ":" + min;
                }
            }
            canvas.drawText(text, x - 10, y, blacktext15);
        }else{
            if (h24 < 10) {
                if (min < 10) {
                    text = "0" + Integer.toString(h24) + ":0" + min;
                } else {
                    text = "0" + Integer.toString(h24) + ":" + min;
                }
            } else {
                if (min < 10) {
                    text = Integer.toString(h24) + ":0" + min;
                } else {
                    text = Integer.toString(h24) + ":" + min;
                }
            }
            canvas.drawText(text, x - 10, y, blacktext30);
        }
	}

	/**
	 * Turns touch gestures into changes of left, right and span. Each handled move invalidates, so
	 * onDraw reapplies the span clamps and notifies the listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		float delta1xinmillis;
		switch(event.getActionMasked()){
			// A new gesture always starts as a single-finger pan from this pointer.
			case MotionEvent.ACTION_DOWN:
				if (onChangeTimeListener != null) {
					onChangeTimeListener.actionDown();
				}
				fingers = 1;
				finger1id = event.getPointerId(event.getActionIndex());
				finger1x = event.getX();
				finger1y = event.getY();
				invalidate();
				break;
			// Only one second pointer is tracked; a third pointer is passed to View's default
			// handling.
			case MotionEvent.ACTION_POINTER_DOWN :
				if (fingers != 2){
					fingers = 2;
					finger2id = event.getPointerId(event.getActionIndex());
					finger2x = event.getX(finger2id);
					finger2y = event.getY(finger2id);
					invalidate();
				} else {
					result = super.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (onChangeTimeListener != null) {
					onChangeTimeListener.actionMove();
				}
				// After ACTION_UP has reset fingers, moves are not consumed.
				if (fingers == 0){
					return false;
				}
				int indexofid;
				float new1x;
				float new1y;
				float new2x;
				float new2y;
				// If a tracked pointer is missing from this event, its last known position is
				// reused, which with one finger makes finger2's values stand still.
				indexofid = event.findPointerIndex(finger1id);
				if (indexofid == -1){
					new1x = finger1x;
					new1y = finger1y;
				}else{
					new1x = event.getX(indexofid);
					new1y = event.getY(indexofid);
				}
				indexofid = event.findPointerIndex(finger2id);
				if (indexofid == -1){
					new2x = finger2x;
					new2y = finger2y;
				}else{
					new2x = event.getX(indexofid);
					new2y = event.getY(indexofid);
				}

				// Panning converts the finger's pixel movement to milliseconds at the current
				// scale. Example: span 300000 and width 720 give 416.7 ms per pixel, so dragging
				// 72 px right moves both bounds 30000 ms earlier.
				if (fingers == 1){
					delta1xinmillis = (float)span * (finger1x - new1x) / width;
                    left = left + (long)delta1xinmillis;
                    right = right + (long)delta1xinmillis;
				}else if (fingers == 2){
					// A pinch is ignored while the fingers are under 10 px apart, which keeps the
					// division below away from a near-zero gap. It is also ignored on the move
					// where the fingers swap order. Stored positions are then left unchanged.
					if ((Math.abs(new1x - new2x) < 10)){
						break;
					}
					if ((finger1x > finger2x) && (new1x < new2x)){
						break;
					}
					if ((finger1x < finger2x) && (new1x > new2x)){
						break;
					}
					// y1 and y2 are the times under the two fingers before the move; the new
					// bounds are solved so that those same times sit under the fingers' new
					// positions. Example: width 720, span 300000, fingers from 200 and 400 to 100
					// and 500 give left + 62500 and left + 212500, halving span.
					double m = (double)span / (double) width;

					double y1 = (double)finger1x * m + (double)left;
					double y2 = (double)finger2x * m + (double)left;

                    left = (long)(y1 + ((0 - new1x) * (y2 - y1) / (new2x - new1x)));
                    right = (long)(y1 + ((width - new1x) * (y2 - y1) / (new2x - new1x)));
                    span = right - left;
				}
				// Saving the positions makes the next move compute a delta from this event instead
				// of from the gesture start.
				finger1x = new1x;
				finger1y = new1y;
				finger2x = new2x;
				finger2y = new2y;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			// Ends the gesture; any later move is refused until a new ACTION_DOWN.
			case MotionEvent.ACTION_UP:
				if (onChangeTimeListener != null) {
					onChangeTimeListener.actionUp();
				}
				fingers = 0;
				invalidate();
				break;
			// If the first finger lifts, the second takes its place so the remaining finger keeps
			// panning; an untracked pointer is not consumed.
			case MotionEvent.ACTION_POINTER_UP:
				int pointerupid = event.getPointerId(event.getActionIndex());
				if (pointerupid == finger1id){
					finger1id = finger2id;
					finger1x = finger2x;
					finger1y = finger2y;
					fingers = 1;
				}else if (pointerupid == finger2id){
					fingers = 1;
				}else{
					return false;
				}
				invalidate();
				break;
			default:
				result = super.onTouchEvent(event);
				break;
		}
		return result;
	}

	/**
	 * Only one listener is held; a new call replaces the old one.
	 */
	public void setOnChangeTimeListener(final OnChangeTimeListener onScoreListener) {
		this.onChangeTimeListener = onScoreListener;
	}

	/**
	 * During each redraw the first three callbacks fire in this order: centre time, window bounds
	 * with span and width, then the shifted current time. The other three are called from
	 * onTouchEvent on down, move and up.
	 */
	public interface OnChangeTimeListener {
		void onChangeTimeListener(long unixTime);
        void actionDown();
        void actionMove();
        void actionUp();
        void onChangeTimeListener(long initial, long end, float span, int width);
        void onGetCurrentTime(long time);
	}

	// Each setter also recolours the paints that init() built from the colour.
	public void setColorPrimary(int ColorPrimary) {
		this.COLOR_PRIMARY = ColorPrimary;
		distintLine.setColor(ColorPrimary);
		boldLine.setColor(ColorPrimary);
		blacktext20.setColor(ColorPrimary);
		blacktext15.setColor(ColorPrimary);
		blacktext30.setColor(ColorPrimary);
	}


	public void setColorLine(int ColorLine) {
		this.COLOR_LINE = ColorLine;
		redline.setColor(ColorLine);
	}

	public void setColorSecondary(int ColorSecondary) {
		this.COLOR_SECONDARY = ColorSecondary;
		blackline.setColor(ColorSecondary);
	}

	/**
	 * The shader uses getHeight() at the time of the call, and its two colours match, so it fills
	 * the view with a single flat colour.
	 */
	public void setColorBackground(int ColorBackground) {
		this.COLOR_BACKGROUND = ColorBackground;
		backgroundgradient.setShader(new LinearGradient(0, 0, 0, getHeight(), COLOR_BACKGROUND, COLOR_BACKGROUND, Shader.TileMode.CLAMP));
	}


}
