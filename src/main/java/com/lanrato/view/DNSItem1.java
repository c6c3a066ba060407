/*
 * Non-focusable list row that draws a name on the left and an IP address right-aligned on the
 * right, over a divider image along its bottom edge. Text positions and size are design
 * coordinates scaled through Axis. Either string may be null, which leaves that side empty.
 */
package com.lanrato.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.lanrato.util.Axis;
import com.brivetor.ImageCache;

public class DNSItem1 extends View{
	
	private String name;
	private String ip;
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);	
	private Rect dst = new Rect(); 
	private Paint paint = new Paint();

	public DNSItem1(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas c) {
		c.setDrawFilter(pfd);

		// The divider is stretched to the full width over the bottom 2 pixels, which are not
		// scaled.
		Bitmap img = ImageCache.load("dns_ip_bj.png");
		if(img != null){
			dst.left = 0;
			dst.top =  super.getHeight() - 2;
			dst.right = super.getWidth();
			dst.bottom = dst.top + 2;

			c.drawBitmap(img, null, dst, null); 
		}

		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(0xffacacac);
		paint.setTextSize(Axis.scaleY(36));

		if(name != null){
			c.drawText(name, Axis.scaleX(50), Axis.scaleY(64), paint);
		}
		if(ip != null){
			// Right alignment is width minus right padding minus text width; for example, 1000 -
			// 50 - 200 = 750.
			c.drawText(ip, super.getWidth() - Axis.scaleX(50) - paint.measureText(ip), Axis.scaleY(64), paint);
		}
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
}
