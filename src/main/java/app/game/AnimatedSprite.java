package app.game;

import java.awt.Graphics;
import java.awt.Image;

class AnimatedSprite {

    private GamePanel view;

    private int index;

    private Image[][] frames;

    private boolean[][][] masks;

    private double posX;

    private double posY;

    private JitteredInt cycle;

    private JitteredInt label;

    private ParityFlag ticker;

    private int drawX;

    private int drawY;

    private int frame;

    private int frameTick;

    private static final String stringTable = "".intern();

    protected AnimatedSprite(SpriteSheet sheet, GamePanel panel, int index, int level,
                             int x, int y) {
        view = panel;
        this.index = index;
        posX = x;
        posY = y;

        // тип спрайта: чем выше уровень, тем больше шанс редких типов
        cycle = new JitteredInt();
        for (int i = 1; i < 5; i++) {
            if (level > i && Math.random() < Math.pow(0.29, i)) {
                cycle.add(i);
            }
        }

        ticker = new ParityFlag(false);
        frameTick = 0;
        frame = 0;

        label = new JitteredInt(stringTable);

        frames = sheet.getFrames();
        masks = sheet.getMasks();
    }

    protected boolean drawFrame(Graphics g) {
        boolean inAir = ticker.getState();
        posX--;
        if (inAir) {
            posY -= 0.25D;
        }
        drawX = (int) (posX - 6D + 0.5D);
        drawY = (int) (posY - 6D + 0.5D);

        if (drawX < -12 || drawY < -12) {
            return false;
        }

        int f = frame;
        if (index < 2) {
            if (f > 4) {
                f = 4;
            }
        }
        g.drawImage(frames[cycle.getValue()][f], drawX, drawY, view);

        frameTick++;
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
        return !ticker.getState();
    }

    protected int launch() {
        ticker.setState(true);
        frame = 4;

        int l = -1;
        int type = cycle.getValue();
        if (type == 0) {
            l = (type + 1) * label.getValue();
        } else if (type == 1) {
            l = (type + 1) * label.getValue();
        } else if (type == 2) {
            l = (type + 2) * label.getValue();
        } else if (type == 3) {
            l = (type + 7) * label.getValue();
        } else if (type == 4) {
            l = -1;
        } else {
            l = 0;
        }
        return l;
    }

    protected boolean[][] getMask() {
        return masks[cycle.getValue()];
    }

    protected int getDrawX() {
        return drawX;
    }

    protected int getDrawY() {
        return drawY;
    }

}
