/*
 * Component registry with no modules: getModules returns the immutable empty set.
 */
package com.norrinix;

import java.util.Collections;
import java.util.Set;

public final class EmptyComponents implements ComponentRegistry {
    @Override
    @NonNull
    public Set<ModuleInfo> getModules() {
        return Collections.emptySet();
    }
}
