/*
 * Stand-in for the maker's single-player game interface, which is not here and
 * no registry serves.
 */
package com.aapeli.singleclient;

public interface SingleGame {

    void connectionError();

}
