/*
 * Keeps the player on a download screen until the main expansion (OBB) file is present and
 * checked. On creation it removes OBB files named for other APK versions, then starts the
 * expansion downloader, runs ObbFileValidator on an existing file, or, if this APK version already
 * passed validation, goes straight to MambaBattleActivity. Downloader callbacks drive the
 * DownloadUI widgets, and a completed download hands off to validation. The validator answers
 * through onValidationFinished, which records the version code and launches the game, or
 * onValidationFailed, which deletes the file and downloads again.
 */
package net.pelrira.mambabattle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.util.Collection;

import net.pelrira.mambabattle.obb.BattleObbDownloaderService;
import net.pelrira.mambabattle.obb.DownloadUI;
import net.pelrira.mambabattle.obb.ObbFileInfo;
import net.pelrira.mambabattle.obb.ObbFileValidator;
import net.pelrira.orion.OrionContextHelper;
import net.pelrira.orion.StaticInAppModule;

import org.apache.commons.io.FileUtils;

public class LauncherActivity extends Activity implements IDownloaderClient, ObbFileValidator.ObbFileValidationListener
{
    private static final String LOG_TAG = "LVLDownloader";
    /**
     * Preference key holding the APK version code whose OBB last passed validation; a mismatch
     * with the running version forces validation again.
     */
    private static final String OBB_VALIDATE_VERSION = "obbValidatedVersion";
    private ProgressBar m_progressBar;
    /**
     * Whether the download is paused, set on each state change and each pause-button press; the
     * button reads it to choose between resume and pause.
     */
    private boolean m_statePaused;
    /**
     * Last downloader state shown; it starts at 0, so the first different state updates the status
     * text.
     */
    private int m_state;
    /**
     * Proxy to the downloader service, null until onServiceConnected; the pause button ignores
     * presses while it is null.
     */
    private IDownloaderService m_remoteService;
    private IStub m_downloaderClientStub;
    private DownloadUI m_downloadUI;
    private ObbFileValidator m_obbFileValidator;
    private ObbFileInfo m_obbFileInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        initInAppPurchaseService();

        // Runs before the existence check, and it removes only files whose version differs from
        // the current APK's, so the current file survives it.
        deleteOldObbs();

        String obbFileName = OrionContextHelper.getObbFileName(this, true);
        // Pairs the current OBB file name with the expected size and CRC from BattleConfig.
        m_obbFileInfo = new ObbFileInfo(obbFileName, BattleConfig.MAIN_OBB_FILE_SIZE, BattleConfig.MAIN_OBB_FILE_CRC);

        // Built before either branch, because startDownload and validateObbZipFiles both rely on
        // m_downloadUI and on the downloader stub.
        initializeDownloadUI();

