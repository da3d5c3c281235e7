package net.pelrira.orion.server;

/**
 * Receives the result of one network request: either the full response body or the failure.
 */
public interface NetworkRequestResponseHandler {

	void handleStream(byte[] bytes);

	void onNetworkError(Exception e);
	
}
