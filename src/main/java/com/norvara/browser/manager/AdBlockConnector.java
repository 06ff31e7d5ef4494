/*
 * Binds to the ad-block service with an explicit intent and a fixed bind action, then keeps the
 * AIDL proxy that the connection callback delivers. Binding is asynchronous, so getAdBlockService
 * returns null until onServiceConnected has run and again after a disconnect. Unbinding also asks
 * the remote side to restart its process and then drops the connection object.
 */
package com.norvara.browser.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norvara.browser.service.AdBlockService;
import com.norvara.browser.service.IAdBlockService;

public class AdBlockConnector {

    private IAdBlockService adBlockService;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder so that calls go through the IAdBlockService
            // interface.
            adBlockService = IAdBlockService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            adBlockService = null;
        }
    };

    public IAdBlockService getAdBlockService() {
        return adBlockService;
    }

    public void bindAdBlockService(Context context) {
        Intent intent = new Intent(context,
                AdBlockService.class);
        intent.setAction(
                "com.norvara.browser.service.adblockservice.action.bind");
        // BIND_AUTO_CREATE starts the service if it is not running; the call returns before the
        // proxy arrives.
        context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
    }

    public void unbindAdBlockService(Context context) {
        if (connection != null) {
            context.unbindService(connection);
            if (null != adBlockService) {
                try {
                    adBlockService.restartProcess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // With the connection cleared, a second unbind call skips the whole block.
            connection = null;
        }
    }

}
