/*
 * Common status view of dialog and request listeners, polled by ConnectedState.
 */
package net.pelrira.orion.nativeServices.facebook;

public interface GenericFacebookRequestListener {
	
	public enum RequestState {
		STARTED, COMPLETE, ERROR, CANCELLED;
	}
	
	RequestState getState();

}
