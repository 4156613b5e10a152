package com.welvelix.common.thinklist;

/**
 * Listener for remove button clicking of the ThinkListInputItem.
 * 
 */
public interface RemoveClickListener {

}
