/*
 * Builds and exchanges request/response packets over the shared PacketXfer link, using a 16-byte
 * little-endian header of request ID, total length, sequence number and flags. The constructor
 * fills in the header once; each send method then rewrites the length field and appends the
 * payload, and the file sender also overwrites the flag byte for each fragment. Each receive
 * method first reads a response header into the same buffer and checks its sequence number against
 * the one given at construction. It then reads the payload, whose first byte is the error code.
 * Results and the error code stay in fields, so getResponseErr is meaningful only after a receive
 * call.
 */
package com.meltaza.dr;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @note sequence number(逻辑请求序号)
 *       每个命令的 sequence number 与回应的 sequence number 是一致的
 * 
 * @note error code
 *       0 表示成功
 *       -1 表示失败
 *       -2 表示命令已跳过
 * 
 * @note 包头为 request ID(4字节) + total length(4字节) + sequence number(4字节)
 *       + flags(4字节), 之后为 data
 * 
 *       packetSize 为总长度, dataLength = packetSize - CMD_MIN_SIZE
 */
public class CmdPacket {
	private static final String TAG = "cmd_packet";
	private static final int CMD_MIN_SIZE = 16;
	private static final int FILE_FRAGMENT_SIZE = 8; //offset(4) + fragmentLength(4)

	/** 命令执行成功*/
	public static final byte ResponseErr_Success = 0;
	
	/** 命令执行失败*/
	public static final byte ResponseErr_Fail = -1;
	
	/** 命令已跳过*/
	public static final byte ResponseErr_CmdSkip = -2;

	/**
	 * Taken from BaseApplication at construction; every send and receive on this packet goes
	 * through it.
	 */
	private PacketXfer m_PacketXfer;

	/**
	 * Holds the outgoing header until a receive call overwrites it with the response header, so
	 * the flag byte that receiveFile reads later is the device's.
	 */
	private byte[] m_CmdHeader = new byte[CMD_MIN_SIZE];
	/**
	 * Total packet size written into header bytes 4-7; it starts as header-only and grows through
	 * SetInputDataLen.
	 */
	private int m_CmdSize = CMD_MIN_SIZE;
	private int m_SeqNum;
	/**
	 * Stays -1 until a response payload of at least one byte arrives, so a missing or mismatched
	 * response reads as failure.
	 */
	private int m_ResponseErr = -1;
	private byte[] m_ResponseData = null;
	/**
	 * Payload length from the last accepted response header; zero until one arrives.
	 */
	private int m_ResponseDataLen = 0;

	/**
	 * Stores each field low byte first; for example, requestID 0x0102 becomes the bytes 02 01 00
	 * 00. The length field starts at 16, which means a header-only command.
	 */
	CmdPacket(int requestID, int seqNum, int flags) {
		m_PacketXfer = BaseApplication.getPacketXfer();

		m_CmdHeader[0] = (byte)(requestID & 0xFF);
		m_CmdHeader[1] = (byte)((requestID >> 8) & 0xFF);
		m_CmdHeader[2] = (byte)((requestID >> 16) & 0xFF);
		m_CmdHeader[3] = (byte)((requestID >> 24) & 0xFF);

		m_CmdHeader[4] = (byte)(m_CmdSize & 0xFF);
		m_CmdHeader[5] = (byte)((m_CmdSize >> 8) & 0xFF);
		m_CmdHeader[6] = (byte)((m_CmdSize >> 16) & 0xFF);
		m_CmdHeader[7] = (byte)((m_CmdSize >> 24) & 0xFF);

		m_SeqNum = seqNum;
		m_CmdHeader[8] = (byte)(seqNum & 0xFF);
		m_CmdHeader[9] = (byte)((seqNum >> 8) & 0xFF);
		m_CmdHeader[10] = (byte)((seqNum >> 16) & 0xFF);
		m_CmdHeader[11] = (byte)((seqNum >> 24) & 0xFF);

		m_CmdHeader[12] = (byte)(flags & 0xFF);
		m_CmdHeader[13] = (byte)((flags >> 8) & 0xFF);
		m_CmdHeader[14] = (byte)((flags >> 16) & 0xFF);
		m_CmdHeader[15] = (byte)((flags >> 24) & 0xFF);
	}

	public void send() {
		Log.d(TAG, "send RequestID: " + GetRequestID(m_CmdHeader));

		m_PacketXfer.send(m_CmdHeader, CMD_MIN_SIZE);
	}

	public void sendByte(byte data) {
		Log.d(TAG, "send RequestID: " + GetRequestID(m_CmdHeader));

		// The size becomes 17, so the byte lands at index 16, right after the header.
		SetInputDataLen(1);
		byte[] cmd = new byte[m_CmdSize];

		System.arraycopy(m_CmdHeader, 0, cmd, 0, CMD_MIN_SIZE);
		cmd[m_CmdSize - 1] = data;

		m_PacketXfer.send(cmd, m_CmdSize);
	}

