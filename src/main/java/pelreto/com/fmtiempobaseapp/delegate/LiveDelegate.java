package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Init live stream
 */
public abstract class LiveDelegate {
    /**
     * Abstract with no arguments, so every subclass must implement it.
     */
    public abstract void live();
}
