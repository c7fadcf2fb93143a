/*
 * Runs a shell command and reads its output, runs one with the inherited environment, tests
 * whether a file exists and searches a list for a true value, all routed through dispatch. Each
 * public wrapper packs its arguments into an array and passes two key integers whose sum picks the
 * operation. It also passes the current time as a third argument, which does not change the
 * choice. The private workers read and rewrite two shared counters, opState and opSeed, on every
 * call, but no returned value depends on them.
 */
package com.jallelor.sdk.core.liveness

import java.io.File
import java.io.IOException
import java.util.NoSuchElementException
import java.util.Scanner

/**
 * The keys sum to 1, so dispatch runs execute; null means the command could not start or printed
 * nothing.
 */
fun execCommand(
    command: String,
    environment: Array<String>?
): Array<String>? = dispatch(arrayOf<Any?>(command, environment), 1534119905, -1534119904,
    System.currentTimeMillis().toInt()
) as Array<String>?

fun containsTrue(values: List<Boolean>): Boolean = dispatch(arrayOf<Any?>(values), 761303645, -761303643,
    System.currentTimeMillis().toInt()
) as Boolean

/**
 * The keys sum to 3, which forwards to execNoArgs with a null environment, so the child process
 * inherits the current environment.
 */
fun runCommand(command: String?): Array<String>? = dispatch(arrayOf<Any?>(command), -1522530365, 1522530368,
    System.currentTimeMillis().toInt()
) as Array<String>?

fun fileExists(parent: String, name: String): Boolean = dispatch(arrayOf<Any?>(parent, name), 1234811749, -1234811749,
    System.currentTimeMillis().toInt()
) as Boolean

/**
 * The % 128 steps keep this counter, and opSeed, within -127..127; they feed only each other and
 * the parity checks.
 */
private var opState = 1

private var opSeed = 0

