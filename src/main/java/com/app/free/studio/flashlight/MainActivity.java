/*
 * Full-screen flashlight screen that opens the camera, runs a preview on a surface and puts the
 * flash in torch mode, with glowing text controls drawn on top. onStart opens the camera and
 * starts the preview, and surfaceChanged sizes and attaches that preview. onResume turns the torch
 * on and applies the glow once, and onDestroy turns it off and releases the camera. The buttons
 * toggle the torch, hide or show the overlay, or open a neon color dialog; creation also sets up a
 * signature check, a rating prompt and an interstitial ad.
 */
package com.app.free.studio.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.free.studio.util.AppRater;
import com.app.free.studio.util.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity
        implements SurfaceHolder.Callback, View.OnClickListener
{
    /**
     * Null when Camera.open failed; every use of the camera checks for this first.
     */
    private Camera camera;
    /**
     * True while the preview runs, so that onStart does not start it twice and surfaceChanged
     * stops it before resizing.
     */
    private boolean previewStarted;
    /**
     * Set once surfaceChanged has run with an open camera.
     */
    private boolean surfaceConfigured;
    /**
     * Partial wake lock, created the first time the torch comes on. It is acquired each time torch
     * mode is written and released when off mode is written.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean glowApplied = false;
    /**
     * Tracks the torch toggle and is set as soon as a camera exists, even if the parameters could
     * not switch to torch mode.
     */
    private boolean flashOn;
    /**
     * The saved neon color index currently in effect. pendingColorIndex holds the row picked in
     * the open dialog until OK copies it here.
     */
    int neonColorIndex;
    int pendingColorIndex;
    /**
     * Created only when onCreate found a network connection; otherwise it stays null.
     */
    protected InterstitialAd interstitialAd;

    private void turnFlashOn()
    {
        if (this.camera != null)
        {
            flashOn = true;
            Camera.Parameters params = this.camera.getParameters();
            if (params != null)
            {
                List<String> flashModes = params.getSupportedFlashModes();
                if (flashModes != null)
                {
                    // Parameters are written only when torch mode is supported and not already
                    // set, so a repeated call does not acquire the wake lock again.
                    if (!Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())
                            && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                    {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        this.camera.setParameters(params);
                        this.camera.setDisplayOrientation(90);
                        if (this.wakeLock == null)
                            this.wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FLASH_WAKE_LOCK");
                        this.wakeLock.acquire();
                    }
                    ((CustomerView) findViewById(R.id.light)).enableGlow(AppUtils.getGlowRadius());
                }
            }
        }
    }

    private void turnFlashOff()
    {
        // Does nothing unless turnFlashOn set the flag, which lets onDestroy call this
        // unconditionally.
        if (flashOn)
        {
            flashOn = false;

            if (this.camera != null)
            {
                Camera.Parameters localParameters = this.camera.getParameters();
                if (localParameters != null)
                {
                    List<String> flashModes = localParameters.getSupportedFlashModes();
                    String flashMode = localParameters.getFlashMode();
                    // Whenever the supported-mode list exists, the light icon's glow is set to
                    // radius 0 below, and a zero-radius shadow layer draws no shadow.
                    if (flashModes != null)
                    {
                        // The mode is written, and the wake lock released, only when off mode is
                        // supported and not already set.
                        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)
                                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF))
                        {
                            localParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            this.camera.setParameters(localParameters);

                            if (this.wakeLock != null)
                                this.wakeLock.release();
                        }
                        ((CustomerView) findViewById(R.id.light)).enableGlow(0.0F);
                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
    public void onClick(View paramView)
    {
        int id = paramView.getId();
        switch (id)
        {
            case R.id.camera:
            {
                // The new state comes from the signal view alone: visible becomes invisible and
                // the reverse, so all of the listed views switch together.
                int visibility = findViewById(R.id.signal).getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                findViewById(R.id.bg).setBackgroundColor(visibility == View.INVISIBLE ? Color.TRANSPARENT : Color.BLACK);
                findViewById(R.id.signal).setVisibility(visibility);
                findViewById(R.id.battery).setVisibility(visibility);
                findViewById(R.id.timeDisplay).setVisibility(visibility);
                findViewById(R.id.date).setVisibility(visibility);
                findViewById(R.id.flash_btn).setVisibility(visibility);
                findViewById(R.id.settings).setVisibility(visibility);
                findViewById(R.id.time_bg).setVisibility(visibility);
                findViewById(R.id.light).setVisibility(visibility);
                break;
            }
            case R.id.flash_btn:
            {
                if(this.flashOn)
                    this.turnFlashOff();
                else
                    this.turnFlashOn();
                break;
            }
            case R.id.settings:
                this.showDialog(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        // The activity closes when the app's signing certificate does not match the one AppUtils
        // expects.
        if(!AppUtils.isSignatureValid(this))
        {
            finish();
        }

        AppRater.init(this);

        SurfaceView localSurfaceView = (SurfaceView)this.findViewById(R.id.surfaceview);
        SurfaceHolder localSurfaceHolder = localSurfaceView.getHolder();
        localSurfaceHolder.addCallback(this);
        localSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.findViewById(R.id.settings).setOnClickListener(this);
        this.findViewById(R.id.flash_btn).setOnClickListener(this);
        this.findViewById(R.id.camera).setOnClickListener(this);
        ((TextView)this.findViewById(R.id.light)).setText("?");
        ((TextView)this.findViewById(R.id.camera)).setText("=");
        ((TextView)this.findViewById(R.id.flash_btn)).setText("+");
        ((TextView)this.findViewById(R.id.settings)).setText("*");
        ((TextView)this.findViewById(R.id.signal)).setText(">");

        // Both indexes start at the saved color, so pressing OK without picking a new row changes
        // nothing.
        neonColorIndex = pendingColorIndex = AppUtils.getNeonColorIndex(this);
        // The ad is requested only when Wi-Fi or mobile data is up or connecting, and
        // AdLoadListener shows it as soon as it loads.
        if(AppUtils.isNetworkConnected(this))
        {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            this.interstitialAd.setAdListener(new AdLoadListener(this));
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The rating prompt never appears once key_rate is set. On the very first launch only the
        // first-run flag is cleared, and from the second launch on dialog 2 appears every time the
        // activity is created.
        if(!AppUtils.getBooleanPreference(this, "key_rate", false))
        {
            if(AppUtils.getBooleanPreference(this, "key_first_running", true))
            {
                AppUtils.putBooleanPreference(this, "key_first_running", false);
            }
            else
            {
                this.showDialog(2);
            }
        }
    }
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // showDialog builds each id once through this method and reuses that dialog afterwards.
        Dialog dlg = null;
        switch(id)
        {
            // The list starts checked at the saved index. Tapping a row only updates
            // pendingColorIndex, and OK applies it.
            case 1:
                dlg = new AlertDialog.Builder(this)
                        .setTitle(R.string.dlg_neon_style)
                        .setSingleChoiceItems(R.array.ios_style, this.neonColorIndex, new ColorChoiceListener(this))
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", new ColorConfirmListener(this))
                        .create();
                break;
            // The rate button records key_rate and starts rating. dlg_button_latter only dismisses
            // the dialog, so the prompt returns on the next launch.
            case 2:
                dlg = new AlertDialog.Builder(this)
                        .setTitle(R.string.dlg_rate_title)
                        .setMessage(R.string.dlg_msg)
                        .setNegativeButton(R.string.dlg_button_rate, new RateClickListener(this))
                        .setPositiveButton(R.string.dlg_button_latter, null)
                        .create();
                break;
            default:
                dlg = super.onCreateDialog(id);
                break;
        }
        return dlg;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.camera != null)
        {
            // The torch is switched off and the wake lock released before the preview is stopped
            // and the camera released.
            this.turnFlashOff();
            if ((this.previewStarted) && (this.camera != null))
            {
                this.camera.stopPreview();
                this.previewStarted = false;
            }
            this.camera.release();
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // The torch comes on every time the activity resumes, not only at first launch.
        this.turnFlashOn();
        if(!this.glowApplied)
        {
            this.glowApplied = true;
            float gr = AppUtils.getGlowRadius();
            ((CustomerView) findViewById(R.id.signal)).enableGlow(gr);
            ((CustomerView) findViewById(R.id.battery)).enableGlow(gr);
            ((CustomerView) findViewById(R.id.timeDisplay)).enableGlow(gr);
            ((CustomerView) findViewById(R.id.date)).enableGlow(gr);
            ((CustomerView) findViewById(R.id.flash_btn)).enableGlow(gr);
            ((CustomerView) findViewById(R.id.settings)).enableGlow(gr);
            ((CustomerView) findViewById(R.id.camera)).enableGlow(gr);
            ((CustomerView) findViewById(R.id.light)).enableGlow(gr);
        }
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // 80% brightness with the screen kept on.
        windowParams.screenBrightness = 0.8f;
        getWindow().setAttributes(windowParams);
    }
    @Override
    public void onStart()
    {
        super.onStart();
        if (this.camera == null)
        {
            try
            {
                // Camera.open throws a RuntimeException when the camera is busy or unavailable;
                // the error is only logged and camera stays null.
                this.camera = Camera.open();
            }catch (RuntimeException localRuntimeException)
            {
                localRuntimeException.printStackTrace();
            }
        }
        // The preview starts before any surface is attached; surfaceChanged later stops it, sets
        // the size and display, and starts it again.
        if (!this.previewStarted)
            if (this.camera != null)
            {
                this.camera.startPreview();
                this.previewStarted = true;
            }
    }
    @Override
    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int format, int width, int height)
    {
        // the camera could not be opened
        if (this.camera == null)
            return;
        // The preview has to be stopped before its size is changed; onStart may already run it.
        if (this.surfaceConfigured || this.previewStarted)
            this.camera.stopPreview();
        try
        {
            // Picks a preview size in two passes, then applies it, attaches the holder and
            // restarts the preview.
            Camera.Parameters localParameters = this.camera.getParameters();
            if (localParameters != null)
            {
                List<Camera.Size> sizes = localParameters.getSupportedPreviewSizes();

                Camera.Size supportedSize = null;
                Camera.Size candidate;
                if (sizes != null)
                {
                    Iterator<Camera.Size> localIterator = sizes.iterator();

                    // prefer a size with the surface's aspect ratio and the closest height
                    candidate = null;
                    double minDiff = Double.MAX_VALUE;
                    for (double aspectRatio = (double) width / height;
                            localIterator.hasNext();)
                    {
                        supportedSize = localIterator.next();
                        // Pass one keeps only sizes whose width-to-height ratio is within 0.05 of
                        // the surface's, and among those takes the height nearest the surface
                        // height; ties keep the earlier size because the comparison is strict. A
                        // 1080x1920 portrait surface has a ratio of 0.5625, so a 1920x1080 size
                        // (about 1.78) is rejected.
                        if (!(Math.abs((double) supportedSize.width / supportedSize.height - aspectRatio) > 0.05D))
                            if (Math.abs(supportedSize.height - height) < minDiff)
                            {
                                minDiff = Math.abs(supportedSize.height - height);
                                candidate = supportedSize;
                            }
                    }

                    // Pass two runs when no size matched the ratio and takes the nearest height
                    // alone. For that 1920-high surface, 1920x1080 (a difference of 840) beats
                    // 1280x720 (a difference of 1200).
                    if (candidate == null)
                    {
                        minDiff = Double.MAX_VALUE;
                        Iterator<Camera.Size> itr = sizes.iterator();
                        while (itr.hasNext())
                        {
                            Camera.Size size = itr.next();
                            if (Math.abs(size.height - height) < minDiff)
                            {
                                minDiff = Math.abs(size.height - height);
                                candidate = size;
                            }
                        }
                    }
                } else {
                    candidate = null;
                }

                localParameters.setPreviewSize(candidate.width, candidate.height);
                this.camera.setParameters(localParameters);
                // An IOException here is caught below, which skips startPreview and leaves the
                // preview stopped.
                this.camera.setPreviewDisplay(paramSurfaceHolder);
                this.camera.startPreview();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Set even when the preview setup threw, so the next surface change stops the preview
        // first.
        this.surfaceConfigured = true;
    }
    /**
     * Nothing is done on surface creation or destruction: the camera opens in onStart, the preview
     * is set up in surfaceChanged, and onDestroy releases the camera.
     */
    @Override
    public void surfaceCreated(SurfaceHolder paramSurfaceHolder)
    {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
    {
    }
}
