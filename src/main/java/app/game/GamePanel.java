/*
 * Runs one flight frame by frame on its own thread. Each pass renders the backdrop into an
 * offscreen image, applies the gap changes the backdrop reported, then spawns, moves and launches
 * creatures. It then draws the ship, tests it against the walls and copies the image to the panel.
 * The mouse and key listeners only set flags that the loop reads. After a crash the loop runs on
 * until the sparks end, then reports to GameScreen.flightEnded unless stop() ended the flight.
 */
package app.game;

import com.aapeli.client.SoundManager;
import com.aapeli.tools.Tools;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Random;
import java.util.Vector;

/**
 * The flight through the cave. The ship flaps while a mouse button or the
 * space key is held; touching a creature launches it and hitting a wall ends
 * the flight in sparks.
 */
class GamePanel extends Panel implements Runnable {

    private GameScreen screen;
    private SpriteSheet sheet;
    private SoundManager soundManager;
    private int game;
    private Random random;
    private boolean running;
    private boolean mouseHeld;
    private boolean keyHeld;
    private Backdrop backdrop;
    private BouncingSprite ship;
    private Vector creatures;
    private Vector sparks;
    private int level;
    private int distance;
    private int points;
    private boolean tunnelOpen;
    private int closeTimer;

    protected GamePanel(GameScreen screen, SpriteSheet sheet, SoundManager soundManager, int game) {
        this.screen = screen;
        this.sheet = sheet;
        this.soundManager = soundManager;
        this.game = game;
        random = new Random();
        running = true;
        creatures = new Vector();
        sparks = new Vector();
        setSize(620, 380);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseHeld = true;
            }

