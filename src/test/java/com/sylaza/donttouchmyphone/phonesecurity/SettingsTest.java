/*
 * Tests the Settings screen as opened from MainActivity's settings button, with the PIN and tone
 * kept in YourPreference. reopenSettings builds a fresh Settings from the button's intent, so a
 * reopen only shows what was stored. The PIN helpers go through the popup either by the Enter key
 * or by the save button, which lead to different messages. The last test arms the main screen,
 * builds MyService from the intent it started, and feeds accelerometer samples to check when the
 * chosen tone plays.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept so a test can pause and resume the main screen and read its PIN label afterwards.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private Settings settings;

    @Before
    public void openFromMainScreen() throws Exception {
        MainActivityTest.clearSingletons();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        reopenSettings();
    }

    private void reopenSettings() {
        // Clearing first makes the next read return the settings intent rather than one started
        // earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.settingsButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    private int storedPin() {
        // Reads 0 while no PIN is stored, as the tests assert before any save.
        return YourPreference.getInstance(settings).getData("password");
    }

    private void openPinPopup() {
        settings.findViewById(R.id.pass_layout).performClick();
        assertTrue(settings.password_window.isShowing());
    }

    private void enter(String pin) {
        settings.txt_edit.setText(pin);
        settings.txt_edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private void save(String pin) {
        settings.txt_edit.setText(pin);
        settings.save_changes.performClick();
    }

    private String summary(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void saveSetsThePinThatTheMainScreenShows() {
        assertEquals("Need to set the PIN", summary(R.id.sugg_pass));
        openPinPopup();
        // The remove checkbox stays disabled until a PIN exists.
        assertFalse(settings.checkBox.isEnabled());
        settings.save_changes.performClick();
        assertEquals("PIN is required", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.password_window.isShowing());
        // Eleven digits are past the int range; they are rejected as invalid and nothing is
        // stored.
        save("99999999999");
        assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedPin());

        save("2468");
        assertEquals("Pin is set", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.password_window.isShowing());
        assertEquals(2468, storedPin());

        // A fresh Settings shows the new summary, and resuming the main screen shows that its
        // label follows the store.
        reopenSettings();
        assertEquals("PIN is set", summary(R.id.sugg_pass));
        mainScreen.pause().resume();
        assertEquals("PIN is set.", ((TextView) main.findViewById(R.id.lockText)).getText().toString());
    }

    @Test
    public void enterKeepsTheFourDigitMinimumThenSaves() {
        openPinPopup();
        // Three digits fail the minimum, the field is cleared, and nothing is stored.
        enter("123");
        assertEquals("PIN length should be at least 4 digits", ShadowToast.getTextOfLatestToast());
        assertEquals("", settings.txt_edit.getText().toString());
        assertEquals(0, storedPin());
        // 0000 has four digits yet is rejected; as a number it is 0, the value storedPin reads
        // when nothing is stored.
        enter("0000");
        assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.checkBox.isEnabled());
        // Enter saves with a different toast than the save button, and the checkbox becomes
        // enabled.
        enter("1357");
        assertEquals("PIN code saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1357, storedPin());
        assertTrue(settings.checkBox.isEnabled());
    }

    @Test
    public void removingThePinNeedsTheCheckBoxAndTheStoredPin() {
        YourPreference.getInstance(settings).saveData("password", 1357);
        openPinPopup();
        assertTrue(settings.checkBox.isEnabled());
        // While a PIN is stored a new one is refused, and the stored PIN is kept.
        save("2468");
        assertEquals("Remove the current PIN first", ShadowToast.getTextOfLatestToast());
        assertEquals(1357, storedPin());
        // The right PIN alone does not remove it; the checkbox must be ticked first.
        enter("1357");
        assertEquals("Check The CheckBox to Remove Current Password", ShadowToast.getTextOfLatestToast());
        settings.checkBox.performClick();
        // Both a wrong four-digit PIN and one past the int range give Wrong PIN and leave the
        // stored value alone.
        for (String wrong : new String[]{"9999", "99999999999"}) {
            enter(wrong);
            assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1357, storedPin());
        // With the box ticked the right PIN clears the store back to 0 and disables the checkbox
        // again.
        enter("1357");
        assertEquals("PIN Removed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedPin());
        assertFalse(settings.checkBox.isEnabled());
    }

    @Test
    public void cancelAndBackCloseThePopupBeforeLeaving() {
        openPinPopup();
        settings.cancel.performClick();
        assertFalse(settings.password_window.isShowing());
        openPinPopup();
        // The first Back only closes the open popup; only a second Back finishes the screen.
        settings.onBackPressed();
        assertFalse(settings.password_window.isShowing());
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    private void chooseTone(int number) {
        settings.findViewById(R.id.tones_layout).performClick();
        ((RadioButton) settings.tone_window.getContentView().findViewById(
                settings.getResources().getIdentifier("a" + number, "id", settings.getPackageName()))).performClick();
    }

    @Test
    public void choosingAToneStoresAndShowsIt() {
        assertEquals("Tone 1", summary(R.id.sugg_tones));
        chooseTone(4);
        // Stored as 3 for Tone 4: the stored index counts from 0 while the label counts from 1.
        assertEquals(3, YourPreference.getInstance(settings).get_tone("tone"));
        assertEquals("Tone 4", summary(R.id.sugg_tones));
        YourPreference.getInstance(settings).put_text_size("text_size", 18);
        // An int put for text size reads back as the string "18".
        assertEquals("18", YourPreference.getInstance(settings).get_text_size("text_size"));
        assertEquals("Tone Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.tone_window.isShowing());

        reopenSettings();
        assertEquals("Tone 4", summary(R.id.sugg_tones));
        settings.findViewById(R.id.tones_layout).performClick();
        // The reopened popup checks a4, the button matching the stored index 3.
        assertTrue(((RadioButton) settings.tone_window.getContentView().findViewById(R.id.a4)).isChecked());
    }

    @Test
    public void armedServiceLoopsTheChosenToneOnASharpMoveOnly() throws InterruptedException {
        // Tone 6 is the choice the service must load as R.raw.alarm below.
        chooseTone(6);
        // Every source gets media info (1000 ms long, no preparation delay), which
        // ShadowMediaPlayer needs before it accepts a data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Without this sensor the shadow manager has no accelerometer for the service to register
        // with.
        shadowSensors.addSensor(accelerometer);

        MainActivityTest.arm(main);
        Intent started = shadowOf(main).getNextStartedService();
        // The service is built by hand from the started intent and given start id 1, as the system
        // would for a first start.
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        MyService service = controller.get();
        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
        assertEquals(R.raw.alarm, player.getSourceResId());
        assertTrue(shadowSensors.hasListener(service, accelerometer));

        // MyService times the samples by the wall clock, so they come a real 150 ms apart.
        float[][] moves = {{0f, 0f, 9.8f}, {0f, 0.1f, 9.8f}, {30f, 20f, 9.8f}};
        for (float[] move : moves) {
            Thread.sleep(150);
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, move).build());
            // Gravity alone and a 0.1 change stay silent; only the third sample, jumping 30 and 20
            // on x and y, starts playback.
            assertEquals(move == moves[2], service.mediaPlayer.isPlaying());
        }
        assertTrue(service.mediaPlayer.isLooping());

        android.media.MediaPlayer first = service.mediaPlayer;
        // A second start command ends the first player, so repeated starts do not leave an old
        // player holding the sound.
        controller.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        android.media.MediaPlayer playing = service.mediaPlayer;
        // Destroy ends the current player and removes every sensor listener the service
        // registered.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertFalse(shadowSensors.hasListener(service));
    }
}
