/*
 * Supplies a value on demand, chosen by mode. Modes either cast the held value to a fragment type,
 * run a nested lambda and cast its result to y0_2, return a fragment's parent or arguments, or,
 * for mode 11, scan a class loader. That scan lists file-based resource roots, and for each jar
 * named by a manifest URL it reads the zip end record, an optional zip64 record and the central
 * directory to collect entries. A value of the wrong type for its mode fails the cast.
 */
package app.navigation2

import B3.A6_2
import Q9.J_2
import Q9.l_2
import Q9.v_2
import R9.b_2
import R9.d_2
import R9.e_2
import R9.f_2
import R9.g_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.y0_2
import app.confirmanotherway.FragmentArgumentsLambda
import app.documenttype.StartAgainArgumentsLambda
import app.driving.flow.DrivingErrorFragmentArgumentsLambda
import app.driving.flow.PhotoErrorFragmentArgumentsLambda
import app.licence.front.FragmentArgsSupplier
import quanomex.InstructionsDefaults
import screens.LocalViewModelFragment
import screens.OwnedViewModelFragment
import screens.ParentScopedChildFragment
import screens.ParentScopedFragment
import screens.ScopedViewModelFragment
import screens.StoreOwnerFragment
import screens.ViewModelHostFragment
import screens.ViewModelOwnerFragment
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.ArrayList
import java.util.Collections
import uk.gov.renriria.app.onboarding.permission.OnboardingPermissionRequestDialogFragment
import uk.gov.renriria.app.onboarding.session.errors.SessionConnectionErrorFragment
import uk.gov.renriria.sdk.driving.back.scanner.LicenceBackScannerFragment
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialog

