/*
 * Shows an about screen with two image links that open external profile pages. onCreateView
 * inflates the layout and keeps the two ImageViews in fields. onViewCreated then wires their click
 * listeners, so the views exist before attachListener runs. Each tap builds an ACTION_VIEW intent
 * for a fixed web URL and starts it through the fragment.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pelreto.com.fmtiempobaseapp.R;

public class AcercadeFragment extends Fragment{

    /**
     * Host activity captured in onAttach. FB and TW read its context and package manager, so it
     * must be set before any tap is handled.
     */
    private FragmentActivity activity;
    private ImageView facebook, twitter;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        if(this.activity == null)
            this.activity = getActivity();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_acercade, container,false);
        facebook = (ImageView) rootView.findViewById(R.id.fb);
        twitter = (ImageView) rootView.findViewById(R.id.tw);

        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachListener();
    }

    /**
     * Called from onViewCreated, after onCreateView has filled facebook and twitter; calling it
     * earlier would dereference null fields.
     */
    public void attachListener()
    {
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FB(v);
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TW(v);
            }
        });

    }

    /**
     * Returns an ACTION_VIEW intent for a fixed page URL, leaving the system to pick whichever app
     * or browser handles that link.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleRadioStation"));
    }

    public void FB(View v)
    {
        startActivity(getOpenFacebookIntent(activity.getBaseContext()));

    }
    public void TW(View v)
    {
        // getPackageInfo throws NameNotFoundException when the package is absent. The catch logs
        // it and starts the same URL intent, so a tap opens the page in either case.
        try {
            // Check if the Twitter app is installed on the phone.
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleradiostation")));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleradiostation")));
        }
    }

}
