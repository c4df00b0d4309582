package com.torvono.earlylearningacademy.generic;

import java.util.List;

/**
 * A map screen as its JSON asset gives it: buttons placed on the map (in dp), each naming the
 * fragment method that a tap calls with the button's id.
 */
public class GenericMapDTO {
    public List<MapButton> buttons;

    public static class MapButton {
        public String id;
        public String text;
        /**
         * Names a public method of the fragment taking one String.
         */
        public String handler;
        /**
         * In dp; GenericMapFragment turns them into pixels.
         */
        public int x, y, width, height;
    }
}
