/*
 * State that does nothing on enter or start; equals compares only the class, so any two instances
 * are equal.
 */
package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

public class WaitingForPurchaseResponseState implements GetPurchaseInfoRequestState {

    @Override
    public void enter() {

    }

    @Override
    public void start() {

    }

    @Override
    public boolean equals(Object o) {
        return  (o.getClass() == WaitingForPurchaseResponseState.class);
    }

}
