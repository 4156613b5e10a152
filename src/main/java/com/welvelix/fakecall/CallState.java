/*
 * Three phases of a fake call: ringing, connected and disconnected.
 */
package com.welvelix.fakecall;

enum CallState {
    Ringing,
    Connected,
    Disconnected
}
