package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Podcast Details
 */
public abstract class PodcastDelegate {

    /**
     * The program's id comes first, then its name, the title of the details screen.
     */
    public abstract void showDetailsPodcast(String id, String title);
}
