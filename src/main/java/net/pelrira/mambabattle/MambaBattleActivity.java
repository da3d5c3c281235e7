/*
 * Game activity built on OrionActivity with a fixed name and layout; onError opens ErrorActivity
 * with the message key in the "errorMessageKey" extra and then finishes itself.
 */
package net.pelrira.mambabattle;

import android.content.Intent;

import net.pelrira.orion.OrionActivity;

public class MambaBattleActivity extends OrionActivity
{
    public static final MainLayoutInfo MAIN_LAYOUT_INFO
            = new MainLayoutInfo(R.layout.main_activity_layout, R.id.main_startButton, R.id.main_splashscreen);

    public MambaBattleActivity()
    {
        super("MambaBattle", false, true, MAIN_LAYOUT_INFO);
    }

    @Override
    protected void onError(String errorMessageKey)
    {
        Intent i = new Intent(this, ErrorActivity.class);
        i.putExtra("errorMessageKey", errorMessageKey);
        startActivity(i);
        // finish removes this activity, so leaving the error screen does not return to it.
        finish();
    }
}
