/*
 * Full-screen landscape screen for a restrict message, started by SystemActionHelper with
 * identifier, title, message, actionLabel and imageUrl extras. It fills the views from those
 * extras, loads the background through the shared Volley image loader, and sends the user to the
 * market intent from the button. It finishes itself only when that intent exists. Each resume logs
 * a state event for the identifier.
 */
package com.torvono.earlylearningacademy.systemAction;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.utils.MarketHelper;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class SystemDisplayActivity extends Activity {

    /**
     * Kept as a field because both the click listener and onResume use it; it stays null when the
     * activity is started without extras.
     */
    private String mIdentifier;

    private NetworkImageView ivBkg;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs ahead of
        // setContentView; requesting them afterwards throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_display);

        Bundle extras = getIntent().getExtras();

        // Without extras, no view is bound and the button gets no listener, so the layout appears
        // just as inflated.
        if (extras != null) {
            // Data from message
            mIdentifier = extras.getString("identifier");
            final String title = extras.getString("title");
            final String message = extras.getString("message");
            final String actionLabel = extras.getString("actionLabel");
            final String imageUrl = extras.getString("imageUrl");

            // Get image loader
            ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

            // References
            ivBkg = (NetworkImageView) findViewById(R.id.ivBkg);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvMessage = (TextView) findViewById(R.id.tvMessage);
            btnUpdate = (Button) findViewById(R.id.btnUpdate);

            // Set title and body
            tvTitle.setText(title);
            tvMessage.setText(message);

            // An empty label keeps whatever button text the layout defines.
            if (!Utils.isEmpty(actionLabel)) {
                btnUpdate.setText(actionLabel);
            }

            // Update image
            ivBkg.setImageUrl(imageUrl, imageLoader);

            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Track update click
                    AnalyticsController.trackLinkClick("system message android:restrictive:" + mIdentifier + ":ok");

                    // When MarketHelper returns null, the click is still tracked but the screen
                    // stays, leaving the user on the restrict message.
                    Intent intent = MarketHelper.getMarketIntent(SystemDisplayActivity.this);

                    if (intent != null) {
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Track restriction message displayed
        String link = "native member::native system message::restrictive::" + mIdentifier;
        // Runs on every resume, including returns from the market, so one display can log several
        // state events.
        AnalyticsController.trackEvent(
                new Event(
                        link,
                        AnalyticsController.AnalyticsType.LEGACY,
                        Event.EventType.STATE));
    }
}