	public void sendArray(byte[] data) {
		Log.d(TAG, "send RequestID: " + GetRequestID(m_CmdHeader));

		// For a 3-byte array the length field becomes 19 and the data fills indexes 16 to 18.
		SetInputDataLen(data.length);
		byte[] cmd = new byte[m_CmdSize];

		System.arraycopy(m_CmdHeader, 0, cmd, 0, CMD_MIN_SIZE);
		System.arraycopy(data, 0, cmd, CMD_MIN_SIZE, data.length);

		m_PacketXfer.send(cmd, m_CmdSize);
	}

	public void sendString(String strData) {
		Log.d(TAG, "send RequestID: " + GetRequestID(m_CmdHeader));

		// Encoded with the platform default charset; one extra byte is reserved for the zero
		// terminator written at the last index.
		byte[] data = strData.getBytes();
		SetInputDataLen(data.length + 1);
		byte[] cmd = new byte[m_CmdSize];

		System.arraycopy(m_CmdHeader, 0, cmd, 0, CMD_MIN_SIZE);
		System.arraycopy(data, 0, cmd, CMD_MIN_SIZE, data.length);
		cmd[m_CmdSize - 1] = 0;

		m_PacketXfer.send(cmd, m_CmdSize);
	}

	// Returns false when the stream ends early or a write fails, so the file was not sent whole.
	public boolean sendFile(String path, InputStream is, long fileSize) {
		Log.d(TAG, "send RequestID: " + GetRequestID(m_CmdHeader));

		try {
		    // Fragments go straight to the link's stream rather than through send, so each one
		    // needs its own header written first.
		    OutputStream os = m_PacketXfer.getSendOutputStream();

		    byte[] subHesder = new byte[FILE_FRAGMENT_SIZE];
		    byte[] buf = new byte[4096];
		    byte[] pathData = path.getBytes();
		    // remaining bytes: zero-terminated path followed by file content
		    long len = pathData.length + 1L + fileSize;
		    long offset = 0;
		    int frameLen = 0;
		    boolean isFirst = true;

		    // Each pass sends one fragment: the 16-byte header with flag byte 0x02 if more
		    // fragments follow or 0x01 for the last, then an 8-byte sub-header of offset and
		    // length, then the payload. For 2,000,000 remaining bytes the first fragment has
		    // offset 0 and length 1048552, and the second has offset 1048552 and length 951448.
		    while (len != 0) {
		    	// a full fragment carries 1048552 payload bytes, 1 MiB with both headers
		    	if (len > 1048552) {
		    		m_CmdHeader[15] = 0x02;
		    		SetInputDataLen(1048552 + FILE_FRAGMENT_SIZE);
		    		// offset grows by the previous fragment's length before frameLen is replaced,
		    		// so it counts the bytes already sent.
		    		offset += frameLen;
		    		frameLen = 1048552;

		    		Log.d(TAG, "send file");
		    	} else {
		    		m_CmdHeader[15] = 0x01;
		    		SetInputDataLen((int)len + FILE_FRAGMENT_SIZE);
		    		offset += frameLen;
		    		frameLen = (int)len;
		    		Log.d(TAG, "send file last");
		    	}

		    	len -= frameLen;

		    	os.write(m_CmdHeader, 0, CMD_MIN_SIZE);
		    	// Offset and length are written low byte first; offsets count the path and its
		    	// terminator, not only file bytes.
		    	setInt((int)offset, subHesder, 0, 4);
		    	setInt(frameLen, subHesder, 4, 4);
		    	os.write(subHesder, 0, FILE_FRAGMENT_SIZE);

		    	int leftLen = frameLen;
		    	int accessLen = 0;
		    	// Only the first fragment carries the path and its zero terminator, and they use
		    	// up part of its payload length. Example: path "a" with a 10-byte file gives len
		    	// 12, which is one fragment leaving 10 bytes for file content.
		    	if (isFirst) {
		    		os.write(pathData, 0, pathData.length);
		    		os.write(0);
		    		isFirst = false;

		    		leftLen -= pathData.length + 1;
		    	}

		    	// Copies from the input stream in chunks of at most 4096 bytes until this
		    	// fragment's payload is complete.
		    	while (leftLen != 0) {
		    		accessLen = leftLen > buf.length ? buf.length : leftLen;
			    	accessLen = is.read(buf, 0, accessLen);
			    	os.write(buf, 0, accessLen);
			    	leftLen -= accessLen;
		    	}
		    }

		    // Flushed once, after the last fragment.
		    os.flush();

			Log.d(TAG, "send file eng");
			return true;
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return false;
		}
	}

