/*
 * Eight colours, whose declaration order fixes each one's ordinal.
 */
package com.jallelor.sdk.core.flash

/**
 * One flash colour, as FlashSequence decodes it from a character.
 */
enum class Colour {
    WHITE,
    BLACK,
    RED,
    GREEN,
    BLUE,
    YELLOW,
    CYAN,
    MAGENTA
}
