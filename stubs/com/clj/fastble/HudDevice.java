/*
 * Stand-in for the HUD hardware at the far end of FastBle (not a library class): a plain simulated
 * HUD that BleManager attaches to each connected MAC. It reassembles the app's '^' + Base64 + '$'
 * frames, checks the 52 64 header and checksum, and answers as the app's parser expects:
 *   '^$' (heartbeat and every stripped request) -> C1 0C
 *   0C (device-ID request)                     -> CC 0C + 12 ID bytes
 *   0B 03 (version request)                    -> CB 03 major minor label
 *   10 03 (OBD query)                          -> D0 03 + 12 OBD ID bytes + 2-byte version
 *   0B 01 (update start, announces N blocks)   -> CB 0B 01
 *   0B 06 (one update block)                   -> CB 0B 06, then CB 04 01 once all N blocks arrived
 * Each reply gets the 52 64 header and checksum, is padded to at least 11 bytes, Base64-encoded,
 * framed and sent as notifications of at most 20 bytes on the main looper. ID, version and OBD
 * values come from hud_device.properties beside this class. push/pushCommand let a run or test
 * send any other frame as the device; received lists what the device got from the app.
 */
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class HudDevice {

    /** The HUD's Transparent-UART GATT set, as the app's Config names it. */
    public static final String SERVICE_UUID = "49535343-FE7D-4AE5-8FA9-9FAFD205E455";
    public static final String NOTIFY_UUID = "49535343-1e4d-4bd9-ba61-23c647249616";
    public static final String WRITE_UUID = "49535343-8841-43F4-A8D4-ECBE34729BB3";

    private static final int MIN_PACKET = 11;
    private static final int PIECE = 20;

    /** One device per MAC; it outlives a connection, so an update can resume after a reconnect. */
    private static final Map<String, HudDevice> DEVICES = new HashMap<>();
    private static Handler handler;
    private static Properties settings;

    private final String mac;
    private final StringBuilder inbox = new StringBuilder();
    private boolean attached;
    private int updateMajor = -1;
    private int updateMinor = -1;
    private int updateBlocks = -1;
    private BitSet updateReceived = new BitSet();
    private boolean updateVerified;
    /** Every frame the device got, decoded to its packet ('^$' as an empty packet). */
    private final List<byte[]> log = new ArrayList<>();

    private HudDevice(String mac) {
        this.mac = mac;
    }

    // ---- link side, called by BleManager ----

    static synchronized void attach(String mac) {
        HudDevice device = DEVICES.get(mac);
        if (device == null) {
            device = new HudDevice(mac);
            DEVICES.put(mac, device);
        }
        device.inbox.setLength(0);
        device.attached = true;
    }

    static synchronized void detach(String mac) {
        HudDevice device = DEVICES.get(mac);
        if (device != null) {
            device.attached = false;
        }
    }

    /** One written piece (<=20 bytes) from the app. */
    static synchronized void receive(String mac, byte[] piece) {
        HudDevice device = DEVICES.get(mac);
        if (device != null && device.attached) {
            device.onBytes(piece);
        }
    }

    // ---- pushes by a run or test ----

    /**
     * Sends a whole binary packet (52 64 CS CS CMD ...) as the device at mac, or as every
     * connected device when mac is null. The checksum is written in; no padding is added.
     */
    public static void push(final String mac, byte[] packet) {
        final byte[] copy = packet.clone();
        checksum(copy);
        post(new Runnable() {
            @Override
            public void run() {
                for (HudDevice device : targets(mac)) {
                    device.sendPacket(copy);
                }
            }
        });
    }

    /** Sends the bytes that follow the 52 64 CS CS header: the header is added, padded to 11 bytes and checksummed. */
    public static void pushCommand(String mac, byte[] command) {
        push(mac, packet(command));
    }

    /** The packets the device at mac has received so far, oldest first. */
    public static synchronized List<byte[]> received(String mac) {
        HudDevice device = DEVICES.get(mac);
        return device == null ? new ArrayList<byte[]>() : new ArrayList<>(device.log);
    }

    private static synchronized List<HudDevice> targets(String mac) {
        List<HudDevice> list = new ArrayList<>();
        for (HudDevice device : DEVICES.values()) {
            if (device.attached && (mac == null || device.mac.equalsIgnoreCase(mac))) {
                list.add(device);
            }
        }
        return list;
    }

    // ---- receiving ----

    private void onBytes(byte[] piece) {
        inbox.append(new String(piece, StandardCharsets.ISO_8859_1));
        while (true) {
            int start = inbox.indexOf("^");
            if (start < 0) {
                inbox.setLength(0);
                return;
            }
            int end = inbox.indexOf("$", start + 1);
            if (end < 0) {
                inbox.delete(0, start);
                return;
            }
            int next = inbox.indexOf("^", start + 1);
            if (next >= 0 && next < end) {
                inbox.delete(0, next); // an unfinished frame was cut off by a new one
                continue;
            }
            String body = inbox.substring(start + 1, end);
            inbox.delete(0, end + 1);
            onFrame(body);
        }
    }

    private void onFrame(String body) {
        if (body.isEmpty()) {
            log.add(new byte[0]);
            reply(0xC1, 0x0C);
            return;
        }
        byte[] p;
        try {
            p = Base64.getDecoder().decode(body);
        } catch (IllegalArgumentException e) {
            return;
        }
        log.add(p);
        if (p.length < 5 || (p[0] & 0xFF) != 0x52 || (p[1] & 0xFF) != 0x64) {
            return;
        }
        byte[] check = p.clone();
        checksum(check);
        if (check[2] != p[2] || check[3] != p[3]) {
            return;
        }
        int cmd = p[4] & 0xFF;
        int sub = p.length > 5 ? p[5] & 0xFF : -1;
        if (cmd == 0x0C) {
            byte[] id = hex("device_id", 12);
            byte[] out = new byte[2 + id.length];
            out[0] = (byte) 0xCC;
            out[1] = 0x0C;
            System.arraycopy(id, 0, out, 2, id.length);
            sendPacket(packet(out));
        } else if (cmd == 0x0B && sub == 0x03) {
            reply(0xCB, 0x03, number("version_major"), number("version_minor"), number("version_label"));
        } else if (cmd == 0x10 && sub == 0x03) {
            byte[] id = hex("obd_id", 12);
            int version = number("obd_version");
            byte[] out = new byte[2 + id.length + 2];
            out[0] = (byte) 0xD0;
            out[1] = 0x03;
            System.arraycopy(id, 0, out, 2, id.length);
            out[out.length - 2] = (byte) (version >> 8);
            out[out.length - 1] = (byte) version;
            sendPacket(packet(out));
        } else if (cmd == 0x0B && sub == 0x01 && p.length >= 12) {
            startUpdate(p[6] & 0xFF, p[7] & 0xFF, int32(p, 8));
            reply(0xCB, 0x0B, 0x01);
        } else if (cmd == 0x0B && sub == 0x06 && p.length >= 10) {
            int block = int32(p, 6);
            if (block >= 0 && block < updateBlocks) {
                updateReceived.set(block);
            }
            reply(0xCB, 0x0B, 0x06);
            if (!updateVerified && updateBlocks > 0 && updateReceived.cardinality() == updateBlocks) {
                updateVerified = true;
                reply(0xCB, 0x04, 0x01);
            }
        }
    }

    /** A start frame for the same version and size resumes the blocks already held. */
    private void startUpdate(int major, int minor, int blocks) {
        if (major != updateMajor || minor != updateMinor || blocks != updateBlocks) {
            updateMajor = major;
            updateMinor = minor;
            updateBlocks = blocks;
            updateReceived = new BitSet();
        }
        updateVerified = false;
    }

    // ---- sending ----

    private void reply(int... command) {
        byte[] out = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            out[i] = (byte) command[i];
        }
        sendPacket(packet(out));
    }

    /** Frames one binary packet and queues it on the main looper as <=20-byte notifications. */
    private void sendPacket(byte[] packet) {
        byte[] frame = ("^" + Base64.getEncoder().encodeToString(packet) + "$").getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < frame.length; i += PIECE) {
            final byte[] piece = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + PIECE));
            post(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().deliverNotification(mac, piece);
                }
            });
        }
    }

    private static byte[] packet(byte[] command) {
        byte[] packet = new byte[Math.max(MIN_PACKET, 4 + command.length)];
        packet[0] = 0x52;
        packet[1] = 0x64;
        System.arraycopy(command, 0, packet, 4, command.length);
        checksum(packet);
        return packet;
    }

    /** Sum of all bytes with [2],[3] taken as 0, & 0xFFFF, big-endian into [2],[3]. */
    private static void checksum(byte[] packet) {
        if (packet.length < 4) {
            return;
        }
        packet[2] = 0;
        packet[3] = 0;
        int sum = 0;
        for (byte b : packet) {
            sum += b & 0xFF;
        }
        packet[2] = (byte) ((sum >> 8) & 0xFF);
        packet[3] = (byte) (sum & 0xFF);
    }

    private static int int32(byte[] p, int at) {
        return (p[at] & 0xFF) << 24 | (p[at + 1] & 0xFF) << 16 | (p[at + 2] & 0xFF) << 8 | (p[at + 3] & 0xFF);
    }

    private static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    // ---- settings ----

    private static synchronized Properties settings() {
        if (settings == null) {
            Properties p = new Properties();
            try (InputStream in = HudDevice.class.getResourceAsStream("hud_device.properties")) {
                if (in == null) {
                    throw new IllegalStateException("hud_device.properties is not on the classpath");
                }
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            settings = p;
        }
        return settings;
    }

    private static int number(String key) {
        return Integer.parseInt(settings().getProperty(key).trim());
    }

    /** A hex setting as exactly len bytes (cut or zero-filled at the end). */
    private static byte[] hex(String key, int len) {
        String s = settings().getProperty(key).trim();
        byte[] out = new byte[len];
        for (int i = 0; i < len && 2 * i + 1 < s.length(); i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
