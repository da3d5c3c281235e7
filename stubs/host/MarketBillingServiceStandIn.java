/*
 * Stand-in for the Play Store's billing service (in-app billing API v2), a program other than
 * the app. It answers every purchase unpaid, sends no broadcasts, and keeps the requests it got.
 */
package host;

import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketBillingServiceStandIn extends IMarketBillingService.Stub
{
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private final List<Bundle> m_requests = new CopyOnWriteArrayList<Bundle>();
    private long m_nextRequestId = 1;

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request)
    {
        m_requests.add(request);
        Bundle response = new Bundle();
        String method = request.getString("BILLING_REQUEST");
        if ("CHECK_BILLING_SUPPORTED".equals(method))
        {
            response.putInt("RESPONSE_CODE", RESULT_OK);
        }
        else if ("REQUEST_PURCHASE".equals(method))
        {
            // Unpaid: the user is taken to have cancelled, and no purchase screen is offered.
            response.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            response.putLong("REQUEST_ID", m_nextRequestId++);
        }
        else if ("GET_PURCHASE_INFORMATION".equals(method) || "CONFIRM_NOTIFICATIONS".equals(method))
        {
            response.putInt("RESPONSE_CODE", RESULT_OK);
            response.putLong("REQUEST_ID", m_nextRequestId++);
        }
        else
        {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
        }
        return response;
    }

    /**
     * The requests received with the given BILLING_REQUEST method, in order.
     */
    public List<Bundle> requests(String method)
    {
        List<Bundle> found = new CopyOnWriteArrayList<Bundle>();
        for (Bundle request : m_requests)
        {
            if (method.equals(request.getString("BILLING_REQUEST")))
            {
                found.add(request);
            }
        }
        return found;
    }
}
