/*
 * Holds one alarm's settings and runtime state, and carries it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed sequence, and the protected Parcel
 * constructor reads them back in that same sequence. CREATOR rebuilds instances from a Parcel
 * through that constructor. nextTimeHint and titleType are not written, so a copy rebuilt from a
 * parcel carries their default values.
 */
package com.taltedex.alarmcolck.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmMessage implements Parcelable {
    public long id;
    public int year;//闹钟年
    public int month;//闹钟月
    public int day;//闹钟日
    public int hour;
    public int minute;
    public int second;
    public String label;//闹钟名称
    public String repetition; // 重复，以一周的形式来记录
    public int remind;//提醒时间
    public int remindLaterNum = 5;//稍后提醒  延后
    public int ringsNum = 0; //循环次数
    public String bellPath; //铃声路径
    public boolean shake; //震动
    public boolean open;//闹钟是否启动（能用）
    public boolean workClock = false;//是否为上班闹钟
    public boolean isDelClock = false;//形式显示闹钟时是否显示删除
    public String alarmBell = null;//闹钟铃声用户给的名称
    public int position;
    /**
     * Starts as placeholder text until a real value is assigned; unlike nextTimeHint, it is
     * parceled.
     */
    public String keepingTime = "计算中";
    /**
     * Not written to the parcel, so an unparceled copy always has the empty default here.
     */
    public String nextTimeHint = "";//记录闹钟下次时间
    public long startTime;//闹钟开始运行的时间
    public boolean intervalClock = false;//是否为间隔闹钟
    public boolean notRingFlag;
    public long futureTimeInterval;
    /**
     * Also left out of the parcel, so it resets to the empty string after unparceling.
     */
    public String titleType = "";
    public long creatTime = 0;//闹钟创建的时间戳
    public String uuid = "";//闹钟的唯一标记
    public String syncState = "";//闹钟的同步状态
    public long devID = -1L;//闹钟的设备ID
    public long updateSkipTime = 0;//闹钟的更新时间
    public long serverUpdateTime = -1;//最新的服务器时间

    public AlarmMessage() {
    }

    /**
     * Availability depends only on the open flag; no other field, such as the date or repetition,
     * is checked.
     */
    public boolean isCanUse() {
        return open;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, the only special content this
        // flag reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, since a
        // parcel has no field names; a field added, dropped or moved on one side only shifts every
        // later read.
        dest.writeLong(this.id);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.second);
        dest.writeString(this.label);
        dest.writeString(this.repetition);
        dest.writeInt(this.remind);
        dest.writeInt(this.remindLaterNum);
        dest.writeInt(this.ringsNum);
        dest.writeString(this.bellPath);
        // Booleans travel as one byte, 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.shake ? (byte) 1 : (byte) 0);
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        dest.writeByte(this.workClock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelClock ? (byte) 1 : (byte) 0);
        dest.writeString(this.alarmBell);
        dest.writeInt(this.position);
        dest.writeString(this.keepingTime);
        dest.writeLong(this.startTime);
        dest.writeByte(this.intervalClock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notRingFlag ? (byte) 1 : (byte) 0);
        dest.writeLong(this.futureTimeInterval);
        dest.writeLong(this.creatTime);
        dest.writeString(this.uuid);
        dest.writeString(this.syncState);
        dest.writeLong(this.devID);
        dest.writeLong(this.updateSkipTime);
        dest.writeLong(this.serverUpdateTime);
    }

    /**
     * Reads in the same order as writeToParcel. It is protected, so other code builds instances
     * through CREATOR or the no-argument constructor.
     */
    protected AlarmMessage(Parcel in) {
        this.id = in.readLong();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.second = in.readInt();
        this.label = in.readString();
        this.repetition = in.readString();
        this.remind = in.readInt();
        this.remindLaterNum = in.readInt();
        this.ringsNum = in.readInt();
        this.bellPath = in.readString();
        this.shake = in.readByte() != 0;
        this.open = in.readByte() != 0;
        this.workClock = in.readByte() != 0;
        this.isDelClock = in.readByte() != 0;
        this.alarmBell = in.readString();
        this.position = in.readInt();
        this.keepingTime = in.readString();
        this.startTime = in.readLong();
        this.intervalClock = in.readByte() != 0;
        this.notRingFlag = in.readByte() != 0;
        this.futureTimeInterval = in.readLong();
        this.creatTime = in.readLong();
        this.uuid = in.readString();
        this.syncState = in.readString();
        this.devID = in.readLong();
        this.updateSkipTime = in.readLong();
        this.serverUpdateTime = in.readLong();
    }

    /**
     * Android finds this static field by name when it unparcels an AlarmMessage, including arrays
     * of them.
     */
    public static final Creator<AlarmMessage> CREATOR = new Creator<AlarmMessage>() {
        @Override
        public AlarmMessage createFromParcel(Parcel source) {
            return new AlarmMessage(source);
        }

        @Override
        public AlarmMessage[] newArray(int size) {
            // The array is only allocated; each slot stays null until the framework fills it.
            return new AlarmMessage[size];
        }
    };
}
