package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Show detail news action
 */
public abstract class DelegateViewpager {
    /**
     * Both ids are required; categoryId is long while id is int.
     */
    public abstract void show(long categoryId, int id);
}