	/**
	 * Use this when only the error code matters; the payload stays in m_ResponseData.
	 */
	public void receive() {
		reveiveHeader();

		receiveData();
	}

	/**
	 * Returns the last payload byte, which is the error code itself when the payload is one byte
	 * long; returns -1 when there is no payload.
	 */
	public byte receiveByte() {
		reveiveHeader();

		receiveData();

		byte result = -1;
		if (m_ResponseDataLen > 0) {
			Log.d(TAG, "result:" + m_ResponseData[m_ResponseDataLen -1]);
			result = m_ResponseData[m_ResponseDataLen - 1];
		}
		return result;
	}

	/**
	 * Returns the payload after the error-code byte, or null when there is only the error code or
	 * nothing at all.
	 */
	public byte[] receiveArray() {
		reveiveHeader();

		receiveData();

		byte[] result = null;
		if (m_ResponseData != null && m_ResponseDataLen > 1) {
			result = new byte[m_ResponseDataLen - 1];
			System.arraycopy(m_ResponseData, 1, result, 0, m_ResponseDataLen - 1);
		}

		return result;
	}

	/**
	 * Decodes the bytes after the error code as a little-endian number; for payload 00 10 27 the
	 * result is 0x2710, which is 10000. Returns -1 when there are no such bytes.
	 */
	public long receiveLong() {
		reveiveHeader();

		receiveData();

		long result = -1;
		if (m_ResponseData != null && m_ResponseDataLen > 1) {
			result = getLong(m_ResponseData, 1, m_ResponseDataLen - 1);
		}

		return result;
	}

	/**
	 * trim drops the trailing zero terminator along with surrounding whitespace, since it strips
	 * every character up to and including space.
	 */
	public String receiveString() {
		reveiveHeader();

		receiveData();

		String result = null;
		if (m_ResponseData != null && m_ResponseDataLen > 1) {
			result = new String(m_ResponseData, 1, m_ResponseDataLen - 1).trim();
		}

		return result;
	}

	/**
	 * Reads the error-code byte on its own and then streams the rest into the file instead of
	 * buffering it. Returns the error code on success, or -1 when the received length differs from
	 * fileSize (0 skips this check) or the file could not be written.
	 */
	public int receiveFile(File file, long fileSize) {
		reveiveHeader();

		byte[] buf = new byte[8192];
		byte[] subHeader = new byte[FILE_FRAGMENT_SIZE];
		int dataLen = m_ResponseDataLen;
		long recvLength = 0;
		int accessLen = 0;
		boolean skipHeader = false;
		// With no payload there is no error code to read, so the code already held is returned.
		if (m_ResponseDataLen < 1) {
			return m_ResponseErr;
		}
		if (m_PacketXfer.receive(buf, 1) != 1) {
			return m_ResponseErr;
		}
		m_ResponseErr = buf[0];
		--dataLen;

	    if (m_ResponseErr == ResponseErr_CmdSkip) {
			Log.e(TAG, "Sent command is skipped");
		} else if (m_ResponseErr != 0) {
			Log.e(TAG, "Response code: failure");
		}

		// A response that carries only the error code leaves the file unopened.
		if (dataLen < 1)
			return m_ResponseErr;

		OutputStream os = null;
		try {
			// If the file cannot be opened, the loop below still drains the response so the link
			// stays in step, and the method ends by returning -1.
			os = new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			Log.e(TAG, "", e);
		}

		// m_CmdHeader now holds the response header, so flag 0x01 or 0x02 means the payload is
		// fragmented and begins with the 8-byte offset/length sub-header.
		if (m_CmdHeader[15] == 0x01 || m_CmdHeader[15] == 0x02) {
			skipHeader = true;
		}
		
		while (true) {
			// At the end of the current fragment, stop unless its flag was 0x02; otherwise read
			// the next fragment header and expect another sub-header.
			if (accessLen == dataLen) {
				if (m_CmdHeader[15] != 0x02)
					break;
				reveiveHeader();
				accessLen = 0;
				dataLen = m_ResponseDataLen;
				skipHeader = true;
			}

			int expectLen = dataLen - accessLen;
			// Each read is capped by the 8192-byte buffer and by what remains of this fragment.
			expectLen = expectLen > buf.length ? buf.length : expectLen;

			int readLen = m_PacketXfer.receive(buf, expectLen);
			if (readLen == -1) {
				Log.d(TAG, "timeout");
				break;
			}
			
			// Only the first read of a fragment holds the sub-header, so only there are 8 bytes
			// left out of the file and of recvLength, while accessLen counts every byte read.
			int actualRecvLen = readLen;
			if (skipHeader) {
				actualRecvLen -= FILE_FRAGMENT_SIZE;
			}
			recvLength += actualRecvLen;
			
			accessLen += readLen;
			if (os != null) {
				int fileOffset = skipHeader ? FILE_FRAGMENT_SIZE : 0;
				try {
					os.write(buf, fileOffset, actualRecvLen);
				} catch (Exception e) {
					Log.e(TAG, "", e);
					try {
						os.close();
					} catch (Exception closeError) {
						Log.e(TAG, "", closeError);
					}
					os = null;
				}
			}

			if (skipHeader) {
				skipHeader = false; // only skip top fragment header
				System.arraycopy(buf, 0, subHeader, 0, FILE_FRAGMENT_SIZE);
			}
		}

		if (os != null) {
			try {
				os.flush();
				os.close();
			} catch (Exception e) {
				Log.e(TAG, "", e);
				os = null;
			}
		}

		// fileSize 0 accepts any length; otherwise the number of bytes written must match it
		// exactly.
		if (fileSize == 0 || recvLength == fileSize) {
			if (os != null)
				return m_ResponseErr;
		}

		Log.w(TAG, "fileLength: " + recvLength + " fileLengthCheck: " + fileSize);
		return -1;
	}

