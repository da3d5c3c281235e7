/*
 * Checks that LateInitializationGameServerAdapter holds nonce requests made before it has a
 * delegate and sends them one at a time once setDelegate is called. The delegate here only records
 * the listener it gets, so the test completes each request itself by calling that listener.
 */
package net.pelrira.orion.server;

import static org.junit.Assert.assertEquals;

import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GetNonceListener;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.ValidatePurchaseListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LateInitializationGameServerAdapterTest
{
    /**
     * Listeners the delegate received, in order; calling one completes that request.
     */
    private final List<GetNonceListener> m_sent = new ArrayList<GetNonceListener>();
    private final List<String> m_nonces = new ArrayList<String>();

    private GetNonceListener listener(final String name)
    {
        return new GetNonceListener()
        {
            public void onGetNonceSuccess(long nonce)
            {
                m_nonces.add(name + "=" + nonce);
            }

            public void onGetNonceError(Exception e)
            {
                m_nonces.add(name + " failed");
            }
        };
    }

    @Test
    public void nonceRequestsWaitForTheDelegateAndGoOneAtATime()
    {
        LateInitializationGameServerAdapter adapter = new LateInitializationGameServerAdapter();
        adapter.getNonce(listener("first"));
        adapter.getNonce(listener("second"));

        adapter.setDelegate(new GameServerAdapter()
        {
            public void getNonce(GetNonceListener listener)
            {
                m_sent.add(listener);
            }

            public void validatePurchase(String signedData, String signature, ValidatePurchaseListener listener)
            {
            }
        });
        // Both requests are queued, yet only the first is sent.
        assertEquals(1, m_sent.size());

        m_sent.get(0).onGetNonceError(new Exception("down"));
        // The first request's error releases the second.
        assertEquals(2, m_sent.size());
        m_sent.get(1).onGetNonceSuccess(42);
        // Each outcome reaches the caller's own listener: first gets the error, second the nonce
        // 42.
        assertEquals(List.of("first failed", "second=42"), m_nonces);
    }
}
