/*
 * Describes one row of a slide-out menu: a display name, a value, an optional sub-value and image,
 * an int icon, a type code, a position and a color delegate. Seven overloaded constructors fill
 * different subsets of these, and any field a constructor skips keeps its default: null for the
 * strings and the delegate, -1 for icon, 0 for position. The type is stored as given and never
 * checked against the ITEM_ constants.
 */
package pelreto.com.fmtiempobaseapp.models;

import pelreto.com.fmtiempobaseapp.delegate.DelegateColor;

public class MenuSlideItem {
    /**
     * The type codes run from -1 to 5 with no gaps, so a switch on getType can cover every
     * constant, and ITEM_FIRST is the only negative one.
     */
    public static final int ITEM_FIRST = -1;
    public static final int ITEM_USER_PROFILE = 0;
    public static final int ITEM_ROW_SIMPLE = 1;
    public static final int ITEM_ROW_CUSTOM = 2;
    public static final int ITEM_SEPARATED = 3;
    public static final int ITEM_FOOTER = 4;
    public static final int ITEM_SELECTION = 5;

    private String nameItem;
    private String valueItem;
    private String subValueItem;
    private String imageItem;
    /**
     * Starts at -1, so getIcon() returns -1 for any item built by a constructor without an icon
     * argument; for example, new MenuSlideItem("a", "b", ITEM_ROW_SIMPLE) leaves the icon at -1.
     */
    private int icon = -1;
    private int type;
    /**
     * No constructor sets this, so it stays 0 until setPosition is called.
     */
    private int position;
    private DelegateColor colorDelegate;

    /**
     * Only this constructor and the five-argument one that takes an icon set the color delegate;
     * every other constructor leaves it null.
     */
    public MenuSlideItem(String nameItem, String valueItem, int type, DelegateColor delegate) {
        this.nameItem = nameItem;
        this.valueItem = valueItem;
        this.type = type;
        this.colorDelegate = delegate;
    }

    /**
     * Leaves the icon at -1 and the delegate null, so it differs from the five-argument String
     * constructor only by the missing icon.
     */
    public MenuSlideItem(String nameItem, String valueItem, String imageItem, int type) {
        this.nameItem = nameItem;
        this.valueItem = valueItem;
        this.imageItem = imageItem;
        this.type = type;
    }

    public MenuSlideItem(String nameItem, String valueItem, int type, int icon) {
        this.nameItem = nameItem;
        this.valueItem = valueItem;
        this.type = type;
        this.icon = icon;
    }

    public MenuSlideItem(String nameItem, String valueItem, int type, int icon, DelegateColor delegateColor) {
        this.nameItem = nameItem;
        this.valueItem = valueItem;
        this.type = type;
        this.icon = icon;
        this.colorDelegate = delegateColor;
    }

    public MenuSlideItem(String nameItem, String valueItem, String imageItem, int type, int icon) {
        this.nameItem = nameItem;
        this.valueItem = valueItem;
        this.imageItem = imageItem;
        this.type = type;
        this.icon = icon;
    }

    /**
     * The only constructor that sets subValueItem; every other path leaves it null until
     * setSubValueItem is called.
     */
    public MenuSlideItem(String nameItem, String valueItem, String subValueItem, String imageItem, int type, int icon) {
        this.nameItem = nameItem;
        this.valueItem = valueItem;
        this.subValueItem = subValueItem;
        this.imageItem = imageItem;
        this.type = type;
        this.icon = icon;
    }

    public MenuSlideItem(String nameItem, String valueItem, int type) {
        this.nameItem = nameItem;
        this.valueItem = valueItem;
        this.type = type;
    }

    public String getNameItem() {
        return nameItem;
    }

    public void setNameItem(String nameItem) {
        this.nameItem = nameItem;
    }

    public String getValueItem() {
        return valueItem;
    }

    public void setValueItem(String valueItem) {
        this.valueItem = valueItem;
    }

    public String getImageItem() {
        return imageItem;
    }

    public void setImageItem(String imageItem) {
        this.imageItem = imageItem;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSubValueItem() {
        return subValueItem;
    }

    public void setSubValueItem(String subValueItem) {
        this.subValueItem = subValueItem;
    }

    public DelegateColor getColorDelegate() {
        return colorDelegate;
    }

    public void setColorDelegate(DelegateColor colorDelegate) {
        this.colorDelegate = colorDelegate;
    }
}
