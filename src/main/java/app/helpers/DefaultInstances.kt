/*
 * Gives each c_2 a getInstance property whose getter returns h_2.c(), ignoring the receiver.
 */
package app.helpers

import F4.c_2
import F4.h_2

val c_2.getInstance: h_2
    get() = h_2.c()
