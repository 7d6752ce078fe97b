/*
 * Stand-in for the maker's text manager, which is not here and no registry
 * serves: only the type of the applet's field; nothing calls it.
 */
package com.aapeli.client;

public class TextManager {
}
