/*
 * Builds a 16-byte little-endian command header, sends it over the shared device connection either
 * alone or with a string or single-byte body, and then reads the response. Each reading method
 * first calls receiveHeader, which replaces the header array with the response header and sets
 * responseLength. processResponse, or receiveToFile's own loop, then consumes the body, so each
 * send is paired with one of these reads. The first body byte is a signed status kept in
 * errorCode. The getters strip that byte and decode the rest, while receiveToFile streams the body
 * to a file, possibly in several parts.
 */
package com.meltaza.dashcam;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CommandPacket {

    /**
     * Fetched from the application at construction; every send and read goes through it.
     */
    private DeviceConnection transport;

    /**
     * Holds the outgoing request header until receiveHeader overwrites it with the response
     * header, whose byte 15 then drives receiveToFile's part handling.
     */
    private byte[] header;

    // The last received body
    private byte[] payload;

    // Byte count of the last received body
    private int responseLength;

    // Sequence number of the request, which the response repeats
    private int sequence;

    // Byte count for the request
    private int length;

    /**
     * Status from the first body byte, read as a signed byte; it stays -1 until a body arrives,
     * and -2 marks a skipped command.
     */
    private int errorCode;

    /**
     * Header layout: bytes 0-3 requestId, 4-7 total length including the header, 8-11 sequence,
     * 12-15 flags. For example, requestId 0x0102 is stored as 0x02, 0x01, 0x00, 0x00.
     */
    CommandPacket(int requestId, int sequence, int flags) {
        transport = BaseApplication.getConnectionManager();
        length = 16;
        header = new byte[16];
        errorCode = -1;
        payload = null;
        responseLength = 0;
        // Each 32-bit field is split low byte first; length starts at 16 for a header-only request
        // and setLength rewrites it.
        header[0] = (byte)(requestId&0xFF);
        header[1] = (byte)((requestId>>8)&0xFF);
        header[2] = (byte)((requestId>>16)&0xFF);
        header[3] = (byte)((requestId>>24)&0xFF);
        header[4] = (byte)(length&0xFF);
        header[5] = (byte)((length>>8)&0xFF);
        header[6] = (byte)((length>>16)&0xFF);
        header[7] = (byte)((length>>24)&0xFF);
        this.sequence = sequence;
        header[8] = (byte)(sequence&0xFF);
        header[9] = (byte)((sequence>>8)&0xFF);
        header[10] = (byte)((sequence>>16)&0xFF);
        header[11] = (byte)((sequence>>24)&0xFF);
        header[12] = (byte) (flags&0xFF);
        header[13] = (byte) ((flags>>8)&0xFF);
        header[14] = (byte) ((flags>>16)&0xFF);
        header[15] = (byte) ((flags>>24)&0xFF);
    }

    /**
     * Rewrites bytes 4-7 with the header plus body size; for example, a 3-byte body gives 19,
     * stored as 0x13, 0, 0, 0.
     */
    private void setLength(int dataLength){
        length = 16 + dataLength;
        header[4] = (byte)(length&0xFF);
        header[5] = (byte)((length>>8)&0xFF);
        header[6] = (byte)((length>>16)&0xFF);
        header[7] = (byte)((length>>24)&0xFF);
    }

    /**
     * Overwrites the request header with the response header, read in as many reads as the link
     * takes. If fewer than 16 bytes come or bytes 8-11 do not match, responseLength keeps its
     * previous value.
     */
    private void receiveHeader() {
        byte[] received = readBody(16);
        // The count can be under 16 when the link stops early, and only those bytes replace the
        // start of the header.
        int count = received.length;
        System.arraycopy(received, 0, header, 0, count);
        if (count != 16) {
            Log.e("cmd_packet", "Device no response");
            return;
        }
        if (CommandPacket.readSequence(header) != this.sequence) {
            Log.e("cmd_packet", "Response sequence error");
            return;
        }
        // Example: bytes 4-7 of 0x15, 0, 0, 0 announce 21 bytes in total, so 5 body bytes follow.
        responseLength = CommandPacket.readLength(header);
        Log.d("cmd_packet", "RequestID: " + CommandPacket.readRequestId(header) + " length: " + responseLength);
    }

    // Load the content in the matched response.
    private void processResponse() {
        if (responseLength > 0) {
            // The actual count replaces the announced one, so later indexing stays inside a short
            // read.
            payload = readBody(responseLength);
            responseLength = payload.length;
        }
        if (responseLength > 0) {
            // Only a non-empty body replaces errorCode, so a header-only response leaves the
            // previous status.
            errorCode = payload[0];
        }
        Log.d("cmd_packet", "error code:" + errorCode);
        if (errorCode == -2) {
            Log.e("cmd_packet", "Sent command is skipped");
            return;
        }
        if (errorCode != 0) {
            Log.e("cmd_packet", "Response code: failure");
        }
    }

    // Reads up to the announced number of bytes, growing only with the data actually received.
    private byte[] readBody(int announced) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Example: an announced 20000 is read in chunks of at most 8192, 8192 and 3616 bytes, and
        // a zero or negative count stops early with what has arrived; an announced 0 returns an
        // empty array.
        byte[] chunk = new byte[Math.min(8192, announced)];
        int total = 0;
        while (total < announced) {
            int count = transport.readControl(chunk, Math.min(chunk.length, announced - total));
            if (count <= 0) {
                break;
            }
            received.write(chunk, 0, count);
            total += count;
        }
        return received.toByteArray();
    }

    private static int readRequestId(byte[] header) {
        // Reassembles the little-endian requestId, the inverse of the constructor's packing.
        return (header[3] & 0xFF) << 24 | (header[2] & 0xFF) << 16 | (header[1] & 0xFF) << 8 | (header[0] & 0xFF);
    }

    private static int readLength(byte[] header) {
        // Subtracts the 16 header bytes, so the result is the body length.
        return ((header[7] & 0xFF) << 24 | (header[6] & 0xFF) << 16 | (header[5] & 0xFF) << 8 | (header[4] & 0xFF)) - 16;
    }

    private static int readSequence(byte[] header) {
        return ((header[11] & 0xFF) << 24 | (header[10] & 0xFF) << 16 | (header[9] & 0xFF) << 8 | (header[8] & 0xFF));
    }

    private static long readUnsigned(byte[] bytes, int offset, int count) {
        long value = 0;
        for (int ii = 0; ii < count; ii++) {
            // Byte ii is shifted left by 8*ii bits, so 0x10, 0x27 gives 0x2710 = 10000.
            value += (long)(bytes[offset + ii] & 0xFF) << 8 * ii;
        }

        return value;
    }

    public void sendRequest() {
        Log.d("cmd_packet", "send RequestID: " + CommandPacket.readRequestId(header));

        // Sends the 16 header bytes alone, with no body.
        transport.send(header, 16);
    }

    public void sendString(String value) {
        Log.d("cmd_packet", "send RequestID: " + CommandPacket.readRequestId(header));

        // Uses the platform default charset and reserves one extra byte for a zero terminator; for
        // example, "ab" makes a 19-byte packet with 'a', 'b', 0 at offsets 16-18.
        byte[] bytes = value.getBytes();
        setLength(bytes.length + 1);

        byte[] data = new byte[length];
        System.arraycopy(header, 0, data, 0, 16);
        System.arraycopy(bytes, 0, data, 16, bytes.length);
        data[length - 1] = 0;

        transport.send(data, length);
    }

    public void sendByte(byte value) {
        Log.d("cmd_packet", "send RequestID: " + CommandPacket.readRequestId(header));

        // A one-byte body makes a 17-byte packet, with the value at offset 16.
        setLength(1);

        byte[] data = new byte[length];
        System.arraycopy(header, 0, data, 0, 16);
        data[length - 1] = value;

        transport.send(data, length);
    }

    /**
     * Writes the response body after its status byte to the file and returns the status. Returns
     * -1 when the file could not be opened or written, or when the data length differs from a
     * nonzero expectedLength.
     */
    public int receiveToFile(File file, long expectedLength) {

        // Must run first so that responseLength holds the body size; that size includes the status
        // byte, hence the decrement below.
        receiveHeader();

        byte[] buffer = new byte[8192];

        // Keeps the 8-byte prefix of the latest part, which is never written to the file.
        byte[] partPrefix = new byte[8];
        int partLength = responseLength;
        if (responseLength < 1) {
            return errorCode;
        }

        // store result
        if (transport.readControl(buffer, 1) != 1) {
            // The status byte is read on its own, so file data starts with the next read.
            return errorCode;
        }

        errorCode = buffer[0];
        partLength--;
        if (errorCode == -2) {
            Log.e("cmd_packet", "Sent command is skipped");
        } else if (errorCode != 0) {
            Log.e("cmd_packet", "Response code: failure");
        }

        // Recv file data
        if (partLength < 1) {
            return errorCode;
        }
        OutputStream fileOS = null;
        try {
            // If the file cannot be opened, fileOS stays null; the body is still read to its end,
            // but the call returns -1.
            fileOS = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            Log.e("cmd_packet", "", e);
        }

        long fileLength = 0;
        int loadedBytesTotal = 0;
        // The first chunk of a part starts with an 8-byte prefix
        boolean atPartStart = false;

        // A response flags byte of 1 or 2 means each part begins with an 8-byte prefix, and 2 also
        // means another header follows each part.
        if(this.header[15] == 1 || this.header[15] == 2) {
            atPartStart = true;
        }

        while (true) {
            if (loadedBytesTotal == partLength) {
                // header[15] is re-read from each new part header, so a part with any other value
                // ends the loop.
                if (this.header[15] != 2) {
                    break;
                }
                // Another part follows with its own header
                receiveHeader();
                // Later parts use their full announced length; only the first part lost the status
                // byte.
                partLength = responseLength;
                loadedBytesTotal = 0;
                atPartStart = true;
            }
            int remaining = partLength - loadedBytesTotal;
            if (remaining > buffer.length) {
                remaining = buffer.length;
            }
            // Reads are capped at the part's remainder and never cross a part boundary, so each
            // prefix arrives at the start of a read.
            int bytesRead = transport.readControl(buffer, remaining);
            // Timeout
            if (bytesRead == -1) {
                Log.d("cmd_packet", "timeout");
                break;
            }

            // Only the first read of a part drops its 8 prefix bytes; for example, a 100-byte part
            // read at once adds 92 to fileLength and 100 to loadedBytesTotal.
            int dataLength = atPartStart ? bytesRead - 8 : bytesRead;
            fileLength += dataLength;
            loadedBytesTotal += bytesRead;

            if (fileOS != null) {
                try {
                    fileOS.write(buffer, (atPartStart ? 8 : 0), dataLength);
                } catch (Exception e) {
                    Log.e("cmd_packet", "", e);
                    // After a write failure the stream is closed and dropped, but reading goes on,
                    // so the rest of the body is still consumed.
                    try {
                        fileOS.close();
                    } catch (Exception closeError) {
                        Log.e("cmd_packet", "", closeError);
                    }
                    fileOS = null;
                }
            }

            if (atPartStart) {
                atPartStart = false;
                System.arraycopy(buffer, 0, partPrefix, 0, 8);
            }
        }

        // A failed flush or close nulls fileOS, so the check below returns -1.
        if (fileOS != null) {
            try {
                fileOS.flush();
                fileOS.close();
            } catch (Exception e) {
                Log.e("cmd_packet", "", e);
                fileOS = null;
            }
        }

        // check
        if (expectedLength != 0 && fileLength != expectedLength || fileOS == null) {
            // An expectedLength of 0 skips the size check; fileLength counts file bytes only,
            // without prefixes or the status byte.
            Log.w("cmd_packet", "fileLength: " + fileLength + " expectedLength: " + expectedLength);
            return -1;
        }

        return errorCode;
    }

    public void fetchResult() {
        // Reads the response only to update errorCode and payload, and returns nothing.
        receiveHeader();

        processResponse();
    }

    public byte getResultCode() {
        byte result = -1;

        // Returns the last body byte, which is the status itself for a one-byte body; body 0, 5
        // gives 5, and no body gives -1.
        receiveHeader();

        processResponse();

        if (responseLength > 0) {
            Log.d("cmd_packet", "result:" + payload[responseLength - 1]);

            result = payload[responseLength - 1];
        }

        return result;
    }

    public byte[] getPayload() {
        receiveHeader();

        processResponse();

        byte[] value = null;
        // Needs more than the status byte, otherwise the result is null.
        if (payload != null && responseLength > 1) {
            value = new byte[responseLength - 1];
            System.arraycopy(payload, 1, value, 0, responseLength - 1);
        }

        return value;
    }

    public long getLongResult() {
        long value = -1;

        receiveHeader();

        processResponse();

        if (payload != null && responseLength > 1) {
            // Decodes the bytes after the status as little-endian, so 0, 0x10, 0x27 gives 10000;
            // without such bytes the result is -1.
            value = readUnsigned(payload, 1, responseLength - 1);
        }

        return value;
    }

    public String getStringResult() {
        String value = null;

        receiveHeader();

        processResponse();

        if (payload != null && responseLength > 1) {
            // Decodes with the default charset after the status byte; trim drops leading and
            // trailing characters up to space, including a zero terminator.
            value = new String(payload, 1, responseLength - 1).trim();
        }

        return value;
    }
}
