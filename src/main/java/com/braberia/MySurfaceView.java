/*
 * Draws a position trail on a SurfaceView. A worker thread reads positions one at a time from the
 * shared list in MainActivity.mStateInfo and turns each into a pixel offset from a center
 * position. It draws line segments onto an offscreen bitmap, then copies that bitmap to the
 * surface. When a new point leaves the central 80% of the view, the thread doubles Scale, rebuilds
 * the bitmap, resets the read cursor and replays the whole list. mWidth, mHeight and the
 * conversion factors are static, so they are shared by every instance.
 */
package com.braberia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galrivo.MainActivity;
import com.common.Constant;
import com.common.Utils;
import com.example.galrivo.R;
import com.model.MyPosition;

public class MySurfaceView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {
	private static final String TAG = "MySurfaceView";
	private static int mWidth = 0;
	private static int mHeight = 0;
	private final int KmPerDegreeLat=111;
	private  int KmPerDegreeLon;
	/**
	 * Pixels that one Scale unit spans: Scale km of ground covers 50 px.
	 */
	private final int DpPerScale=50;	
	private double Scale=Constant.MinScale;
	private Bitmap mBackground;
	private SurfaceHolder holder;
	public volatile Boolean mRunning;
	private Thread mThread;
	/**
	 * Holds the background, the scale bar and every segment drawn so far; each frame copies it
	 * whole to the surface.
	 */
	private Bitmap mTrailCache;
	private static MyPosition CenterPosition;
	public static Point CenterPoint;
	private static double lonPerDip;
	private static double latPerDip;
	/**
	 * Pixel end of the last drawn segment and the start of the next one.
	 */
	private Point LastPoint=null;
	private double LastAngle=0.0;
	private static int mCarOffset=25;
	
	
	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = this.getHolder();
		holder.addCallback(this);
		
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Reuses a size set by an earlier Init; otherwise falls back to a height of 700 and the
		// activity's window width.
		if (mWidth != 0)
		{
			Init(mHeight,mWidth);	
		}else
		{
			Init(700,MainActivity.mWindowWidth);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the worker exits at its next check.
		mRunning=false;

	}

