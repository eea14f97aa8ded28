/*
 * Wraps every device command as a static synchronized method, so only one command is in flight at
 * a time. Each method first checks BaseApplication.isConnected, then builds a CommandPacket from a
 * fixed opcode, the shared sequence counter and 0. It sends a request, a string or a byte, and
 * reads the reply back as an int code, a string, raw bytes, a long, a file, or a result it does
 * not return. When the device is not connected, no packet is built. The method then returns -1, ""
 * or 0 depending on its return type.
 */
package com.meltaza.dashcam;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

// Each call sends one numbered command packet to the device, tagged with an increasing sequence number.
public class DeviceService
{

	/**
	 * This counter is shared by all commands. It is only touched inside static synchronized
	 * methods, which all hold the class lock, so two packets never get the same value until the
	 * int wraps from Integer.MAX_VALUE to Integer.MIN_VALUE.
	 */
	private static int sequence = 0;

	/**
	 * Returns -1 when disconnected rather than 0. A caller can therefore tell "not sent" apart
	 * from any reply code the device might give.
	 */
	public static synchronized int formatSdCard()
	{
		if (!isAvailable())
		{
			return -1;
		}
		// The post-increment gives this packet the current value and advances the counter for the
		// next one. A counter at 5 tags this packet 5 and leaves 6.
		CommandPacket packet = new CommandPacket(216, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	/**
	 * Every public method checks this gate before it creates a packet, so a disconnected call
	 * costs no sequence number.
	 */
	private static boolean isAvailable()
	{
		return BaseApplication.isConnected();
	}

	/**
	 * Fetches the clip's thumbnail into the file, with no size check. When not connected, it
	 * returns 0 without touching the device or the file.
	 */
	public static synchronized int fetchThumbnail(String path, File file)
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(122, sequence++, 0);
		packet.sendString(path);
		return packet.receiveToFile(file, 0L);
	}

	/**
	 * Works like fetchThumbnail for the clip itself, and fails unless the file received has the
	 * given size.
	 */
	public static synchronized int downloadFile(String path, File file,
			long size)
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(121, sequence++, 0);
		packet.sendString(path);
		return packet.receiveToFile(file, size);
	}

