package pelreto.com.fmtiempobaseapp.delegate;

/**
 * Actions: call function manually
 */
public abstract class DelegateListNews {
    /**
     * Does nothing by default; the type is passed through unchecked.
     */
    public void getNewsType(int type){}
}
