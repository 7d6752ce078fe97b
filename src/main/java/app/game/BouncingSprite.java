/*
 * Moves one sprite vertically, draws it and counts its flaps, one physics step per draw call.
 * Flapping adds lift, which depends on the variant and on the distance to the floor, and gravity
 * and damping then update the velocity and position. Callers read the draw corner, the variant's
 * shape table and the flap count after draw. A LoopingSound is created only when a SoundManager is
 * given, and each step tells it whether flapping is on.
 */
package app.game;

import com.aapeli.client.SoundManager;

import java.awt.Graphics;
import java.awt.Image;

/**
 *  Pelihahmo, jota painovoima vetää alaspäin ja jota käyttäjä nostaa
 *  räpyttämällä.
 */
class BouncingSprite {

    /**
     * Indexed by variant, so the variant must be 0, 1 or 2. Gravity factors scale the 0.014 base
     * pull per step, and lift factors scale the upward push.
     */
    private static final double[] gravityFactors = { 1.0, 2.0, 0.9 };
    private static final double[] liftFactors = { 0.09, 0.047, 0.034 };

    private GamePanel observer;
    private Image[][] frames;
    private int[][][] shapes;
    private JitteredInt variant;
    private double posX, posY;
    private double velocityY;
    private int drawX, drawY;
    private LoopingSound soundLoop;
    private boolean flapping;
    private JitteredInt flapCounter;


    protected BouncingSprite( SpriteSheet spriteSheet, SoundManager soundManager, GamePanel observer, int variant, int posX, int posY ) {
        this.observer = observer;
        this.variant = new JitteredInt( variant );
        this.posX = posX;
        this.posY = posY;
        this.velocityY = 0;
        // Top-left corner of a 27 by 17 image centred on the position, rounded: posX 100 gives 100
        // - 13.5 + 0.5 = 87.
        drawX = (int)( posX - (27.0 / 2) + 0.5 );
        drawY = (int)( posY - (17.0 / 2) + 0.5 );
        frames = spriteSheet.getImages();
        shapes = spriteSheet.getShapes();
        if (soundManager != null) {
            soundLoop = new LoopingSound( soundManager, variant );
        }
        flapCounter = new JitteredInt();
    }

    /**
     *  Nollaa räpytyslaskurin.
     */
    protected void reset() {
        flapCounter.setValueFromString( "0" );
        flapping = false;
    }


    protected int getFlapCount() {
        return flapCounter.getValue();
    }


    /**
    *  Päivittää hahmon nopeuden ja sijainnin, piirtää hahmon ja laskee
    *  räpytykset. Räpytettäessä soitetaan ääntä.
    */
    protected void draw( Graphics g, boolean flapping, int floorDistance ) {
        if (soundLoop != null) {
            soundLoop.setWanted( flapping );
        }
        int n = variant.getValue();
        physics: {
            if (n == 0 || n == 1) {
                if (!flapping) {
                    break physics;
                }
                // Variants 0 and 1 get a fixed push on each flapping step. When checkFlag is zero,
                // they then skip the floor-based terms below.
                velocityY -= liftFactors[n];
                if (SingleGameApplet.checkFlag == 0) {
                    break physics;
                }
            }
            if (flapping) {
                // Lift grows near the floor: distance 200 gives 0, distance 50 gives 0.5 and
                // distance 2 gives 4.5. The result is clamped to 0..5.
                double lift = 1.0 / Math.sqrt(floorDistance / 50.0) - 0.50;
                if (lift < 0.0) {
                    lift = 0.0;
                }
                if (lift > 5.0) {
                    lift = 5.0;
                }
                velocityY -= liftFactors[n] * lift;
            }
            if (floorDistance <= 14) {
                // Extra push within 14 units of the floor, capped at 0.05: distance 10 gives
                // 0.034, and any distance from 0 to 6 gives the cap, since 0.34 / 0 is infinite.
                double lift = 0.34 / floorDistance;
                if (lift > 0.05) {
                    lift = 0.05;
                }
                velocityY -= lift;
            }
        }
        final double gravity = 0.014;
        velocityY += gravity * gravityFactors[n];
        // Damping bounds the falling speed at about 199 times the gravity step, which is about
        // 2.79 per step for variant 0.
        velocityY *= 0.995;
        posY += velocityY;
        drawX = (int)( posX - (27.0 / 2) + 0.5 );
        drawY = (int)( posY - (17.0 / 2) + 0.5 );
        int frameIndex = 0;
        if (flapping) {
            // Flapping shows frame 1, 2 or 3 at random. Frame 0 is the resting image.
            frameIndex = 1 + (int)( 3 * Math.random() );
        }
        g.drawImage( frames[n][frameIndex], drawX, drawY, observer );
        if (flapping) {
            // The field holds the previous step's flapping state, so the count rises on the step
            // where flapping starts, not on every held step.
            if (this.flapping) {
                return;
            }
            flapCounter.increment();
            this.flapping = true;
            if (SingleGameApplet.checkFlag == 0) {
                return;
            }
        }
        this.flapping = false;
    }


    protected int[][] getShapes() {
        return shapes[variant.getValue()];
    }


    protected int getDrawX() {
        return drawX;
    }

    protected int getDrawY() {
        return drawY;
    }


    protected void stopSound() {
        // shutdown only clears the thread's flag, so the sound stops on that thread's next 20 ms
        // check.
        if (soundLoop != null) {
            soundLoop.shutdown();
        }
    }

}
