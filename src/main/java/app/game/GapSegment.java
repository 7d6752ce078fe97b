/*
 * Models one passage opening as a center and width in rows that a seeded Random moves once per
 * advance call. A segment starts 360 rows wide and narrows to its base width, after startOpening
 * wanders between base and a random target width, and after startClosing widens back to 360.
 * advance returns -1 or 1 in the two resting states and 0 otherwise, which Backdrop.render uses to
 * sequence the tunnel.
 */
package app.game;

import java.util.Random;

class GapSegment {

    private int index;

    private int state;

    private double center;

    private double drift;

    private double maxDrift;

    private double baseWidth;

    private double targetWidth;

    private double width;

    protected GapSegment(int index, Random random, int base) {
        this.index = index;

        this.baseWidth = base;
        // Target is 65–95% of base, floored at 50 when base exceeds 50 and at 40 otherwise; base
        // 98 gives 63.7 up to 93.1.
        this.targetWidth = base * (0.65D + random.nextDouble() * 0.30D);
        if (base > 50 && targetWidth < 50D) {
            targetWidth = 50D;
        } else if (targetWidth < 40D) {
            targetWidth = 40D;
        }

        width = 360D;
        center = 190D;
        drift = 0D;
        maxDrift = 0.30D;

        state = 1;
    }

    protected void startOpening() {
        state = 3;
    }

    protected void startClosing() {
        state = 5;
    }

    protected int advance(Random random) {
        // 1 - сужение до базовой ширины, 5 - расширение до полной
        if (state == 1 || state == 5) {
            if (state == 1) {
                width -= 0.3D + random.nextDouble() * 0.4D;
                if (width <= baseWidth) {
                    width = baseWidth;
                    state = 2;
                }
            } else {
                width += 0.20D + random.nextDouble() * 0.30D;
                if (width >= 360D) {
                    width = 360D;
                    state = 6;
                }
            }
        } else if (state == 3 || state == 4) {
            // 3/4 - ширина тянется к базовой или к целевой
            if (state == 3) {
                // State 3 heads to base width and switches to 4 with 0.03% chance per call; state
                // 4 heads to targetWidth and switches back with 0.15%.
                if (random.nextDouble() < 0.0003D) {
                    state = 4;
                }
            } else if (random.nextDouble() < 0.0015D) {
                state = 3;
            }

            double goalWidth = state == 3 ? baseWidth : targetWidth;
            if (Math.abs(goalWidth - width) > 1D) {
                width += random.nextDouble() * (goalWidth < width ? -1D : 1D);
            }
        }

        // The drift limit grows from 0.30 to 2 over about 2793 calls; drift is a random walk with
        // steps of a tenth of that limit.
        maxDrift += 0.000608695652173913D;
        if (maxDrift > 2D) {
            maxDrift = 2D;
        }
        double driftStep = maxDrift * 0.10D;
        drift += random.nextDouble() * driftStep * 2D - driftStep;
        if (drift < -maxDrift) {
            drift = -maxDrift;
        }
        if (drift > maxDrift) {
            drift = maxDrift;
        }
        center += drift;

        // Keeps the opening inside rows 10..370 and stops drift at the edge; at width 360 the
        // center is pinned at 190.
        if (center - width * 0.5D < 10D) {
            center = 10D + width * 0.5D;
            drift = 0D;
        }
        if (center + width * 0.5D >= 370D) {
            center = 370D - width * 0.5D;
            drift = 0D;
        }

        if (state == 2) {
            return -1;
        }
        if (state == 6) {
            return 1;
        }
        return 0;
    }

    protected int[] getBounds() {
        int[] bounds = new int[2];
        bounds[0] = (int) (center - width * 0.5D + 0.5D);
        bounds[1] = (int) (center + width * 0.5D + 0.5D);
        return bounds;
    }

}
