package pelreto.com.fmtiempobaseapp.utils;

/**
 * Holds only the placeholder constant; callers receive it unchanged until it is replaced.
 */
public class DeveloperKey
{
	// You must replace this by your developer key. PLEASE make sure it is restricted to your package name and SHA1 fingerprint in
	// google console
	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
