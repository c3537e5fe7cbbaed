/*
 * Interface with no methods; MsgService hands out a MainListenerImpl through it.
 */
package com.zentalix.yuanjian.family.service;

public interface MainListeners {

}
