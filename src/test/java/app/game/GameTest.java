/*
 * Opens the applet in a window as a browser would and drives the GameScreen through its buttons.
 * What reached the server is read back through a fresh SingleClient logged in under the same name.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import browser.AppletWindow;
import com.aapeli.singleclient.SingleClient;
import com.aapeli.singleclient.TopListUnit;
import com.aapeli.tools.Tools;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;

import org.junit.Test;

/**
 * The jobs as the start runs them: SpaceCave in the browser's window, logged in through the server's stand-in.
 */
public class GameTest {

    private static GameScreen screenOf(AppletWindow window) {
        // The applet's first component must be its GameScreen.
        return (GameScreen) window.getApplet().getComponent(0);
    }

    private static void press(GameScreen screen, String label) {
        for (Component component : screen.getComponents()) {
            // Every button with that label gets the event, delivered on the test's own thread.
            if (component instanceof Button && ((Button) component).getLabel().equals(label)) {
                component.dispatchEvent(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, label));
            }
        }
    }

    private static SingleClient login(String nick) {
        SingleClient client = new SingleClient(null, null, null, 1, null);
        client.loginAsRegistered(nick);
        return client;
    }

    @Test
    public void theStartLogsInAsAGuestAndStartsTheGameScreen() throws Exception {
        GameScreen screen = screenOf(AppletWindow.open());
        assertTrue(screen.isShowing());
        // The three components are the game choice, Play and Quit.
        assertEquals(3, screen.getComponentCount());
    }

    @Test
    public void aFlightWithNoInputCrashesAndItsDistanceReachesTheTopList() throws Exception {
        GameScreen screen = screenOf(AppletWindow.open("session=flyer"));
        press(screen, "Play");
        assertTrue(screen.getComponent(0) instanceof GamePanel);
        TopListUnit row = null;
        // Polls for up to 30 s, 300 tries of 100 ms, until the crashed flight's row appears in the
        // all-time list.
        for (int k = 0; k < 300 && row == null; k++) {
            Tools.sleep(100);
            for (TopListUnit unit : login("flyer").getTopListUnits("classic", 4, 100)) {
                if (unit.getName().equals("flyer")) {
                    row = unit;
                }
            }
        }
        assertNotNull(row);
        // Column 0 is the distance in frames, and a ship with no input flies more than 100 before
        // hitting a wall. Column 1 holds the points.
        assertTrue(Integer.parseInt(row.getColumn(0)) > 100);
        assertEquals("0", row.getColumn(1));
        assertEquals(3, screen.getComponentCount());
    }

    @Test
    public void aRegisteredBestGoesToTheServerAtQuitAndComesBackAtTheNextLogin() throws Exception {
        AppletWindow window = AppletWindow.open("session=keeper");
        screenOf(window).flightEnded(500, 7, 2);
        press(screenOf(window), "Quit");
        assertFalse(window.isDisplayable());
        // The bests come back as comma-separated text, one value per game.
        assertEquals("500,0,0", login("keeper").getUserData());

        window = AppletWindow.open("session=keeper");
        screenOf(window).flightEnded(100, 0, 1);
        press(screenOf(window), "Quit");
        // A lower flight in a new session leaves 500, which shows the best saved at the first quit
        // was loaded again at login.
        assertEquals("500,0,0", login("keeper").getUserData());
    }

}