	@Override
	public void run() {
		
		while(mRunning)
		{
			// Rebuilding on each pass clears the old trail and redraws the scale label for the
			// current Scale.
			if (mWidth != 0)
			{
				Init(mHeight,mWidth);	
			}
			
			//等待数据到来
			while (MainActivity.mStateInfo.ListPosition.size() == 0)
			{
				if (!mRunning)
					return;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			//等待第一个数据来初始化图层  位置
			MainActivity.mStateInfo.PositionOffset = 0;
			MyPosition baseline=GetPosition();
			SetCenterPosition(baseline);
			// The first segment starts at the view center, where the baseline position maps.
			LastPoint=CenterPoint;
			Paint p=new Paint();
			p.setColor(Color.YELLOW);//line color
			p.setStrokeWidth(3);
			//init end
					
			MyPosition model;	
			// Draws all positions already stored without posting; ends when GetPosition returns
			// null at the end of the list.
			for(;;)//draw loop
			{
				model = GetPosition();
				if (model == null)
					break;
				
				Point nowPos=GetPoint(model);
				Canvas c = new Canvas(mTrailCache);
				c.drawLine(LastPoint.x,LastPoint.y,nowPos.x,nowPos.y,p);
			
				LastPoint=nowPos;			
			}
			
			//show the trail drawn so far
			// lockCanvas gives null once the surface is destroyed.
			Canvas c = holder.lockCanvas();
			if (c != null)
			{
				c.drawBitmap(mTrailCache, 0, 0, null);		
				holder.unlockCanvasAndPost(c);
			}
									
			while(mRunning)
			{
				try{
					synchronized (holder)
					{
						// Gives null when no new position exists, because GetPoint catches the
						// exception from a null position.
						Point nowPos=GetPoint(GetPosition());//获取最新坐标
						if(nowPos!=null)
						{							
							// With mWidth 700, x must lie strictly between 70 and 630; otherwise
							// the loop breaks so the view can zoom out.
							if( nowPos.x> mWidth/10 && nowPos.x< mWidth/10*9 
									&& nowPos.y> mHeight/10 && nowPos.y< mHeight/10*9 )
							{
								// Repeated pixels are skipped, so no frame is posted for them.
								if(nowPos.x!=LastPoint.x|| nowPos.y!=LastPoint.y) 
								{
									Canvas cCache = new Canvas(mTrailCache);
									cCache.drawLine(LastPoint.x,LastPoint.y,nowPos.x,nowPos.y,p);
									
									Canvas c1 = holder.lockCanvas();
									c1.drawBitmap(mTrailCache, 0, 0, null);
									holder.unlockCanvasAndPost(c1);
									LastPoint=nowPos;			
								}	
							}
							else
							{
								break;
							}
						}else
						{			
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}					
					}					
				}
				catch(Exception e)
				{
					e.printStackTrace();					
				}			
			}
			// the trail left the inner area: zoom out and redraw
			if(mRunning)
			Scale*=2;
		}		

	}
	
	public void Start()
	{	
		// Callers stop the last thread first; it ends before the next begins, so only one thread
		// moves the position cursor.
		if (mThread != null)
		{
			try {
				// Returns only after the previous worker has seen mRunning cleared.
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Scale=Constant.MinScale;
		mThread=new Thread(this);
		// Set before start so run's loop does not exit at once.
		mRunning=true;
		mThread.start();
	}
	
	public void Stop()
	{
		mRunning=false;
	}
	
	
	public void Init(int height,int width){
		mWidth = width;
		mHeight = height;
		CenterPoint=new Point(mWidth/2,mHeight/2);				
		mTrailCache= Bitmap.createBitmap(mWidth,mHeight,Bitmap.Config.ARGB_8888);
		
		Bitmap bg=BitmapFactory.decodeResource(getResources(), Constant.ThemeBg);		
		
		Canvas c = new Canvas(mTrailCache);
		c.drawBitmap(bg, null, new Rect(0, 0, mWidth, mHeight), null);
		
		//add scale img and text
		int scale_text_offset=10;
		Paint pText = new Paint();
	    pText.setColor(Color.BLACK);
	    pText.setTextSize(20);
	    
		Bitmap b_scale=BitmapFactory.decodeResource(getResources(), R.drawable.scale);
		
		// The bar is 100 px, twice DpPerScale, so the label shows Scale*2 in the current unit.
		String s_scale=Utils.GetVisibleValue(Utils.GetSpeedValue(Scale*2.0),2)+" "+Utils.GetDistanceUnit();
		Rect txt_rect=new Rect();
		pText.getTextBounds(s_scale, 0, s_scale.length(), txt_rect);
		  
		c.drawBitmap(b_scale, null, new Rect(scale_text_offset, 40, scale_text_offset+100, 60), null);
		// Subtracting the bounds' left and top puts the glyphs' top edge at y=30; x is 10 px in
		// for MPH and 20 px otherwise.
		c.drawText(s_scale, (Constant.IsMPH?(scale_text_offset+10-txt_rect.left):(scale_text_offset+20-txt_rect.left)), 30-txt_rect.top, pText);
		
		
		// Null means the surface is not ready; the bitmap is kept and shown later.
		Canvas bc = holder.lockCanvas();
		if (bc != null)
		{
			bc.drawBitmap(mTrailCache, 0, 0, null);		
			holder.unlockCanvasAndPost(bc);
		}
	}
		
	
	public void SetCenterPosition(MyPosition baseline)
	{
		CenterPosition=baseline;
		// Longitude degrees shrink by cos(latitude): at 60° this is 111*0.5 = 55.5, which rounds
		// to 56.
		KmPerDegreeLon=(int) Math.round(KmPerDegreeLat*Math.cos(Math.toRadians(baseline.Latitude)));
		
		// Degrees per pixel: with Scale 1, latPerDip = 1/111/50 ≈ 0.00018.
		lonPerDip=Scale/KmPerDegreeLon/DpPerScale;//经度
		latPerDip=Scale/KmPerDegreeLat/DpPerScale;//维度
		
	}

	/**
	 * Rotates the bitmap about its center. Angles over 180 are first turned 180 into a same-size
	 * bitmap. The remainder is drawn into a bitmap whose width and height are swapped.
	 */
	Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree)

    {        
		Bitmap returnBm=null;
		if(orientationDegree==0)
		{
			returnBm=bm;			
		}
		else
		{
			int orientationDegree1=orientationDegree;
			Bitmap bm1=bm;
					
			if(orientationDegree1>180)			
			{				
				//先旋转180度
				 Matrix m = new Matrix();
				 m.setRotate(180, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
				 bm1=Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
				 
				Paint paint = new Paint();
				Canvas cCache = new Canvas(bm1);
				cCache.drawBitmap(bm, m, paint);
				
				orientationDegree1-=180;
												
			}
			 Matrix m = new Matrix();
			 m.setRotate(orientationDegree1, (float) bm1.getWidth() / 2, (float) bm1.getHeight() / 2);
			 returnBm=Bitmap.createBitmap(bm1.getHeight(), bm1.getWidth(), bm1.getConfig());
			 
			Paint paint = new Paint();
			Canvas cCache = new Canvas(returnBm);
			cCache.drawBitmap(bm1, m, paint);			
		}
		return returnBm;
	}
	
 	public static Point GetPoint(MyPosition pos)
 	{
 		Point P=null;
 		try
 		{
	 		int X=CenterPoint.x+(int)((pos.Longitude-CenterPosition.Longitude)/lonPerDip);
	 		// Subtracted because screen y grows downward while latitude grows northward; 0.001°
	 		// north at latPerDip 0.0002 is 5 px above center.
	 		int Y=CenterPoint.y-(int)((pos.Latitude-CenterPosition.Latitude)/latPerDip);	
	 		
	 		P=new Point(X,Y);
 		}catch(Exception ex)
 		{
 			
 		}
 		
 		// Stays null if pos or the center is missing.
 		return P;
 	
	}
 	
 	MyPosition GetPosition()
 	{
 		MyPosition position = null;
		// Advances the shared cursor and returns the next stored position, or null when the cursor
		// has reached the list's size.
		if (MainActivity.mStateInfo.PositionOffset < MainActivity.mStateInfo.ListPosition.size())
		{
				MainActivity.mStateInfo.PositionOffset++;
				position = MainActivity.mStateInfo.ListPosition.get(MainActivity.mStateInfo.PositionOffset - 1);
		}

		return position;
 	}
			

}
