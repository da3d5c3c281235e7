/*
 * Gives the rest of the program one entry point to Android-side services. File loading goes
 * through the accessor, and PNG decoding fills a caller's pixel buffer. The text editor and web
 * view container come from the activity, and sound players and web views are created new on each
 * request. The class also sets up the shop and the game server link, and sends SMS and browser
 * intents. The shop controller is null until initInAppModule runs, and each call to it builds a
 * new one.
 */
package net.pelrira.orion.nativeServices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.nio.ByteBuffer;

import net.pelrira.orion.OrionActivity;
import net.pelrira.orion.StaticInAppModule;
import net.pelrira.orion.nativeServices.facebook.FacebookAdapter;
import net.pelrira.orion.nativeServices.files.ImageLoaderUtils;
import net.pelrira.orion.nativeServices.files.OrionFileAccessor;
import net.pelrira.orion.nativeServices.shop.ShopController;
import net.pelrira.orion.nativeServices.sound.OrionSoundPlayer;
import net.pelrira.orion.nativeServices.webView.WebViewAdapter;
import net.pelrira.orion.server.PelriraGameServerAdapter;

public class NativeServicesAdapter
{
    private OrionFileAccessor m_fileAccessor;
    private FacebookAdapter m_facebookAdapter;
    private ShopController m_shopController;
    private final OrionActivity m_orionActivity;

    public NativeServicesAdapter(OrionFileAccessor fileAccessor, OrionActivity orionActivity)
    {
        m_fileAccessor = fileAccessor;
        m_orionActivity = orionActivity;
        // Fetched once at construction, so later changes to the activity's adapter are not seen
        // here.
        m_facebookAdapter = orionActivity.getFacebookAdapter();
    }

    public byte[] loadFile(String filePath)
    {
        return m_fileAccessor.loadFile(filePath);
    }

    public boolean fileExist(String filePath)
    {
        return m_fileAccessor.exist(filePath);
    }

    public boolean loadImage(ByteBuffer pngByteBuffer, ByteBuffer pixelsByteBuffer)
    {
        // Reading advances pngByteBuffer's position through the wrapper stream.
        Bitmap bitmap = ImageLoaderUtils.loadBitmapFromStream(new ByteBufferBackedInputStream(pngByteBuffer));

        if (bitmap == null)
        {
            // On decode failure the pixel buffer is left untouched.
            return false;
        }

        // pixelsByteBuffer must have room for every pixel of the decoded bitmap, written from its
        // current position.
        bitmap.copyPixelsToBuffer(pixelsByteBuffer);

        return true;
    }

    public TextEditor getTextEditor()
    {
        return m_orionActivity.getTextEditor();
    }

    public WebViewAdapter createWebView()
    {
        return new WebViewAdapter(m_orionActivity.getWebViewContainer());
    }

    public OrionSoundPlayer createSoundPlayer()
    {
        return new OrionSoundPlayer(m_fileAccessor);
    }

    public ShopController getShopController()
    {
        return m_shopController;
    }

    public FacebookAdapter getFacebookAdapter()
    {
        return m_facebookAdapter;
    }

    public void sendSMS(String text)
    {
        // An smsto URI with no number opens the compose screen with only the body filled in.
        String url = "smsto:";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        intent.putExtra("sms_body", text);
        intent.putExtra("compose_mode", true);
        m_orionActivity.startActivity(intent);
    }

    /**
     * StaticInAppModule.init must have run first. Each call replaces the shop controller and the
     * game server delegate.
     */
    public void initInAppModule(String serverUrl, int playerId, String clientVersion, String bundleId)
    {
        if(!serverUrl.startsWith("http"))
        {
            serverUrl = "http://" + serverUrl;
        }

        PelriraGameServerAdapter gameServerAdapter = new PelriraGameServerAdapter(serverUrl, playerId, clientVersion, bundleId);
        StaticInAppModule.setGameServerAdapter(gameServerAdapter);

        // Uses the same gameServerAdapter that was just set as the delegate, so the shop and the
        // purchase service reach the same server.
        m_shopController = new ShopController(StaticInAppModule.getInAppPurchaseService(), m_orionActivity.getWebViewContainer(), gameServerAdapter);
    }

    public void openWebBrowser(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        m_orionActivity.startActivity(i);
    }
}
