/*
 * Stand-in for the Play Store's billing interface (API v2), which no registry serves: the one
 * request the app sends, and a Stub whose asInterface serves a binder in this process.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface
{
    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService
    {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMarketBillingService asInterface(IBinder binder)
        {
            return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }
}
