/*
 * Focusable, touchable list row that shows a name over a background, using the front image when
 * focused and the back image otherwise, plus a dns-g.png marker at the right when setted is true.
 * Focus arrives through focusChanged, which stores the flag and forces a redraw. A touch-down
 * gives this view focus through Base, keyed by its tag, then runs the current screen's ok action,
 * the same as the centre key.
 */
package com.lanrato.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.lanrato.Base;
import com.lanrato.util.Axis;
import com.brivetor.ImageCache;

public class DNSItem2 extends View implements Focus{
	
	private boolean focused;
	/**
	 * Stored only; neither drawing nor touch handling reads it.
	 */
	private boolean enable = true;
	private String back;
	private String front;
	private String icon;
	private String text;
	private String name;
	private String ip1;
	private String ip2;
	/**
	 * Only controls the marker; none of the setters invalidate, so a redraw must be requested
	 * after a change.
	 */
	private boolean setted;
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);	
	private Rect dst = new Rect();
	private Paint paint = new Paint();
	
	public DNSItem2(Context context) {
		super(context);
		paint.setAntiAlias(true);
		super.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View view,MotionEvent e){
				if(e.getAction() == MotionEvent.ACTION_DOWN){
					// The tag must be a String or null; any other type throws ClassCastException
					// here.
					Base.getInstance().setFocus((String)getTag());
					Base.getInstance().getCurScr().getKeyHandler().ok();
				} 
				// Returning true consumes every touch action, so this view receives the rest of
				// the gesture.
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
		// dst is reused: first as the full-view rectangle for the background, then overwritten for
		// the marker.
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
		
		if(focused){
			paint.setColor(0xffffffff);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(Axis.scaleY(40));			
		}else{
			paint.setColor(0xffacacac);			
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(Axis.scaleY(36));
		}

		//text
		if(name != null){
			// The baseline centres the ascent vertically: height/2 + |ascent|/2 - 2. For example,
			// height 100 and ascent -30 give 50 + 15 - 2 = 63.
			c.drawText(name, Axis.scaleX(70), super.getHeight() / 2 + Math.abs(paint.ascent()) / 2 -2, paint);
		}
		if(setted){
			// The marker is 45x32 design pixels, vertically centred, with its right edge 70 design
			// pixels in from the view's right edge.
			dst.left = super.getWidth() - Axis.scaleX(115);
			dst.top =  (super.getHeight() - Axis.scaleY(32)) / 2;
			dst.right = dst.left + Axis.scaleX(45);
			dst.bottom = dst.top + Axis.scaleY(32);	

			img = ImageCache.load("dns-g.png");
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp1() {
		return ip1;
	}

	public void setIp1(String ip1) {
		this.ip1 = ip1;
	}

	public String getIp2() {
		return ip2;
	}

	public void setIp2(String ip2) {
		this.ip2 = ip2;
	}

	public void setSetted(boolean setted) {
		this.setted = setted;
	}
	
}
