/*
 * Shows one news item fetched by id: its title, date and HTML content, a thumbnail that fades in,
 * and a share button. newInstance puts the id in the arguments and onCreate reads it back.
 * onCreateView finds the views, then onViewCreated asks ServiceManager for the details and wires
 * the share button. The loaded model is kept in value, which the share action needs. Picasso loads
 * the thumbnail into the target field, whose callbacks reveal the image area and hide the progress
 * bar, and onDestroy cancels any pending image request.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.models.NewDetailsModel;
import pelreto.com.fmtiempobaseapp.services.ServiceManager;
import pelreto.com.fmtiempobaseapp.views.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class DetailFragments extends Fragment {

    private Activity activity;

    private ImageView image, logo, buttonShare, margin;
    private TextViewCustom title, date, text;
    /**
     * Starts empty. onCreate replaces it from the arguments, and onViewCreated sends it with the
     * request.
     */
    private String idNews = "";
    private View rootView;
    private AQuery aq;
    /**
     * Null until the details load; the share button does nothing while it is null.
     */
    private NewDetailsModel value;
    private ProgressBar progress;
    public static final int TYPE_NEWS = 1;
    private int type = TYPE_NEWS;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if(this.activity == null)
            this.activity = getActivity();
    }
    /**
     * Stores the id under "id-news" in the arguments bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static DetailFragments newInstance(String idNews)
    {
        DetailFragments detailFragments = new DetailFragments();
        Bundle b = new Bundle();
        b.putString("id-news",idNews);
        detailFragments.setArguments(b);
        return detailFragments;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, getArguments returns null and the resulting exception is caught, so
        // idNews keeps its previous value. With arguments, the stored string replaces it, and that
        // string is null if the key is absent.
        try {
            idNews = arguments.getString("id-news");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_details_news,container,false);
        title = (TextViewCustom) rootView.findViewById(R.id.title);
        date = (TextViewCustom) rootView.findViewById(R.id.date);
        text = (TextViewCustom) rootView.findViewById(R.id.text);
        image = (ImageView) rootView.findViewById(R.id.image_2);
        margin = (ImageView) rootView.findViewById(R.id.margin);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        buttonShare = (ImageView) rootView.findViewById(R.id.button_share);
        logo = (ImageView) rootView.findViewById(R.id.logo);

        title.setType(TextViewCustom.BOLD);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request is sent once per view creation with whatever idNews holds at this point.
        // Later setIdNews calls do not send a new request.
        ServiceManager serviceManager = ServiceManager.getInstance(activity);
        serviceManager.getDetailsNews(new ServiceManager.ServiceManagerHandler<NewDetailsModel>() {
            @Override
            public void loaded(NewDetailsModel data) {
                super.loaded(data);
                // Any failure here, including a model without a thumbnail URL, hides the progress
                // bar. Text already set stays on screen, and value was stored first, so sharing
                // still works.
                try {
                    value = data;
                    title.setText(Html.fromHtml(data.getTitle()));
                    date.setText(data.getDate());
                    text.setText(Html.fromHtml(data.getContent()));

                    // The Target callbacks, not this method, show the image views and hide the
                    // progress bar once Picasso succeeds or fails.
                    Picasso.with(activity).load(data.getThumbnailImages().getThumbnail().getUrl()).into(target);

                    Log.e("Imagen detalle new","-> "+data.getThumbnailImages().getThumbnail().getUrl());

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Error getDetailsNews","-> "+e.getMessage());
                    progress.setVisibility(View.GONE);

                }
            }

            @Override
            public void error(String error) {
                super.error(error);
                progress.setVisibility(View.GONE);
            }
        }, idNews);

        attachListener();

    }

    public void attachListener()
    {
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (value != null)
                    share(value.getTitle());
            }
        });

    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local object
     * could be collected before the image arrives. onDestroy also needs this same instance to
     * cancel the load.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            logo.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            margin.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

            image.setImageBitmap(bitmap);

            // Fades the image from transparent to opaque over 800 ms, slowing toward the end
            // through the decelerate interpolator.
            ObjectAnimator fadein = ObjectAnimator.ofFloat(image,
                    "alpha",
                    0f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(800);
            animatorSet.play(fadein);

            animatorSet.setInterpolator(new DecelerateInterpolator());

            animatorSet.start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure the image area is still revealed, without a bitmap, and the spinner is
            // hidden.
            margin.setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    };

    /**
     * Builds one ACTION_SEND text intent per installed app whose package is in
     * getShareApplication, then offers them in a chooser. EXTRA_TEXT is first set to the title and
     * then replaced by value's URL. When value is set, the shared text is therefore the link, and
     * the title goes in the subject.
     */
    private void share(String text) {

        //Share mediante

        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            // Lists every activity that accepts plain-text sends; only those whose lowercased
            // package name appears in the list are kept.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()){
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("text/plain");
                    if (getShareApplication().contains(info.activityInfo.packageName.toLowerCase())) {
                        targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, text);

                        if(value != null)
                        {
                            targetedShare.putExtra(android.content.Intent.EXTRA_TEXT,value.getUrl());
                        }

                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, text);
                        targetedShare.setPackage(info.activityInfo.packageName.toLowerCase());
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // The first matching intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS, so with two matches one is main and one is extra. With no
                // matches, remove(0) throws and the catch ends the share with nothing shown.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Compartir mediante");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a new list on each call with the packages the share sheet is limited to, all
     * lowercase to match the comparison in share.
     */
    private List<String> getShareApplication() {

        List<String> mList = new ArrayList<>();
        mList.add("com.facebook.katana");
        mList.add("com.twitter.android");
        mList.add("com.google.android.gm");

        return mList;

    }

    /**
     * Takes effect only if called before onViewCreated sends the request, and onCreate overwrites
     * it whenever arguments are present.
     */
    public void setIdNews(String idNews) {
        this.idNews = idNews;
    }

    @Override
    public void onDestroy() {
        // Cancels a pending thumbnail load so its callbacks do not touch the views after the
        // fragment is destroyed.
        Picasso.with(activity).cancelRequest(target);
        super.onDestroy();
    }
}
