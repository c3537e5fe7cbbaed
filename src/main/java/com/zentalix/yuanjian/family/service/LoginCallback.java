/*
 * Receives a successful login result; MsgService passes the first object of the response's data
 * array.
 */
package com.zentalix.yuanjian.family.service;

public interface LoginCallback extends BaseCallback{
     <T> void onLoginSuccess(T result);
    
}
