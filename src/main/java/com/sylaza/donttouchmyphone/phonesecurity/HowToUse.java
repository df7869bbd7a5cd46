/*
 * Shows the how-to-use screen with a headline in a bundled bold font and an up arrow in the action
 * bar. An interstitial ad is loaded when the screen is created and is shown, if ready, when the
 * user navigates up.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

public class HowToUse extends AppCompatActivity {

    TextView headlineText;
    private InterstitialAd interstitialAd;

    @Override
    public boolean onSupportNavigateUp() {
        // If loading has not finished, no ad is shown and up navigation still goes back.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        Typeface headlineTypeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        headlineText = findViewById(R.id.headlineText);
        headlineText.setTypeface(headlineTypeface);

        getSupportActionBar().setTitle("How to use the App");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FAN_Interstitial));
        interstitialAd.loadAd();
    }
}
