/*
 * Builds the rows of a slide-out menu from MenuSlideItem entries, choosing a layout by each item's
 * type. Plain rows show a title and an optional icon, custom rows show a title only, and the
 * first, user, separator and footer rows are layout only. The selection row holds two option
 * panels with checkboxes that mirror the live setting in UserPreference. Tapping its header
 * expands or collapses the panels with chained scale animations, and tapping an option saves the
 * choice and signals the item's colour delegate.
 */
package pelreto.com.fmtiempobaseapp.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.models.MenuSlideItem;
import pelreto.com.fmtiempobaseapp.utils.UserPreference;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.List;

public class MenuSlideAdapter extends BaseAdapter {

    private Activity activity;
    private List<MenuSlideItem> itemList;

    private LayoutInflater inflater;
    private AQuery aq;

    private View.OnClickListener wrapperListener;

    /**
     * The no-argument constructor leaves the list and inflater null, so getCount and getView work
     * only after the two-argument constructor.
     */
    public MenuSlideAdapter() {
    }

    public MenuSlideAdapter(Activity activity, List<MenuSlideItem> itemList) {
        this.activity = activity;
        this.itemList = itemList;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aq = new AQuery(activity);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public MenuSlideItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the position doubles as the item id.
        return position;
    }

    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not used, so each row always
        // gets the layout for its own type.
        int type = itemList.get(position).getType();
        final MenuSlideItem item = itemList.get(position);
        View view = null;

