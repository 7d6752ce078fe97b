package app.game;

/**
 *  Kokonaisluku, joka on tallennettu siten, ettei se ole helppo tulkita.
 */
class JitteredInt {

    private long anchor;
    private long offset;
    private long step;
    private int value;


    protected JitteredInt() {
        setValueFromString("0");
    }

    protected JitteredInt( String s ) {
        setValueFromString(s);
    }

    protected JitteredInt( int n ) {
        setValue(n);
    }


    /**
    *  Asettaa arvon merkkijonosta.
    */
    protected synchronized int setValueFromString( String s ) {
        return setValue(s.isEmpty() ? 0 : Integer.parseInt(s));
    }


    /**
    *  Asettaa uuden arvon ja arpoo sille uuden esitysmuodon.
    */
    protected synchronized int setValue( int n ) {
        rebase(n);
        value = n;
        return n;
    }


    /**
    *  Kasvattaa arvoa yhdellä.
    */
    protected synchronized int increment() {
        return setValue(decode() + 1);
    }


    /**
    *  Vähentää arvoa yhdellä.
    */
    protected synchronized int decrement() {
        return setValue(decode() - 1);
    }


    /**
    *  Kasvattaa muuttujaa tietyn arvon verran.
    */
    protected synchronized int add( int n ) {
        return setValue(decode() + n);
    }


    /**
    *  Oikea muuttujan arvo.
    */
    protected synchronized int getValue() {
        return decode();
    }


    /**
    *  Arpoo uuden ankkurin ja askeleen ja laskee niistä siirtymän,
    *  josta arvo voidaan myöhemmin palauttaa.
    */
    private void rebase( int n ) {
        if (Math.random() < 0.5) {
            anchor = jitter(4100364552873376L);
            step = randomStep();
            offset = anchor - n * step;
            if (SingleGameApplet.checkFlag == 0) {
                return;
            }
        }
        anchor = jitter(-900995116934228L);
        step = randomStep();
        offset = anchor + n * step;
    }


    /**
    *  Laskee arvon ankkurista, siirtymästä ja askeleesta.
    */
    private int decode() {
        if (offset > 0) {
            return (int) ((anchor - offset) / step);
        }
        return (int) ((offset - anchor) / step);
    }


    /**
    *  Sotkee annettua lukua enintään kymmenen prosenttia ja palauttaa sotketun arvon.
    */
    private long jitter( long value ) {
        boolean negative = value < 0;
        if (negative) {
            value = -value;
        }
        value = (long)(value * (0.9 + 0.2 * Math.random()) + 0.5);
        if (negative) {
            value = -value;
        }
        return value;
    }


    /**
    *  Arpoo askeleen väliltä 3-17.
    */
    private long randomStep() {
        return (long) (3.0 + 15.0 * Math.random());
    }

}
