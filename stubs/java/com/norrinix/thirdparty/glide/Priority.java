// Stand-in for the image loader's request priority (com.norrinix.thirdparty.glide, whose AAR needs
// unserved dependencies): the stand-in accepts it and loads in arrival order.
package com.norrinix.thirdparty.glide;

public enum Priority {
    HIGH
}
