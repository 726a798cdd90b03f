// Stand-in for Paper's API.
package org.bukkit;

public enum Material {
    GOLDEN_HELMET
}
