/*
 * Stand-in for the maker's large-text renderer, which is not here and no
 * registry serves: the game initializes it and draws no big text, so it keeps nothing.
 */
package com.aapeli.bigtext;

import com.aapeli.client.ImageManager;

public class BigText {

    public static void initialize(ImageManager imageManager) {
    }

}
