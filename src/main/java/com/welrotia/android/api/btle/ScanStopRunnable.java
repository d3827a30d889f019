/*
 * Posted by startScan 15 seconds ahead to end the scan through stopScan, which does nothing if the
 * scan has already stopped.
 */
package com.welrotia.android.api.btle;

final class ScanStopRunnable implements Runnable
{
    final BtleDeviceManager scanner;

    ScanStopRunnable(BtleDeviceManager scanner)
    {
        this.scanner = scanner;
    }

    @Override
    public final void run()
    {
        scanner.stopScan();
    }
}
