/*
 * Static helpers shared by the screens. Converters read Constant.IsMPH and Constant.IsFahrenheit
 * to turn kilometre and Celsius values into the chosen display units, and matching getters pick
 * the unit label from the same flags, so a value and its label agree. The rest format bytes, time
 * spans and rounding, compute list statistics and show a toast.
 */
package com.common;

import android.content.Context;
import android.graphics.Point;
import android.widget.Toast;

import com.model.ValueInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Utils {
	/***************************************************************************
	功能描述: 获取虚拟摇杆（或其他移动对象）改变的角度（0-360）
	参数说明：
	@param lastPoint 上一次对象的位置
	@param currentPoint 当前对象的位置
	返回值：移动对象的角度
	**************************************************************************/
	public static int GetAngle(Point lastPoint,Point currentPoint)
	{
		int dx=currentPoint.x-lastPoint.x;
		int dy=currentPoint.y-lastPoint.y;
		// atan2 gives -180 to 180 degrees with screen y growing downward; e.g. a move straight
		// right (dx=1, dy=0) gives 0, then 90 after the shift below, and straight up (dy=-1) gives
		// -90, then 270, then 360.
		int angle=(int)(Math.toDegrees(Math.atan2(dy, dx)));
		if(angle<0)
		{
		 angle+=360;
		}
		angle+=90;
		return angle;
	}
	
	
	public static String byte2HexStr(byte[] b)  
	{  
	    String hs="";
	    String stmp="";  
	    if(b!=null)
	    { 
	    	for (int n=0;n<b.length;n++)  
		    {  
		        // Masking with 0xFF stops negative bytes from sign-extending; single digits get a
		        // leading zero and colons go between bytes, so {0x0A, 0xFF} becomes "0A:FF", while
		        // a null array gives "NULL".
		        stmp = (Integer.toHexString(b[n] & 0xFF));  
		        if(stmp.length()==1)
		        {
		        	hs=hs+"0"+stmp;
		        }
		        else
		        {
		        	hs=hs+stmp;
		        }
		        if(n<b.length-1)
		        {
		        	hs+=":";
		        }  
		        
		    }  
	    }
	    else
	    {
	    	hs="NULL";
	    }
	    return hs.toUpperCase();  
	}
	
	public static float  GetTempValue(float ctemp)
	{
		if(Constant.IsFahrenheit)//转换为华氏度
		{
			// Input is Celsius; e.g. 70 becomes 158.
			return 32+ctemp*1.8f;
		}
		return ctemp;
	}
	/***************************************************************************
	 功能描述: 获取真正的速度值
	 参数说明：
	 @param kmh 已公里/小时的速度值
	 返回值：根据单位计算所得速度值
	**************************************************************************/
	public static double GetSpeedValue(double kmh )
	{
		if(Constant.IsMPH)
		{
			// Converts kilometres per hour to miles per hour; e.g. 100 becomes about 62.14.
			return kmh*0.6213712;
		}
		return kmh;
	}
	/***************************************************************************
	 功能描述: 获取真正的里程值
	 参数说明：
	 @param distance 以米为单位的里程值
	 返回值：根据单位计算所得里程值
	**************************************************************************/
	public static float GetMileValue(double distance )
	{
		if(Constant.IsMPH)
		{
			// Uses the same factor as speed, so the result keeps the caller's scale; DetailsDialog
			// divides by 1000 afterward.
			return (float) (distance*0.6213712);
		}
		return (float) distance;
	}

	/***************************************************************************
	 功能描述: 获取速度单位
	 返回值：速度单位
	**************************************************************************/
	public static String GetSpeedUnit()
	{
		if(Constant.IsMPH)
		{
			return Constant.MphUnit;
		}
		return Constant.KmhUnit;
	}
	/***************************************************************************
	 功能描述: 获取真正的里程单位
	 返回值：里程单位
	**************************************************************************/
	public static String GetDistanceUnit ()
	{
		if(Constant.IsMPH)
		{
			return Constant.MUnit;
		}
		return Constant.KmUnit;
	}	
	public static String GetTempUnit()
	{
		if(Constant.IsFahrenheit)
		{
			return Constant.FtempUnit;
		}
		return Constant.CtempUnit;
	}
	
	/***************************************************************************
		功能描述: 计算某一时间与当前时间的间隔
		参数说明：
		@param time需要计算的时间点
		返回值：时间间隔字符串（时:分:秒）
	**************************************************************************/
	public static String GetTimeDiff(Date time)
	{ 
		return GetTimeDiff(time,new Date());
	}
	
	public static String GetTimeDiff(Date time,Date time1)
	{
		long diff=time1.getTime()-time.getTime();
		long days = diff / (1000 * 60 * 60 * 24);
		 // Whole days are removed first and never printed, so hours stay under 24; e.g. 3,725,000
		 // ms gives "01:02:05".
		 long hours = (diff-days*(1000 * 60 * 60 * 24)) / (1000* 60 * 60);
        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)) / (1000* 60);
        long second = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)-minutes*(1000* 60)) / (1000);
        String str= ((hours < 10) ? ("0" + hours) : hours) + ":" + ((minutes < 10) ? ("0" + minutes) : minutes)
        + ":" + ((second < 10) ? ("0" + second) : second);
        return  str;
	}
	
	/***************************************************************************
	功能描述: 获取随机整数 
	参数说明：
	@param min 最小值
	@param max 最大值
	返回值：随机整数
	**************************************************************************/
	public static int GetRandomInt(int min,int max)
	{
		if (max <= min) return 0;
	    Random ra=new Random();
	    // The nextInt bound is exclusive, so the result lies in [min, max); e.g. 3 and 5 give 3 or
	    // 4.
	    return ra.nextInt(max-min)+min;
	}

	/***************************************************************************
	功能描述: 根据要保留的小数位数获取四舍五入后的值
	参数：
	@param data 要处理的数据
	@param decimal 要保留的小数位
	返回值：处理后的double
	**************************************************************************/
	public static double GetVisibleValue(double data,int decimal)
	{
		// Negative decimals count as 0; e.g. 3.14159 with 2 gives temp=100, round(314.159)=314,
		// then 3.14.
		int temp=(int)(Math.pow(10, (decimal<0?0:decimal))); 
		return (double)Math.round(data*temp)/(temp);
	}
	
	/***************************************************************************
	功能描述: 获取List中的最大值和平均值
	参数：
	@param list 列表数据
	返回值：最大值和平均值
	**************************************************************************/
	public static ValueInfo GetMaxAndAvg(List<Float> list)
	{
		ValueInfo result=new ValueInfo();
		if(list.size()>0)
		{
			float total=0;
			for(int i=0;i<list.size();i++)
			{
				float temp=list.get(i);
				total+=temp;
				// With <= an equal later value also replaces the max; values below ValueInfo's
				// initial Max never replace it.
				if(result.Max<=temp)
				{
					result.Max=temp;
				}
			}
			// e.g. [2, 4] gives 3; an empty list skips all this and returns the new ValueInfo
			// untouched.
			result.Average=total/list.size();
			return result;
		}
		else
		{
			return result;
		}
	}
	/***************************************************************************
	功能描述: 把时分秒转换成秒
	参数：
	@param time 时间点
	返回值：总共的秒
	**************************************************************************/
	public static long TimeToSecond(Date time)
	{
		Calendar cal=Calendar.getInstance();
		cal.setTime(time);
		// Only the time of day in the default time zone counts and the date is dropped; e.g.
		// 01:02:03 gives 3723.
		int hour=cal.get(Calendar.HOUR_OF_DAY);
		int minute=cal.get(Calendar.MINUTE);
		int second=cal.get(Calendar.SECOND);
		return hour*3600+minute*60+second;
	}
	public static void ShowTip(int string_id,Context context)
	{
		// Takes a string resource id, not text, and shows it briefly.
		Toast.makeText(context, string_id, Toast.LENGTH_SHORT).show();
	}
}
