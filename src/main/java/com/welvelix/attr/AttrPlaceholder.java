package com.welvelix.attr;

/**
 * Empty resource holder.
 */
public final class AttrPlaceholder {
}
