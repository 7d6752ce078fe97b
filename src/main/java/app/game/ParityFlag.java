package app.game;

/**
 *  Totuusarvo, joka tallennetaan satunnaisen kokonaisluvun parillisuutena.
 */
class ParityFlag {

    private int seed;
    private boolean state;


    protected ParityFlag() {
        this(false);
    }

    protected ParityFlag( boolean state ) {
        setState(state);
    }


    /**
    *  Asettaa uuden arvon ja arpoo sille uuden esitysmuodon.
    */
    protected synchronized boolean setState( boolean s ) {
        randomizeSeed(s);
        state = s;
        return state;
    }


    protected synchronized boolean getState() {
        return isEven();
    }


    /**
    *  Arpoo luvun, jonka parillisuus vastaa arvoa. Puolet kerroista luku
    *  muutetaan negatiiviseksi.
    */
    private void randomizeSeed( boolean s ) {
        seed = (int) (Math.random() * 402947115.0);
        seed = 2 * seed + (s ? 0 : 1);
        if (Math.random() < 0.5) {
            seed = -seed - 1;
        }
    }


    /**
    *  Palauttaa true, jos tallennettu luku (negatiivinen ensin takaisin
    *  muunnettuna) on parillinen.
    */
    private boolean isEven() {
        if (seed >= 0) {
            return seed % 2 == 0;
        }
        return (-seed -1) % 2 == 0;
    }

}
