// Stand-in for the dashcam (a device; not rebuilt): it takes the app's three connections, answers
// each command from a plain reply file, records the commands, sends events and can drop or close the
// link.
package devicestub;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply file: one line a reply, "id = reply" or "id argument = reply", where the argument is the
 * path a command sends; '#' starts a comment. A reply is text for ids 1, 3, 127, 128, 129 and 215,
 * a number for 213 and 214, a dotted address for 12, a colon hex address for 13, a file name
 * (absolute, or beside the reply file) for 121 and 122, and a number sent as one byte for any
 * other id. An id without a line gets the status byte alone.
 */
public class DashcamStub implements Closeable {
    private final Map<String, String> replies = new HashMap<>();
    private final File folder;
    private final ServerSocket[] servers = new ServerSocket[3];
    private final Socket[] links = new Socket[3];
    private final List<String> commands = new ArrayList<>();
    private final boolean print;
    private int sessions;
    private volatile boolean closed;

    public DashcamStub(String host, File replyFile, boolean print) throws IOException {
        this.print = print;
        folder = replyFile.getAbsoluteFile().getParentFile();
        for (String line : Files.readAllLines(replyFile.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                replies.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        for (int i = 0; i < 3; i++) {
            servers[i] = new ServerSocket(9000 + i, 3, InetAddress.getByName(host));
        }
        Thread thread = new Thread(this::serve, "dashcam-stub");
        thread.setDaemon(true);
        thread.start();
    }

    /** Every command received, in order, as "id" or "id argument". */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /** How many times the app has made its three connections. */
    public synchronized int sessions() {
        return sessions;
    }

    /**
     * Sends an event on 9002: id, total length and four more bytes, then the body. The header goes
     * in two parts a moment apart, as a Wi-Fi link may deliver it.
     */
    public synchronized void sendEvent(int id, byte[] body) throws IOException, InterruptedException {
        byte[] event = new byte[12 + body.length];
        putInt(event, 0, id);
        putInt(event, 4, event.length);
        System.arraycopy(body, 0, event, 12, body.length);
        OutputStream out = links[2].getOutputStream();
        out.write(event, 0, 6);
        out.flush();
        Thread.sleep(50);
        out.write(event, 6, event.length - 6);
        out.flush();
    }

    /** Drops the link: the app's sockets are reset, as when the Wi-Fi goes. */
    public synchronized void dropLink() throws IOException {
        for (Socket link : links) {
            if (link != null && !link.isClosed()) {
                link.setSoLinger(true, 0);
                link.close();
            }
        }
    }

    /** Closes the link cleanly, as when the dashcam shuts down. */
    public synchronized void closeLink() throws IOException {
        for (Socket link : links) {
            if (link != null) {
                link.close();
            }
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        for (ServerSocket server : servers) {
            server.close();
        }
        dropLink();
    }

    private void serve() {
        while (!closed) {
            try {
                Socket[] accepted = new Socket[3];
                for (int i = 0; i < 3; i++) {
                    accepted[i] = servers[i].accept();
                }
                synchronized (this) {
                    System.arraycopy(accepted, 0, links, 0, 3);
                    sessions++;
                }
                answer(new DataInputStream(accepted[0].getInputStream()), accepted[1].getOutputStream());
            } catch (IOException e) {
                // the app closed the link, the link was dropped, or the stand-in was closed
            }
            synchronized (this) {
                for (Socket link : links) {
                    try {
                        if (link != null) {
                            link.close();
                        }
                    } catch (IOException e) {
                        // already closed
                    }
                }
            }
        }
    }

    /** Reads commands as CommandPacket writes them until the app closes the link. */
    private void answer(DataInputStream in, OutputStream out) throws IOException {
        byte[] header = new byte[16];
        while (true) {
            in.readFully(header);
            int id = getInt(header, 0);
            byte[] body = new byte[getInt(header, 4) - 16];
            in.readFully(body);
            String argument = body.length == 1 ? String.valueOf(body[0] & 0xFF)
                    : new String(body, StandardCharsets.UTF_8).replace("\0", "");
            String command = body.length == 0 ? String.valueOf(id) : id + " " + argument;
            synchronized (this) {
                commands.add(command);
            }
            if (print) {
                System.out.println(command);
            }
            String reply = replies.containsKey(command) ? replies.get(command) : replies.get(String.valueOf(id));
            byte[] value = reply == null ? new byte[0] : encode(id, reply);
            byte[] packet = new byte[17 + value.length];
            System.arraycopy(header, 0, packet, 0, 16);
            putInt(packet, 4, packet.length);
            packet[15] = (byte) (id == 121 || id == 122 ? 1 : 0);
            System.arraycopy(value, 0, packet, 17, value.length);
            out.write(packet);
            out.flush();
        }
    }

    /** The reply's bytes after the status byte, as DeviceService reads them for this id. */
    private byte[] encode(int id, String reply) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        switch (id) {
            case 1: case 3: case 127: case 128: case 129: case 215:
                bytes.write(reply.getBytes(StandardCharsets.UTF_8));
                bytes.write(0);
                break;
            case 213: case 214:
                long number = Long.parseLong(reply);
                for (int i = 0; i < 8; i++) {
                    bytes.write((int) (number >> 8 * i));
                }
                break;
            case 12: case 13:
                // DeviceService reads the address from its last byte to its first.
                String[] parts = reply.split(id == 12 ? "\\." : ":");
                for (int i = parts.length - 1; i >= 0; i--) {
                    bytes.write(Integer.parseInt(parts[i], id == 12 ? 10 : 16));
                }
                break;
            case 121: case 122:
                byte[] file = Files.readAllBytes(folder.toPath().resolve(reply));
                byte[] prefix = new byte[8];
                putInt(prefix, 4, file.length);
                bytes.write(prefix);
                bytes.write(file);
                break;
            default:
                bytes.write(Integer.parseInt(reply));
                break;
        }
        return bytes.toByteArray();
    }

    private static int getInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void putInt(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >> 8 * i);
        }
    }

    /**
     * Runs alone: java devicestub.DashcamStub REPLY_FILE [HOST]. Prints each command it gets; each
     * line typed on standard input sends an event, "ID [TEXT]", or drops the link, "drop".
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        DashcamStub stub = new DashcamStub(args.length > 1 ? args[1] : "127.0.0.1", new File(args[0]), true);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            try {
                if (words[0].equals("drop")) {
                    stub.dropLink();
                } else if (!words[0].isEmpty()) {
                    byte[] body = words.length > 1 ? words[1].getBytes(StandardCharsets.UTF_8) : new byte[0];
                    stub.sendEvent(Integer.parseInt(words[0]), body);
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("not sent: " + e);
            }
        }
        stub.close();
    }
}
