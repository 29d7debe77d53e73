/*
 * Runs the laser screen. Pressing the laser body shows the beam in the chosen color and, depending
 * on the saved toggles, plays that color's clip, vibrates and lights the camera torch; releasing
 * undoes each of these. The toggles and the beam color come from the shared AppPrefrences and are
 * read again through isLight, isSound and isVibration on every touch, so a change takes effect on
 * the next press. The camera is opened when the preview surface is created and released when it is
 * destroyed, and ledOn and ledOff act only while it is open. A screen wake lock is held in the
 * foreground, and a banner and an interstitial ad are loaded at startup.
 */
package com.belvarix.laserlight;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class MainActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	ImageView ivLaserLight, ivLaserBody;
	ImageButton ibVibration, ibSound, ibLight;
	SurfaceHolder mHolder;
	private Camera mCamera;
	/**
	 * Flipped on each press and again on each release while the light setting is on, so it is true
	 * only between the two. surfaceDestroyed reads it to switch the torch off.
	 */
	private boolean torch;
	SurfaceView preview;
	PowerManager.WakeLock wakeLock;
	Vibrator vibrate;
	MediaPlayer mediaPlayer;
	Button btnColorMenu, btnColorRed, btnColorYellow, btnColorGreen,
			btnColorBlue, btnColorMaginto;
	LinearLayout llColorButtons;
	AppPrefrences prefs;
	/**
	 * Current color. initBeam sets it at start and the color buttons set it later; getBeamBody and
	 * getBeamSound read it.
	 */
	BeamColor mBeamColor;
	boolean destroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The instance cached in PrefsSingleton, so every caller of that class shares the same
		// object.
		prefs = PrefsSingleton.getInstance(this);
		vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		ivLaserLight = findViewById(R.id.ivLaserLight);
		ivLaserBody = findViewById(R.id.ivLaserBody);

		llColorButtons = findViewById(R.id.llColorButtons);

		btnColorRed = findViewById(R.id.btnColorRed);
		btnColorYellow = findViewById(R.id.btnColorYellow);
		btnColorGreen = findViewById(R.id.btnColorGreen);
		btnColorBlue = findViewById(R.id.btnColorBlue);
		btnColorMaginto = findViewById(R.id.btnColorMaginto);
		btnColorMenu = findViewById(R.id.btnColorMenu);

		ibVibration = findViewById(R.id.ibVibration);
		ibSound = findViewById(R.id.ibSound);
		ibLight = findViewById(R.id.ibLight);

		btnColorMenu.setOnClickListener(this);
		btnColorRed.setOnClickListener(this);
		btnColorYellow.setOnClickListener(this);
		btnColorGreen.setOnClickListener(this);
		btnColorBlue.setOnClickListener(this);
		btnColorMaginto.setOnClickListener(this);
		btnColorMenu.setOnClickListener(this);

		ibVibration.setOnClickListener(this);
		ibSound.setOnClickListener(this);
		ibLight.setOnClickListener(this);

		// Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP or
		// ACTION_CANCEL arrives here too. Other actions return false.
		ivLaserBody.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean returnValue = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ivLaserLight.setVisibility(View.VISIBLE);
					// The pressed body image follows the current beam color through getBeamBody.
					ivLaserBody.setImageResource(getBeamBody());
					if (isSound()) {
						// Plays once without looping, and setSound stops any clip still playing
						// first.
						setSound(getBeamSound(), false);
					}
					if (isVibration()) {
						// The pattern waits 0 ms and then runs 1 ms, and repeat index 0 restarts
						// it from the beginning. The motor therefore keeps going until
						// vibrate.cancel on release.
						vibrate.vibrate(new long[] { 0, 1 }, 0);
					}
					if (isLight()) {
						// The torch comes on 100 ms later on the main thread. If the camera is not
						// open, ledOn returns without effect.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ledOn();
							}
						}, 100);
						/* NOTE: Don't change the order. */
						torch = !torch;
					}
					returnValue = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					ivLaserLight.setVisibility(View.INVISIBLE);
					// Back to the plain body image whatever the color, while the beam image is
					// hidden.
					ivLaserBody.setImageResource(R.drawable.body);
					if (isVibration()) {
						vibrate.cancel();
					}
					if (isSound()) {
						stopSound();
					}
					if (isLight()) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ledOff();
							}
						}, 100);
						/* NOTE: Don't change the order. */
						torch = !torch;
					}
					// Counts completed presses, and the interstitial is tried only when the stored
					// count is 2. A first run goes 0 to 1, then 1 to 2, and on the third release 2
					// shows the ad and 3 is stored. After that the count only grows, so later
					// releases pass the check by.
					int count = prefs.getIntegerPrefs(AppPrefrences.KEY_LASER_COUNT, AppPrefrences.Defaults.DEFAULT_LASER_COUNT);
					if (count == 2) {
						showInterstitial();
					}
					count++;
					prefs.saveIntegerPrefs(AppPrefrences.KEY_LASER_COUNT, count);
				}
				return returnValue;
			}
		});

		// Held from here while the screen is in the foreground, keeping the screen on.
		setWakeLock();
		// Camera setup waits for this surface, because surfaceCreated opens the camera once the
		// holder is ready.
		preview = findViewById(R.id.surfaceView);
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
        // These three calls only refresh the toggle icons from saved values. The no-argument
        // setSound is not the overload that starts playback.
        setSound();
        setVibration();
        setLight();
        initBeam();
		loadAd();
		initializeInterstitial();
		loadInterstitial();
	}

	public void initBeam() {
		// The stored name is compared with each constant's name to choose the menu button
		// background, the beam image and mBeamColor. A first run gets the RED default.
		String beamColor = prefs.getStringPrefs(AppPrefrences.KEY_BEAM_COLOR, AppPrefrences.Defaults.DEFAULT_BEAM_COLOR);
		if (beamColor.equals(BeamColor.BLUE.name())) {
			btnColorMenu.setBackgroundResource(R.drawable.circular_blue_button);
			ivLaserLight.setBackgroundResource(R.drawable.light_blue);
            mBeamColor = BeamColor.BLUE;
		} else if (beamColor.equals(BeamColor.RED.name())) {
			btnColorMenu.setBackgroundResource(R.drawable.circular_red_button);
			ivLaserLight.setBackgroundResource(R.drawable.light_red);
            mBeamColor = BeamColor.RED;
		} else if (beamColor.equals(BeamColor.GREEN.name())) {
			btnColorMenu.setBackgroundResource(R.drawable.circular_green_button);
			ivLaserLight.setBackgroundResource(R.drawable.light_green);
            mBeamColor = BeamColor.GREEN;
		} else if (beamColor.equals(BeamColor.MAGINTO.name())) {
			btnColorMenu.setBackgroundResource(R.drawable.circular_maginto_button);
			ivLaserLight.setBackgroundResource(R.drawable.light_indingo);
            mBeamColor = BeamColor.MAGINTO;
		} else if (beamColor.equals(BeamColor.YELLOW.name())) {
			btnColorMenu.setBackgroundResource(R.drawable.circular_yellow_button);
			ivLaserLight.setBackgroundResource(R.drawable.light_yellow);
            mBeamColor = BeamColor.YELLOW;
		}
	}

    /**
     * Maps mBeamColor to the pressed-body drawable, starting from the red body. MAGINTO uses
     * body_indigo.
     */
    public int getBeamBody() {
        int body = R.drawable.body_red;
        switch (mBeamColor) {
            case YELLOW:
                body = R.drawable.body_yellow;
                break;
            case RED:
                body = R.drawable.body_red;
                break;
            case GREEN:
                body = R.drawable.body_green;
                break;
            case BLUE:
                body = R.drawable.body_blue;
                break;
            case MAGINTO:
                body = R.drawable.body_indigo;
                break;
        }
        return body;
    }

    /**
     * Same mapping for the sound clip, with one raw resource for each constant.
     */
    public int getBeamSound() {
        int laserSound = R.raw.red_laser;
        switch (mBeamColor) {
            case YELLOW:
                laserSound = R.raw.yello_laser;
                break;
            case RED:
                laserSound = R.raw.red_laser;
                break;
            case GREEN:
                laserSound = R.raw.green_laser;
                break;
            case BLUE:
                laserSound = R.raw.blue_laser;
                break;
            case MAGINTO:
                laserSound = R.raw.indigo_laser;
                break;
        }
        return laserSound;
    }

	public void setWakeLock() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on at full brightness, turns it on when acquired, and lets it stay lit
		// briefly after release.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
		// No timeout; it is released in onPause and onDestroy, and onResume acquires it again.
		wakeLock.acquire();
	}

	/**
	 * Does nothing without mCamera, which surfaceCreated opens. A failed setPreviewDisplay is only
	 * logged, and the torch is still set and the preview started.
	 */
	public void ledOn() {
		if (mCamera == null) {
			return;
		}
		try {
			// The holder's surface is attached as the preview display, and the preview is started
			// after the torch flash mode is set. ledOff reverses both steps.
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(params);
		mCamera.startPreview();
	}

	public void ledOff() {
		if (mCamera == null) {
			return;
		}
		// Flash mode off, then preview stopped. The camera itself stays open until
		// surfaceDestroyed.
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
		mCamera.stopPreview();
	}

	/**
	 * Stops any clip still playing so that only one player is active, and sets looping only when
	 * asked. The completion listener releases a finished clip and clears mediaPlayer, which is why
	 * stopSound checks for null.
	 */
	public void setSound(int laser, boolean looping) {
		stopSound();
		mediaPlayer = MediaPlayer.create(this, laser);
		if (looping) {
			mediaPlayer.setLooping(looping);
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				mediaPlayer = null;
			}
		});
		mediaPlayer.start();
	}

	/**
	 * Acts only on a player that is still playing. A finished one has already released itself in
	 * the completion listener.
	 */
	public void stopSound() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lock is reference counted by default, so the isHeld check stops this acquire and the
		// one in onCreate from adding up to two holds.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released on leaving the foreground so the screen can sleep. onResume takes it again.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isHeld checks cover a lock that onPause has already released.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		stopSound();
		// Stops a repeating vibration that would otherwise keep running if the activity ends
		// mid-press.
		vibrate.cancel();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		// A camera in use elsewhere, or none at the back, leaves mCamera null and the torch off.
		try {
			// The camera stays open for the life of the surface, so a press only changes its flash
			// mode and preview.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// torch is true only between a press and its release, so this puts the light out when the
		// surface goes away mid-press.
		if (torch) {
			ledOff();
		}
		// A null mCamera, left by a failed open, throws inside this try, and the empty catch
		// ignores it along with any release error.
		try {
			mCamera.stopPreview();
			mHolder = null;
			mCamera.release();
			mCamera = null;
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View view) {
		// Each toggle saves the inverse of its current value and then refreshes its icon. Each
		// color button shows the beam in that color, hides the color row, recolors the menu
		// button, saves the color name and updates mBeamColor. The menu button only shows or hides
		// the color row.
		switch (view.getId()) {
		case R.id.ibLight:/* Changing light setting to on/off */
			prefs.saveBoolean(AppPrefrences.KEY_LIGHT, !isLight());
			setLight();
			break;
		case R.id.ibVibration:/* Changing vibration setting to on/off */
			prefs.saveBoolean(AppPrefrences.KEY_VIBRATION, !isVibration());
			setVibration();
			break;
		case R.id.ibSound:/* Changing sound setting to on/off */
			prefs.saveBoolean(AppPrefrences.KEY_SOUND, !isSound());
			setSound();
			break;
		case R.id.btnColorRed:
			ivLaserLight.setBackgroundResource(R.drawable.light_red);
			llColorButtons.setVisibility(View.GONE);
			btnColorMenu.setBackgroundResource(R.drawable.circular_red_button);
			prefs.saveStringPrefs(AppPrefrences.KEY_BEAM_COLOR, BeamColor.RED.name());
            mBeamColor = BeamColor.RED;
			break;
		case R.id.btnColorYellow:
			ivLaserLight.setBackgroundResource(R.drawable.light_yellow);
			llColorButtons.setVisibility(View.GONE);
			btnColorMenu.setBackgroundResource(R.drawable.circular_yellow_button);
			prefs.saveStringPrefs(AppPrefrences.KEY_BEAM_COLOR, BeamColor.YELLOW.name());
            mBeamColor = BeamColor.YELLOW;
			break;
		case R.id.btnColorGreen:
			ivLaserLight.setBackgroundResource(R.drawable.light_green);
			llColorButtons.setVisibility(View.GONE);
			btnColorMenu.setBackgroundResource(R.drawable.circular_green_button);
			prefs.saveStringPrefs(AppPrefrences.KEY_BEAM_COLOR, BeamColor.GREEN.name());
            mBeamColor = BeamColor.GREEN;
			break;
		case R.id.btnColorBlue:
			ivLaserLight.setBackgroundResource(R.drawable.light_blue);
			llColorButtons.setVisibility(View.GONE);
			btnColorMenu.setBackgroundResource(R.drawable.circular_blue_button);
			prefs.saveStringPrefs(AppPrefrences.KEY_BEAM_COLOR, BeamColor.BLUE.name());
            mBeamColor = BeamColor.BLUE;
			break;
		case R.id.btnColorMaginto:
			ivLaserLight.setBackgroundResource(R.drawable.light_indingo);
			llColorButtons.setVisibility(View.GONE);
			btnColorMenu.setBackgroundResource(R.drawable.circular_maginto_button);
			prefs.saveStringPrefs(AppPrefrences.KEY_BEAM_COLOR, BeamColor.MAGINTO.name());
            mBeamColor = BeamColor.MAGINTO;
			break;
		case R.id.btnColorMenu:
			if (llColorButtons.getVisibility() == View.VISIBLE) {
				llColorButtons.setVisibility(View.GONE);
			} else {
				llColorButtons.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	public void setLight() {
		boolean isLight = prefs.getBoolean(AppPrefrences.KEY_LIGHT, AppPrefrences.Defaults.DEFAULT_LIGHT);
		// The icon reflects the saved value, which defaults to on.
		int icon = isLight ? R.drawable.ic_bulb : R.drawable.ic_bulb_disable;
		ibLight.setImageResource(icon);
	}

	public void setVibration() {
		boolean isVibration = prefs.getBoolean(AppPrefrences.KEY_VIBRATION, AppPrefrences.Defaults.DEFAULT_VIBRATION);
		int icon = isVibration ? R.drawable.ic_vibration : R.drawable.ic_vibration_disable;
		ibVibration.setImageResource(icon);
	}

	public void setSound() {
		boolean isSound = prefs.getBoolean(AppPrefrences.KEY_SOUND, AppPrefrences.Defaults.DEFAULT_SOUND);
		int icon = isSound ? R.drawable.ic_sound : R.drawable.ic_sound_disable;
		ibSound.setImageResource(icon);
	}

	private boolean isLight() {
		return prefs.getBoolean(AppPrefrences.KEY_LIGHT, AppPrefrences.Defaults.DEFAULT_LIGHT);
	}

	private boolean isVibration() {
		return prefs.getBoolean(AppPrefrences.KEY_VIBRATION, AppPrefrences.Defaults.DEFAULT_VIBRATION);
	}

	private boolean isSound() {
		return prefs.getBoolean(AppPrefrences.KEY_SOUND, AppPrefrences.Defaults.DEFAULT_SOUND);
	}

	private String getBeamColor() {
		return prefs.getStringPrefs(AppPrefrences.KEY_BEAM_COLOR, AppPrefrences.Defaults.DEFAULT_BEAM_COLOR);
	}

	private InterstitialAd mInterstitial;

	public void loadAd() {
		// ToastAdListener shows this banner when the request loads and hides it when it fails.
		AdView mAdView = findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(this, mAdView));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"CFAEE59FCBD2896629278495573C90E9")
				.build();
		mAdView.loadAd(adRequest);
	}

	public void initializeInterstitial() {
		// Create the interstitial.
		mInterstitial = new InterstitialAd(this);
		mInterstitial
				.setAdUnitId(getResources().getString(R.string.intertial_ad_unit_id));

		mInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
	}

	public void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"CFAEE59FCBD2896629278495573C90E9")
				.build();
		// One loaded interstitial backs one show, so showInterstitial calls this again to have the
		// next ad ready.
		mInterstitial.loadAd(adRequest);
	}

	public void showInterstitial() {
		// Does nothing unless an ad has finished loading. The ad appears after 200 ms, and the
		// next one starts loading 300 ms after that.
		if (mInterstitial.isLoaded()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mInterstitial.show();
				}
			}, 200);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadInterstitial();
				}
			}, 500);
		}
	}
}
