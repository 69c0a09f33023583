/*
 * Provider that supplies a Path through getPath.
 */
package com.norrinix;

import android.graphics.Path;

public interface PathProvider extends Provider {

    /**
     * 获取轨迹
     */
    Path getPath();
}
