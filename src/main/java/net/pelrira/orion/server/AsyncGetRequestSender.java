/*
 * Performs one HTTP GET on a new background thread and hands the outcome to a
 * NetworkRequestResponseHandler. sendGetRequest wraps the URL and handler in a Runnable and starts
 * the thread. run executes the request, reads the whole body into memory and passes it to
 * handleStream, or calls onNetworkError on any failure. Both handler methods run on that
 * background thread.
 */
package net.pelrira.orion.server;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncGetRequestSender implements Runnable
{
	private String m_url;
	private NetworkRequestResponseHandler m_responseHandler;
	
	public AsyncGetRequestSender(String url, NetworkRequestResponseHandler responseHandler) {
		m_url=url;
		m_responseHandler=responseHandler;
	}

	@Override
	public void run()
	{
		HttpClient client=new DefaultHttpClient();
		try {
			Log.d("download", "GET : "+m_url);
			HttpGet method=new HttpGet(m_url);
			HttpResponse response=client.execute(method);
			int responseCode = response.getStatusLine().getStatusCode();
			Log.d("download", "response : "+responseCode+" for "+m_url);
			// Any status other than 200 takes the error path, and the exception carries the status
			// code.
			if(responseCode!=200)
			{
				throw new HttpResponseException(responseCode, "");
			}
			HttpEntity resEntity = response.getEntity();
			byte[] result=readBytes(resEntity);
			m_responseHandler.handleStream(result);
		}
		catch(Exception e)
		{
			// This also catches exceptions thrown by handleStream, so a handler can get
			// onNetworkError after handleStream has started.
			Log.e("download", "error while executing GET request : "+m_url, e);
			m_responseHandler.onNetworkError(e);
		}
		finally
		{
			// A client is created for each request, so its connections are shut down whether the
			// request succeeded or failed.
			client.getConnectionManager().shutdown();
		}
	}
	
	private byte[] readBytes(HttpEntity resEntity) throws IOException {
		InputStream inputStream=resEntity.getContent();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at the end of the stream.
		for(int b=inputStream.read();b>=0;b=inputStream.read())
		{
			bout.write(b);
		}
		byte[] result=bout.toByteArray();
		return result;
	}

	public static void sendGetRequest(String url,NetworkRequestResponseHandler handler)
	{
		AsyncGetRequestSender sender=new AsyncGetRequestSender(url,handler);
		new Thread(sender).start();
	}
}