        switch (type) {
            case MenuSlideItem.ITEM_FIRST:

                view = inflater.inflate(R.layout.slide_menu_item_first, parent, false);

                break;

            case MenuSlideItem.ITEM_USER_PROFILE:

                view = inflater.inflate(R.layout.slide_menu_item_user, parent, false);

                break;

            case MenuSlideItem.ITEM_ROW_SIMPLE:

                view = inflater.inflate(R.layout.slide_menu_item_row, parent, false);
                TextViewCustom titleRow = (TextViewCustom) view.findViewById(R.id.value_item_row);
                ImageView icon = (ImageView) view.findViewById(R.id.icon_row);
                // -1 means the item has no icon
                if (item.getIcon() != -1) {
                    icon.setBackgroundResource(item.getIcon());
                } else icon.setVisibility(View.GONE);

                try {
                    // The title is set only for a non-empty value; otherwise the layout's default
                    // text stays.
                    if (item.getValueItem() != null && !item.getValueItem().isEmpty())
                        titleRow.setText(item.getValueItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case MenuSlideItem.ITEM_ROW_CUSTOM:

                view = inflater.inflate(R.layout.slide_menu_item_row_custom, parent, false);
                // Custom rows look up no icon, only the title text.
                TextViewCustom titleRow2 = (TextViewCustom) view.findViewById(R.id.value_item_row);

                try {
                    if (item.getValueItem() != null && (item.getValueItem().isEmpty() == false))
                        titleRow2.setText(item.getValueItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case MenuSlideItem.ITEM_SEPARATED:

                view = inflater.inflate(R.layout.slide_menu_item_separated, parent, false);

                break;

            case MenuSlideItem.ITEM_FOOTER:

                view = inflater.inflate(R.layout.slide_menu_item_footer, parent, false);

                break;

            case MenuSlideItem.ITEM_SELECTION:

                view = inflater.inflate(R.layout.slide_menu_item_select, parent, false);

                TextViewCustom titleRow1 = (TextViewCustom) view.findViewById(R.id.value_item_row);
                ImageView icon1 = (ImageView) view.findViewById(R.id.icon_row);

                final RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.wrapper_control);
                final RelativeLayout w1 = (RelativeLayout) view.findViewById(R.id.wrapper_1);
                final RelativeLayout w2 = (RelativeLayout) view.findViewById(R.id.wrapper_2);

                // With the pivot on the top edge, the scale animations grow and shrink each panel
                // from its top instead of from its centre.
                w1.setPivotY(0);
                w2.setPivotY(0);

                final CheckBox ch1 = (CheckBox) view.findViewById(R.id.checkbox_1);
                final CheckBox ch2 = (CheckBox) view.findViewById(R.id.checkbox_2);

                if (item.getIcon() != -1) {
                    icon1.setBackgroundResource(item.getIcon());
                } else icon1.setVisibility(View.GONE);

                try {
                    if (item.getValueItem() != null && !item.getValueItem().isEmpty())
                        titleRow1.setText(item.getValueItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The checkbox pair is rebuilt from the stored preference each time the row is
                // drawn: live checks the first box, otherwise the second.
                if (UserPreference.isLive(activity)) {
                    ch1.setChecked(true);
                    ch2.setChecked(false);
                } else {
                    ch1.setChecked(false);
                    ch2.setChecked(true);
                }

                // A final copy of the row lets the click listener find this row's plus or minus
                // icon.
                final View rootView = view;

                wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both panels hidden counts as collapsed and triggers expansion; any other
                        // state, including a half-finished animation, triggers collapse.
                        if (w1.getVisibility() == View.GONE && w2.getVisibility() == View.GONE) {
                            ImageView ic = (ImageView) rootView.findViewById(R.id.icon_plus);
                            ic.setBackgroundResource(R.drawable.ic_remove_circle_outline_black_48dp);

                            w1.setVisibility(View.VISIBLE);

                            // Expansion runs in sequence: w1 scales from 0 to 1 over 300 ms, and
                            // only when that ends does w2 become visible and scale the same way,
                            // 600 ms in total.
                            ObjectAnimator scale1 = ObjectAnimator.ofFloat(w1, View.SCALE_Y, 0, 1f);

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(300);
                            animatorSet.play(scale1);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // w2 becomes visible only here, after w1 has finished growing.
                                    w2.setVisibility(View.VISIBLE);

                                    ObjectAnimator scale2 = ObjectAnimator.ofFloat(w2, View.SCALE_Y, 0, 1f);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(300);
                                    animatorSet.play(scale2);
                                    animatorSet.setInterpolator(new DecelerateInterpolator());
                                    animatorSet.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animatorSet.start();
                        } else {
                            ImageView ic = (ImageView) rootView.findViewById(R.id.icon_plus);
                            ic.setBackgroundResource(R.drawable.ic_add_circle_outline_black_48dp);

                            // Collapse runs in reverse order: w2 shrinks first and is hidden when
                            // done, then w1 shrinks and is hidden in its own end callback.
                            ObjectAnimator scale1 = ObjectAnimator.ofFloat(w2, View.SCALE_Y, 1f, 0);
                            final AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(300);
                            animatorSet.play(scale1);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    w2.setVisibility(View.GONE);

                                    ObjectAnimator scale2 = ObjectAnimator.ofFloat(w1, View.SCALE_Y, 1f, 0);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(300);
                                    animatorSet.play(scale2);
                                    animatorSet.setInterpolator(new DecelerateInterpolator());
                                    animatorSet.start();
                                    // The listener is attached just after start; it still gets the
                                    // end callback because the 300 ms animation finishes later on
                                    // the UI thread.
                                    animatorSet.addListener(
                                            new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    w1.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            }
                                    );
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animatorSet.start();
                        }
                    }
                });

                w1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a tap on the unchecked option does anything, and tapping the
                        // already checked one is ignored, so one box of the pair stays checked.
                        boolean c1 = ch1.isChecked() == false;
                        if (c1) {
                            ch1.setChecked(c1);
                            if (c1) ch2.setChecked(false);
                            else ch2.setChecked(true);

                            // This saves true, since ch1 has just been checked.
                            UserPreference.setIsLive(activity, ch1.isChecked());
                            //Manda a llamar la funcion para pontaer a color live.
                            if (item.getColorDelegate() != null) item.getColorDelegate().signalLive();
                        }
                    }
                });

                w2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirrors the first option: acts only when ch2 is unchecked, then checks
                        // it and unchecks ch1.
                        boolean c2 = ch2.isChecked() == false;
                        if (c2) {
                            ch2.setChecked(c2);
                            if (c2) ch1.setChecked(false);
                            else ch1.setChecked(true);

                            // This saves ch1's state, which is false after this tap, so the
                            // preference becomes not live.
                            UserPreference.setIsLive(activity, ch1.isChecked());
                            //Manda a llamar la funcion para pontaer a color music.
                            if (item.getColorDelegate() != null) item.getColorDelegate().signalMusic();
                        }
                    }
                });

                break;

            default:

                // Unknown types fall back to the separator layout, so getView returns a view for
                // any type.
                view = inflater.inflate(R.layout.slide_menu_item_separated, parent, false);

                break;
        }

        return view;
    }
}
