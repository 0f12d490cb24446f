/*
 * Stand-in for the WeltaNia aggregate SDK's WeltaNiaState (the host program is not to be had):
 * the host's state handed to each channel call; the HTW channel reads nothing of it.
 */
package com.weltania.android.bean;

public class WeltaNiaState {
}
