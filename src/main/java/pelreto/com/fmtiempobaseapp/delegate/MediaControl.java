package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Actions: start and stop
 */

public abstract class MediaControl {
    /**
     * Both abstract, so every implementation must define start and stop.
     */
    public abstract void start();
    public abstract void stop();
}
