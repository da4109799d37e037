/*
 * Suspend block that, when run in a coroutine scope, starts an AnimationLoop as a child coroutine
 * and then returns at once. invoke builds a fresh copy through create, which stores the scope in
 * result, and then runs invokeSuspend on that copy. invokeSuspend reads the scope back, sets up
 * two boolean refs to share with the loop, and launches it. Every captured cell, flow and animated
 * value is passed straight through to AnimationLoop, so the loop works on the same state objects
 * as the caller.
 */
package app.animation;

import app.anim.AnimatedValue;

import app.base.UnitValue;

import app.continuation.Resumable;

import app.coroutines.Launcher;

import app.coroutines.Scope;

import app.flow.EventFlow;

import app.functions.TwoArgFunction;

import app.internal.BooleanRef;

import app.navigation.lambda.FloatCell;

import app.navigation.lambda.StateCell;

import app.support.Support;

import app.suspend.SuspendBlock;

import app.util.Helpers;

public final class AnimateLoopContinuation extends SuspendBlock implements TwoArgFunction {
    /**
     * Holds the Scope passed to create. invokeSuspend casts it back, so create must run before
     * invokeSuspend.
     */
    public Object result;
    public final ProgressState stateHolder;
    public final StateCell sizeState;
    public final AnimatedValue startAngle;
    public final AnimatedValue sweepAngle;
    public final boolean reverse;
    public final EventFlow colorLoopValue;

    public final FloatCell brushHolder;
    public final StateCell strokeWidthHolder;
    public final EventFlow colorLoopHelper;
    public final StateCell sizeState2;
    public final StateCell sizeState3;

    public AnimateLoopContinuation(ProgressState stateHolder, StateCell sizeState, AnimatedValue startAngle, AnimatedValue sweepAngle, boolean reverse, EventFlow colorLoopValue, FloatCell brushHolder, StateCell strokeWidthHolder, EventFlow colorLoopHelper, StateCell sizeState2, StateCell sizeState3, Resumable continuation) {
        super(2, continuation);
        this.stateHolder = stateHolder;
        this.sizeState = sizeState;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.reverse = reverse;
        this.colorLoopValue = colorLoopValue;
        this.brushHolder = brushHolder;
        this.strokeWidthHolder = strokeWidthHolder;
        this.colorLoopHelper = colorLoopHelper;
        this.sizeState2 = sizeState2;
        this.sizeState3 = sizeState3;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The arguments arrive as (scope, continuation), but create takes (completion, value), so
        // they are swapped here.
        return ((AnimateLoopContinuation)create((Resumable)p2, (Scope)p1)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Resumable create(Resumable completion, Object value) {
        StateCell animation = sizeState2;
        StateCell frame = sizeState3;
        // Every captured field is copied into a new instance, so each run has its own result slot.
        AnimateLoopContinuation s = new AnimateLoopContinuation(stateHolder, sizeState, startAngle, sweepAngle, reverse, colorLoopValue, brushHolder, strokeWidthHolder, colorLoopHelper, animation, frame, completion);
        s.result = value;
        return s;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the resume value carries a failure, it is thrown here before any work starts.
        Helpers.throwOnFailure(result);
        Scope coScope = (Scope)this.result;
        // Both refs are created fresh for each run and are handed to the loop by reference, so the
        // loop sees and changes the same flags.
        BooleanRef outStartTime = new BooleanRef();
        outStartTime.value = true;
        BooleanRef outAnimating = new BooleanRef();
        // The packed size is read once and the result is dropped.
        Support.packedValue(sizeState);
        ProgressState stateHolder = this.stateHolder;
        // outAnimating starts true for every mode except 2.
        outAnimating.value = stateHolder.mode() != 2;
        StateCell sizeState = this.sizeState;
        AnimatedValue startAngle = this.startAngle;
        AnimatedValue sweepAngle = this.sweepAngle;
        boolean reverse = this.reverse;
        EventFlow colorLoopValue = this.colorLoopValue;
        FloatCell brushHolder = this.brushHolder;
        StateCell strokeWidthHolder = this.strokeWidthHolder;
        EventFlow colorLoopHelper = this.colorLoopHelper;
        StateCell sizeState2 = this.sizeState2;
        StateCell sizeState3 = this.sizeState3;
        AnimationLoop collectStateCoroutine = new AnimationLoop(stateHolder, sizeState, outStartTime, outAnimating, startAngle, sweepAngle, reverse, colorLoopValue, brushHolder, strokeWidthHolder, colorLoopHelper, sizeState2, sizeState3, null);
        // The launch does not wait for the loop: this block returns Unit right away while the loop
        // keeps running in coScope.
        Launcher.launch(coScope, null, collectStateCoroutine, 3);
        return UnitValue.INSTANCE;
    }
}
