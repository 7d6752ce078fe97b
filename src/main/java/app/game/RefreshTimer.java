/*
 * Cycles a phase 1, 2, 3, 4, 1 on a daemon thread and reports it to a PhaseListener, phase 1 from
 * the constructor's thread and later phases from the timer thread. The waits passed to Tools.sleep
 * are 4000, 3600, 3200 and 2800 for phases 1 to 4.
 */
package app.game;

import com.aapeli.tools.Tools;

class RefreshTimer implements Runnable {

    private int phase;

    private boolean running;

    private final PhaseListener listener;

    protected RefreshTimer(PhaseListener phaseListener) {
        this.listener = phaseListener;
        phase = 1;
        listener.phaseChanged(phase);

        running = true;

        Thread t = new Thread(this);
        t.setDaemon(true);
        t.start();
    }

    public void run() {
        int delay = 4000;
        do {
            Tools.sleep(delay);
            phase++;
            delay -= 400;
            if (phase > 4) {
                phase = 1;
                delay = 4000;
            }
            if (running) {
                listener.phaseChanged(phase);
            }
        } while (running);
    }

    /**
     * The loop exits after its current sleep and skips that phase's notification.
     */
    protected void stop() {
        running = false;
    }

}
