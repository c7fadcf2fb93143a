/*
 * Wraps a RenderScript program named "viz". The constructor assembles its 32- and 64-bit bitcode
 * from fixed-size chunks and creates the element handles used to check allocations. Setters write
 * script globals by numeric slot, using FieldPacker buffers for matrices, unsigned values and
 * structs, and they synchronize on the instance. Each forEach method checks the element type of
 * its allocation, and for two-allocation kernels also checks the dimensions, before launching a
 * kernel slot. The invoke methods call script functions either with no arguments or with one
 * packed struct.
 */
package app.document2;

import app.dispatch2.VizScriptData;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Matrix3f;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Short4;
import android.renderscript.Type;

/**
 * Binding for the "viz" RenderScript; kernels, invokables and globals are addressed by slot index.
 */
public final class VizScript extends ScriptC {
    public FieldPacker spareFieldPacker;
    /**
     * Reused by resetU16Var39 and created lazily with two bytes, which is room for one u16.
     */
    public FieldPacker u16Packer;
    /**
     * Shared by setU32Var41 and setU32Var42, created lazily with four bytes and rewound before
     * each write.
     */
    public FieldPacker u32Packer;
    /**
     * The forEach methods compare these element handles with each allocation's element, and a
     * mismatch throws RSRuntimeException before anything is launched.
     */
    public final Element u8Element;
    public final Element u8x4Element;
    public final Element u16Element;
    public final Element f32Element;
    public final Element u32Element;
    public final Element i32Element;

    static {
        android.os.Process.is64Bit();
    }

    // 32-bit bitcode, stored in chunks
    private static byte[] bitcode32() {
        // The length is four full 8192-byte chunks plus a 4244-byte tail: 4 × 8192 = 32768, and
        // 32768 + 4244 = 37012. Each chunk must be at least as long as the count copied from it,
        // or arraycopy throws.
        byte[] out = new byte[37012];
        System.arraycopy(VizScriptData.bitcode32Part1(), 0, out, 0, 8192);
        System.arraycopy(VizScriptData.bitcode32Part2(), 0, out, 8192, 8192);
        System.arraycopy(VizScriptData.bitcode32Part3(), 0, out, 16384, 8192);
        System.arraycopy(VizScriptData.bitcode32Part4(), 0, out, 24576, 8192);
        System.arraycopy(VizScriptData.bitcode32Part5(), 0, out, 32768, 4244);
        return out;
    }

    // 64-bit bitcode, stored in chunks
    private static byte[] bitcode64() {
        // Same layout as bitcode32, but with a 7008-byte tail: 32768 + 7008 = 39776.
        byte[] out = new byte[39776];
        System.arraycopy(VizScriptData.bitcode64Part1(), 0, out, 0, 8192);
        System.arraycopy(VizScriptData.bitcode64Part2(), 0, out, 8192, 8192);
        System.arraycopy(VizScriptData.bitcode64Part3(), 0, out, 16384, 8192);
        System.arraycopy(VizScriptData.bitcode64Part4(), 0, out, 24576, 8192);
        System.arraycopy(VizScriptData.bitcode64Part5(), 0, out, 32768, 7008);
        return out;
    }

    public VizScript(RenderScript renderScript) {
        // ScriptC selects the 32- or 64-bit bitcode for the running process, and both arrays are
        // assembled on every construction.
        super(renderScript, "viz", bitcode32(), bitcode64());
        this.i32Element = Element.I32(renderScript);
        Element.ALLOCATION(renderScript);
        this.u16Element = Element.U16(renderScript);
        Element.SAMPLER(renderScript);
        this.u8x4Element = Element.U8_4(renderScript);
        this.f32Element = Element.F32(renderScript);
        this.u32Element = Element.U32(renderScript);
        this.u8Element = Element.U8(renderScript);
        Element.F32_2(renderScript);
        Element.F32_4(renderScript);
    }

    /**
     * A plain int global is set directly, with no packer needed.
     */
    public synchronized void setInt28(int i) {
        setVar(28, i);
    }

    public synchronized void setMatrix62(Matrix3f matrix3f) {
        // The 36 bytes hold the nine 4-byte floats of a 3×3 matrix. A new packer is made on each
        // call, so no shared packer is touched.
        FieldPacker fp = new FieldPacker(36);
        fp.addMatrix(matrix3f);
        setVar(62, fp);
    }

