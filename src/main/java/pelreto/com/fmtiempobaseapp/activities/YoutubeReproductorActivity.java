/*
 * Hosts a YouTube player view for one video: onCreate initializes the view with the developer key
 * and this activity as listener, then the callbacks either load the id that videoId parses from
 * the launching intent or show the failure as a long toast.
 */
package pelreto.com.fmtiempobaseapp.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import pelreto.com.fmtiempobaseapp.R;
import pelreto.com.fmtiempobaseapp.utils.DeveloperKey;

/**
 * Plays the video of the extra "url", the text VideoAdapter builds from a post's video list, such
 * as "[https://www.youtube.com/watch?v=ID]" or "[ID]". Back returns to HomeActivity, whose
 * onActivityResult restores home.
 */
public class YoutubeReproductorActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            // A restored player keeps its own video and position, so loading again would restart
            // it; only a fresh initialization loads the id.
            player.loadVideo(videoId(getIntent().getStringExtra("url")));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * The first entry of the list text: a watch link's v parameter, the last part of a short
     * link, or the id itself.
     */
    static String videoId(String url) {
        // Brackets go first so a one-entry list and a bare id both end up as plain text; with
        // several entries only the text before the first comma is kept, so "[a, b]" gives "a".
        String video = url.replace("[", "").replace("]", "").split(",")[0].trim();
        int v = video.indexOf("v=");
        if (v >= 0) {
            // Keeps what follows "v=" up to the next "&", so "watch?v=abc&t=5" gives "abc".
            video = video.substring(v + 2).split("&")[0];
        } else if (video.contains("/")) {
            // Without "v=", a path ending in "/abc" gives "abc"; text with neither is returned as
            // it stands.
            video = video.substring(video.lastIndexOf('/') + 1);
        }
        return video;
    }
}
