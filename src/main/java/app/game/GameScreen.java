/*
 * Switches one panel between the main screen and a flight. showMain adds the game choice and
 * buttons and activates the top-list cache, and Play swaps them for a GamePanel. flightEnded,
 * called on the flight's thread, records the score and brings the main screen back. The
 * RefreshTimer sets the list type through phaseChanged, and paint draws that list for the chosen
 * game. start must run first, since it creates the cache and timer the other methods use.
 */
package app.game;

import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;
import com.aapeli.singleclient.SingleClient;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The applet's screen after login: the main screen with the choice of game,
 * its top lists and the player's best, and in its place the flight while one
 * is under way.
 */
class GameScreen extends Panel implements PhaseListener, ActionListener, ItemListener {

    protected static final int GAME_COUNT = 3;
    protected static final String[] GAME_NAMES = {"Classic", "Heavy", "Hover"};
    /**
     * Indexed by listType. Entry 0 is never drawn, because paint returns while listType is 0.
     */
    private static final String[] typeNames = {null, "Today", "This week", "This month", "All time"};

    private SingleGameApplet applet;
    private UserDataStore userStore;
    private SingleClient client;
    private SpriteSheet sheet;
    private SoundManager soundManager;
    private TopListCache topLists;
    private RefreshTimer timer;
    private int listType;
    private Choice gameChoice;
    private Button playButton;
    private Button quitButton;
    private GamePanel gamePanel;

    protected GameScreen(SingleGameApplet applet, Parameters param, UserDataStore userStore, SingleClient client,
                         TextManager tm, SpriteSheet sheet, SoundManager sm, int width, int height) {
        this.applet = applet;
        this.userStore = userStore;
        this.client = client;
        this.sheet = sheet;
        soundManager = sm;
        setSize(width, height);
        // With no layout manager each component keeps the bounds set below. Quit sits 100 pixels
        // in from the right edge.
        setLayout(null);
        setBackground(SingleGameApplet.backgroundColor);
        setForeground(SingleGameApplet.foregroundColor);

        gameChoice = new Choice();
        for (int k = 0; k < GAME_COUNT; k++) {
            gameChoice.add(GAME_NAMES[k]);
        }
        gameChoice.setBounds(20, 20, 140, 24);
        gameChoice.addItemListener(this);
        playButton = new Button("Play");
        playButton.setBounds(180, 20, 80, 24);
        playButton.addActionListener(this);
        quitButton = new Button("Quit");
        quitButton.setBounds(width - 100, 20, 80, 24);
        quitButton.addActionListener(this);
    }

    protected void start() {
        topLists = new TopListCache(client);
        topLists.setPanel(this);
        timer = new RefreshTimer(this);
        showMain();
    }

    protected void destroy() {
        // A running flight is stopped too, and its loop then ends without calling flightEnded.
        timer.stop();
        topLists.stop();
        if (gamePanel != null) {
            gamePanel.stop();
        }
    }

    public void phaseChanged(int phase) {
        listType = phase;
        repaint();
    }

    public void itemStateChanged(ItemEvent e) {
        topLists.setFocusGame(gameChoice.getSelectedIndex());
        repaint();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == playButton) {
            // The cache is paused during the flight. While gamePanel is non-null, paint draws
            // nothing behind it. Adding the panel gives it a peer, which starts its flight.
            topLists.setActive(false);
            removeAll();
            gamePanel = new GamePanel(this, sheet, soundManager, gameChoice.getSelectedIndex());
            add(gamePanel);
        } else {
            // Only Play and Quit send actions here. Quit waits for the cache's queued scores
            // before the applet quits, so the last flight's score still goes out.
            topLists.waitForQueue();
            applet.quitGame();
        }
    }

    /**
     * Called by the flight at its end: the score goes to the top lists and the main screen shows again.
     */
    protected void flightEnded(int distance, int points, int level) {
        int game = gameChoice.getSelectedIndex();
        // The distance is both the ranking value and the first column; points and level follow as
        // text.
        topLists.addScore(game, distance, new String[]{"" + distance, "" + points}, "" + level);
        userStore.raiseBest(game, distance);
        removeAll();
        gamePanel = null;
        showMain();
    }

    public void paint(Graphics g) {
        // Nothing to show before start() or under a flight.
        if (listType == 0 || gamePanel != null) {
            return;
        }
        int game = gameChoice.getSelectedIndex();
        g.setFont(SingleGameApplet.headingFont);
        g.drawString(typeNames[listType], 20, 90);
        g.setFont(SingleGameApplet.boldFont);
        g.drawString("Pilot", 20, 120);
        g.drawString("Distance", 220, 120);
        g.drawString("Points", 320, 120);
        g.setFont(SingleGameApplet.plainFont);
        String[][] list = topLists.getTopList(game, listType);
        if (list == null) {
            g.drawString("Loading...", 20, 145);
        } else {
            // Five rows of name, distance and points, 20 pixels apart from y 145. The list must
            // hold at least five rows.
            for (int k = 0; k < 5; k++) {
                g.drawString((k + 1) + ". " + list[k][0], 20, 145 + k * 20);
                g.drawString(list[k][1], 220, 145 + k * 20);
                g.drawString(list[k][2], 320, 145 + k * 20);
            }
        }
        g.setFont(SingleGameApplet.largeFont);
        g.drawString("Your best: " + userStore.getBest(game), 20, 270);
    }

    private void showMain() {
        // The same three components are re-added after each flight. The cache's focus follows
        // whatever game is chosen now.
        add(gameChoice);
        add(playButton);
        add(quitButton);
        topLists.setFocusGame(gameChoice.getSelectedIndex());
        topLists.setActive(true);
        validate();
        repaint();
    }

}
