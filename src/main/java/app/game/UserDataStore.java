package app.game;

/**
 * The registered player's best flight (distance) for each game, kept on the
 * server as text: the bests separated by commas.
 */
class UserDataStore {

    private int[] bests = new int[GameScreen.GAME_COUNT];

    /**
     * The bests as text, or null while none is set.
     */
    protected synchronized String getData() {
        String data = "";
        boolean set = false;
        for (int k = 0; k < bests.length; k++) {
            data += (k > 0 ? "," : "") + bests[k];
            set |= bests[k] > 0;
        }
        return set ? data : null;
    }

    protected synchronized void setData(String data) {
        String[] values = data.split(",");
        for (int k = 0; k < bests.length && k < values.length; k++) {
            bests[k] = Integer.parseInt(values[k]);
        }
    }

    protected synchronized int getBest(int game) {
        return bests[game];
    }

    /**
     * Raises the game's best to the distance when it beats it.
     */
    protected synchronized void raiseBest(int game, int distance) {
        if (distance > bests[game]) {
            bests[game] = distance;
        }
    }

}
