/*
 * Stand-in for the maker's tools, which are not here and no registry serves.
 */
package com.aapeli.tools;

public class Tools {

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
