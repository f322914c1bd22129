/*
 * Declares an empty support Fragment with no layout or behaviour of its own.
 */
package pelreto.com.fmtiempobaseapp.fragments;

import android.support.v4.app.Fragment;

public class ReproductorFragment extends Fragment {
}