        if (!m_obbFileInfo.exist(this))
        {
            startDownload();
        }
        else
        {
            // A file already validated for this exact version code skips the check; an APK update
            // changes the code and forces a new one.
            if (!obbAlreadyValidated())
            {
                validateObbZipFiles();
            }
            else
            {
                // ALL OK
                onValidationFinished();
            }
        }
    }

    @Override
    protected void onStart() {
        // The stub is created in onCreate, so it connects here; connecting in onStart and
        // disconnecting in onStop keeps the client attached only while the activity is started.
        if (null != m_downloaderClientStub)
        {
            m_downloaderClientStub.connect(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        if (null != m_downloaderClientStub)
        {
            m_downloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    private void initInAppPurchaseService()
    {
        StaticInAppModule.init(getApplicationContext());
    }

    /**
     * Deletes the main obb files that do not belong to the current apk version.
     */
    private void deleteOldObbs()
    {
        boolean isMainPack=true;
        String localPath = OrionContextHelper.getLocalObbPath(this, isMainPack);

        // The parent of the current main OBB path is the OBB directory; if it does not exist there
        // is nothing to delete.
        File currentObbDirectory = new File(localPath).getParentFile();
        if(currentObbDirectory.exists())
        {
            // Lists only .obb files directly inside that directory, not in subdirectories.
            Collection<File> files = FileUtils.listFiles(currentObbDirectory, new String[]{"obb"}, false);
            String currentVersionCode = Integer.toString(OrionContextHelper.getApkVersionCode(this));

            for(File obb : files)
            {
                // A name without a dot after the first five characters, or shorter than five
                // characters, makes substring throw; the empty catch then skips that file and
                // leaves it in place.
                try
                {
                    // Example: "main.42.x.obb" loses its five-character prefix to "42.x.obb", and
                    // the text up to the first dot, "42", is compared with the current version
                    // code.
                    String filename = obb.getName().substring("main.".length());
                    String versionId = filename.substring(0, filename.indexOf('.'));

                    if(!currentVersionCode.equals(versionId))
                        obb.delete();
                }
                catch(Exception ex)
                {

                }
            }

        }
    }

    private void startDownload()
    {
        // Build an intent used by the download notification to bring back this activity.
        try
        {
            Intent launchingIntent = getIntent();
            // The notification reopens this activity with the launch intent's action and
            // categories; NEW_TASK lets it start from the notification, CLEAR_TOP removes
            // activities above an existing instance.
            Intent notifierIntent = new Intent(this, getClass());
            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifierIntent.setAction(launchingIntent.getAction());

            // getCategories returns null when the launch intent has none, hence the guard.
            if (launchingIntent.getCategories() != null) {
                for (String category : launchingIntent.getCategories()) {
                    notifierIntent.addCategory(category);
                }
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent
            // instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Start the download service (if required)
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                    pendingIntent, BattleObbDownloaderService.class);
            // If download has started, initialize this activity to show
            // download progress
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
            {
                // NO_DOWNLOAD_REQUIRED means the files are already present; any other result
                // rebuilds the download UI, which keeps the existing stub.
                initializeDownloadUI();
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The exception is logged and not rethrown, so no download starts and the activity
            // stays open.
            Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }

    private boolean obbAlreadyValidated()
    {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The default -1 stands for never validated.
        int obbValidatedVersion = preferences.getInt(OBB_VALIDATE_VERSION, -1);

        return obbValidatedVersion == OrionContextHelper.getApkVersionCode(this);
    }

    @Override
    public void onValidationFinished()
    {
        // set validation as complete
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // commit writes synchronously, so the version is stored before the game starts; onCreate
        // also reaches this method for an already validated file and rewrites the same value.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(OBB_VALIDATE_VERSION, OrionContextHelper.getApkVersionCode(this));
        edit.commit();

        // Go to Main Activity
        startActivity(new Intent(this, MambaBattleActivity.class));
        // finish removes the launcher, so going back from the game does not return to it.
        finish();
    }

    @Override
    public void onValidationFailed()
    {
        File obb = new File(m_obbFileInfo.getLocalPath(this));
        // Deleting the file makes the downloader treat it as missing and fetch it again; the next
        // STATE_COMPLETED starts validation anew.
        obb.delete();
        startDownload();
    }

    void validateObbZipFiles()
    {
        // This activity is both the context and the listener, and the validator gets m_downloadUI,
        // so initializeDownloadUI must run first; the instance is kept so onDestroy can cancel it.
        m_obbFileValidator = new ObbFileValidator(this, m_downloadUI, this, m_obbFileInfo);
        m_obbFileValidator.execute(new Object());
    }

    boolean expansionFilesDelivered(String fileName)
    {
        return Helpers.doesFileExist(this, fileName, 0, false);
    }

    private void setState(int newState)
    {
        // Only a real change rewrites the status text, using the downloader's string resource for
        // that state.
        if (m_state != newState)
        {
            m_state = newState;
            m_downloadUI.m_statusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }

    private void setButtonPausedState(boolean paused)
    {
        m_statePaused = paused;
        // A paused download shows the resume label, a running one the pause label.
        int stringResourceID = paused ? R.string.dl_text_button_resume : R.string.dl_text_button_pause;
        m_downloadUI.m_pauseButton.setText(stringResourceID);
    }

    /**
     * Initializes the download UI and ties its controls into the remote
     * service calls.
     */
    private void initializeDownloadUI()
    {
        // Created once, during onCreate, so the connect call in onStart finds a stub and a later
        // call keeps the stub that is already connected.
        if (null == m_downloaderClientStub)
        {
            m_downloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                    BattleObbDownloaderService.class);
        }
        // setContentView replaces the whole layout, so every view reference and listener below is
        // rebuilt on each call.
        setContentView(R.layout.activity_launcher);

        m_progressBar = (ProgressBar) findViewById(R.id.progressBar); // for indeterminate mode

        m_downloadUI = new DownloadUI(this);
        m_downloadUI.m_pauseButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Presses before the service connects are ignored; otherwise the request follows
                // the current flag, and the flag and label flip at once instead of waiting for the
                // service's next state.
                if (m_remoteService != null)
                {
                    if (m_statePaused)
                    {
                        m_remoteService.requestContinueDownload();
                    }
                    else
                    {
                        m_remoteService.requestPauseDownload();
                    }
                    setButtonPausedState(!m_statePaused);
                }
            }
        });

        m_downloadUI.m_wiFiSettingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        Button resumeOnCell = (Button) findViewById(R.id.resumeOverCellular);
        resumeOnCell.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Grants cellular downloads through the flag, resumes, and hides the prompt shown
                // by the cellular-permission states.
                m_remoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                m_remoteService.requestContinueDownload();
                m_downloadUI.m_cellMessage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onServiceConnected(Messenger m)
    {
        // Wraps the service's Messenger in a proxy, then gives the service the stub's Messenger so
        // state and progress callbacks reach this activity.
        m_remoteService = DownloaderServiceMarshaller.CreateProxy(m);
        m_remoteService.onClientUpdated(m_downloaderClientStub.getMessenger());
    }

    /**
     * The download state triggers changes in the UI, showing the progress as
     * indeterminate at times.
     */
    @Override
    public void onDownloadStateChanged(int newState)
    {
        setState(newState);
        // Defaults are dashboard shown and cell message hidden; each case sets paused and
        // indeterminate, and the failure and cellular cases hide the dashboard.
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;
        switch (newState)
        {
            case IDownloaderClient.STATE_IDLE:
                // STATE_IDLE means the service is listening, so it's
                // safe to start making remote service calls.
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_CONNECTING:
            case IDownloaderClient.STATE_FETCHING_URL:
                showDashboard = true;
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                paused = false;
                showDashboard = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                // Failures count as paused, so the button offers resume.
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                // These two states show the cellular prompt whose button grants cellular
                // downloads.
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;

            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                // The dashboard stays visible from its default.
                paused = true;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                indeterminate = false;
                paused = true;
                break;

            case IDownloaderClient.STATE_COMPLETED:
                // A finished download goes straight to validation and returns, leaving the widgets
                // unchanged.
                validateObbZipFiles();
                return;
            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
        }
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        // Visibility is set only when it changes.
        if (m_downloadUI.m_dashboard.getVisibility() != newDashboardVisibility)
        {
            m_downloadUI.m_dashboard.setVisibility(newDashboardVisibility);
        }
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (m_downloadUI.m_cellMessage.getVisibility() != cellMessageVisibility)
        {
            m_downloadUI.m_cellMessage.setVisibility(cellMessageVisibility);
        }

        m_progressBar.setIndeterminate(indeterminate);
        setButtonPausedState(paused);
    }

    /**
     * Sets the state of the various controls based on the progressinfo object
     * sent from the downloader service.
     */
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        m_downloadUI.m_averageSpeed.setText(getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)));
        m_downloadUI.m_timeRemaining.setText(getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));

        // Byte counts are shifted right by 8, which divides by 256, so large long totals fit the
        // ProgressBar's int range; e.g. 1,000,000 total bytes gives max 3906, and 500,000 done
        // gives progress 1953.
        m_progressBar.setMax((int) (progress.mOverallTotal >> 8));
        m_progressBar.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses the unshifted longs: 500,000 * 100 / 1,000,000 gives 50%.
        m_downloadUI.m_progressPercent.setText(Long.toString(progress.mOverallProgress
                * 100 / progress.mOverallTotal)
                + "%");
        m_downloadUI.m_progressFraction.setText(Helpers.getDownloadProgressString
                (progress.mOverallProgress,
                        progress.mOverallTotal));
    }

    @Override
    protected void onDestroy()
    {
        // Stops a validation still in progress when the activity goes away; the field is null when
        // no validation was started.
        if (m_obbFileValidator != null)
        {
            m_obbFileValidator.cancel();
        }
        super.onDestroy();
    }
}
