/*
 * Declares an empty class with no fields or methods.
 */
package pelreto.com.fmtiempobaseapp.services;

public class RemoteControlReceiver {
}
