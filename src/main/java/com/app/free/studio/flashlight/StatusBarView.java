/*
 * Status strip that registers itself with the shared StatusMonitor while attached. Each
 * updateSignal callback becomes a message for StatusHandler, which redraws the battery view's
 * symbol on the handler's thread.
 */
package com.app.free.studio.flashlight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.free.studio.status.SignalListener;
import com.app.free.studio.status.StatusMonitor;

public class StatusBarView extends RelativeLayout implements SignalListener
{

    private Context context;

    View batteryView;

    private Handler handler = new StatusHandler(this);
    private StatusMonitor statusMonitor = StatusMonitor.getInstance();

    // level symbols from lowest to highest
    static final char[] SYMBOLS = new char[]{')', '(', '\'', '&', '%', '$', '#'};

    public StatusBarView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        this.context = ctx;
    }
    @Override
    public final void updateSignal(int signalType, int signalStrength)
    {
        // Any update still queued is dropped so only the latest reading gets drawn. arg1 carries
        // the type and arg2 the strength, and arg2 is the value StatusHandler maps to a symbol.
        handler.removeMessages(100);
        Message msg = handler.obtainMessage(100, signalType, signalStrength);
        msg.sendToTarget();
    }
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Each attach re-registers with the shared monitor, and each detach unregisters it.
        this.statusMonitor.setListener(this);
        this.statusMonitor.register(context);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        this.statusMonitor.unregister(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.batteryView = this.findViewById(R.id.battery);
        this.findViewById(R.id.signal);
    }
}
