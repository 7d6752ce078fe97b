package app.game;

/**
 *  Pitkä kokonaisluku, joka on tallennettu siten, ettei se ole helppo tulkita.
 */
class JitteredLong {

    private JitteredInt high;
    private JitteredInt mid;
    private JitteredInt low;
    private long total;


    protected JitteredLong( long value ) {
        high = new JitteredInt();
        mid = new JitteredInt();
        low = new JitteredInt();
        setValue(value);
    }


    /**
    *  Asettaa arvon jakamalla sen kolmeen osaan.
    */
    protected synchronized long setValue( long value ) {
        split(value);
        total = value;
        return value;
    }


    /**
    *  Palauttaa muuttujalle asetetun arvon. Arvo kootaan
    *  kolmesta osasta.
    */
    protected synchronized long getValue() {
        return combine();
    }


    /**
    *  Jakaa luvun kolmeen osaan jakojäännösten avulla.
    */
    private void split( long value ) {
        long l = value % 1090123L;
        long m = value / 1090123L % 982991L;
        long h = value / 1090123L / 982991L;
        low.setValue((int) l);
        mid.setValue((int) m);
        high.setValue((int) h);
    }


    /**
    *  Koostaa osista lopullisen kokonaisluvun.
    */
    private long combine() {
        long l = low.getValue();
        long m = mid.getValue();
        long h = high.getValue();
        return h * 1090123L * 982991L + m * 1090123L + l;
    }

}
