package com.welvelix.common;

/**
 * Empty resource holder.
 */
public final class EmptyHolderP {
}
