// Stand-in for the image loader's data source (com.norrinix.thirdparty.glide, not served): where a
// loaded image came from.
package com.norrinix.thirdparty.glide.load;

public enum DataSource {
    LOCAL, REMOTE
}