	/**
	 * On a short read or a sequence mismatch the previous m_ResponseDataLen is kept (zero on a
	 * fresh packet), so the following read takes no payload and the error code stays as it was.
	 */
	private void reveiveHeader() {
		int recvLen = m_PacketXfer.receive(m_CmdHeader, CMD_MIN_SIZE);
		if (recvLen != CMD_MIN_SIZE) {
			Log.e(TAG, "Device no response");
		} else if (getSeqNum(m_CmdHeader) != m_SeqNum) {
			Log.e(TAG, "Response sequence error");
		} else {
			m_ResponseDataLen = GetDataLength(m_CmdHeader);
			Log.d(TAG, "RequestID: " + GetRequestID(m_CmdHeader) + " length: " + m_ResponseDataLen);
		}
	}

	/**
	 * The first byte is the error code and stays inside m_ResponseData, which is why the receive
	 * helpers start at index 1.
	 */
	private void receiveData() {
		if (m_ResponseDataLen > 0) {
			m_ResponseData = new byte[m_ResponseDataLen];
			m_PacketXfer.receive(m_ResponseData, m_ResponseDataLen);
		}

		if (m_ResponseDataLen > 0) {
			m_ResponseErr = m_ResponseData[0];
		}
		 Log.d(TAG, "error code:" + m_ResponseErr);

		if (m_ResponseErr == ResponseErr_CmdSkip) {
			Log.e(TAG, "Sent command is skipped");
		} else if (m_ResponseErr != 0) {
			Log.e(TAG, "Response code: failure");
		}
	}

	public int getResponseErr() {
		return m_ResponseErr;
	}

	/**
	 * Rewrites only bytes 4-7; for datalen 5 the stored size is 21.
	 */
	private void SetInputDataLen(int datalen) {
		m_CmdSize = CMD_MIN_SIZE + datalen;

		m_CmdHeader[4] = (byte)(m_CmdSize & 0xFF);
		m_CmdHeader[5] = (byte)((m_CmdSize >> 8) & 0xFF);
		m_CmdHeader[6] = (byte)((m_CmdSize >> 16) & 0xFF);
		m_CmdHeader[7] = (byte)((m_CmdSize >> 24) & 0xFF);
	}

	private static int GetRequestID(byte[] header) {
		return ((header[3] & 0x0FF) << 24) | ((header[2] & 0x0FF) << 16) |
			((header[1] & 0x0FF) << 8) | (header[0] & 0x0FF);
	}

	private static int getSeqNum(byte[] header) {
		return ((header[11] & 0x0FF) << 24) | ((header[10] & 0x0FF) << 16) |
			((header[9] & 0x0FF) << 8) | (header[8] & 0x0FF);
	}

	/**
	 * Returns the total length minus 16, so a length field of 16 means no payload.
	 */
	private static int GetDataLength(byte[] header) {
		int packetSize = ((header[7] & 0x0FF) << 24) | ((header[6] & 0x0FF) << 16) |
		((header[5] & 0x0FF) << 8) | (header[4] & 0x0FF);
		return packetSize - CMD_MIN_SIZE;
	}

	private static long getLong(byte[] buf, int offset, int len) {
		long result = 0;
		for (int i=0; i<len; ++i) {
			result += ((long)(buf[offset + i] & 0xFF)) << (i*8);
		}
		return result;
	}

	/**
	 * Writes the lowest size bytes of value, low byte first; setInt(0x1234, dst, 0, 4) stores 34
	 * 12 00 00.
	 */
	private static void setInt(int value, byte[] dst, int offset, int size) {
		for (int i=0; i<size; ++i) {
			dst[offset + i] = (byte)(value & 0xFF);
			value >>= 8;
		}
	} 
}
