/*
 * Focusable, touchable button drawn as a back or front image filling the view, depending on focus,
 * with either a centred text label or a centred icon on top. Text wins when both are set.
 * focusChanged stores the flag and redraws. A touch-down gives this view focus through Base, keyed
 * by its tag, then runs the current screen's ok action.
 */
package com.lanrato.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.lanrato.Base;
import com.lanrato.util.Axis;
import com.brivetor.ImageCache;

public class FButton4 extends View implements Focus{
	
	private boolean focused;
	/**
	 * Stored only; neither drawing nor touch handling reads it.
	 */
	private boolean enable = true;
	private String back;
	private String front;
	private String icon;
	private String text;
	/**
	 * Icon size in design pixels, scaled through Axis when drawn.
	 */
	private int dw;
	private int dh;
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);	
	private Rect dst = new Rect();
	private Paint paint = new Paint();
	public FButton4(Context context) {
		super(context);
		paint.setAntiAlias(true);
		super.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View view,MotionEvent e){
				if(e.getAction() == MotionEvent.ACTION_DOWN){
					// The tag must be a String or null, otherwise this cast throws; returning true
					// below consumes the whole gesture.
					Base.getInstance().setFocus((String)getTag());
					Base.getInstance().getCurScr().getKeyHandler().ok();
				} 
				return true;
			} 
		});
	}

	@Override
	public void focusChanged(boolean focused) {
		this.focused = focused;
		super.invalidate();
	}
	
	public void setBack(String back) {
		this.back = back;
	}

	public void setFront(String front) {
		this.front = front;
	}
	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		
		c.setDrawFilter(pfd);
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		
		
		Bitmap img;
		if(focused){			
			img = ImageCache.load(front);
			if(img != null){				
				c.drawBitmap(img, null, dst, null); 
			}
			
		} else {			
			img = ImageCache.load(back);
			if(img != null){				
				c.drawBitmap(img, null, dst, null); 
			}			
		}
		
		if(text != null){
			// Text size is half the view height and is not scaled by Axis, so it follows the
			// laid-out size.
			paint.setTextSize(super.getHeight() * 0.5f);
			paint.setColor(0xffffffff);

			int w = (int)paint.measureText(text);
			// Centres the text horizontally by its measured width, and vertically by placing the
			// baseline (ascent - descent)/2 below mid-height. For example, height 80, ascent 30
			// and descent 8 give 40 + 11 = 51.
			c.drawText(text, (super.getWidth() - w) / 2 , super.getHeight() / 2 + (Math.abs(paint.ascent()) - Math.abs(paint.descent())) / 2 , paint);
		}else
		if(icon != null){
			// Centres the icon; for example, width 200 and dw 60 at 1:1 scale give left 70.
			int left = (super.getWidth() - Axis.scaleX(dw)) / 2;
			int top =  (super.getHeight() - Axis.scaleY(dh)) / 2;
			
			dst.left = left;
			dst.top = top;
			dst.right = dst.left + Axis.scaleX(dw);
			dst.bottom = dst.top + Axis.scaleY(dh);	
			
			img = ImageCache.load(icon);
			if(img != null){
				c.drawBitmap(img, null, dst, null); 
			}
		}
		
		
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	
	public String getIcon() {
		return icon;
	}
	
}