            public void mouseReleased(MouseEvent e) {
                mouseHeld = false;
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    keyHeld = true;
                }
            }

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    keyHeld = false;
                }
            }
        });
    }

    /**
     * The flight starts once the panel is shown.
     */
    public void addNotify() {
        super.addNotify();
        // addNotify runs once the panel has a peer, so the loop starts only when there is
        // something to draw on. As a daemon the thread does not keep the JVM alive.
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        // Without focus the space key never reaches the key listener.
        requestFocus();
        backdrop = new Backdrop(this, game);
        level = 1;
        backdrop.setupGaps(game, level, random.nextLong());
        ship = new BouncingSprite(sheet, soundManager, this, game, 100, 190);
        Image image = createImage(620, 380);
        Graphics g = image.getGraphics();
        // Handed to each render. The spawn check below reads one random row of it, so creatures
        // appear only in rows it marks.
        boolean[] passageMiddles = new boolean[380];
        boolean crashed = false;
        // After a crash the ship is no longer drawn, but frames continue until every spark has
        // played out. stop() ends the loop at its next check.
        while (running && (!crashed || !sparks.isEmpty())) {
            backdrop.render(g, 1D, passageMiddles);
            // setTunnelOpen only raises this flag. The next gaps are laid out here, after the
            // render that reported the opening.
            if (tunnelOpen) {
                tunnelOpen = false;
                backdrop.setupGaps(game, level, random.nextLong());
            }
            // Set by setTunnelOpen to 300 to 699 frames, which is roughly 6 to 14 s at the 20 ms
            // sleep, before the formed gaps close again.
            if (closeTimer > 0 && --closeTimer == 0) {
                backdrop.closeGaps();
            }

            int y = random.nextInt(380);
            // A creature spawns in about one frame in fifty, and only then if the random row is
            // marked. It starts at x 626, just past the right edge of the 620-wide cave.
            if (random.nextDouble() < 0.02D && passageMiddles[y]) {
                creatures.addElement(new AnimatedSprite(sheet, this, game, level, 626, y));
            }
            // Walking backwards keeps removeElementAt from skipping an element. Only a grounded
            // creature that the uncrashed ship touches is launched, and its points are added.
            for (int k = creatures.size() - 1; k >= 0; k--) {
                AnimatedSprite creature = (AnimatedSprite) creatures.elementAt(k);
                if (!creature.drawFrame(g)) {
                    creatures.removeElementAt(k);
                } else if (!crashed && creature.isGrounded() && touches(creature)) {
                    points += creature.launch();
                }
            }

            if (!crashed) {
                ship.draw(g, mouseHeld || keyHeld, freeCellsBelowShip());
                // The frame that crashes still counts toward the distance.
                distance++;
                if (hitsWall()) {
                    crashed = true;
                    ship.stopSound();
                    // Twenty sparks start at random points inside the ship's 27x17 box.
                    for (int k = 0; k < 20; k++) {
                        sparks.addElement(new FrameAnimation(this, sheet.getSparks(),
                                ship.getDrawX() + random.nextInt(27), ship.getDrawY() + random.nextInt(17)));
                    }
                }
            }
            for (int k = sparks.size() - 1; k >= 0; k--) {
                if (!((FrameAnimation) sparks.elementAt(k)).drawAndAdvance(g)) {
                    sparks.removeElementAt(k);
                }
            }

            // getGraphics is null while the panel has no peer; that frame is then not shown.
            Graphics screenGraphics = getGraphics();
            if (screenGraphics != null) {
                screenGraphics.drawImage(image, 0, 0, this);
                screenGraphics.dispose();
            }
            Tools.sleep(20);
        }
        ship.stopSound();
        // running is false only after stop(), and then no score is reported.
        if (running) {
            screen.flightEnded(distance, points, level);
        }
    }

    protected void stop() {
        running = false;
    }

    /**
     * Called by the backdrop: false when its gaps have formed, true when they have opened to the full cave again.
     */
    protected void setTunnelOpen(boolean open) {
        if (open) {
            level++;
            tunnelOpen = true;
        } else {
            closeTimer = 300 + random.nextInt(400);
        }
    }

    private int freeCellsBelowShip() {
        // Column of the cave under the ship's x of 100, in the backdrop's ring of 620 columns that
        // starts at getColumn(). For example, getColumn() 560 gives index 40.
        boolean[] column = backdrop.getOccupied()[(backdrop.getColumn() + 100) % 620];
        // Counting starts just below the ship's 17 rows and stops at the first wall or at row 380.
        // With drawY 190 it starts at 207, and a wall at row 250 gives 43.
        int y = ship.getDrawY() + 17;
        int free = 0;
        while (y + free < 380 && !column[y + free]) {
            free++;
        }
        return free;
    }

    /**
     * True when an opaque cell of the ship lies on a wall or off the cave.
     */
    private boolean hitsWall() {
        boolean[][] occupied = backdrop.getOccupied();
        int[][] shape = ship.getShapes();
        // Each column is checked from its first to its last opaque row. A column with no opaque
        // row holds {17, -1} and checks nothing. Rows outside 0 to 379 count as a hit.
        for (int x = 0; x < 27; x++) {
            for (int y = ship.getDrawY() + shape[x][0]; y <= ship.getDrawY() + shape[x][1]; y++) {
                if (y < 0 || y >= 380 || occupied[(backdrop.getColumn() + ship.getDrawX() + x) % 620][y]) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean touches(AnimatedSprite creature) {
        boolean[][] mask = creature.getMask();
        int[][] shape = ship.getShapes();
        for (int x = 0; x < 12; x++) {
            for (int y = 0; y < 12; y++) {
                // Each opaque creature pixel is moved into ship coordinates. With the creature at
                // (120, 200) and the ship at (100, 190), pixel (0, 0) lands on ship column 20, row
                // 10. That is a hit when that column's span covers row 10.
                int shipX = creature.getDrawX() + x - ship.getDrawX();
                int shipY = creature.getDrawY() + y - ship.getDrawY();
                if (mask[x][y] && shipX >= 0 && shipX < 27 && shipY >= shape[shipX][0] && shipY <= shape[shipX][1]) {
                    return true;
                }
            }
        }
        return false;
    }

}
