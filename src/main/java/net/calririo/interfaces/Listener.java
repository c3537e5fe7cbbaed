/*
 * Eager singleton that keeps one OnReturnGrownListener in a static field. Registering replaces any
 * previous listener, and OnReturnPrivateListener forwards its arguments to it or does nothing when
 * none is set.
 */
package net.calririo.interfaces;

public class Listener {

    private static final Listener instance = new Listener();

    private static OnReturnGrownListener returnPrivateListener = null;

    public static Listener getInstance() {
        return instance;
    }

    private Listener() {

    }

    public void addReturnPrivateChangedListener(OnReturnGrownListener listener) {
        returnPrivateListener = listener;
    }

    public void OnReturnPrivateListener(int position, int view, Object object) {
        if (returnPrivateListener != null) {
            returnPrivateListener.OnReturnPrivateChanged(position, view, object);
        }
    }

}
