// Stand-in for the Easemob chat SDK (not served): listener of the chat connection state.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
