package com.sylaza.donttouchmyphone.phonesecurity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Button;
import android.widget.TextView;

/**
 * Background service that loops the chosen alarm tone once the accelerometer reports a sharp
 * enough movement.
 */
public class MyService extends Service implements SensorEventListener {
    //for shaking device
    private SensorManager sensorManager;
    private Sensor mysensor;
    private static final int SHAKE_THRESHOLD = 100;
    private long lastUpdate = 0;
    float last_x, last_y, last_z;
    float speed;
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    private int counter = 0;
    int counter1 = 0;
    MediaPlayer mediaPlayer;
    Button button;
    Button button2;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    TextView tv7;
    //for storing and getting preferences
    YourPreference get_tone;

    //alarm tones, indexed by the saved tone number
    int[] audio_files = new int[]{R.raw.igi};
    int[] tones = new int[]{R.raw.tone1, R.raw.tone2, R.raw.tone3, R.raw.tone4, R.raw.tone5, R.raw.alarm, R.raw.igi};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        get_tone = YourPreference.getInstance(this);
        int get_tone_number = get_tone.get_tone("tone");
        // The saved tone number indexes tones, so it must stay within 0–6 to match the seven
        // choices in Settings. A player left from an earlier start is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, tones[get_tone_number]);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mysensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, mysensor, SensorManager.SENSOR_DELAY_NORMAL, new Handler());

        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        //kill media player
        mediaPlayer.stop();
        speed = 0;
        sensorManager.unregisterListener(this);
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];

        long curTime = System.currentTimeMillis();

        // Samples at most about every 100 ms; the first event always passes because lastUpdate
        // starts at 0.
        if ((curTime - lastUpdate) > 100) {
            counter++;
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;

            // Change in the summed axes per ms, times 10000. For example, a change of 3 over 200
            // ms gives 150, which is above the threshold.
            speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

            //play alarm ringtone on force
            if (speed > SHAKE_THRESHOLD) {
                // Once started, the tone keeps looping until onDestroy, or a new start, releases it.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }

                speed = 0;
                counter1++;
            }
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
