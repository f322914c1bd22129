package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Actions: signalLive and signalMusic
 */

public abstract class DelegateColor {
    /**
     * Both are abstract, so every subclass must handle live and music.
     */
    public abstract void signalLive();
    public abstract void signalMusic();
}
