package com.oblatix.ulinkhand;

import com.oblatix.ulinkhand.service.MessageManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules a text is sent to the HUD by: 20-byte packets, and a cut to what one HUD line shows.
 */
public class MessageManagerTest {

    @Test
    public void splitsIntoTwentyBytePackets() {
        // 45 bytes give 20 + 20 + 5. An exact multiple such as 40 gives no empty last packet.
        List<byte[]> packets = MessageManager.subpackage(new byte[45]);
        assertEquals(3, packets.size());
        assertEquals(20, packets.get(0).length);
        assertEquals(20, packets.get(1).length);
        assertEquals(5, packets.get(2).length);
        assertEquals(2, MessageManager.subpackage(new byte[40]).size());
    }

    @Test
    public void cutsTextLongerThanALine() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append('消');
        }
        String cut = MessageManager.getInstance().cutDownMessage(text.toString());
        // 30 three-byte characters are cut to 28, at two cells each 56 cells, followed by "...".
        assertEquals(text.substring(0, 28) + "...", cut);
        // A 2-byte character such as "°" is dropped, and the cut still comes after 56 cells.
        assertEquals("今天气温25C" + text.substring(0, 23) + "...", MessageManager.getInstance().cutDownMessage("今天气温25°C" + text));
        // so is an accented letter right before a 3-byte character
        assertEquals("Caf" + text.substring(0, 27) + "...", MessageManager.getInstance().cutDownMessage("Café" + text));
        // Text within one line comes back unchanged, without "...".
        assertEquals("短消息", MessageManager.getInstance().cutDownMessage("短消息"));
    }
}
