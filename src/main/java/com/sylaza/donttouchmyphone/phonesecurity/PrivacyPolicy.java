/*
 * Shows the privacy policy screen; tapping its link text starts an ACTION_VIEW intent for the
 * policy web page, so another app such as a browser opens it. Up navigation is routed through
 * onBackPressed, which adds nothing to the default behaviour.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class PrivacyPolicy extends AppCompatActivity {
    TextView openBrowserText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up event as handled once back handling has finished the
        // activity.
        onBackPressed();
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        openBrowserText = findViewById(R.id.openBrowserText);
        openBrowserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/privacy-policy.html"));
                startActivity(myLinkIntent);
            }
        });
    }
}
