package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

/**
 * Inactive state for the state process for the get purchase info request
 * 
 */
public class InactiveState implements GetPurchaseInfoRequestState {

	private GetPurchaseInfoStateManager m_stateManager;

	/**
	 * Constructor
	 * @param stateManager
	 */
	public InactiveState(GetPurchaseInfoStateManager stateManager) {
		super();
		m_stateManager = stateManager;
	}

    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.GetPurchaseInfoRequestState#enter()
     */
    @Override
    public void enter() {
        // Nothing to do
    }

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.GetPurchaseInfoRequestState#start()
	 */
	@Override
	public void start() {
		// changeState calls enter on the new state, so a nonce is requested from the game server
		// at once.
		m_stateManager.changeState(new NonceState(m_stateManager));
	}

	public void onGetNonceSuccess(long nonce) {
		// Nothing to do here
	}
}
