package app.game;

/**
 * Told by RefreshTimer which top list type to show and by TopListCache when a list has arrived.
 */
interface PhaseListener {

    void phaseChanged(int phase);

    void repaint();

}
