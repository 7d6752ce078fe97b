/*
 * Stand-in for the maker's top list row, which is not here and no registry
 * serves: the player's nick and the score's columns.
 */
package com.aapeli.singleclient;

public class TopListUnit {

    private final String name;
    private final String[] columns;

    TopListUnit(String name, String[] columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public String getColumn(int index) {
        return columns[index];
    }

}
