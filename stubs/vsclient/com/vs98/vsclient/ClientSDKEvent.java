// Stand-in for the vs98 camera client's event interface: written for this app's calls; not the SDK's code.
package com.vs98.vsclient;

/** Called on the main looper. */
public interface ClientSDKEvent {

    void OnLoginMessage(boolean success);

    void OnConnectMessage(boolean connected);

    void OnOpenChannelMessage(boolean opened);
}
