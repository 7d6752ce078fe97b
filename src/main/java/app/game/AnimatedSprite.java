/*
 * Animates one creature sprite that slides one pixel left per drawFrame call, loops frames 0 to 3
 * while grounded, and after launch rises while its frame counter steps from 4 to 10. drawFrame
 * returns false once the sprite leaves the top or left edge or finishes rising; launch starts the
 * rise and returns the score, and getDrawX/getDrawY hold the position from the latest drawFrame.
 */
package app.game;

import java.awt.Graphics;
import java.awt.Image;

class AnimatedSprite {

    private GamePanel view;

    private int game;

    private Image[][] frames;

    private boolean[][][] masks;

    private double posX;

    private double posY;

    private JitteredInt creatureType;

    private JitteredInt basePoints;

    private ParityFlag launched;

    private int drawX;

    private int drawY;

    private int frame;

    private int frameTick;

    private static final String stringTable = "".intern();

    protected AnimatedSprite(SpriteSheet sheet, GamePanel panel, int game, int level,
                             int x, int y) {
        view = panel;
        this.game = game;
        posX = x;
        posY = y;

        // тип спрайта: чем выше уровень, тем больше шанс редких типов
        creatureType = new JitteredInt();
        // Each i from 1 to 4 is passed to creatureType.add only when level exceeds i and a roll
        // under 0.29^i succeeds, e.g. i = 2 needs level 3 or more and a 0.0841 chance.
        for (int i = 1; i < 5; i++) {
            if (level > i && Math.random() < Math.pow(0.29, i)) {
                creatureType.add(i);
            }
        }

        launched = new ParityFlag(false);
        frameTick = 0;
        frame = 0;

        basePoints = new JitteredInt(stringTable);

        frames = sheet.getFrames();
        masks = sheet.getMasks();
    }

    protected boolean drawFrame(Graphics g) {
        boolean inAir = launched.getState();
        posX--;
        if (inAir) {
            posY -= 0.25D;
        }
        // Rounds the center to the nearest pixel and shifts it 6 back to the top-left corner, e.g.
        // posX 99.3 gives drawX 93.
        drawX = (int) (posX - 6D + 0.5D);
        drawY = (int) (posY - 6D + 0.5D);

        if (drawX < -12 || drawY < -12) {
            return false;
        }

        int f = frame;
        // With game below 2, rising frames 5 to 9 are all drawn as frame 4.
        if (game < 2) {
            if (f > 4) {
                f = 4;
            }
        }
        g.drawImage(frames[creatureType.getValue()][f], drawX, drawY, view);

        frameTick++;
        // A launched sprite starts at frame 4 and needs 6 × 15 = 90 ticks to reach 10 and end.
        if (frameTick >= (inAir ? 15 : 10)) {
            frame++;
            frameTick = 0;

            if (inAir) {
                if (frame == 10) {
                    return false;
                }
            } else {
                if (frame == 4) {
                    frame = 0;
                }
            }
        }
        return true;
    }

    protected boolean isGrounded() {
        return !launched.getState();
    }

    protected int launch() {
        launched.setState(true);
        frame = 4;

        // Score by type: 1, 2, 4 and 10 times basePoints for types 0 to 3, -1 for type 4 and 0
        // otherwise.
        int points = -1;
        int type = creatureType.getValue();
        if (type == 0) {
            points = (type + 1) * basePoints.getValue();
        } else if (type == 1) {
            points = (type + 1) * basePoints.getValue();
        } else if (type == 2) {
            points = (type + 2) * basePoints.getValue();
        } else if (type == 3) {
            points = (type + 7) * basePoints.getValue();
        } else if (type == 4) {
            points = -1;
        } else {
            points = 0;
        }
        return points;
    }

    protected boolean[][] getMask() {
        return masks[creatureType.getValue()];
    }

    protected int getDrawX() {
        return drawX;
    }

    protected int getDrawY() {
        return drawY;
    }

}
