/*
 * Checks parts on their own, without the applet window. It covers the value holders, the top-list
 * cache against a slow SingleClient, and the backdrop's cycle of forming and opening gaps. That
 * cycle runs through a GamePanel whose callback is recorded.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aapeli.singleclient.SingleClient;
import com.aapeli.tools.Tools;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class PartsTest {

    @Test
    public void valueHoldersGiveBackWhatTheyWereGiven() {
        // Each draws its form at random: enough rounds to take every form.
        for (int k = 0; k < 50; k++) {
            assertEquals(-123456, new JitteredInt(-123456).getValue());
            assertEquals(42, new JitteredInt("42").getValue());
            assertEquals(0, new JitteredInt("").getValue());
            assertEquals(-98765432101234L, new JitteredLong(-98765432101234L).getValue());
            assertEquals(123456789012345L, new JitteredLong(123456789012345L).getValue());
            assertTrue(new ParityFlag(true).getState());
            assertEquals(false, new ParityFlag(false).getState());
            assertEquals("Pilot 7", new ScrambledString("Pilot 7").unscramble());
            assertEquals("", new ScrambledString("").unscramble());
        }
    }

    @Test
    public void aScoreTakesItsPlaceInTheCachedListAndTheRowsBelowMoveDown() {
        // A slow server: Quit's wait must last until the score is sent and the lists are updated.
        SingleClient client = new SingleClient(null, null, null, 1, null) {
            // Each score takes 300 ms to send, so the cache's queue is still busy when
            // waitForQueue is called.
            public int[] addScore(String game, long time, String[] columns, String note) {
                Tools.sleep(300);
                return super.addScore(game, time, columns, note);
            }
        };
        client.loginAsRegistered("cacher");
        // Two rows are on the server before the cache starts, 300 above 100, for "heavy", game
        // index 1.
        client.addScore("heavy", 300, new String[]{"300", "1"}, "1");
        client.addScore("heavy", 100, new String[]{"100", "2"}, "1");
        TopListCache cache = new TopListCache(client);
        cache.setFocusGame(1);
        cache.setActive(true);
        // Waits up to 5 s for the all-time list, type 4, to arrive.
        for (int k = 0; k < 50 && cache.getTopList(1, 4) == null; k++) {
            Tools.sleep(100);
        }
        assertArrayEquals(new String[]{"cacher", "100", "2"}, cache.getTopList(1, 4)[1]);

        cache.addScore(1, 200, new String[]{"200", "3"}, "2");
        // Only after the queue drains must the cached list show 200 between 300 and 100. Rows
        // without a score read "-".
        cache.waitForQueue();
        String[][] list = cache.getTopList(1, 4);
        assertArrayEquals(new String[]{"cacher", "300", "1"}, list[0]);
        assertArrayEquals(new String[]{"cacher", "200", "3"}, list[1]);
        assertArrayEquals(new String[]{"cacher", "100", "2"}, list[2]);
        assertArrayEquals(new String[]{"-", "-", "-"}, list[3]);
        cache.stop();
    }

    @Test
    public void theCaveFormsItsGapsAndOpensAgainAfterTheyClose() {
        final Vector calls = new Vector();
        // The panel is never added to a container, so no flight thread starts, and the nulls are
        // only stored. setTunnelOpen just records its argument.
        GamePanel panel = new GamePanel(null, null, null, 1) {
            public Image createImage(int width, int height) {
                return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            }

            protected void setTunnelOpen(boolean open) {
                calls.addElement(open);
            }
        };
        Backdrop backdrop = new Backdrop(panel, 1);
        backdrop.setupGaps(1, 1, 7L);
        for (int k = 0; k < 5000 && calls.isEmpty(); k++) {
            // Rendered with no Graphics, for up to 5000 frames, until the backdrop first calls
            // back.
            backdrop.render(null, 1D, new boolean[380]);
        }
        assertEquals(false, calls.lastElement());
        // Formed gaps leave fewer than 300 of the 380 rows free in the newest column.
        assertTrue(freeCells(backdrop) < 300);

        backdrop.closeGaps();
        for (int k = 0; k < 5000 && calls.size() == 1; k++) {
            backdrop.render(null, 1D, new boolean[380]);
        }
        assertEquals(true, calls.lastElement());
        // One render after the opening report, the newest column is expected to have 361 free
        // rows.
        backdrop.render(null, 1D, new boolean[380]);
        assertEquals(361, freeCells(backdrop));
    }

    private static int freeCells(Backdrop backdrop) {
        // The newest column is the one just before the ring's start; getColumn() 0 gives index
        // 619.
        boolean[] newest = backdrop.getOccupied()[(backdrop.getColumn() + 619) % 620];
        int free = 0;
        for (boolean wall : newest) {
            free += wall ? 0 : 1;
        }
        return free;
    }

}
