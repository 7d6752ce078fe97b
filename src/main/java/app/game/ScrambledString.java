/*
 * Keeps a string in shifted and reordered form and restores it on demand. The constructor adds one
 * random shift to characters at odd positions and another to those at even positions. It stores
 * the odd-position characters first and then the even ones, and keeps both shifts in JitteredInt.
 * unscramble interleaves the two halves again and subtracts the shifts.
 */
package app.game;

/**
 *  Merkkijono, jonka merkit on siirretty satunnaisilla siirroilla ja
 *  järjestetty uudelleen: ensin parittomien kohtien merkit, sitten
 *  parillisten.
 */
class ScrambledString {

    private String scrambled;
    private JitteredInt oddShift;
    private JitteredInt evenShift;


    protected ScrambledString( String source ) {
        // The odd shift is 5 to 21 and the even shift 3 to 21. For "abcde" the stored order is b,
        // d, a, c, e, each raised by its shift.
        int oddPart = 5 + (int)(17 * Math.random());
        int evenPart = 3 + (int)(19 * Math.random());
        int length = source.length();
        StringBuffer sb = new StringBuffer( length );
        int k = 1;
        while (k < length) {
            sb.append( (char) (source.charAt( k ) + oddPart) );
            k += 2;
            if (SingleGameApplet.checkFlag != 0) {
                break;
            }
        }
        k = 0;
        while (k < length) {
            sb.append( (char) (source.charAt( k ) + evenPart) );
            k += 2;
            if (SingleGameApplet.checkFlag != 0) {
                break;
            }
        }
        scrambled = sb.toString();
        oddShift = new JitteredInt( oddPart );
        evenShift = new JitteredInt( evenPart );
    }


    protected String unscramble() {
        int oddAdd = oddShift.getValue();
        int evenAdd = evenShift.getValue();
        int length = scrambled.length();
        StringBuffer sb = new StringBuffer( length );
        int k2 = 0;
        // The odd half holds length / 2 characters, so the even half starts at that index: index 2
        // for length 5.
        int k = length / 2;
        for (int n = 0; n < length; n++) {
            // Even output positions read from the second half, and odd ones from the first.
            if (n % 2 == 0) {
                sb.append( (char) (scrambled.charAt( k ) - evenAdd) );
                k++;
                if (SingleGameApplet.checkFlag != 0) {
                    sb.append( (char) (scrambled.charAt( k2 ) - oddAdd) );
                    k2++;
                }
            } else {
                sb.append( (char) (scrambled.charAt( k2 ) - oddAdd) );
                k2++;
            }
            if (SingleGameApplet.checkFlag != 0) {
                break;
            }
        }
        return sb.toString();
    }

}
