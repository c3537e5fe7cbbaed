/*
 * Callback that Listener.OnReturnPrivateListener invokes with a position, a view type and an
 * object.
 */
package net.calririo.interfaces;

public interface OnReturnGrownListener {

    void OnReturnPrivateChanged(int position,int viewtype,Object inscribe);

}
