package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Actions: play and not
 */

public abstract class DelegateDialog {
    /**
     * Both default to doing nothing, so subclasses override only what they need.
     */
    public void play(){}
    public void not(){}
}
