/*
 * Accepts getNonce requests before the real GameServerAdapter exists and forwards them one at a
 * time once setDelegate supplies it. Requests wait in a FIFO queue, and m_requestPending marks one
 * as in flight. Each request is wrapped so that its result clears the flag and starts the next
 * request before reaching the caller. m_lock guards the queue and the flag, but the delegate call
 * itself runs outside the lock.
 */
package net.pelrira.orion.server;

import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GetNonceListener;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.ValidatePurchaseListener;

import java.util.LinkedList;

public class LateInitializationGameServerAdapter implements GameServerAdapter
{
	private GameServerAdapter m_delegate;
	private LinkedList<QueueingGetNonceListener> m_pendingGetNonceListeners
	=new LinkedList<LateInitializationGameServerAdapter.QueueingGetNonceListener>();
	private boolean m_requestPending;
	private Object m_lock=new Object();
	
	public void setDelegate(GameServerAdapter delegate)
	{
		synchronized (m_lock)
		{
			m_delegate = delegate;
			sendNextIfPossible();
		}
	}

	private void onGetNonceFinished()
	{
		synchronized (m_lock)
		{
			m_requestPending=false;
		}
		sendNextIfPossible();
	}
	
	public void sendNextIfPossible()
	{
		QueueingGetNonceListener listener;
		synchronized (m_lock)
		{
			if(m_requestPending)
			{
				return;
			}
			listener = m_pendingGetNonceListeners.poll();
			m_requestPending=listener!=null;
		}
		if(listener==null)
		{
			return;
		}
		m_delegate.getNonce(listener);
	}

	@Override
	public void getNonce(GetNonceListener listener)
	{
		synchronized (m_lock)
		{
			m_pendingGetNonceListeners.add(new QueueingGetNonceListener(listener));
		}
		// With no delegate yet, the request waits in the queue until setDelegate sends it.
		if(m_delegate!=null)
		{
			sendNextIfPossible();
		}
	}

	@Override
	public void validatePurchase(String signedData, String signature,ValidatePurchaseListener listener)
	{
		// Purchase validation is not queued, so it throws IllegalStateException until a delegate
		// has been set.
		if(m_delegate==null)
		{
			throw new IllegalStateException();
		}
		m_delegate.validatePurchase(signedData, signature, listener);
	}
	
	private class QueueingGetNonceListener implements GetNonceListener
	{
		private GetNonceListener m_delegate;
		
		public QueueingGetNonceListener(GetNonceListener delegate) {
			m_delegate=delegate;
		}

		@Override
		public void onGetNonceSuccess(long nonce)
		{
			// The slot is freed first, so the next queued request is sent before this result
			// reaches the caller.
			onGetNonceFinished();
			m_delegate.onGetNonceSuccess(nonce);
		}

		@Override
		public void onGetNonceError(Exception exception)
		{
			onGetNonceFinished();
			m_delegate.onGetNonceError(exception);
		}
	}
}
