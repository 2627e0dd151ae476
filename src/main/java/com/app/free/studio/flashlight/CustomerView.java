/*
 * Text view that can draw a neon glow: a shadow layer in the glow color behind white stroked text,
 * painted several times to build it up. Glow settings come from layout attributes and can be
 * changed later through enableGlow and setGlowColor, each of which redraws the view.
 */
package com.app.free.studio.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.free.studio.util.AppUtils;

public class CustomerView extends TextView {

	private boolean useCustomFont;
	private boolean glowEnabled = false;
	private float glowRadius;
	private int glowColor;

	public CustomerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read without a namespace, and the alternate clock font is applied only
		// when useCutomer is true.
		useCustomFont = attrs.getAttributeBooleanValue(null, "useCutomer", false);
		if(useCustomFont)
			this.setTypeface(AppUtils.getClockFontAlt(context));

		this.glowColor = AppUtils.getNeonColor(context);

		glowEnabled = attrs.getAttributeBooleanValue(null, "useGlow", false);
		glowRadius = attrs.getAttributeFloatValue(null, "radius", AppUtils.getGlowRadius());
	}
	public CustomerView(Context context) {
		// This constructor leaves glow disabled and the glow color at zero; only the attribute
		// constructor picks up the saved neon color.
		super(context);
	}
	public final void enableGlow(float radius){
		glowEnabled = true;
		glowRadius = radius;
		this.invalidate();
	}
	public final void setGlowColor(int color)
	{
		this.glowColor = color;
		this.invalidate();
	}
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		this.setTypeface(null);
	}
	@Override
	protected void onDraw(Canvas paramCanvas){
		if(glowEnabled){
			Paint localPaint = this.getPaint();
			localPaint.setAntiAlias(true);
			localPaint.setColor(Color.WHITE);
			localPaint.setStyle(Paint.Style.STROKE);
			localPaint.setShadowLayer(this.glowRadius, 0, 0, this.glowColor);
			// draw several passes to strengthen the glow
			for(int i=0;i<6;++i)
				super.onDraw(paramCanvas);
		}else{
			super.onDraw(paramCanvas);
		}
	}
}