    public synchronized void resetU16Var39() {
        // The packer is reused. reset rewinds its position so the next add writes at byte 0 again;
        // without it, a second call would write past the end of the 2-byte buffer.
        FieldPacker fieldPacker = this.u16Packer;
        if (fieldPacker != null) {
            fieldPacker.reset();
        } else {
            this.u16Packer = new FieldPacker(2);
        }
        // Always writes zero, so slot 39 is cleared whatever its previous value was.
        this.u16Packer.addU16(0);
        setVar(39, this.u16Packer);
    }

    /**
     * Binds the allocation to the script global at slot 22, and the other setAllocation methods do
     * the same for their own slots.
     */
    public synchronized void setAllocation22(Allocation allocation) {
        setVar(22, allocation);
    }

    public synchronized void setMatrix48(Matrix3f matrix3f) {
        FieldPacker fp = new FieldPacker(36);
        fp.addMatrix(matrix3f);
        setVar(48, fp);
    }

    public synchronized void setInt50(int i) {
        setVar(50, i);
    }

    public synchronized void setAllocation40(Allocation allocation) {
        setVar(40, allocation);
    }

    public synchronized void setAllocation43(Allocation allocation) {
        setVar(43, allocation);
    }

    public synchronized void setInt29(int i) {
        setVar(29, i);
    }

    public synchronized void setInt0To50() {
        // Takes no argument, and slot 0 is always set to 50.
        setVar(0, 50);
    }

    public synchronized void setAllocation25(Allocation allocation) {
        setVar(25, allocation);
    }

