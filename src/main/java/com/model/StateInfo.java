/*
 * Decodes telemetry packets into live readings and, while a run is active, accumulates speed,
 * sensor samples, distance and a GPS track. NewDataReceive checks each packet's XOR checksum, then
 * reads the type byte to decide whether sensor fields, GPS fields or both are present, updating
 * static counters and RealTimeActivity flags along the way. Start needs NowPosition already set by
 * a GPS packet, because it seeds the track with it and each later distance step is measured from
 * the track's last entry. Stop freezes the end time that GetRunningTime and GetAvgSpeed use.
 */
package com.model;

import android.graphics.Point;
import android.util.Log;

import com.galrivo.RealTimeActivity;
import com.common.Utils;
import com.braberia.MySurfaceView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class StateInfo {
    /**
     * 'S' and 'W' mark southern latitude and western longitude as negative.
     */
    private static final byte CODE_S = 'S';
    private static final byte CODE_W = 'W';
    private static final String TAG = "StateInfo";
    /**
     * Shared by every instance: ReceiveTotal counts packets passing the checksum, ReceiveValid
     * counts those carrying GPS, and ReceiveInvalidByteCount sums the lengths of failed packets.
     */
    public static int ReceiveTotal = 0;
    public static int ReceiveInvalidByteCount = 0;
    public static int ReceiveValid = 0;
    public static byte[] ReceiveLastError = null;
    public Date StartTime = null;
    public Date StopTime = null;
    public boolean Running = false;
    public int Speed = 0;
    public int MaxSpeed = 0;
    public double Distance = 0.0d;
    /**
     * While running, one sample is appended to each of the four lists per GPS packet, so they stay
     * the same length.
     */
    public List<Float> ListBatteryVol = null;
    public List<Float> ListBatteryTemp = null;
    public List<Float> ListMotorTemp = null;
    public List<Float> ListEscTemp = null;
    public float BatteryVol = 0.0f;
    public float BatteryTemp = 0.0f;
    public float MotorTemp = 0.0f;
    public float EscTemp = 0.0f;
    public MyPosition NowPosition = null;
    public List<MyPosition> ListPosition = new ArrayList<>();
    /**
     * Set to MySurfaceView.CenterPoint on Start and moved only when a kept track step maps to a
     * non-null point.
     */
    public Point PointNow = null;
    public int PositionOffset = 0;
    /**
     * 10 waypoints times 1200 steps gives 12000 entries, filling the array exactly.
     */
    public MyPosition[] DebugPosition = new MyPosition[12000];
    public int DebugIndex = 0;

    public StateInfo() {
        this.ListBatteryVol = new ArrayList<>();
        this.ListBatteryTemp = new ArrayList<>();
        this.ListMotorTemp = new ArrayList<>();
        this.ListEscTemp = new ArrayList<>();
        CreateDebugPosition();
    }

    // Interpolates 1200 points between each pair of consecutive waypoints (closed loop)
    void CreateDebugPosition() {
        MyPosition[] listPosition = {new MyPosition(116.1241d, 24.28175d), new MyPosition(116.1241d, 24.29485d), new MyPosition(116.1441d, 24.29485d), new MyPosition(116.1341d, 24.28175d), new MyPosition(116.1341d, 24.26825d), new MyPosition(116.1241d, 24.26825d), new MyPosition(116.1141d, 24.26825d), new MyPosition(116.1141d, 24.28175d), new MyPosition(116.1041d, 24.29485d), new MyPosition(116.1141d, 24.29485d)};
        for (int i = 0; i < 10; i++) {
            MyPosition last = listPosition[i];
            MyPosition now = listPosition[(i + 1) % 10];
            for (int j = 0; j < 1200; j++) {
                // The fraction (j+1)/1200 makes j=1199 land exactly on the next waypoint, so each
                // waypoint appears once as a segment's end; for i=9 the modulo wraps back to
                // waypoint 0.
                double lon = ((now.Longitude - last.Longitude) * (j + 1) / 1200.0d) + last.Longitude;
                double lat = ((now.Latitude - last.Latitude) * (j + 1) / 1200.0d) + last.Latitude;
                this.DebugPosition[(i * 1200) + j] = new MyPosition(lon, lat);
            }
        }
    }

    public void Init() {
        this.StartTime = null;
    }

    public void Start() {
        this.ListBatteryVol.clear();
        this.ListBatteryTemp.clear();
        this.ListMotorTemp.clear();
        this.ListEscTemp.clear();
        this.ListPosition.clear();
        // Gives the first GPS packet a previous point to measure distance from.
        this.ListPosition.add(this.NowPosition);
        this.Distance = 0.0d;
        this.MaxSpeed = 0;
        this.StartTime = new Date();
        this.Running = true;
        this.PointNow = MySurfaceView.CenterPoint;
    }

    public void Stop() {
        this.StopTime = new Date();
        this.Running = false;
        this.Speed = 0;
    }

    public void NewDataReceive(byte[] data) {
        if (!CheckData(data)) {
            ReceiveLastError = data;
            ReceiveInvalidByteCount += data.length;
            Log.e(TAG, "校验失败");
            return;
        }
        ReceiveTotal++;
        // Byte 2 is a type flag: 1 means GPS only, 2 sensors only, 3 both. The readings are signed
        // little-endian 16-bit values, and the voltage is in millivolts: bytes 0x70,0x2E give
        // 11888, which is 11.888 V.
        if (data[2] == 2 || data[2] == 3) {
            RealTimeActivity.StateNow = true;
            this.BatteryTemp = bytesToInt2(data, 15);
            this.EscTemp = bytesToInt2(data, 17);
            this.MotorTemp = bytesToInt2(data, 19);
            this.BatteryVol = bytesToInt2(data, 21) / 1000.0f;
        } else {
            RealTimeActivity.StateNow = false;
        }
        if (data[2] == 1 || data[2] == 3) {
            // SetGpsState is called only when the state changes.
            if (!RealTimeActivity.GpsNow) {
                RealTimeActivity.SetGpsState(true);
            }
            ReceiveValid++;
            double lon = GetLongitude(data);
            double lat = GetLatitude(data);
            this.NowPosition = new MyPosition(lon, lat);
            if (this.Running) {
                // The speed field is in hundredths, and integer division truncates: 2599 becomes
                // 25.
                this.Speed = bytesToInt2(data, 3) / 100;
                if (this.Speed > this.MaxSpeed) {
                    this.MaxSpeed = this.Speed;
                }
                // These are the latest sensor values, which may come from an earlier packet when
                // this one carries GPS only.
                this.ListBatteryVol.add(this.BatteryVol);
                this.ListBatteryTemp.add(this.BatteryTemp);
                this.ListMotorTemp.add(this.MotorTemp);
                this.ListEscTemp.add(this.EscTemp);
                MyPosition _last = this.ListPosition.get(this.ListPosition.size() - 1);
                double _distance = GetDistance(_last.Longitude, _last.Latitude, this.NowPosition.Longitude, this.NowPosition.Latitude);
                // Fixes less than 3 m from the last kept point add nothing to the track or
                // Distance, so jitter while standing still does not grow the distance.
                if (_distance >= 3.0d) {
                    Point temp = MySurfaceView.GetPoint(this.NowPosition);
                    if (temp != null) {
                        this.PointNow = temp;
                    }
                    this.Distance += _distance;
                    this.ListPosition.add(this.NowPosition);
                }
            }
            return;
        }
        // Any packet without GPS data marks GPS as lost.
        if (RealTimeActivity.GpsNow) {
            RealTimeActivity.SetGpsState(false);
        }
    }

    // The last byte is the XOR of all preceding bytes
    boolean CheckData(byte[] data) {
        // A packet shorter than the frame fails: its fields run to the voltage at bytes 21-22, with
        // the XOR byte after it.
        try {
            if (data.length < 24) {
                return false;
            }
            byte temp = data[0];
            // XORs every byte except the last, which must equal the result.
            for (int i = 1; i < data.length - 1; i++) {
                temp ^= data[i];
            }
            if (temp == data[data.length - 1]) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            Log.e(TAG, "CheckData ERROR:" + ex.getMessage());
            return false;
        }
    }

    public String GetRunningTime() {
        if (this.StartTime == null) {
            return "00:00:00";
        }
        if (this.Running) {
            return Utils.GetTimeDiff(this.StartTime);
        }
        // After Stop, the elapsed time stays fixed between StartTime and StopTime.
        return this.StopTime == null ? "00:00:00" : Utils.GetTimeDiff(this.StartTime, this.StopTime);
    }

    public int GetAvgSpeed() {
        // The "HH:mm:ss" string is rebuilt as a date on a fixed day for Utils.TimeToSecond. Metres
        // per second times 3.6 gives km/h, so 1800 m over 600 s is 3 m/s, or 10 km/h.
        String[] temp = GetRunningTime().split(":");
        Calendar calendar = new GregorianCalendar(2000, 1, 1, Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
        Date time = calendar.getTime();
        return (int) ((this.Distance / Utils.TimeToSecond(time)) * 3.6f);
    }

    // Haversine distance in metres
    public double GetDistance(double long1, double lat1, double long2, double lat2) {
        // Equatorial radius of WGS-84 in metres. As a check, 0.01 degree of latitude comes out at
        // about 1113 m.
        double radius = 6378137.0d;
        double radLat1 = (Math.PI * lat1) / 180.0d;
        double radLat2 = (Math.PI * lat2) / 180.0d;
        double a = radLat1 - radLat2;
        double b = ((long1 - long2) * Math.PI) / 180.0d;
        double sa2 = Math.sin(a / 2.0d);
        double sb2 = Math.sin(b / 2.0d);
        return 2.0d * radius * Math.asin(Math.sqrt((sa2 * sa2) + (Math.cos(radLat1) * Math.cos(radLat2) * sb2 * sb2)));
    }

    private static double GetLatitude(byte[] bytes) {
        double lat = bytesToInt4(bytes, 11);
        // A hemisphere letter comes before each 4-byte magnitude: the longitude letter is at byte
        // 5 with its value at bytes 6-9, and the latitude letter is at byte 10 with its value at
        // bytes 11-14. Values are in units of 1e-5 degree, so 2428175 is 24.28175.
        if (bytes[10] == CODE_S) {
            lat = -lat;
        }
        return lat / 100000.0d;
    }

    private static double GetLongitude(byte[] bytes) {
        double lon = bytesToInt4(bytes, 6);
        if (bytes[5] == CODE_W) {
            lon = -lon;
        }
        return lon / 100000.0d;
    }

    private static int bytesToInt2(byte[] bytes, int offset) {
        // Little-endian, two's complement: bytes 0x18,0xFC give 0xFC18 = 64536, which maps to
        // -1000.
        int ret = ((bytes[offset + 1] & 0xFF) << 8) | (bytes[offset] & 0xFF);
        if (ret >= 32768) {
            return ret - 65536;
        }
        return ret;
    }

    private static int bytesToInt4(byte[] bytes, int offset) {
        // Little-endian; each mask strips the sign extension that comes from shifting a negative
        // byte.
        return ((bytes[offset + 3] << 24) & 0xFF000000) | ((bytes[offset + 2] << 16) & 0xFF0000) | ((bytes[offset + 1] << 8) & 0xFF00) | (bytes[offset] & 0xFF);
    }
}
