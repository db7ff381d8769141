/*
 * One run's summary and track. DBHelper.AddRecord maps the fields column for column onto the
 * record and position tables, and GetRecords fills only ID, CreateTime, Name, RunTime and
 * Distance.
 */
package com.model;

import java.util.Date;
import java.util.List;

/**
 * One saved run: its summary and its track.
 */
public class RecordInfo {
    public int ID;
    public Date CreateTime;
    public String Name;
    public String RunTime;
    public double Distance;
    public int SpeedAvg;
    public int speedMax;
    public float BatteryTempAvg;
    public float BatteryTempMax;
    public float EscTempAvg;
    public float EscTempMax;
    public float MotorTempAvg;
    public float MotorTempMax;
    public float VolAvg;
    public float VolMax;
    public float VolMin;
    /**
     * Null unless a caller sets it; AddRecord needs it non-null.
     */
    public List<MyPosition> ListPosition;

    /**
     * AddRecord does not write ID; the database assigns the row id.
     */
    public RecordInfo(int id) {
        this.ID = id;
    }
}
