// Stand-in for the Banner carousel library: how one image turns into the next.
package com.youth.banner;

public class Transformer {

    /** The next image slides in over the current one. */
    public static final int Stack = 1;
}
