/*
 * Robolectric tests that launch MainActivity, act on its views, dialogs, camera and broadcasts,
 * and check what it shows, stores and releases. A typical test launches the activity, clicks a
 * view or sends a broadcast, then calls idle so the main-looper work finishes before it asserts.
 * Camera tests edit the shared camera Parameters before launch and read them afterwards.
 * Preferences go through AppUtils, and the default time zone is restored after every test.
 */
package com.app.free.studio.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.free.studio.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These views should start with glow on and take the neon colour; time_bg is not among them,
     * though the camera button hides it too.
     */
    private static final int[] GLOWING = {R.id.signal, R.id.battery, R.id.timeDisplay, R.id.date,
            R.id.flash_btn, R.id.settings, R.id.camera, R.id.light};

    /**
     * JUnit builds a new instance for each test, so this holds the zone from before the test that
     * restoreZone puts back.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs create, start and resume and makes the window visible, so the activity's start-up
     * work, such as the torch or a dialog, has already happened.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Robolectric keeps one Parameters object per camera, which the activity's camera shares. */
    private static Camera.Parameters cameraParameters() {
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        // The camera is released at once so the activity can open camera 0 itself; the test keeps
        // the shared Parameters to edit before launch and read afterwards.
        camera.release();
        return params;
    }

    private static void idle() {
        // This runs the tasks waiting on the main looper, such as ClockReceiver's post and dialog
        // button messages, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String fontName(MainActivity activity, int id) {
        return shadowOf(((TextView) activity.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
    }

    private static float glowRadius(MainActivity activity, int id) {
        return (Float) ReflectionHelpers.getField(activity.findViewById(id), "glowRadius");
    }

    @Test
    public void startShowsControlsClockFontAndGlow() {
        // The index is stored before launch so the activity reads 4 at start instead of the
        // default 0.
        AppUtils.putIntPreference(app(), "key_neon_color", 4);
        MainActivity activity = launch();

        assertTrue(activity.isFinishing());
        // Each control must show exactly this character; the font check below shows the controls
        // use a different family from the clock.
        assertEquals("?", text(activity, R.id.light));
        assertEquals("=", text(activity, R.id.camera));
        assertEquals("+", text(activity, R.id.flash_btn));
        assertEquals("*", text(activity, R.id.settings));
        assertEquals(">", text(activity, R.id.signal));
        assertEquals("<<:<<", text(activity, R.id.time_bg));
        assertSame(AppUtils.getClockFont(activity),
                ((TextView) activity.findViewById(R.id.timeDisplay)).getTypeface());
        assertNotEquals(fontName(activity, R.id.timeDisplay), fontName(activity, R.id.light));
        for (int id : GLOWING) {
            assertTrue((Boolean) ReflectionHelpers.getField(activity.findViewById(id), "glowEnabled"));
            assertEquals(AppUtils.getGlowRadius(), glowRadius(activity, id), 0f);
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0.8f, attrs.screenBrightness, 0f);
        assertEquals(4, activity.neonColorIndex);
    }

    @Test
    public void flashButtonSwitchesTorchAndDestroyReleasesCamera() {
        Camera.Parameters params = cameraParameters();
        // These modes are set on the shared parameters before launch, so the activity finds torch
        // supported and turns it on during start.
        shadowOf(params).setSupportedFlashModes("off", "torch");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The camera is taken now so it can still be checked as released after destroy.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();

        assertEquals("torch", params.getFlashMode());
        assertTrue(wakeLock.isHeld());

        // Each click toggles the torch: off drops the wake lock and sets the light view's glow
        // radius to 0, and on restores both.
        activity.findViewById(R.id.flash_btn).performClick();
        assertEquals("off", params.getFlashMode());
        assertFalse(wakeLock.isHeld());
        assertEquals(0f, glowRadius(activity, R.id.light), 0f);

        activity.findViewById(R.id.flash_btn).performClick();
        assertEquals("torch", params.getFlashMode());
        assertTrue(wakeLock.isHeld());
        assertEquals(AppUtils.getGlowRadius(), glowRadius(activity, R.id.light), 0f);

        // Pause, stop and destroy must turn the torch off, drop the wake lock, end the preview and
        // release the camera.
        controller.pause().stop().destroy();
        assertEquals("off", params.getFlashMode());
        assertFalse(wakeLock.isHeld());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    /**
     * sizes holds width and height pairs: all but the last pair become supported preview sizes,
     * and the last pair is the surface size, so the loop stops two short of the end.
     */
    private static Camera.Parameters changeSurface(int... sizes) {
        Camera.Parameters params = cameraParameters();
        for (int i = 0; i < sizes.length - 2; i += 2)
            shadowOf(params).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        MainActivity activity = launch();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
        holder.emitSurfaceChanged(0, sizes[sizes.length - 2], sizes[sizes.length - 1]);
        Camera opened = ReflectionHelpers.getField(activity, "camera");
        assertSame(holder, shadowOf(opened).getPreviewDisplay());
        assertTrue(shadowOf(opened).isPreviewing());
        return params;
    }

    /** Like many devices, refuses a new preview size while the preview runs. */
    @Implements(Camera.class)
    public static class ShadowPreviewSizeCamera extends ShadowCamera {
        /**
         * This is the size in force when the preview last started; a setParameters call with
         * another size while the preview runs throws, so the test fails unless the size changes
         * only while the preview is stopped.
         */
        private Camera.Size previewSize;

        @Implementation
        protected void startPreview() {
            previewSize = getParameters().getPreviewSize();
            super.startPreview();
        }

        @Implementation
        protected void setParameters(Camera.Parameters params) {
            if (isPreviewing() && !params.getPreviewSize().equals(previewSize))
                throw new RuntimeException("setParameters failed");
            super.setParameters(params);
        }
    }

    @Test
    @Config(shadows = ShadowPreviewSizeCamera.class)
    public void surfaceChangePicksSizeWithSurfaceRatioAndClosestHeight() {
        // The surface is 1280x720, a 16:9 ratio. Of the sizes offered, 1920x1080 and 1280x720
        // share that ratio and 1280x720 has the nearest height, while 1000x700 is passed over for
        // its ratio.
        Camera.Parameters params = changeSurface(1920, 1080, 1280, 720, 1000, 700, 1280, 720);
        assertEquals(1280, params.getPreviewSize().width);
        assertEquals(720, params.getPreviewSize().height);
    }

    @Test
    public void surfaceChangeWithoutMatchingRatioPicksClosestHeight() {
        // No size offered is 16:9, so height alone decides: 480, 700 and 400 are 240, 20 and 320
        // away from 720, which gives 1000x700.
        Camera.Parameters params = changeSurface(640, 480, 1000, 700, 400, 400, 1280, 720);
        assertEquals(1000, params.getPreviewSize().width);
        assertEquals(700, params.getPreviewSize().height);
    }

    @Test
    public void cameraButtonHidesAndShowsOtherControls() {
        MainActivity activity = launch();
        View camera = activity.findViewById(R.id.camera);

        // The first click hides every other control and makes the background transparent, leaving
        // only the camera button shown.
        camera.performClick();
        for (int id : new int[] {R.id.signal, R.id.battery, R.id.timeDisplay, R.id.date,
                R.id.flash_btn, R.id.settings, R.id.time_bg, R.id.light})
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(0, ((ColorDrawable) activity.findViewById(R.id.bg).getBackground()).getColor());

        camera.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_bg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.light).getVisibility());
        assertEquals(0xFF000000, ((ColorDrawable) activity.findViewById(R.id.bg).getBackground()).getColor());
    }

    private static AlertDialog openNeonDialog(MainActivity activity) {
        activity.findViewById(R.id.settings).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void neonDialogSavesNewPickAndRecoloursControls() {
        MainActivity activity = launch();
        AlertDialog dialog = openNeonDialog(activity);
        assertEquals("Neon style", shadowOf(dialog).getTitle().toString());
        assertEquals(11, shadowOf(dialog).getItems().length);

        // Index 3 is picked and confirmed, and idle lets the button message run. The index is then
        // saved and every glowing view takes 0xff00c7ff.
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, AppUtils.getNeonColorIndex(activity));
        for (int id : GLOWING)
            assertEquals(0xff00c7ff, (int) (Integer) ReflectionHelpers.getField(activity.findViewById(id), "glowColor"));
    }

    @Test
    public void neonDialogSamePickOrCancelChangesNothing() {
        MainActivity activity = launch();
        AlertDialog dialog = openNeonDialog(activity);
        // With no stored pick the current index is 0, so choosing 0 again and confirming should
        // write nothing.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        dialog = openNeonDialog(activity);
        // Choosing 5 and then cancelling must also leave the key unwritten and the index at 0.
        shadowOf(dialog).clickOnItem(5);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(app().getSharedPreferences("com.app.free.studio.flashlight_preference",
                Context.MODE_PRIVATE).contains("key_neon_color"));
        assertEquals(0, activity.neonColorIndex);
    }

    @Test
    public void outOfRangeNeonIndexFallsBackToSkyBlue() {
        // The dialog lists 11 entries, 0 to 10, so 11 is one past the end; it reads as 0xff00c7ff,
        // the same colour index 3 gives.
        AppUtils.putIntPreference(app(), "key_neon_color", 11);
        assertEquals(0xff00c7ff, AppUtils.getNeonColor(app()));
    }

    @Test
    public void rateDialogFromSecondLaunchUntilRated() {
        // Robolectric starts each test with empty preferences, so this is the first launch and no
        // rate dialog appears.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button only dismisses the dialog; key_rate stays false, so the dialog
        // returns on the next launch.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(AppUtils.getBooleanPreference(app(), "key_rate", false));

        MainActivity activity = launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        // The negative button is the one that rates: it sets key_rate and starts a view intent for
        // the store link built from the package name.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(AppUtils.getBooleanPreference(app(), "key_rate", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.app.free.studio.flashlight", store.getDataString());

        // Clearing the record means a null below shows that the fourth launch opened no dialog.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adShowsWhenOnlineAndIsNotRequestedOffline() {
        // With key_rate already true no rate dialog opens, so the latest dialog is
        // InterstitialAd's plain Dialog, not an AlertDialog.
        AppUtils.putBooleanPreference(app(), "key_rate", true);
        MainActivity activity = launch();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(activity.interstitialAd);
        assertTrue(ad.isShowing());
        assertFalse(ad instanceof AlertDialog);

        ShadowDialog.reset();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile are both marked disconnected, so the next launch should create no
        // InterstitialAd and show nothing.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        activity = launch();
        assertNull(activity.interstitialAd);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String clockText(String format) {
        return android.text.format.DateFormat.format(format, Calendar.getInstance()).toString();
    }

    /** The clock's time lies between two readings, which differ only across a minute's change. */
    private static void assertClock(String before, MainActivity activity, String format) {
        String shown = text(activity, R.id.timeDisplay);
        // An unchanged text passes. Otherwise a minute has turned and the text must match a fresh
        // reading; for example, the reading before is 15:59 and the clock and a new reading both
        // show 16:00.
        if (!shown.equals(before))
            assertEquals(clockText(format), shown);
    }

    @Test
    public void clockFollowsTimeZoneBroadcastAndHourSetting() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
        String before = clockText("kk:mm");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertClock(before, activity, "kk:mm");

        // A zone half an hour off the hour where it is now 15:xx or 16:xx, so hh and kk differ.
        int offsetMinutes = ((15 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 24) % 24) * 60 + 30;
        // Trace: at 20:xx UTC, (15-20+24)%24 is 19, giving 1170 minutes. That is over 840 and
        // wraps to -270, so UTC-4:30 shows 15:xx or 16:xx. Offsets always fall between -9:30 and
        // +13:30.
        TimeZone.setDefault(new SimpleTimeZone((offsetMinutes > 14 * 60 ? offsetMinutes - 24 * 60 : offsetMinutes) * 60000, "Test"));
        before = clockText("kk:mm");
        // ClockReceiver makes a new Calendar in the new default zone and posts the update, and
        // idle runs it.
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        assertClock(before, activity, "kk:mm");

        // In 12-hour mode, local 15:40 shows 15:40 under kk but 03:40 under hh, so the check tells
        // which format the clock used.
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "12");
        before = clockText("hh:mm");
        // The change is announced on the setting's URI so that an observer registered for it runs.
        app().getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        idle();
        assertClock(before, activity, "hh:mm");

        controller.pause().stop().destroy();
        assertTrue(shadowOf(app()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void batteryBroadcastShowsLevelSymbol() {
        MainActivity activity = launch();
        // StatusMonitor turns level 45 of scale 50 into 45*100/50 = 90 percent, which shows as $.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50));
        idle();
        assertEquals("$", text(activity, R.id.battery));
    }

    @Test
    public void batterySymbolBoundsAreExclusive() {
        MainActivity activity = launch();
        // The battery view's parent is a StatusBarView. Calling its updateSignal with type 1,
        // StatusMonitor's battery code, feeds in levels without a broadcast.
        StatusBarView statusBar = (StatusBarView) activity.findViewById(R.id.battery).getParent();
        // The levels sit on each side of two bounds: 96 gives # but 95 gives $, and 11 gives ( but
        // 10 gives ). So 95 and 10 belong to the lower band.
        int[] levels = {96, 95, 11, 10};
        String[] symbols = {"#", "$", "(", ")"};
        for (int i = 0; i < levels.length; i++) {
            statusBar.updateSignal(1, levels[i]);
            idle();
            assertEquals(symbols[i], text(activity, R.id.battery));
        }
    }
}
