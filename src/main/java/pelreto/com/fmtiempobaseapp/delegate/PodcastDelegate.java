package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Podcast Details
 */
public abstract class PodcastDelegate {

    /**
     * Image comes first, then id; callers must keep this order.
     */
    public abstract void showDetailsPodcat(String image, String id);
}
