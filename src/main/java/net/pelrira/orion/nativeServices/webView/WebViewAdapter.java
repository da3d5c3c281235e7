/*
 * Embeds a WebView in a FrameLayout and turns its loading progress and special navigations into a
 * status value and a queue of callback strings that another thread polls. Public methods that
 * touch views post their work to the container, so it runs on the UI thread in call order. setup
 * must be posted first, because the later tasks use the WebView and layout it creates. Status and
 * the ready flag are volatile and the queue is concurrent because WebView callbacks write them and
 * the poller reads them.
 */
package net.pelrira.orion.nativeServices.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.net.URLDecoder;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WebViewAdapter
{
	/**
	 * Navigations to URLs with this prefix are cancelled, and their payload is queued as callbacks
	 * instead of being loaded.
	 */
	private static final String	FAKE_URL_PROTOCOL	= "fake://";

	public enum WebViewStatus
	{
		EMPTY,
		LOADING,
		PARTIALLYLOADED,
		LOADED,
		ERROR
	}
	
	private ConcurrentLinkedQueue<String>	m_callbackUrls	= new ConcurrentLinkedQueue<String>();
	private FrameLayout			m_container;
	private LinearLayout.LayoutParams m_layoutParams;
	private volatile WebViewStatus	m_webViewStatus		=WebViewStatus.EMPTY;
	private volatile boolean m_isReadySent;
	private LinearLayout	m_webViewLayout;

	private WebView m_webView;

	private boolean	m_visible		=true;

	private boolean	m_attached		=false;

	public WebViewAdapter(FrameLayout container)
	{
		this.m_container=container;
	}
	
	public void setup()
	{
		m_container.post(new Runnable(){
			@Override
			public void run() {
				createWebview();
			}
		});
	}

	public void loadUrl(final String url)
	{
		Log.d("WebViewAdapter","Loading url : "+url);
		// This reset happens before the load is posted and clears the previous page's status,
		// queued callbacks and ready flag, including a sticky ERROR.
		m_webViewStatus=WebViewStatus.LOADING;
		m_callbackUrls.clear();
		m_isReadySent=false;
		m_container.post(new Runnable(){
			@Override
			public void run() {
				m_webView.loadUrl(url);
			}
		});
	}

	public void destroy()
	{
		m_container.post(new Runnable(){
			@Override
			public void run() {
				m_container.removeView(m_webViewLayout);
				m_webView=null;
				m_webViewLayout=null;
			}
		});
	}

	public void adjustFrame(final int x,final int y,final int width,final int height)
	{
		m_container.post(new Runnable(){
			@Override
			public void run() {
				m_layoutParams.leftMargin=x;
				m_layoutParams.topMargin=y;
				m_layoutParams.width=width;
				m_layoutParams.height=height;
				m_webView.setLayoutParams(m_layoutParams);
			}
		});
	}

	public void setVisible(final boolean visible)
	{
		m_container.post(new Runnable(){
			@Override
			public void run() {
				m_visible=visible;
				updateAttachment();
			}
		});
	}

	/**
	 * Returns the ordinal: EMPTY 0, LOADING 1, PARTIALLYLOADED 2, LOADED 3, ERROR 4, so reordering
	 * the enum changes what callers receive.
	 */
	public int getWebViewStatus()
	{
		return m_webViewStatus.ordinal();
	}

	/**
	 * Removes and returns the oldest queued callback string, or null when none is waiting.
	 */
	public String getCallbackUrl()
	{
		String res;
		if(m_callbackUrls.isEmpty())
		{
			res=null;
		}
		else
		{
			res=m_callbackUrls.poll();
		}
		return res;
	}

	public void setConfigFlags(int flags)
	{
		Log.w("WebViewAdapter","TODO : SetConfig flags "+flags);
	}

	public void attachToDisplayList()
	{
		m_container.post(new Runnable(){
			@Override
			public void run() {
				m_attached=true;
				updateAttachment();
			}
		});
	}
	
	/**
	 * Keeps the layout in the container only while it is both attached and visible, adding or
	 * removing it to match. Adding also brings it above sibling views. createWebview must already
	 * have run.
	 */
	private void updateAttachment()
	{
		if(m_webViewLayout.getParent()==null)
		{
			if(m_attached&&m_visible)
			{
				m_container.addView(m_webViewLayout);
				m_webViewLayout.bringToFront();
			}
		}
		else
		{
			if(!m_attached||!m_visible)
			{
				m_container.removeView(m_webViewLayout);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void createWebview()
	{
		final Context context = m_container.getContext();
		m_webViewLayout=new LinearLayout(context);
		m_webViewLayout.setOrientation(LinearLayout.VERTICAL);
		m_webViewLayout.setBackgroundColor(Color.TRANSPARENT);
		m_webView = new WebView(context);
		// The initial size is 600 by 300; adjustFrame later rewrites these same params.
		m_layoutParams=new LinearLayout.LayoutParams(600, 300);
		m_webViewLayout.addView(m_webView,m_layoutParams);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				// ERROR stays until the next loadUrl, so later progress events cannot hide a
				// failed load.
				if(m_webViewStatus==WebViewStatus.ERROR)
				{
					return;
				}
				if(newProgress==0)
				{
					m_webViewStatus=WebViewStatus.LOADING;
				}
				else if(newProgress==100)
				{
					Log.d("WebViewAdapter","FULLY LOADED");
					m_webViewStatus=WebViewStatus.LOADED;
					dispatchOnReadyIfNeeded();
				}
				else
				{
					m_webViewStatus=WebViewStatus.PARTIALLYLOADED;
					// Any progress above zero counts as ready, and the flag limits "ready" to one
					// entry per load.
					dispatchOnReadyIfNeeded();
				}
			}
		});
		m_webView.setWebViewClient(new WebViewClient() {


			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.w("WebViewAdapter", "Error while loading "+failingUrl+" : "+description);
				m_webViewStatus=WebViewStatus.ERROR;
				// The poller learns of the failure through this string as well as through the
				// status.
				m_callbackUrls.add("error:network");
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("WebViewAdapter", "shouldOverrideUrlLoading : "+url);
				boolean res;
				if(url.startsWith(FAKE_URL_PROTOCOL))
				{
					String[] split = url.substring(FAKE_URL_PROTOCOL.length()).split("#");
					for(String str:split)
					{	
						str=URLDecoder.decode(str);
						m_callbackUrls.add(str);
					}
					// Returning true keeps the WebView from navigating to the fake URL.
					res=true;
				}
				else
				{
					res=false;
				}
				return res;
			}
		});
	}
	
	protected void dispatchOnReadyIfNeeded() {
		if(!m_isReadySent)
		{
			m_callbackUrls.add("ready");
			m_isReadySent=true;
		}
	}
}
