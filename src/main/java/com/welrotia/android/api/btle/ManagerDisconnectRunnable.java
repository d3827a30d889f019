/*
 * Runs BtleDeviceManager.disconnectDevice on the manager's handler, so a disconnect reported from
 * a GATT thread closes and clears the connected device on the handler's thread.
 */
package com.welrotia.android.api.btle;

final class ManagerDisconnectRunnable implements Runnable
{
    final BtleDeviceManager manager;

    ManagerDisconnectRunnable(BtleDeviceManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        manager.disconnectDevice();
    }
}
