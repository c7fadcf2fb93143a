/*
 * Wraps one NFC instruction animation view so the carousel adapter can hold it.
 */
package app.nfc.animation

import E2.j0_2
import app.animation3.BaseInstruction

class CarouselInstructionHolder(val instructionView: BaseInstruction) : j0_2(instructionView)
