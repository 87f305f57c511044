/*
 * A one-method callback that hands a string of data to its implementer.
 */
package com.app.grlh.iface;

public interface SendMessageCommunitor {
    public void sendMessage(String data);
}
