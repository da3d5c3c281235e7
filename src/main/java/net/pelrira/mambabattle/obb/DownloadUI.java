/*
 * Looks up the download screen's views once from an activity and keeps them in public fields: text
 * views for status, fraction and percentage progress, average speed and time left, the dashboard
 * and cellular-approval containers, and the pause and Wi-Fi settings buttons.
 */
package net.pelrira.mambabattle.obb;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.pelrira.mambabattle.R;

public class DownloadUI {

    public TextView m_statusText;
    public TextView m_progressFraction;
    public TextView m_progressPercent;
    public TextView m_averageSpeed;
    public TextView m_timeRemaining;
    public View m_dashboard;
    public View m_cellMessage;
    public Button m_pauseButton;
    public Button m_wiFiSettingsButton;

    /**
     * Call only after the activity's content view is set; findViewById yields null for a missing
     * id, and a view of the wrong type fails the cast.
     */
    public DownloadUI(Activity activity){
        m_statusText = (TextView) activity.findViewById(R.id.statusText);
        m_progressFraction = (TextView) activity.findViewById(R.id.progressAsFraction);
        m_progressPercent = (TextView) activity.findViewById(R.id.progressAsPercentage);
        m_averageSpeed = (TextView) activity.findViewById(R.id.progressAverageSpeed);
        m_timeRemaining = (TextView) activity.findViewById(R.id.progressTimeRemaining);
        m_dashboard = activity.findViewById(R.id.downloaderDashboard);
        m_cellMessage = activity.findViewById(R.id.approveCellular);
        m_pauseButton = (Button) activity.findViewById(R.id.pauseButton);
        m_wiFiSettingsButton = (Button) activity.findViewById(R.id.wifiSettingsButton);
    }

}
