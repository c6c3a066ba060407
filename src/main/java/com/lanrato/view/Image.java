/*
 * Plain view that stretches one bitmap over its whole area, taken either by name from ImageCache
 * or from a Bitmap given directly. The name takes priority: while img is set, image is ignored,
 * even if the cache returns null for that name. Neither setter invalidates, so a redraw must be
 * requested after a change.
 */
package com.lanrato.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.brivetor.ImageCache;

public class Image extends View{
	
	private String img;
	private Bitmap image;
	protected Rect dst = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);	

	public Image(Context context) {
		super(context);
	}

	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		c.setDrawFilter(pfd);
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();

		if(img != null){
			Bitmap bitmap = ImageCache.load(img); 
			if(bitmap != null){
				c.drawBitmap(bitmap, null, dst, null); 
			}
		}else if(image != null){
			c.drawBitmap(image, null, dst, null); 
		}
	}

	public void setImg(String img) {
		this.img = img;
	}


	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	
}
