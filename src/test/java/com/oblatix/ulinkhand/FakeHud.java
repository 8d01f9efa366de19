/*
 * Plays the HUD's side of the link in tests. The constructor lays out the services and
 * characteristics the app looks up, and onWrite answers the text transfer. Tests set silent to
 * stop every answer and read texts for what arrived whole. onWrite keeps per-transfer state in
 * received, expected and command, so a control write has to come before the data it announces.
 */
package com.oblatix.ulinkhand;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;

/**
 * The HUD: its services, its versions, and its side of a text transfer. A control packet on 2101
 * announces command and length; it answers 00 to it and to each data packet on 2102, and 01 once
 * the announced length has come, when it keeps the text.
 */
public class FakeHud extends FakeDevice {
    public static final String TRANSFER = "00001899-0000-1000-8000-00805f9b34fb";
    public static final String CONTROL = "00002101-0000-1000-8000-00805f9b34fb";
    public static final String DATA = "00002102-0000-1000-8000-00805f9b34fb";
    public static final String SETTINGS = "00001898-0000-1000-8000-00805f9b34fb";
    public static final String PASSWORD = "00002020-0000-1000-8000-00805f9b34fb";
    public static final String CLOCK = "00002023-0000-1000-8000-00805f9b34fb";
    public static final String INFO = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String BOOTLOADER = "8ec90003-f315-4f60-9fb8-838830daea50";

    /** The texts the HUD received whole. */
    public final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Bytes of the current transfer. Each control write clears it, so an unfinished transfer is
     * dropped when a new one starts.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * The announced length in bytes, read big-endian from bytes 1 and 2 of the control write. It
     * stays zero until the first control write.
     */
    private int expected;
    /**
     * Echoed as the first byte of every answer on CONTROL.
     */
    private byte command;
    /** A HUD whose link hangs: it takes the writes and answers none. */
    public volatile boolean silent;

    public FakeHud(String address, String name, String firmware, String software) {
        super(address, name);
        characteristic(TRANSFER, CONTROL, PROPERTY_WRITE | PROPERTY_NOTIFY, null);
        characteristic(TRANSFER, DATA, PROPERTY_WRITE | PROPERTY_NOTIFY, null);
        characteristic(SETTINGS, PASSWORD, PROPERTY_WRITE, null);
        characteristic(SETTINGS, CLOCK, PROPERTY_WRITE | PROPERTY_NOTIFY, null);
        for (String setting : new String[]{"2022", "2024", "2026", "2027"}) {
            characteristic(SETTINGS, "0000" + setting + "-0000-1000-8000-00805f9b34fb", PROPERTY_WRITE | PROPERTY_NOTIFY, null);
        }
        characteristic(INFO, "00002a24-0000-1000-8000-00805f9b34fb", PROPERTY_READ, "HUD-M1");
        characteristic(INFO, "00002a27-0000-1000-8000-00805f9b34fb", PROPERTY_READ, firmware);
        characteristic(INFO, "00002a28-0000-1000-8000-00805f9b34fb", PROPERTY_READ, software);
        characteristic("0000fe59-0000-1000-8000-00805f9b34fb", BOOTLOADER, PROPERTY_WRITE | PROPERTY_INDICATE, null);
    }

    /**
     * Synchronized so that updates to received, expected and command are never interleaved.
     * Example: control {0x51, 0, 32, 5} sets expected to 0*256+32 = 32 and answers {0x51, 0}. A
     * 20-byte data packet leaves 20 < 32 and answers {0x51, 0}. The next 12 bytes reach 32, so the
     * text is kept and {0x51, 1} is sent. Bytes past index 2 of the control write are never read.
     */
    @Override
    protected synchronized void onWrite(String uuid, byte[] value) {
        if (silent) {
            return;
        }
        if (uuid.equals(CONTROL)) {
            command = value[0];
            expected = (value[1] & 0xFF) * 256 + (value[2] & 0xFF);
            received.reset();
            notify(CONTROL, new byte[]{command, 0x00});
        } else if (uuid.equals(DATA)) {
            received.write(value, 0, value.length);
            // A data write with no control write before it meets expected 0, so it is kept as a
            // whole text at once.
            if (received.size() < expected) {
                notify(CONTROL, new byte[]{command, 0x00});
            } else {
                texts.add(new String(received.toByteArray(), StandardCharsets.UTF_8));
                notify(CONTROL, new byte[]{command, 0x01});
            }
        }
    }
}