// Returns the first true element of the list, or false when there is none.
private fun firstTrue(args: Array<out Any?>): Any? {
    val items = args[0] as List<*>
    val seed = opSeed
    val masked = seed and 0x31
    val rest = (seed or 0x31) and masked.inv()
    val carry = masked shl 1
    val sum = ((rest or carry) shl 1) - (rest xor carry)
    opState = sum % 128
    if (sum % 2 == 0) {
        items.iterator()
        throw NullPointerException()
    }
    val iterator = items.iterator()
    var found: Boolean? = null
    while (true) {
        if (!iterator.hasNext()) {
            val state = opState
            val flipped = state xor 0x79
            val doubled = ((state and 0x79) or flipped) shl 1
            val negated = -flipped
            opSeed = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
            break
        }
        // Since inv(y) equals -y - 1, this works out to opSeed + 43.
        opState = (-2 - (opSeed + 44).inv()) % 128
        // Each element is cast to Boolean, so a null or non-Boolean element throws instead of
        // being skipped.
        val item = iterator.next() as Boolean
        if (!item) {
            continue
        }
        // (a and b) + (a or b) equals a + b, so matchSum is opSeed + 43.
        val matchSum = (opSeed and 0x2b) + (opSeed or 0x2b)
        opState = matchSum % 128
        if (matchSum % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        found = item
        break
    }
    // found stays null only when the loop runs out without a true element, which includes an empty
    // list; containsTrue then gets false.
    if (found == null) {
        val missSeed = opSeed
        val missNext = (((missSeed or 0x53) shl 1) - (missSeed xor 0x53)) % 128
        opState = missNext
        val missMasked = missNext and 0x43
        val missMerged = missNext or 0x43
        val missSum = (missMasked and missMerged) + (missMasked or missMerged)
        opSeed = missSum % 128
        if (missSum % 2 != 0) {
            throw NullPointerException()
        }
        return false
    }
    val foundState = opState
    val foundFlipped = (foundState and 0x47.inv()) or (foundState.inv() and 0x47)
    val foundCarry = (foundState and 0x47) shl 1
    opSeed = ((foundFlipped xor foundCarry) + ((foundCarry and foundFlipped) shl 1)) % 128
    return found
}

// Runs the command and returns its output split into lines, or null when it fails or prints nothing.
private fun execute(args: Array<out Any?>): Any? {
    val command = args[0] as String
    val environment = args[1] as Array<String>?
    val result: Array<String>? = try {
        val process = Runtime.getRuntime().exec(command, environment)
        val lines = try {
            // The \A delimiter makes the whole stream a single token; an empty stream makes next()
            // throw NoSuchElementException, which the catch below turns into null.
            val output = Scanner(process.inputStream).use { scanner ->
                scanner
                    .useDelimiter("\\A")
                    .next()
                    .split("\n")
                    .toTypedArray()
            }
            val stateBefore = opState
            val low = stateBefore and 1
            val mixed = (low - (-(-((stateBefore xor 1) or low))).inv() - 1) % 128
            opSeed = mixed
            if (output.isEmpty()) {
                val masked = mixed and 0x31
                val rest = masked.inv() and (mixed or 0x31)
                val carry = masked shl 1
                val next = ((rest and carry) + (carry or rest)) % 128
                opState = next
                val doubled = ((next xor 0x53) or (next and 0x53)) shl 1
                val negated = -((next and 0x53.inv()) or (next.inv() and 0x53))
                opSeed = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
                null
            } else {
                val masked = stateBefore and 0x23
                val merged = (stateBefore xor 0x23) or masked
                opSeed = ((masked xor merged) + ((merged and masked) shl 1)) % 128
                opState = (opSeed + 119) % 128
                output
            }
        } finally {
            // The child is destroyed once its output is read, even when reading throws.
            process.destroy()
        }
        val stateAfter = opState
        val maskedAfter = stateAfter and 0x1f
        val mergedAfter = (stateAfter xor 0x1f) or maskedAfter
        val sumAfter = (maskedAfter and mergedAfter) + (maskedAfter or mergedAfter)
        opSeed = sumAfter % 128
        if (sumAfter % 2 != 0) {
            throw NullPointerException()
        }
        opSeed = ((stateAfter xor 0x73) + ((stateAfter and 0x73) shl 1)) % 128
        lines
    } catch (ignored: IOException) {
        null
    } catch (ignored: NoSuchElementException) {
        null
    }
    opState = ((opSeed and 0x17) + (opSeed or 0x17)) % 128
    return result
}

private fun execNoArgs(args: Array<out Any?>): Any? {
    // The second slot is the environment, set to null; keys 1534119905 and -1534119904 sum to 1,
    // so the dispatch below reaches execute.
    val command = arrayOf<Any?>(args[0] as String?, null)
    val sum = (opSeed and 0x7d) + (opSeed or 0x7d)
    opState = sum % 128
    if (sum % 2 == 0) {
        dispatch(command, 1534119905, -1534119904, System.currentTimeMillis().toInt()) as Array<String>?
        throw NullPointerException()
    }
    return dispatch(command, 1534119905, -1534119904, System.currentTimeMillis().toInt()) as Array<String>?
}

// Selects the operation from the two key arguments: 1 runs a command, 2 finds a true value,
// 3 runs a command without environment, anything else checks whether a file exists.
fun dispatch(args: Array<out Any?>, c: Int, pc: Int, t: Int): Any? {
    // The bitwise terms reduce to selector = c + pc whatever t is; checked bit by bit, for example
    // c=1, pc=1, t=0 gives 140 + 140 - 280 + 141 - 139 = 2.
    val notC = c.inv()
    val mask = (notC or t).inv()
    val notPc = pc.inv()
    val notT = t.inv()
    val selector = ((c or (notT or notPc)).inv() or ((pc or (notC or notT)).inv() or (notC or notPc or t).inv())) * 140 +
            ((mask or (notPc or t).inv()) * 140 + (((notC or pc).inv() or mask) * -280 + (pc * -139 + c * 141)))
    return when (selector) {
        1 -> execute(args)
        2 -> firstTrue(args)
        3 -> execNoArgs(args)
        else -> {
            // The keys 1234811749 and -1234811749 used by fileExists sum to 0 and land here, as
            // does any other unmatched sum.
            val parent = args[0] as String
            val name = args[1] as String
            // File(parent, name) joins the two parts as a child path; exists is false when the
            // path is missing or cannot be read from this process.
            val exists = File(parent, name).exists()
            opState = ((opSeed and 0x2b) + (opSeed or 0x2b)) % 128
            exists
        }
    }
}
