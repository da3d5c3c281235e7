package com.fenvalix.inAppAndroid.googlePlay.market.states;

/**
 * Domain for state process (private to this state)
 * @param <T> The type of state it controls
 * 
 */
public interface StateManager<T> {
	/**
	 * Change the current state
	 * @param state the state to switch to
	 */
	void changeState(T state);
}
