/*
 * Empty implementation of MainListeners, created on demand by MsgService.getMainActionListener.
 */
package com.zentalix.yuanjian.family.service;

public class MainListenerImpl implements MainListeners {

}
