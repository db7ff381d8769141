/*
 * Holds app-wide unit labels, display-unit switches and alarm thresholds as static fields, which
 * Utils reads to convert and label values and AlarmSettingDialog reads and overwrites.
 */
package com.common;

import com.example.galrivo.R;

import java.text.SimpleDateFormat;

public class Constant {
	public final static double MinScale = 0.05;
	public final static String MphUnit = "MPH";
	public final static String KmhUnit = "KM/H";
	public final static String KmUnit = "Km";
	public final static String MUnit = "Miles";
	public final static String CtempUnit="℃";
	public final static String FtempUnit="℉";
	public static boolean IsMPH=false;//距离单位是否是英里
	public static boolean IsFahrenheit=false;//华氏度
	public static SimpleDateFormat TimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//全局时间格式
	
	/**
	 * Defaults are in seek-bar progress units; AlarmSettingDialog replaces them when a slider is
	 * released, and the temperatures here stay in Celsius whatever the display unit.
	 */
	public static int AlarmBatteryVol=20;
	public static int AlarmBatteryTemp=70;
	public static int AlarmMotorTemp=70;
	public static int AlarmEscTemp=70;
	public static boolean AlarmSpeaker=true;
	
	 public static int ThemeIcon=R.drawable.ship;
	 public static int ThemeBg=R.drawable.bg_sea;
}