	/**
	 * Returns "" both when disconnected and when the device replies with an empty string. Callers
	 * cannot tell the two cases apart.
	 */
	public static synchronized String getSsid()
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(1, sequence++, 0);
		packet.sendRequest();
		return packet.getStringResult();
	}

	/**
	 * The int is cast to byte, so only its low 8 bits reach the device. For example, 300 is sent
	 * as 44. The reply is read by fetchResult but not returned to the caller, as with every void
	 * setter here.
	 */
	public static synchronized void setVoiceRecord(int voiceRecord)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(102, sequence++, 0);
			packet.sendByte((byte) voiceRecord);
			packet.fetchResult();
		}
	}

	public static synchronized void setSsid(String ssid)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(2, sequence++, 0);
			packet.sendString(ssid);
			packet.fetchResult();
		}

	}

	/**
	 * The annotation only silences the lint warning about the missing Locale. The format still
	 * uses the default locale and time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static synchronized void setTime(Date time)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(203, sequence++, 0);
			// HH gives a 24-hour clock, so half past two in the afternoon is sent as 14:30:00
			// after the year/month/day part.
			packet.sendString(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(time));
			packet.fetchResult();
		}
	}

	public static synchronized String getPassword()
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(3, sequence++, 0);
		packet.sendRequest();
		return packet.getStringResult();
	}

	public static synchronized void setResolution(int resolution)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(104, sequence++, 0);
			packet.sendByte((byte) resolution);
			packet.fetchResult();
		}
	}

	public static synchronized void setPassword(String password)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(4, sequence++, 0);
			packet.sendString(password);
			packet.fetchResult();
		}
	}

	public static synchronized int deleteFile(String path)
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(118, sequence++, 0);
		packet.sendString(path);
		return packet.getResultCode();
	}

	public static synchronized String getIpAddress()
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(12, sequence++, 0);
		packet.sendRequest();
		byte[] bytes = packet.getPayload();
		if (bytes != null)
		{
			StringBuilder ip = new StringBuilder();

			for (int i = bytes.length - 1; i >= 0; --i)
			{
				int b = bytes[i] & 255;
				ip.append(b);
				if (i != 0)
				{
					ip.append('.');
				}
			}
			return ip.toString();
		} else
		{
			return "";
		}
	}

	public static synchronized void setTimestamp(int timestamp)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(109, sequence++, 0);
			packet.sendByte((byte) timestamp);
			packet.fetchResult();
		}
	}

	/**
	 * Bytes are reversed like in getIpAddress and printed in hex without padding. For example,
	 * bytes {0x0a, 0xff} give "ff:a", not "ff:0a".
	 */
	public static synchronized String getMacAddress()
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(13, sequence++, 0);
		packet.sendRequest();
		byte[] bytes = packet.getPayload();
		if (bytes != null)
		{
			StringBuilder mac = new StringBuilder();

			for (int i = bytes.length - 1; i >= 0; --i)
			{
				int b = bytes[i] & 255;
				mac.append(Integer.toHexString(b));
				if (i != 0)
				{
					mac.append(':');
				}
			}
			return mac.toString();
		} else
		{
			return "";
		}
	}

	/**
	 * DownloadTask and FileListTask split the reply on commas. DownloadTask reads the second field
	 * as the file size.
	 */
	public static synchronized String getFileInfo(String path)
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(129, sequence++, 0);
		packet.sendString(path);
		return packet.getStringResult();
	}

	public static synchronized void setRecordTime(int recordTime)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(111, sequence++, 0);
			packet.sendByte((byte) recordTime);
			packet.fetchResult();
		}
	}

	/**
	 * Like the other int getters, this returns 0 when disconnected, which is the same value as a
	 * device reply of 0.
	 */
	public static synchronized int getVoiceRecord()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(101, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	/**
	 * Sends the path as a string payload and returns the device's result code.
	 */
	public static synchronized int playFile(String path)
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(132, sequence++, 0);
		packet.sendString(path);
		return packet.getResultCode();
	}

	public static synchronized void setExposure(int exposure)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(113, sequence++, 0);
			packet.sendByte((byte) exposure);
			packet.fetchResult();
		}
	}

	public static synchronized int getResolution()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(103, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized void setVideoOverride(int videoOverride)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(117, sequence++, 0);
			packet.sendByte((byte) videoOverride);
			packet.fetchResult();
		}
	}

	public static synchronized int getRecordingState()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(105, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized void setTimeFormat(int timeFormat)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(205, sequence++, 0);
			packet.sendByte((byte) timeFormat);
			packet.fetchResult();
		}
	}

	public static synchronized int startRecording()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(106, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized void setGSensor(int gsensor)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(207, sequence++, 0);
			packet.sendByte((byte) gsensor);
			packet.fetchResult();
		}
	}

	/**
	 * Unlike startRecording, this method returns nothing, so a caller cannot see whether the
	 * device stopped.
	 */
	public static synchronized void stopRecording()
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(107, sequence++, 0);
			packet.sendRequest();
			packet.fetchResult();
		}
	}

	public static synchronized void setLcdAutoShutdown(int lcdAutoShutdown)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(209, sequence++, 0);
			packet.sendByte((byte) lcdAutoShutdown);
			packet.fetchResult();
		}
	}

	public static synchronized int getAlarm()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(108, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized void setSpeaker(int speaker)
	{
		if (isAvailable())
		{
			CommandPacket packet = new CommandPacket(211, sequence++, 0);
			packet.sendByte((byte) speaker);
			packet.fetchResult();
		}
	}

	public static synchronized int getRecordTime()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(110, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int getExposure()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(112, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int getFlags()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(116, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	/**
	 * Both listing calls return a comma-separated name list. FileListTask picks between them by
	 * emergencyMode.
	 */
	public static synchronized String getVideoList()
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(127, sequence++, 0);
		packet.sendRequest();
		return packet.getStringResult();
	}

	public static synchronized String getEmergencyList()
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(128, sequence++, 0);
		packet.sendRequest();
		return packet.getStringResult();
	}

	public static synchronized int enterLiveMode()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(130, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int leaveLiveMode()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(131, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int stopPlayFile()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(133, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int getDeviceState()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(201, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int getTimeFormat()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(204, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int getGSensor()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(206, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int getLcdAutoShutdown()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(208, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	public static synchronized int getOptionValue()
	{
		if (!isAvailable())
		{
			return 0;
		}
		CommandPacket packet = new CommandPacket(210, sequence++, 0);
		packet.sendRequest();
		return packet.getResultCode();
	}

	/**
	 * Returns -1L when disconnected, as getFreeSpace does. The value from the device is read as a
	 * long.
	 */
	public static synchronized long getTotalSpace()
	{
		if (!isAvailable())
		{
			return -1L;
		}
		CommandPacket packet = new CommandPacket(213, sequence++, 0);
		packet.sendRequest();
		return packet.getLongResult();
	}

	public static synchronized long getFreeSpace()
	{
		if (!isAvailable())
		{
			return -1L;
		}
		CommandPacket packet = new CommandPacket(214, sequence++, 0);
		packet.sendRequest();
		return packet.getLongResult();
	}

	public static synchronized String getFirmwareVersion()
	{
		if (!isAvailable())
		{
			return "";
		}
		CommandPacket packet = new CommandPacket(215, sequence++, 0);
		packet.sendRequest();
		return packet.getStringResult();
	}

}
