/*
 * Drives MainActivity under Robolectric with a paused main looper, so timed work only runs when a
 * test idles it. launch() resets the process-wide singletons, builds and resumes a fresh activity,
 * and sets aside the permission request started during setup, so later intent checks see only what
 * a test triggers. The helpers tap, arm through the three-second countdown and type PINs; the
 * tests then check on-screen texts, toasts, ringer mode, service start and stop, dialogs and
 * started intents. ScreensTest and SettingsTest reuse the static clearSingletons and arm.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private ShadowApplication shadowApp;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The first activity started while MainActivity was set up, taken before the queue is cleared
     * so the Dexter test can replay it.
     */
    private Intent permissionRequest;

    /**
     * YourPreference and Dexter each keep one instance for the process; each test starts as a new
     * process would, with a clean store and no permission request under way.
     */
    static void clearSingletons() throws Exception {
        // getDeclaredField throws NoSuchFieldException if either field is renamed, which fails
        // every test in @Before; set(null, null) only works because both fields are static.
        for (Field instance : new Field[]{YourPreference.class.getDeclaredField("yourPreference"),
                Dexter.class.getDeclaredField("instance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void launch() throws Exception {
        // Static fields can outlive one test in Robolectric's shared class loader, so this must
        // come before buildActivity, or the new activity would see an earlier test's PIN or
        // pending request.
        clearSingletons();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        permissionRequest = shadowApp.getNextStartedActivity();
        // Without this clear, the next getNextStartedActivity in a test would return the
        // permission request instead of the intent the test caused.
        shadowApp.clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapStartStop() {
        activity.findViewById(R.id.start_stop).performClick();
        // idle() runs the tasks already due without moving the fake clock, so a tap shows the
        // first countdown value but never finishes arming.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the arm button and lets the three-second countdown run out. */
    static void arm(MainActivity main) {
        main.findViewById(R.id.start_stop).performClick();
        // Advancing 3 s of fake time fires every countdown step due by then, so the service is
        // started and the screen reads protected on return.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void arm() {
        arm(activity);
    }

    /**
     * getNextStoppedService removes the entry it returns, so each call consumes one stop; a second
     * call after a single stop would get null and throw.
     */
    private void assertUnprotectedAndServiceStopped() {
        assertEquals("ACTIVATE", text(R.id.start_stop_text));
        assertEquals("Phone is UnProtected", text(R.id.statusText));
        assertEquals(MyService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    private void typeAndStop(String pin) {
        activity.editText.setText(pin);
        activity.stop.performClick();
    }

    private void typeAndEnter(String pin) {
        activity.editText.setText(pin);
        // Only a down event is sent, with no matching up event, so the tests rely on the Enter key
        // acting on ACTION_DOWN.
        activity.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void launcherActivityStartsUnprotectedWithoutPin() {
        assertEquals("Phone is UnProtected", text(R.id.statusText));
        assertEquals("Pin is not set.\n Please set a PIN", text(R.id.lockText));
    }

    @Test
    public void armingCountsDownThenProtectsAndLiftsSilentRinger() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        tapStartStop();
        // The first value shows as soon as the tap is idled; each 1 s of fake time then steps it
        // down, 3 to 2 to 1, and the third second arms.
        assertEquals("3", text(R.id.start_stop_text));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", text(R.id.start_stop_text));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", text(R.id.start_stop_text));
        // With 2 s elapsed nothing has started yet, which shows that the countdown itself holds
        // back protection.
        assertEquals(null, shadowApp.peekNextStartedService());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Phone is Protected", text(R.id.statusText));
        assertEquals("DEACTIVATE", text(R.id.start_stop_text));
        assertEquals(MyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void disarmingWithoutPinStopsAtOnceAndKeepsVibrate() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        arm();
        // With no PIN stored, a tap while armed disarms at once instead of opening the PIN popup.
        tapStartStop();
        assertUnprotectedAndServiceStopped();
        // Vibrate is kept as it was, unlike the silent mode that arming lifts to normal in the
        // test above.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void wrongPinTakesAnIntruderPhotoEachTime() {
        // Stores the PIN as an int under "password"; typing 1234 later disarms, so this is the
        // value the popup compares against.
        YourPreference.getInstance(activity).saveData("password", 1234);
        arm();
        tapStartStop();
        assertTrue(activity.enter_pin_window.isShowing());

        typeAndStop("9999");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // A wrong entry clears the field but keeps the popup open for another try.
        assertEquals("", activity.editText.getText().toString());
        assertTrue(activity.enter_pin_window.isShowing());
        // listFiles returns null when the folder is missing, so no photo at all fails here with a
        // NullPointerException rather than an assertion message.
        File[] photos = new File(Environment.getExternalStorageDirectory(), "intruder_selfie").listFiles();
        assertEquals(1, photos.length);
        // Expects IS_, eight digits, an underscore, six digits, then .jpg; the name is passed as
        // the message so a mismatch shows it.
        assertTrue(photos[0].getName(), photos[0].getName().matches("IS_\\d{8}_\\d{6}\\.jpg"));

        // Deleting the first photo and finding one file again proves the second wrong PIN wrote a
        // new file, not that the count merely stayed at one.
        assertTrue(photos[0].delete());
        typeAndStop("4321");
        assertEquals(1, photos[0].getParentFile().listFiles().length);
    }

    @Test
    public void pinPopupRejectsShortAndEmptyEntries() {
        YourPreference.getInstance(activity).saveData("password", 1234);
        arm();
        tapStartStop();
        // Two digits fail the length rule before any comparison; the eleven-digit entry below is
        // past the int range yet only gets the Wrong PIN toast.
        typeAndEnter("12");
        assertEquals("Length Should Be At Least 4 Digits", ShadowToast.getTextOfLatestToast());
        typeAndEnter("99999999999");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // An empty field through the stop button gets its own toast, and none of the three entries
        // disarms.
        typeAndStop("");
        assertEquals("PIN is required", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.enter_pin_window.isShowing());
        assertEquals("DEACTIVATE", text(R.id.start_stop_text));
    }

    @Test
    public void rightPinDisarmsByButtonAndByEnter() {
        YourPreference.getInstance(activity).saveData("password", 1234);
        arm();
        tapStartStop();
        typeAndStop("1234");
        assertFalse(activity.enter_pin_window.isShowing());
        assertUnprotectedAndServiceStopped();

        // Arming again after a disarm must work, and the second stop is checked on its own because
        // the helper consumed the first.
        arm();
        tapStartStop();
        typeAndEnter("1234");
        assertFalse(activity.enter_pin_window.isShowing());
        assertUnprotectedAndServiceStopped();
    }

    @Test
    public void pinLabelIsRefreshedOnReturn() {
        YourPreference.getInstance(activity).saveData("password", 1234);
        // pause() then resume() runs onResume; the test shows the label follows the store there,
        // not just when the screen is created.
        controller.pause().resume();
        assertEquals("PIN is set.", text(R.id.lockText));
    }

    @Test
    public void backOpensExitDialogWhoseButtonsWork() {
        // Only a down event for Back is sent; the activity must open the exit dialog instead of
        // finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        // The download button starts a view intent for a store page while the dialog stays open
        // until closeText is tapped.
        exit.findViewById(R.id.downloadButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.qr.barcodescanning.allqrreader.barcodesgenerator",
                shadowApp.getNextStartedActivity().getDataString());
        exit.findViewById(R.id.closeText).performClick();
        assertFalse(exit.isShowing());
        // performClick still reaches views of a dismissed dialog, so exit is checked without
        // reopening it.
        exit.findViewById(R.id.exitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeDownAndMuteRaiseTheRingerToMax() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE}) {
            // The ring volume is reset to 0 before each key, so each key on its own must raise it
            // to the stream's maximum.
            audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_RING));
        }
    }

    @Test
    public void policyPopupGrantsOrDismisses() {
        // The notification-policy popup is shown during setup, so it is already the latest dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.grantButton).performClick();
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowApp.getNextStartedActivity().getAction());
        popup.findViewById(R.id.notNowButton).performClick();
        assertFalse(popup.isShowing());
        // The test keeps using the same popup reference, so it relies on this method showing the
        // same Dialog again.
        activity.PolicyPermissionPopUp();
        popup.findViewById(R.id.closeText).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void dexterAsksForCameraAndStorageThenConfirms() {
        assertEquals(DexterActivity.class.getName(), permissionRequest.getComponent().getClassName());
        // Building DexterActivity from the captured intent plays the permission screen that the
        // library would have shown.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, permissionRequest).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Both sides are turned into sets, so the order in which permissions are asked does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)), new HashSet<>(Arrays.asList(asked)));
        // Both steps are needed: grantPermissions changes what permission checks report, while
        // onRequestPermissionsResult delivers the answer Dexter waits for.
        shadowApp.grantPermissions(asked);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The confirming toast only appears once the main looper runs the callbacks posted by the
        // result.
        shadowOf(getMainLooper()).idle();
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuAndSettingsButtonOpenEachScreen() {
        int[] items = {R.id.settings, R.id.privacyPolicy, R.id.intruderSelfie, R.id.howToUse, R.id.credits};
        // Paired by index with items, so each menu id must sit at the same position as the screen
        // it opens.
        Class<?>[] screens = {Settings.class, PrivacyPolicy.class, IntruderSelfie.class, HowToUse.class, CreditsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem goes through onOptionsItemSelected, and each getNextStartedActivity
            // below pops one intent, so each check sees only this item's intent.
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        }
        activity.settingsButton.performClick();
        assertEquals(Settings.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsStoreLinkAndRateFallsBackToWebPage() {
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        shadowOf(activity).clickMenuItem(R.id.shareApp);
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, which carries the store link at
        // the end of its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        shadowOf(activity).clickMenuItem(R.id.rateApp);
        // With activity checking off, the market intent is just recorded as started even though
        // nothing handles it.
        assertEquals("market://details?id=" + app.getPackageName(), shadowApp.getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(store));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        // Once checking is on, only the registered web intent resolves, so starting the market
        // intent fails and the app opens the web page instead.
        shadowApp.checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rateApp);
        assertEquals(store, shadowApp.getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingStopsTheService() {
        // Only the first countdown step runs here, so the activity is torn down before arming
        // completes.
        tapStartStop();
        controller.pause().stop().destroy();
        assertEquals(MyService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // Running past the 3 s mark after destroy starts no service, so leaving also ends the
        // pending countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowApp.peekNextStartedService());
    }
}
