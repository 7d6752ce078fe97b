package app.game;

import java.awt.Graphics;
import java.awt.Image;

/**
 *  Lyhyt animaatio, joka siirtyy vasemmalle ja vaihtaa kuvaa satunnaisesti.
 */
class FrameAnimation {

    private GamePanel observer;
    private Image[] frames;
    private int posX, posY;
    private int frameIndex;


    protected FrameAnimation( GamePanel observer, Image[] frames, int x, int y ) {
        this.observer = observer;
        this.frames = frames;
        posX = x;
        posY = y;
        frameIndex = 0;
    }


    /**
    *  Piirtää nykyisen kuvan ja etenee. Palauttaa false, kun viisi kuvaa on käyty läpi.
    */
    protected boolean drawAndAdvance( Graphics g ) {
        g.drawImage( frames[frameIndex], posX - 2, posY - 2, observer );
        posX--;
        if (Math.random() < 0.25) {
            frameIndex++;
        }
        return frameIndex < 5;
    }

}
