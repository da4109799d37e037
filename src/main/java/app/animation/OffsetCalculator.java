/*
 * Offset lambda that asks source for a packed child size and places the child inside the packed
 * size held in sizeState.
 */
package app.animation;

import app.functions.OneArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.StateCell;

import app.support.Support;

import app.unit.DensityScope;

import app.unit.PackedOffset;

import app.unit.PackedSize;

public final class OffsetCalculator extends ArityLambda implements OneArgFunction {
    public final OneArgFunction source;
    public final boolean reversed;
    public final StateCell sizeState;

    public OffsetCalculator(OneArgFunction source, boolean reversed, StateCell sizeState) {
        super(1);
        this.source = source;
        this.reversed = reversed;
        this.sizeState = sizeState;
    }

    @Override
    public final Object invoke(Object p1) {
        long spec = ((PackedSize)source.invoke((DensityScope)p1)).packed;
        boolean reversed = this.reversed;
        // x is 0, or, when reversed, the container width minus the child width; for example, 300 −
        // 100 = 200. y is half the leftover height; for example, (80 − 20)/2 = 30. Integer
        // division drops any odd remainder.
        int base = reversed ? (int)(Support.packedValue(sizeState) >> 32) - (int)(spec >> 32) : 0;
        // x in the high 32 bits, vertically centred y in the low 32 bits
        return new PackedOffset(((int)(Support.packedValue(sizeState) & 0xffffffffL) - (int)(spec & 0xffffffffL)) / 2 & 0xffffffffL | (long)base << 32);
    }
}
