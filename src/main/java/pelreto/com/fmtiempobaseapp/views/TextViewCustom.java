/*
 * A TextView subclass that loads four font files from the app assets and applies one of them
 * according to a numeric type code. Every constructor calls init unless the view is in edit mode,
 * so layout previews skip loading the assets. init loads all four typefaces for each instance and
 * applies the one for the current type, which is always REGULAR during construction. setType later
 * switches among the loaded typefaces.
 */
package pelreto.com.fmtiempobaseapp.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustom extends TextView {

    public static final int REGULAR = 1;
    public static final int BOLD = 2;
    public static final int LIGHT = 3;
    public static final int GLORIA = 4;

    private Typeface regular;
    private Typeface bold;
    private Typeface light;
    private Typeface gloria;

    /**
     * The constructors never read attrs, so init always applies the regular typeface.
     */
    private int type = REGULAR;

    public TextViewCustom(Context context) {
        super(context);

        // In edit mode init is skipped, so all four typeface fields stay null.
        if (!isInEditMode())
            init(context);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            init(context);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode())
            init(context);
    }

    @TargetApi(21)
    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode())
            init(context);
    }


    private void init(Context context) {

        // Each instance loads its own four Typeface objects, even though only one is shown at a
        // time.
        regular = Typeface.createFromAsset(context.getAssets(), "proxima_regular.otf");
        bold = Typeface.createFromAsset(context.getAssets(), "proxima_bold.otf");
        light = Typeface.createFromAsset(context.getAssets(), "proxima_light.ttf");
        gloria = Typeface.createFromAsset(context.getAssets(), "gloria.ttf");

        switch (type) {
            case REGULAR:
                setTypeface(regular);
                break;

            case BOLD:
                setTypeface(bold);
                break;

            case LIGHT:
                setTypeface(light);
                break;

            case GLORIA:
                setTypeface(gloria);
                break;

            // This branch cannot run during construction, because type is always REGULAR then.
            default:
                setTypeface(regular);
                break;
        }
    }

    /**
     * Call this only after construction, since the typefaces come from init.
     */
    public void setType(int type) {
        this.type = type;

        switch (type) {
            case REGULAR:
                setTypeface(regular);
                break;

            case BOLD:
                setTypeface(bold);
                break;

            case LIGHT:
                setTypeface(light);
                break;

            case GLORIA:
                setTypeface(gloria);

                break;

            // An unknown code is still stored, but the current typeface is left unchanged. This
            // differs from init, whose default branch falls back to regular.
            default:
                break;
        }

    }
}
