/*
 * Main screen of a phone-protection app that arms and disarms a background MyService. Tapping the
 * start/stop area while unarmed runs a one-second-step countdown through handler and runnable,
 * then starts the service, raises the ringer out of silent mode and may show an interstitial ad.
 * Tapping while armed stops the service at once if no PIN is stored in YourPreference; otherwise
 * it opens a full-screen PIN popup, and a wrong PIN from its stop button photographs whoever holds
 * the phone into external storage. check_status, counter and isCamera are shared across these
 * listeners and callbacks. onCreate also requests runtime permissions, may offer
 * notification-policy access, and loads banner and interstitial ads.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Activity holding the arm/disarm state, the PIN popup and the intruder camera capture; onDestroy
 * ties the service's life to this activity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Posts the countdown runnable on the main thread and is also used to cancel it in onDestroy.
     */
    Handler handler;
    Runnable runnable;
    TextView start_stop_text,statusText,lockText;
    /**
     * True while protection is off, so the next tap on the start/stop area starts the countdown;
     * false once a countdown has begun or protection is on, so the next tap goes to disarming.
     */
    boolean check_status = true;
    Button stop;

    MediaPlayer mediaPlayer ;
    int[] beep = {R.raw.tone3};
    PopupWindow enter_pin_window;

    EditText editText;
    InputMethodManager imm;
    YourPreference get_pass, check_pass;
    /**
     * Seconds left in the arming countdown; the runnable lowers it before showing it, so a full
     * run shows 3, 2, 1 and then arms at 0, after which it is reset to 4.
     */
    int counter = 4;                            //Activating Phone Counter
    RelativeLayout relativeLayout,main_layout;
    Dialog myDialog, permissionDialog;
    AudioManager audioManager;
    Typeface buttonFont,textFont;
    ImageView lock;
    TextView txt_heading;
    ImageView settingsButton;

    private AdView adView;

    //Front Cam Selfie
    private Camera isCamera;
    /**
     * Surface inside the PIN popup that snap() hands to the camera as its preview target; it is
     * only assigned once the popup has been inflated.
     */
    private SurfaceView intruderSelfieSV;
    private Camera.Parameters isParameters;
    private SurfaceHolder isHolder;
    private Bitmap isBmp;

    private InterstitialAd interstitialAd;

    /**
     * The annotation limits the API level that lint assumes for this method; the M-only policy
     * call below is still guarded by an SDK_INT check.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        // Both dialogs are made once here and get their layouts filled in each time Exit() or
        // PolicyPermissionPopUp() runs.
        myDialog = new Dialog(this);                //Exit PopUp Dialog
        permissionDialog = new Dialog(this);        //Permission PopUp Dialog

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);


        // Font applied to the start/stop and status texts whenever protection is turned off, so
        // the unarmed look matches the one used here.
        Typeface AppFont = Typeface.createFromAsset(getAssets(),  "fonts/Lato-Bold.ttf");


        //*********Runtime Permissions*******//
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            // Fires after the user answers the system prompts; only the toasts depend on the
            // outcome, and nothing here stops the app from running when a permission is refused.
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()){
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
                }
                if (report.isAnyPermissionPermanentlyDenied()){
                    Toast.makeText(MainActivity.this, "Permissions Denied", Toast.LENGTH_SHORT).show();
                }
            }
            // Continues straight to the system prompt without showing an explanation first.
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).onSameThread().check();
        //*********Runtime Permissions*******//


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification-policy access only exists from API 23, so older devices never see the
        // popup.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
            PolicyPermissionPopUp();
        }



        // The audience network SDK is initialised before either ad object is made.
        AudienceNetworkAds.initialize(this);

        // The banner uses the placement id from resources and is added to the banner container
        // before loading.
        adView = new AdView(this, getResources().getString(R.string.FAN_Banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();


        // A single interstitial instance serves the end of the arming countdown and the
        // intruder-selfie menu item; both only show it if isAdLoaded() is true.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FAN_Interstitial));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("Facebook Inter", "Interstitial ad displayed.");
            }

            // Reloads after each dismissal so an ad may be ready for the next show.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                interstitialAd.loadAd();

                Log.e("Facebook Inter", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Facebook Inter", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Interstitial ad is loaded and ready to be displayed
                Log.d("Facebook Inter", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("Facebook Inter", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("Facebook Inter", "Interstitial ad impression logged!");
            }
        };

        // The listener is attached through the load config, so it also receives the callbacks of
        // the first load.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        interstitialAd.loadAd(loadAdConfig);


        settingsButton = findViewById(R.id.settingsButton);
        // Used for the armed status text and the explanation text in the exit dialog.
        buttonFont = Typeface.createFromAsset(getAssets(),  "fonts/FredokaOne-Regular.ttf"); //choose your font from assets

        // Used for the countdown digits, the DEACTIVATE label and the PIN label.
        textFont = Typeface.createFromAsset(getAssets(),"fonts/LilitaOne-Regular.ttf");  //choose your normal font from assets

        statusText = findViewById(R.id.statusText);
        lockText = findViewById(R.id.lockText);

        statusText.setTypeface(buttonFont);
        lockText.setTypeface(textFont);

        statusText.setText("Phone is UnProtected");



        //Setting The Title Programmatically
        getSupportActionBar().setTitle("Don't Touch My Phone");


        //Setting onClick Listener for settings Image View
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,Settings.class);
                startActivity(intent);
            }
        });



        //Showing Pin Text based on Pin
        check_pass = YourPreference.getInstance(this);
        // A stored value of 0 is treated as "no PIN"; onResume repeats this check each time the
        // activity comes back to the foreground.
        if(check_pass.getData("password") == 0){
            lockText.setTextColor(Color.parseColor("#FFFFFF"));
            lockText.setText("PIn is not set.\n Please set a PIN");
        }else {
            lockText.setTextColor(Color.parseColor("#50C878"));
            lockText.setText("PIN is set.");
        }


        // Created on the UI thread, so the countdown runnable runs on the main thread and may
        // change views directly.
        handler = new Handler();
        relativeLayout = findViewById(R.id.start_stop);
        main_layout = findViewById(R.id.activity_main);
        start_stop_text = findViewById(R.id.start_stop_text);

        start_stop_text.setTypeface(textFont);


        // One listener serves both arming and disarming, switched on check_status.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Arming: clearing check_status first means a later tap goes to the disarm branch;
                // the runnable itself makes the area unclickable while it counts.
                if(check_status){
                    check_status = false;
                    main_layout.setBackgroundResource(R.drawable.background_gradient);
                    // Posting with no delay runs the first tick at once, so "3" appears on the
                    // first frame and arming follows three seconds later; runnable is assigned
                    // further down in onCreate but is set before any click can happen.
                    handler.postDelayed(runnable,0);

                }

                else if (!check_status) {


                    get_pass = YourPreference.getInstance(MainActivity.this);
                    // With no PIN stored, disarming needs no check: the UI goes back to the
                    // unarmed look and the service is stopped straight away.
                    if(get_pass.getData("password") == 0){
                        check_status = true;
                        relativeLayout.setBackgroundResource(R.drawable.activate_background);
                        start_stop_text.setTextColor(Color.parseColor("#FFFFFF"));
                        start_stop_text.setText("ACTIVATE");
                        start_stop_text.setTypeface(AppFont);

                        statusText.setText("Phone is UnProtected");
                        statusText.setTypeface(AppFont);


                        MainActivity.this.stopService(new Intent(MainActivity.this, MyService.class));
                    }else if (get_pass.getData("password") != 0){
                        // The popup is sized to the full display metrics so it covers the whole
                        // screen.
                        DisplayMetrics metrics = new DisplayMetrics();
                        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        LayoutInflater enterPinInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        // The PIN layout is inflated afresh on every disarm attempt, so editText,
                        // stop and intruderSelfieSV point at the views of the newest popup.
                        final View enter_pin_layout = enterPinInflater .inflate(R.layout.enter_pin, null);
                        editText = enter_pin_layout.findViewById(R.id.txt_edit1);
                        stop = enter_pin_layout.findViewById(R.id.stop);

                        //**************Front Camera SurfaceView Code**************//
                        intruderSelfieSV = enter_pin_layout.findViewById(R.id.intruderSelfieSV);
                        //**************Front Camera SurfaceView Code**************//

                        enter_pin_window = new PopupWindow(enter_pin_layout, width, height);
                        // A background drawable together with setFocusable(true) lets the popup
                        // take input focus so the EditText can receive typing.
                        enter_pin_window.setBackgroundDrawable(new ColorDrawable());
                        // Touches outside the popup don't dismiss it; it is closed only after a
                        // correct PIN.
                        enter_pin_window.setOutsideTouchable(false);
                        enter_pin_window.setFocusable(true);
                        editText.requestFocus();

                        Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.tone_anim);
                        anim.reset();
                        enter_pin_layout.clearAnimation();
                        enter_pin_layout.startAnimation(anim);

                        enter_pin_window.showAtLocation(enter_pin_layout, Gravity.CENTER, 0, 0);

                        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        //forces the keyboard to pop up
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        // Stop button path: a wrong PIN here also triggers snap(), which the
                        // Enter-key path below does not.
                        stop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String entered_pass = editText.getText().toString();
                                try{
                                    // parseInt throws on empty or non-numeric input. The outer
                                    // catch then asks for the PIN, takes no selfie and keeps the popup
                                    // open. The values are compared as numbers, so "0123" matches a
                                    // stored 123.
                                    if (Integer.parseInt(entered_pass) == get_pass.getData("password")) {
                                        // Dismisses the popup if it is still showing, then resets
                                        // the UI to the unarmed state and stops the service, the
                                        // same steps as the no-PIN branch.
                                        if(enter_pin_window != null && enter_pin_window.isShowing()){
                                            enter_pin_window.dismiss();
                                        }

                                        // Called after a correct PIN to toggle the keyboard that
                                        // was forced open when the popup appeared.
                                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                        check_status = true;
                                        relativeLayout.setBackgroundResource(R.drawable.activate_background);
                                        main_layout.setBackgroundResource(R.drawable.background_gradient);
                                        start_stop_text.setTypeface(AppFont);
                                        start_stop_text.setTextColor(Color.parseColor("#FFFFFF"));
                                        start_stop_text.setText("ACTIVATE");
                                        statusText.setTypeface(AppFont);
                                        statusText.setText("Phone is UnProtected");

                                        MainActivity.this.stopService(new Intent(MainActivity.this, MyService.class));
                                    } else {


                                        //**********Intruder Selfie Capture**********//
                                        try {
                                            // The capture runs asynchronously; its result is
                                            // written later by mCall, and any failure here is only
                                            // logged so the wrong-PIN feedback below still shows.
                                            snap();
                                        } catch (Exception e) {
                                        e.printStackTrace();
                                         }

                                        Toast.makeText(MainActivity.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                                        Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.edit_txt);
                                        // The field is cleared and shaken so the next attempt
                                        // starts empty.
                                        editText.setText("");
                                        anim.reset();
                                        editText.clearAnimation();
                                        editText.startAnimation(anim);
                                    }
                                }catch (Exception e){
                                    // Reached when parseInt cannot read the input (for example an
                                    // empty field); no selfie is taken and the popup stays open.
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, "PIN is required", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        // Enter-key path: requires at least 4 characters and compares through
                        // YourPreference.pinNumber rather than parseInt, and never calls snap().
                        editText.setOnKeyListener(new View.OnKeyListener() {
                                                      @Override
                                                      public boolean onKey(View view, int keyCode, KeyEvent event) {

                                                          // Only the ACTION_DOWN of Enter is handled, so the
                                                          // matching ACTION_UP doesn't run the check a second
                                                          // time.
                                                          if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                                              String entered_pass = editText.getText().toString();
                                                              // A 3-character entry such as "123" is rejected here
                                                              // before any comparison, with the field cleared and
                                                              // shaken.
                                                              if (entered_pass.length() < 4) {
                                                                  Toast.makeText(MainActivity.this, "Length Should Be At Least 4 Digits", Toast.LENGTH_SHORT).show();
                                                                  Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.edit_txt);
                                                                  anim.reset();
                                                                  editText.setText("");
                                                                  editText.clearAnimation();
                                                                  editText.startAnimation(anim);
                                                              } else if (YourPreference.pinNumber(entered_pass) == get_pass.getData("password")) {
                                                                  if (enter_pin_window != null && enter_pin_window.isShowing()) {
                                                                      enter_pin_window.dismiss();
                                                                      // The action bar colour changes only when a popup
                                                                      // was actually showing at the moment it is
                                                                      // dismissed.
                                                                      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#38e09d")));
                                                                  }
                                                                  imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                                                  check_status = true;
                                                                  relativeLayout.setBackgroundResource(R.drawable.activate_background);
                                                                  main_layout.setBackgroundResource(R.drawable.background_gradient);
                                                                  start_stop_text.setText("ACTIVATE");
                                                                  start_stop_text.setTypeface(AppFont);
                                                                  statusText.setText("Phone is UnProtected");
                                                                  statusText.setTypeface(AppFont);

                                                                  MainActivity.this.stopService(new Intent(MainActivity.this, MyService.class));
                                                              } else {
                                                                  Toast.makeText(MainActivity.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                                                                  Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.edit_txt);
                                                                  editText.setText("");
                                                                  anim.reset();
                                                                  editText.clearAnimation();
                                                                  editText.startAnimation(anim);
                                                              }
                                                          }
                                                          // Returning false lets the key event carry on to the
                                                          // EditText's own handling even after a PIN check.
                                                          return false;
                                                      }
                                                  }

                        );

                    }
                }
            }
        });



        // Countdown tick; each run reposts itself one second ahead and lowers counter before
        // showing it.
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reposting first keeps the ticks going; at zero, removeCallbacks below cancels
                // this just-queued repost.
                handler.postDelayed(runnable, 1000);
                // Keeps the start/stop area unclickable during the countdown so a second tap can't
                // go to the disarm branch mid-count.
                relativeLayout.setClickable(false);
                counter--;
                Animation txt_anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.txt_anim);
                txt_anim.reset();
                start_stop_text.clearAnimation();
                start_stop_text.startAnimation(txt_anim);
                start_stop_text.setText(String.valueOf(counter));
                // Arming step: counter reaches 0 on the fourth tick, i.e. three seconds after the
                // first one that ran at once.
                if (counter == 0) {

                    statusText.setText("Phone is Protected");
                    statusText.setTypeface(buttonFont);
                    lockText.setTypeface(textFont);

                    relativeLayout.setBackgroundResource(R.drawable.activate_background);
                    handler.removeCallbacks(runnable);
                    start_stop_text.clearAnimation();
                    Intent i = new Intent(MainActivity.this, MyService.class);
                    // Starts the protection service; it keeps running until a disarm, a correct
                    // PIN or onDestroy stops it.
                    MainActivity.this.startService(i);
                    relativeLayout.setClickable(true);

                    start_stop_text.setTextColor(Color.parseColor("#FFFFFF"));
                    start_stop_text.setText("DEACTIVATE");
                    // Lifts the ringer out of silent mode when arming.
                    ChangeRingerMode();
                    start_stop_text.setTypeface(textFont);
                    if(interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }

                    // Restored so the next arming counts down from the start again.
                    counter = 4;
                }
            }
        };



    }

    /**
     * Re-checks access when the user taps Grant, so the settings screen only opens on API 23+
     * while access is still missing.
     */
    private void GrantPolicyPermission() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                AskPolicyPermission();
        }
    }




    @RequiresApi(api = Build.VERSION_CODES.M)
    private void AskPolicyPermission() {

        // Opens the system screen where the user grants notification-policy access; the result is
        // not read back here.
        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        startActivity(intent);

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Overrides hardware keys for the whole activity: volume down and mute set the ring stream to
     * its maximum, and Back opens the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.d("vol", "onKeyDown: Down");
            // The last argument 0 means no system volume UI is shown for the change.
            audioManager.setStreamVolume
                    (AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0
                    );
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {

            Log.d("vol", "onKeyMute: Mute");
            audioManager.setStreamVolume
                    (AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0
                    );
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Exit();
            // Back never closes the activity directly; finishing only happens through the exit
            // dialog's Exit button.
            return true; // consume.
        }

        // Every other key is also reported as handled, so no key falls through to the default
        // handling of the superclass.
        return true;
    }

    /**
     * Only silent mode is switched, to normal; vibrate and normal are logged and left alone.
     */
    private void ChangeRingerMode() {


        AudioManager am =
                (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i("MyApp","Silent mode");
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp","Vibrate mode");
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                Log.i("MyApp","Normal mode");
                break;

        }

    }

    //*************Menu Creation Code*************//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.my_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    //*************Menu Selection Code*************//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Settings returns at once; the other items below fall through to the superclass call
        // after starting their screen.
        if (id == R.id.settings) {
            Intent intent = new Intent(MainActivity.this,Settings.class);
            startActivity(intent);

            return true;
        }

        if (id == R.id.privacyPolicy) {
            Intent intent = new Intent(MainActivity.this,PrivacyPolicy.class);
            startActivity(intent);

        } else if (id == R.id.shareApp) {
            ShareApp();

        } else if (id == R.id.rateApp) {
            RateUs();

        } else if (id == R.id.intruderSelfie) {

            Intent intent = new Intent(MainActivity.this,IntruderSelfie.class);
            startActivity(intent);
            // The ad is shown one second after the intruder-selfie screen is launched, through
            // ShowInterAd().
            ShowInterAd();

        } else if(id == R.id.howToUse){
            Intent intent = new Intent(MainActivity.this, HowToUse.class);
            startActivity(intent);
        } else if(id == R.id.credits){
            Intent intent = new Intent(MainActivity.this, CreditsActivity.class);
            startActivity(intent);
        }


       return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate PIN check each time the activity resumes, so the lock label follows
        // the stored value.
        check_pass = YourPreference.getInstance(this);
        if(check_pass.getData("password") == 0){
            lockText.setTextColor(Color.parseColor("#FFFFFF"));
            lockText.setText("Pin is not set.\n Please set a PIN");
        }else {
            lockText.setTextColor(Color.parseColor("#50C878"));
            lockText.setText("PIN is set.");
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying this activity stops the protection service and any countdown under way.
        super.onDestroy();
        // Destroying this activity stops the protection service, and a countdown under way, as well.
        handler.removeCallbacks(runnable);
        stopService(new Intent(MainActivity.this, MyService.class));

    }


    //Rate Our App Code Here
    private void RateUs() {
        // Tries the store app's URI first; if no activity can handle it, the same listing is
        // opened as a web page.
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName()));
            startActivity(rateIntent);
        }
    }


    //Code for Sharing Our App
    private void ShareApp(){
        // Plain-text share of a message and the store page built from this app's package name,
        // through the system chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Secure your phone with this amazing new app." + "\n" + "https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(share, "Share using"));
    }

    //Exit Dialog Code here...

    private void Exit(){

        // The layout is set again on each Back press, and the listeners below are bound to the
        // views it creates.
        myDialog.setContentView(R.layout.custompopup);

        final TextView close = myDialog.findViewById(R.id.closeText);
        TextView explainText = myDialog.findViewById(R.id.explainText);
        Button download = myDialog.findViewById(R.id.downloadButton);
        Button exit = myDialog.findViewById(R.id.exitButton);

        //Applying FreddokaOne Font to Explain Text
        explainText.setTypeface(buttonFont);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing of another app named by its package id.
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.qr.barcodescanning.allqrreader.barcodesgenerator"));
                startActivity(intent);
            }
        });



        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which stops the service.
                MainActivity.this.finish();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });



        // Transparent window background so the custom layout's own shape shows; not cancelable, so
        // Back and outside taps don't dismiss it and only the close text does.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.show();


    }

    /**
     * Opens a camera, previews into the popup's SurfaceView and takes one picture; the JPEG bytes
     * arrive later in mCall, which saves them and releases the camera.
     */
    public void snap() {

        try {
            // With two or more cameras the front-facing constant is passed as the camera id; with
            // fewer the default camera is opened.
            if (Camera.getNumberOfCameras() >= 2) {
                //if you want to open front facing camera use this line
                isCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            if(Camera.getNumberOfCameras()<2){
                //otherwise open the default camera
                isCamera = Camera.open();

            }

        }catch (Exception e){
            // An open failure is only logged, so isCamera may still be null when the preview setup
            // below runs; that throws a RuntimeException, which the next catch logs before calling
            // ReleaseCamera.
            e.printStackTrace();
        }


        isHolder = intruderSelfieSV.getHolder();
        // Push-buffer type is what the legacy camera preview expects on older platform versions;
        // newer ones ignore the call.
        isHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            isCamera.setPreviewDisplay(isHolder);

            isParameters = isCamera.getParameters();
            // Writes back the camera's own parameters unchanged before starting the preview.
            isCamera.setParameters(isParameters);
            isCamera.startPreview();

            // Only the JPEG callback is given; shutter and raw callbacks are null, so the camera
            // stays open until mCall runs or an exception is caught.
            isCamera.takePicture(null, null, mCall);
        } catch (IOException | RuntimeException e1) {
            e1.printStackTrace();
            // On any setup or capture failure the camera is freed here, since mCall will not run
            // to do it.
            ReleaseCamera(isHolder);
        }
    }

    /**
     * Receives the JPEG bytes from takePicture and writes them into an intruder_selfie folder on
     * external storage.
     */
    Camera.PictureCallback mCall = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {

            String baseDir = Environment.getExternalStorageDirectory().toString();

            // The folder is resolved under the external storage root, so it needs the storage
            // permission requested in onCreate.
            File pathDir = new File(baseDir, "/intruder_selfie");

            //if the Directory for folder don't exist, we create it
            if(!pathDir.exists())
            {
                //we are sure to make directory
                if(pathDir.mkdirs()){
                    Log.d("CAM", "Directory: Created");
                }
                else {
                    Log.d("CAM", "Directory: not Created");
                }
            }

            // mkdirs returns false when the folder already exists, so this message is also logged
            // on normal runs.
            if(!pathDir.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");
            }



            //We create the name of the new picture
            Calendar c = Calendar.getInstance();
            // Names have second resolution, e.g. "IS_" followed by the yyyyMMdd_HHmmss timestamp
            // and ".jpg"; two captures in the same second share one name.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String strDate = simpleDate.format(c.getTime());

            String imagePath = "IS" + "_"+ strDate + ".jpg";
            File pictureFile = new File(pathDir, imagePath);
            // An existing file of the same name is deleted first, so a later capture in the same
            // second replaces the earlier one.
            if(pictureFile.exists()){
                pictureFile.delete();

            }
            try
            {
                //Let's saving the image
                pictureFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(pictureFile);
                try {
                    fos.write(data);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even if write or flush throws.
                    fos.close();
                }


            }

            catch (Exception e) {

                // Write failures are only logged; the size log, media scan and camera release
                // below still run.
                e.printStackTrace();
                Log.d("CAM",e.getMessage());

            }


            Log.i("CAM",data.length + " byte written to:" + pictureFile);

            // Asks the media scanner to index the new file so gallery apps can list it.
            MediaScannerConnection.scanFile(MainActivity.this,
                    new String[] { pictureFile.toString() },
                    new String[] { "image/jpeg" }, null);
            // Releasing here frees the camera after each successful capture so the next snap() can
            // open it again.
            ReleaseCamera(isHolder);

        }
    };



    public void ReleaseCamera(SurfaceHolder isHolder)
    {
        // The null check makes repeated calls harmless; the camera is stopped, released and the
        // field cleared so a later snap() opens a fresh instance.
        if(isCamera == null) return;
        isCamera.stopPreview();
        isCamera.release();
        isCamera = null;
        Log.i("CAM"," closed");
    }

    /**
     * Waits one second and then shows the interstitial only if one has finished loading; otherwise
     * nothing happens.
     */
    private void ShowInterAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }, 1000);
    }

    /**
     * Explains notification-policy access and offers Grant or Not now; it is shown from onCreate
     * only on API 23+ when access is missing.
     */
    public void PolicyPermissionPopUp()
    {


        permissionDialog.setContentView(R.layout.policy_permission_popup);

        // Fonts are loaded from assets each time the popup is built instead of reusing the fields
        // from onCreate.
        Typeface AppFont1 = Typeface.createFromAsset(getAssets(),"fonts/LilitaOne-Regular.ttf");  //choose your normal font from assets

        Typeface AppFont2 = Typeface.createFromAsset(getAssets(),  "fonts/Lato-Bold.ttf");

        final TextView close = permissionDialog.findViewById(R.id.closeText);
        TextView accessText = permissionDialog.findViewById(R.id.accessText);
        Button grant = permissionDialog.findViewById(R.id.grantButton);
        Button notNow = permissionDialog.findViewById(R.id.notNowButton);

        accessText.setTypeface(AppFont2);
        grant.setTypeface(AppFont1);
        notNow.setTypeface(AppFont1);

        grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Grant opens the system settings screen but leaves this dialog showing.
               GrantPolicyPermission();
            }
        });



       notNow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                permissionDialog.dismiss();
           }
       });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });



        // Not cancelable, so only the Not now button or the close text dismisses it.
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setCancelable(false);
        permissionDialog.show();



    }

}
