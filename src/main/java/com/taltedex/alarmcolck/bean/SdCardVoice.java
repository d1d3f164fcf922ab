/*
 * Describes an audio file on storage: its path, play duration and title.
 */
package com.taltedex.alarmcolck.bean;

public class SdCardVoice {
    public String fileUrl;//sd卡音乐文件路径
    public int duration;//音乐播放时间
    public String title;//音乐名称
}
