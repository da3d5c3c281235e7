package net.pelrira.mambabattle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Shows the string resource named by the "errorMessageKey" extra, or unknown_error when there is
 * no such string; its button closes it.
 */
public class ErrorActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        String key = getIntent().getStringExtra("errorMessageKey");
        int messageId = key == null ? 0 : getResources().getIdentifier(key, "string", getPackageName());
        ((TextView) findViewById(R.id.error_message)).setText(messageId != 0 ? messageId : R.string.unknown_error);

        findViewById(R.id.closeButton).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
