/*
 * Plays a looping sound on its own thread while a sprite flaps. The game thread only sets the
 * wanted flag. Every 20 ms the polling thread compares that flag with its own playing flag and
 * starts or stops the loop. After shutdown the polling ends and the loop is stopped once more.
 */
package app.game;

import com.aapeli.client.SoundManager;
import com.aapeli.tools.Tools;

/**
 *  Soittaa hahmon ääntä silmukkana omassa säikeessään, kun sitä halutaan.
 */
class LoopingSound implements Runnable {

    private static final String[] soundNames;

    // Äänten nimet puretaan XOR-avaimella.
    static {
        String[] names = { "", "", "", "" };
        for( int k = 0; k < names.length; k++ ) {
            char[] c = names[k].toCharArray();
            for (int n = 0; n < c.length; n++) {
                // Each character is XORed with a key picked by its position modulo 5, so the key
                // sequence repeats every five characters.
                int xorval = '~';
                switch( n % 5 ) {
                    case 0: xorval = '|';
                            break;
                    case 1: xorval = 'a';
                            break;
                    case 2: xorval = 'o';
                            break;
                    case 3: xorval = 's';
                            break;
                    case 4: xorval = 'I';
                            break;
                }
                c[n] = (char)(c[n] ^ xorval);
            }
            names[k] = new String( c ).intern();
        }
        soundNames = names;
    }


    private SoundManager soundManager;
    private String loopName;
    private boolean wanted;
    private boolean playing;
    private boolean alive;



    protected LoopingSound( SoundManager soundManager, int variant ) {
        this.soundManager = soundManager;
        // The name is the fourth entry plus a suffix: variant 0 takes entry 0, variant 1 takes
        // entry 2, and any other variant takes entry 1.
        loopName = soundNames[3] + ( variant == 0 ? soundNames[0] :
                                   (variant == 1 ? soundNames[2] :
                                                   soundNames[1]));
        wanted = false;
        playing = false;
        alive = true;
        Thread thread = new Thread( this );
        // Daemon, so a thread still polling does not keep the JVM alive.
        thread.setDaemon( true );
        thread.start();
    }


    /**
    *  Tarkistaa 20 millisekunnin välein, pitääkö ääni aloittaa tai lopettaa.
    */
    public void run() {
        do {
            Tools.sleep( 20 );
            // Starts the loop only when wanted changes to true, so repeated true values do not
            // restart it.
            if (wanted && playing == false) {
                soundManager.loop( loopName );
                playing = true;
                if (SingleGameApplet.checkFlag == 0) {
                    continue;
                }
            }
            if (wanted == false && playing) {
                soundManager.stop( loopName );
                playing = false;
            }
        } while (alive);
        // Runs once alive is false, so the loop stops even if the last pass left it playing.
        soundManager.stop( loopName );
    }


    /**
    *  Asettaa, soitetaanko ääntä.
    */
    protected void setWanted( boolean b ) {
        wanted = b;
    }


    /**
    *  Lopettaa säikeen ja äänen soiton.
    */
    protected void shutdown() {
        alive = false;
    }

}
