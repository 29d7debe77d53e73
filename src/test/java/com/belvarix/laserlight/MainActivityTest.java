/*
 * Drives MainActivity under Robolectric, covering press and release of the laser body, the sound,
 * vibration and light toggles, the colour palette and its saved choice, when the interstitial
 * appears, and the wake lock and camera lifecycle. Before each test, open() clears the preferences
 * singleton and registers media info for every laser sound. It then builds the screen and calls
 * surfaceCreated on every callback of the preview's fake holder. Touches go to the body view, and
 * the main looper then idles 100 ms so any work posted within that time has run before the
 * asserts.
 */
package com.belvarix.laserlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can pause, resume and destroy the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The preview's fake holder, used to fire surface callbacks by hand.
     */
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    @Before
    public void open() {
        // The singleton outlives each test's application.
        PrefsSingleton.appPrefs = null;
        for (int sound : new int[] { R.raw.red_laser, R.raw.yello_laser, R.raw.green_laser,
                R.raw.blue_laser, R.raw.indigo_laser }) {
            // ShadowMediaPlayer needs media info for each data source it is given; each entry is
            // keyed by the raw id's android.resource URI and gives a 10000 ms duration and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://com.belvarix.laserlight/" + sound),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        openScreen();
    }

    private void openScreen() {
        // openScreen, unlike open, leaves the preferences singleton alone, so a rebuilt screen
        // sees what the last one saved.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        holder = shadowOf(activity.preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private void touch(int action) {
        // Down and event times and the coordinates are all zero; only the action varies between
        // calls.
        activity.ivLaserBody.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Camera camera() throws Exception {
        // mCamera is private, so it is read by reflection; renaming it makes getDeclaredField
        // throw NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    private static int resId(View view) {
        // getCreatedFromResId gives the resource id a drawable was loaded from, so a background
        // can be compared with an R.drawable id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int imageId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private boolean vibrating() {
        return shadowOf(activity.getSystemService(Vibrator.class)).isVibrating();
    }

    @Test
    public void holdingTheBodyFiresTheLaserAndReleasingStopsIt() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.ivLaserLight.getVisibility());
        assertEquals(R.drawable.light_red, resId(activity.ivLaserLight));
        assertEquals(R.drawable.body_red, imageId(activity.ivLaserBody));
        MediaPlayer player = activity.mediaPlayer;
        assertEquals(R.raw.red_laser, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(vibrating());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());

        // After release the player is both cleared from the field and in the END state, so it was
        // released and not merely stopped.
        touch(MotionEvent.ACTION_UP);
        assertEquals(View.INVISIBLE, activity.ivLaserLight.getVisibility());
        assertEquals(R.drawable.body, imageId(activity.ivLaserBody));
        assertNull(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(vibrating());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

        // A cancelled gesture must undo the press just as ACTION_UP does.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_CANCEL);
        assertEquals(View.INVISIBLE, activity.ivLaserLight.getVisibility());
        assertFalse(vibrating());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    /**
     * A camera shadow whose open() throws, as happens when the camera is unavailable; the test
     * then expects mCamera to stay null while the beam still shows.
     */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraLeavesTheBeamWithoutTheTorch() throws Exception {
        assertNull(camera());
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.ivLaserLight.getVisibility());
        touch(MotionEvent.ACTION_UP);
    }

    @Test
    public void settingButtonsFlipTheirSettingAndIconAndLeaveTheEffectOut() throws Exception {
        // Each click turns one setting from on to off.
        activity.ibSound.performClick();
        activity.ibVibration.performClick();
        activity.ibLight.performClick();
        // The reads default to true, so a key that was never written fails these asserts instead
        // of passing as off.
        assertFalse(activity.prefs.getBoolean(AppPrefrences.KEY_SOUND, true));
        assertFalse(activity.prefs.getBoolean(AppPrefrences.KEY_VIBRATION, true));
        assertFalse(activity.prefs.getBoolean(AppPrefrences.KEY_LIGHT, true));
        assertEquals(R.drawable.ic_sound_disable, imageId(activity.ibSound));
        assertEquals(R.drawable.ic_vibration_disable, imageId(activity.ibVibration));
        assertEquals(R.drawable.ic_bulb_disable, imageId(activity.ibLight));

        touch(MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.ivLaserLight.getVisibility());
        assertNull(activity.mediaPlayer);
        assertFalse(vibrating());
        // assertNotEquals accepts any flash mode except torch, including none.
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());

        activity.ibSound.performClick();
        // The default here is false for the same reason, in reverse.
        assertTrue(activity.prefs.getBoolean(AppPrefrences.KEY_SOUND, false));
        assertEquals(R.drawable.ic_sound, imageId(activity.ibSound));
    }

    @Test
    public void paletteSetsSavesAndRestoresTheColour() {
        // The first click opens the palette and the second closes it; choosing a colour also
        // closes it.
        activity.btnColorMenu.performClick();
        assertEquals(View.VISIBLE, activity.llColorButtons.getVisibility());
        activity.btnColorMenu.performClick();
        assertEquals(View.GONE, activity.llColorButtons.getVisibility());

        activity.btnColorMenu.performClick();
        activity.btnColorBlue.performClick();
        assertEquals(View.GONE, activity.llColorButtons.getVisibility());
        assertEquals(R.drawable.light_blue, resId(activity.ivLaserLight));
        assertEquals(R.drawable.circular_blue_button, resId(activity.btnColorMenu));
        assertEquals("BLUE", activity.prefs.getStringPrefs(AppPrefrences.KEY_BEAM_COLOR, null));

        // The colour must come back from saved preferences on a fresh activity, both for the idle
        // beam and button and for the body and sound used on the next press.
        controller.destroy();
        openScreen();
        assertEquals(R.drawable.light_blue, resId(activity.ivLaserLight));
        assertEquals(R.drawable.circular_blue_button, resId(activity.btnColorMenu));
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.body_blue, imageId(activity.ivLaserBody));
        assertEquals(R.raw.blue_laser, shadowOf(activity.mediaPlayer).getSourceResId());
    }

    @Test
    public void interstitialShowsOnTheThirdReleaseOnly() {
        // ShadowDialog.getShownDialogs is cumulative, so each slot holds the total number of
        // dialogs shown after that many press-release cycles; [0, 0, 1, 1] means only the third
        // release showed one.
        int[] shownAfter = new int[4];
        for (int i = 0; i < 4; i++) {
            touch(MotionEvent.ACTION_DOWN);
            touch(MotionEvent.ACTION_UP);
            // The extra 500 ms lets any delayed show run before counting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shownAfter[i] = ShadowDialog.getShownDialogs().size();
        }
        assertEquals("[0, 0, 1, 1]", Arrays.toString(shownAfter));
    }

    @Test
    public void wakeLockIsHeldInTheForegroundAndCameraUntilItsSurfaceEnds() throws Exception {
        // The latest wake lock created, taken as the one the activity acquired during setup.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        controller.pause();
        assertFalse(wakeLock.isHeld());
        controller.resume();
        assertTrue(wakeLock.isHeld());

        touch(MotionEvent.ACTION_DOWN);
        Camera camera = camera();
        // The surface ends while the beam is held, and the torch must still switch off and the
        // camera be released.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());

        controller.destroy();
        assertFalse(wakeLock.isHeld());
    }
}