class ProvisionLambda(
    val value: Any,
    val mode: Int,
) : () -> Any? {
    /**
     * Each call repeats the work for its mode; nothing is cached, so mode 11 rescans every
     * resource and rereads each jar on every call.
     */
    override fun invoke(): Any? =
        when (mode) {
            0 -> value as LicenceBackScannerFragment
            // Modes that wrap another ProvisionLambda delegate to its invoke, so a chain ends only
            // at an inner mode that returns without invoking; the result must be a y0_2.
            1 -> (value as ProvisionLambda).invoke() as y0_2
            2 -> value as OnboardingPermissionRequestDialogFragment
            3 -> (value as ProvisionLambda).invoke() as y0_2
            4 -> (value as FragmentArgumentsLambda).invoke() as y0_2
            5 -> (value as DrivingErrorFragmentArgumentsLambda).invoke() as y0_2
            6 -> (value as PhotoErrorFragmentArgumentsLambda).invoke() as y0_2
            7 -> (value as PhotoErrorFragmentArgumentsLambda).invoke() as y0_2
            8 -> (value as StartAgainArgumentsLambda).invoke() as y0_2
            9 -> (value as FragmentArgsSupplier).invoke() as y0_2
            10 -> {
                val fragment: Fragment = value as ErrorOfflineDialog
                // A dialog created without arguments makes this mode throw instead of returning
                // null.
                fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
            }
            11 -> {
                val loader = value as ClassLoader
                // Resource roots under the empty name; only file: URLs are kept, each turned into
                // a path by v_2.i and paired with l_2.a.
                val dirs =
                    Collections.list(loader.getResources("")).mapNotNull { url ->
                        if (url.getProtocol() != "file") {
                            return@mapNotNull null
                        }
                        l_2.a to v_2.i(File(url.toURI()))
                    }
                val jars =
                    Collections.list(loader.getResources("META-INF/MANIFEST.MF")).mapNotNull { manifest ->
                        val string = manifest.toString()
                        // Only manifests inside a local jar count, so
                        // jar:file:/libs/a.jar!/META-INF/MANIFEST.MF passes, while a jar:http: URL
                        // is skipped.
                        if (!string.startsWith("jar:file:")) {
                            return@mapNotNull null
                        }
                        val index = string.indexOf("!")
                        if (index == -1) {
                            return@mapNotNull null
                        }
                        // substring(4, index) drops the "jar:" prefix and everything from the "!",
                        // so the example above becomes file:/libs/a.jar.
                        val jarPath = v_2.i(File(URI.create(string.substring(4, index))))
                        val fileSystem = l_2.a
                        val predicate = e_2.a
                        val fileHandleAsResource = fileSystem.e(jarPath)
                        // use closes the handle once the directory is read or any step throws.
                        fileHandleAsResource.use { handle ->
                            var endOfCentralDirectoryOffset = handle.i() - 22L
                            if (endOfCentralDirectoryOffset < 0L) {
                                throw IOException("not a zip: size=" + handle.i())
                            }
                            // The backward search goes at most 65536 bytes below the first
                            // candidate, clamped at 0; for the 100-byte file it covers offsets 78
                            // down to 0.
                            val eocdSearchStart = Math.max(endOfCentralDirectoryOffset - 65536L, 0L)
                            var diskNumber = 0
                            var diskNumberCentralDirectoryStarts = 0
                            var entriesOnThisDisk = 0L
                            var totalEntries = 0L
                            // Scan backwards for the end of central directory signature.
                            var source = A6_2.b(handle.A(endOfCentralDirectoryOffset))
                            while (true) {
                                try {
                                    // On a match, four E() values masked to unsigned 16 bits give
                                    // the disk numbers and entry counts, and the loop exits with
                                    // source still open for the reads below.
                                    if (source.C() == 101010256) {
                                        diskNumber = source.E().toInt() and 0xFFFF
                                        diskNumberCentralDirectoryStarts = source.E().toInt() and 0xFFFF
                                        entriesOnThisDisk = (source.E().toInt() and 0xFFFF).toLong()
                                        totalEntries = (source.E().toInt() and 0xFFFF).toLong()
                                        break
                                    }
                                } catch (e: Throwable) {
                                    source.close()
                                    throw e
                                }
                                // No match here, so this source is closed and the next one opens
                                // one byte earlier.
                                source.close()
                                endOfCentralDirectoryOffset -= 1L
                                // The bound itself is still tried; only going below it ends the
                                // search with an IOException.
                                if (endOfCentralDirectoryOffset < eocdSearchStart) {
                                    throw IOException(
                                        "not a zip: end of central directory signature not found"
                                    )
                                }
                                source = A6_2.b(handle.A(endOfCentralDirectoryOffset))
                            }
                            val zipFileCommentLength: Int
                            var value: d_2
                            try {
                                // Differing entry counts or a nonzero disk number make the archive
                                // count as spanned.
                                if (
                                    entriesOnThisDisk != totalEntries ||
                                    diskNumber != 0 ||
                                    diskNumberCentralDirectoryStarts != 0
                                ) {
                                    throw IOException("unsupported zip: spanned")
                                }
                                source.H(4L)
                                // Masking reads the offset as unsigned, so a C() result of -1
                                // becomes 4294967295 rather than a negative offset.
                                val eocdCentralDirectoryOffset = source.C().toLong() and 0xFFFFFFFFL
                                zipFileCommentLength = source.E().toInt() and 0xFFFF
                                // The code below reads value.b as the directory offset and value.a
                                // as the entry count.
                                value = d_2(zipFileCommentLength, entriesOnThisDisk, eocdCentralDirectoryOffset)
                                source.F(zipFileCommentLength)
                            } catch (e: Throwable) {
                                source.close()
                                throw e
                            }
                            // The source left open by the search loop is closed here once the
                            // reads succeed.
                            source.close()
                            // A zip64 locator, if present, precedes the end of central directory record.
                            val zip64LocatorOffset = endOfCentralDirectoryOffset - 20
                            if (zip64LocatorOffset > 0L) {
                                A6_2.b(handle.A(zip64LocatorOffset)).use { locator ->
                                    if (locator.C() == 117853008) {
                                        val zip64DiskNumber = locator.C()
                                        val zip64RecordOffset = locator.D()
                                        // The third C() must be 1 and the locator's disk number 0;
                                        // otherwise the archive counts as spanned.
                                        if (locator.C() != 1 || zip64DiskNumber != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        // A zip64 record replaces value, keeping only the comment
                                        // length from the end record.
                                        value =
                                            A6_2.b(handle.A(zip64RecordOffset)).use { reader ->
                                                val signature = reader.C()
                                                // A wrong signature at the record offset is reported
                                                // with both values formatted by b_2.c.
                                                if (signature != 101075792) {
                                                    throw IOException(
                                                        "bad zip: expected " + b_2.c(101075792) +
                                                            " but was " + b_2.c(signature)
                                                    )
                                                }
                                                reader.H(12L)
                                                val recordDiskNumber = reader.C()
                                                val recordDiskNumberCentralDirectoryStarts = reader.C()
                                                val entryCount = reader.D()
                                                // Both D() counts must match and both disk numbers
                                                // must be 0.
                                                if (
                                                    entryCount != reader.D() ||
                                                    recordDiskNumber != 0 ||
                                                    recordDiskNumberCentralDirectoryStarts != 0
                                                ) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                reader.H(8L)
                                                val relativeOffset = reader.D()
                                                d_2(zipFileCommentLength, entryCount, relativeOffset)
                                            }
                                    }
                                }
                            }
                            val centralDirectoryOffset = value.b
                            val entries = ArrayList<g_2>()
                            // Reading starts at the directory offset and takes exactly value.a
                            // entries in order; a count of 0 gives an empty list.
                            A6_2.b(handle.A(centralDirectoryOffset)).use { reader ->
                                val entryCount = value.a
                                var entryIndex = 0L
                                while (entryIndex < entryCount) {
                                    val entry = b_2.d(reader)
                                    // An entry whose e is not below the directory offset aborts
                                    // the whole jar with an IOException.
                                    if (entry.e >= centralDirectoryOffset) {
                                        throw IOException(
                                            "bad zip: local file header offset >= central directory offset"
                                        )
                                    }
                                    // Entries that e_2.a rejects are still read but dropped.
                                    if (predicate.invoke(entry) as Boolean) {
                                        entries.add(entry)
                                    }
                                    entryIndex += 1L
                                }
                            }
                            // Each jar yields a J_2 built from its path, l_2.a and the kept
                            // entries passed through b_2.b, paired with f_2.c.
                            J_2(jarPath, fileSystem, b_2.b(entries)) to f_2.c
                        }
                    }
                // Jar pairs come before directory pairs; an IOException from any jar ends the
                // whole mode instead of skipping that jar.
                jars + dirs
            }
            12 -> value as SessionConnectionErrorFragment
            13 -> (value as ProvisionLambda).invoke() as y0_2
            14 -> (value as InstructionsDefaults).invoke() as y0_2
            15 -> value as ViewModelOwnerFragment
            16 -> (value as ProvisionLambda).invoke() as y0_2
            17 -> (value as ProvisionLambda).invoke() as y0_2
            // requireParentFragment throws when there is no parent instead of returning null.
            18 -> (value as ParentScopedFragment).requireParentFragment()
            19 -> (value as ProvisionLambda).invoke() as y0_2
            20 -> (value as ParentScopedChildFragment).requireParentFragment()
            21 -> value as ViewModelHostFragment
            22 -> (value as ProvisionLambda).invoke() as y0_2
            23 -> value as ScopedViewModelFragment
            24 -> (value as ProvisionLambda).invoke() as y0_2
            25 -> value as OwnedViewModelFragment
            26 -> (value as ProvisionLambda).invoke() as y0_2
            27 -> value as LocalViewModelFragment
            28 -> (value as ProvisionLambda).invoke() as y0_2
            else -> value as StoreOwnerFragment
        }
}