    /**
     * With no input allocation, ain is passed in the output position of forEach, so the kernel
     * writes into it. sc limits the launch range, and null covers the whole allocation.
     */
    public void forEachF32Pass3(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.f32Element)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        forEach(3, (Allocation) null, ain, null, sc);
    }

    /**
     * Reads an F32 input and writes a U8 output, and each is checked against its own element.
     */
    public void forEachF32U8Pair4(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.f32Element)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        if (!aout.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Both allocations must match in count, X, Y, Z, faces and mipmaps. For example, a 640×480
        // F32 input with a 640×480 U8 output passes, while a 320×240 output throws.
        if (t0.getCount() != t1.getCount() || t0.getX() != t1.getX() || t0.getY() != t1.getY() || t0.getZ() != t1.getZ() || t0.hasFaces() != t1.hasFaces() || t0.hasMipmaps() != t1.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(4, ain, aout, null, sc);
    }

    /**
     * Here ain is a true input with no output allocation, so the kernel only reads it.
     */
    public void forEachU8Pass5(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(5, ain, null, null, sc);
    }

    /**
     * Output-only launch over the whole allocation, and no LaunchOptions are accepted.
     */
    public void forEachU8Pass6(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(6, (Allocation) null, ain, null, null);
    }

    /**
     * Both sides must be U16 and have the same shape, checked the same way as in
     * forEachF32U8Pair4.
     */
    public void forEachU16Pair23(Allocation ain, Allocation aout) {
        if (!ain.getType().getElement().isCompatible(this.u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        if (!aout.getType().getElement().isCompatible(this.u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        if (t0.getCount() != t1.getCount() || t0.getX() != t1.getX() || t0.getY() != t1.getY() || t0.getZ() != t1.getZ() || t0.hasFaces() != t1.hasFaces() || t0.hasMipmaps() != t1.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(23, ain, aout, null, null);
    }

    /**
     * Output-only U8_4 launch, which follows the same pattern as passes 2 and 25.
     */
    public void forEachU8x4Pass16(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(16, (Allocation) null, ain, null, null);
    }

    public void forEachU8Pass17(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(17, (Allocation) null, ain, null, null);
    }

    /**
     * Input-only U16 launch that reads ain without writing any allocation, like pass 19.
     */
    public void forEachU16Pass18(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(18, ain, null, null, null);
    }

    public void forEachU16Pass19(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(19, ain, null, null, null);
    }

    public void forEachU8x4Pass2(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(2, (Allocation) null, ain, null, null);
    }

    public void forEachU8Pass27(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(27, ain, null, null, null);
    }

    public void forEachU8Pass28(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(28, ain, null, null, null);
    }

    /**
     * Input-only I32 launch, and pass 31 has the same checks under a different slot.
     */
    public void forEachI32Pass32(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.i32Element)) {
            throw new RSRuntimeException("Type mismatch with I32!");
        }
        forEach(32, ain, null, null, sc);
    }

    public void forEachI32Pass31(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.i32Element)) {
            throw new RSRuntimeException("Type mismatch with I32!");
        }
        forEach(31, ain, null, null, sc);
    }

    /**
     * Output-only U16 launch, as are passes 24 and 34.
     */
    public void forEachU16Pass22(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(22, (Allocation) null, ain, null, null);
    }

    public void forEachU16Pass24(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(24, (Allocation) null, ain, null, null);
    }

    /**
     * The only wrapper that checks against U32. An I32 allocation fails here because the element
     * data types differ.
     */
    public void forEachU32Pass40(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u32Element)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        forEach(40, (Allocation) null, ain, null, null);
    }

    public void forEachU8x4Pass25(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(25, (Allocation) null, ain, null, null);
    }

    /**
     * Launch from one U8 allocation to another of the same shape, with optional LaunchOptions.
     */
    public void forEachU8Pair33(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        if (!aout.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        if (t0.getCount() != t1.getCount() || t0.getX() != t1.getX() || t0.getY() != t1.getY() || t0.getZ() != t1.getZ() || t0.hasFaces() != t1.hasFaces() || t0.hasMipmaps() != t1.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(33, ain, aout, null, sc);
    }

    /**
     * Output-only U8 launch with optional LaunchOptions, as are passes 29 and 26.
     */
    public void forEachU8Pass30(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(30, (Allocation) null, ain, null, sc);
    }

    public void forEachU8Pass29(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(29, (Allocation) null, ain, null, sc);
    }

    public void forEachF32Pass35(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.f32Element)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        forEach(35, (Allocation) null, ain, null, null);
    }

    public void forEachU16Pass34(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(34, (Allocation) null, ain, null, null);
    }

    /**
     * Reads its U8_4 allocation as input, whereas passes 2, 16 and 25 write into theirs.
     */
    public void forEachU8x4Pass39(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(39, ain, null, null, null);
    }

    /**
     * Input-only U8 launches, as are passes 38, 27 and 28, and none of them takes LaunchOptions.
     */
    public void forEachU8Pass37(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(37, ain, null, null, null);
    }

    public void forEachU8Pass38(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(38, ain, null, null, null);
    }

    public void forEachU8Pass26(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(26, (Allocation) null, ain, null, sc);
    }

    public void forEachU8Pass1(Allocation ain) {
        if (!ain.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(1, (Allocation) null, ain, null, null);
    }

    /**
     * Invokable slots 1, 2, 4 and 5 take no arguments and simply call the script function at that
     * slot.
     */
    public void invokeRoot1() {
        invoke(1);
    }

    public void invokeRoot2() {
        invoke(2);
    }

    public void invokeSetConfig3(boolean flag1, Short4 value1, boolean flag2, Short4 value2, boolean flag3, Short4 value3, int i) {
        // The struct is 28 bytes: three groups of a 1-byte flag, 3 padding bytes and a 4-byte
        // Short4, then a 4-byte int, so 3 × (1 + 3 + 4) + 4 = 28. The write order must match the
        // script's argument layout, or values land in the wrong fields.
        FieldPacker fieldPacker = new FieldPacker(28);
        fieldPacker.addBoolean(flag1);
        // The three skipped bytes make the following Short4 start at offset 4 within its 8-byte
        // group.
        fieldPacker.skip(3);
        // Each Short4 component is written as one unsigned byte, giving four bytes per value.
        fieldPacker.addU8(value1);
        fieldPacker.addBoolean(flag2);
        fieldPacker.skip(3);
        fieldPacker.addU8(value2);
        fieldPacker.addBoolean(flag3);
        fieldPacker.skip(3);
        fieldPacker.addU8(value3);
        // The int fills offsets 24 to 27, which completes the buffer exactly.
        fieldPacker.addI32(i);
        invoke(3, fieldPacker);
    }

    public void invokeRoot4() {
        invoke(4);
    }

    public void invokeRoot5() {
        invoke(5);
    }

    public synchronized void setInt64(int i) {
        setVar(64, i);
    }

    /**
     * Both U32 setters share u32Packer, and locking on the instance keeps one call's reset and
     * write from interleaving with the other's. The long parameter holds the full unsigned 32-bit
     * range.
     */
    public synchronized void setU32Var41(long i) {
        FieldPacker fieldPacker = this.u32Packer;
        if (fieldPacker != null) {
            fieldPacker.reset();
        } else {
            this.u32Packer = new FieldPacker(4);
        }
        this.u32Packer.addU32(i);
        setVar(41, this.u32Packer);
    }

    /**
     * The same as setU32Var41 except that it writes slot 42.
     */
    public synchronized void setU32Var42(long i) {
        FieldPacker fieldPacker = this.u32Packer;
        if (fieldPacker != null) {
            fieldPacker.reset();
        } else {
            this.u32Packer = new FieldPacker(4);
        }
        this.u32Packer.addU32(i);
        setVar(42, this.u32Packer);
    }
}
