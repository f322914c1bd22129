package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Actions: showNews and showVideo
 */
public abstract class NewsDelegate {
    /**
     * Ids arrive as text; VideoAdapter passes its video value as text.
     */
    public abstract void showNews(String id);
    public abstract void showVideo(String id);
}
