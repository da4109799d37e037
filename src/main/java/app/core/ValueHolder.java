/*
 * Wraps one untyped payload together with an integer kind that is set by whichever constructor
 * built it. Each interface method casts the payload to the one type it works with and forwards to
 * it, so an instance only answers the calls that match its payload. toString is the only place
 * that branches on kind. It renders action, extra, gradient and capability values, and builds
 * child holders for nested values so they print through the same switch. Other methods either
 * answer with fixed values or keep state in the payload, such as the sorted node set or the
 * id-keyed entry map.
 */
package app.core;

import app.navigation.lambda.LayoutSizeBuilder;
import app.navigation.lambda.ListenableValue;
import app.navigation.lambda.FutureUtils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.autofill.AutofillManager;

import androidx.lifecycle.S_2;
import androidx.lifecycle.ViewModelStore;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.wear.protolayout.protobuf.MessageBuilder;

import arrays.ArrayOps;
import builders.AngleWrapper;
import builders.ValueWrapper;
import callbacks.Callback;
import collection.LongList;
import collection.SparseMap;
import collection.Tombstone;
import containers.ArrayUtils;
import diagnostics.DiagnosticLog;
import emoji.InitTask;
import emoji.Initializer;
import emoji.ProfileState;
import emoji.ResultTask;
import emoji.ThreadFactoryNamed;
import frames.Engine;
import frames.FrameInfo;
import frames.Resolution;
import frames.Scalable;
import geometry.Bounds;
import geometry.Counter;
import geometry.Validator;
import input.StateEntry;
import input.StateKey;
import input.StateUpdate;
import keyed.KeyedValue;
import keyed.Keys;
import layout.DepthSortedSet;
import layout.Node;
import layout.NodeComparator;
import measure.MeasureHook;
import metrics.TextMetrics;
import profile.ResultReporter;
import scope.Scope;
import state.Snapshot;
import text.MeasureContext;
import text.TextLayout;
import timing.FrameClock;
import viewmodel.Extras;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReadWriteLock;

import app.layout.AndroidActivityAction;
import app.layout.AnchorAngle;
import proto.Capabilities;
import app.layout.ClickableState;
import proto.ColorStop;
import app.layout.ComponentInfo;
import proto.DoubleValue;
import app.layout.ExtraValueType;
import proto.IntValue;
import app.layout.Opacity;
import app.layout.RequestState;
import app.layout.StringValue;
import proto.SweepGradient;
import app.layout.BoolValue;
import app.layout.LongValue;

public final class ValueHolder implements Scalable, Initializer, ResultReporter, MeasureHook {

    /**
     * Selects the toString branch and is read by no other method, so it must agree with the
     * payload type for printing to work.
     */
    public final int kind;
    /**
     * Public and mutable: the (int, boolean) constructor leaves it null for the caller to fill in,
     * as SharedHolder does.
     */
    public Object payload;

    /**
     * Runs InitTask, given this holder, the callback and the executor itself, on a pool thread
     * rather than on the calling thread.
     */
    @Override
    public void initialize(Callback callback) {
        ThreadFactoryNamed factory = new ThreadFactoryNamed("EmojiCompatInitializer");
        // Core size 0, at most one thread and an unbounded queue: the pool starts a single worker
        // for the first task, later tasks wait in the deque, and the worker ends after 15 idle
        // seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, java.util.concurrent.TimeUnit.SECONDS, new LinkedBlockingDeque(), factory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new InitTask(this, callback, executor));
    }

    /**
     * The scalar, width, height and limit methods all read from a TextMetrics payload.
     */
    @Override public float getScalar() { return ((TextMetrics) payload).scalar(); }
    /**
     * Fixed answers: offset is always 0 and clear does nothing.
     */
    @Override public long getOffset() { return 0; }
    @Override public void clear() { }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Logs a label for the code, then always passes the code on to the ProfileInstallReceiver
     * payload. Codes without a label, such as 0 or 9, log an empty message.
     */
    @Override
    public void reportResult(int resultCode, Object extra) {
        String message;
        switch (resultCode) {
            case 1:  message = "RESULT_INSTALL_SUCCESS";               break;
            case 2:  message = "RESULT_ALREADY_INSTALLED";             break;
            case 3:  message = "RESULT_UNSUPPORTED_ART_VERSION";       break;
            case 4:  message = "RESULT_NOT_WRITABLE";                  break;
            case 5:  message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";    break;
            case 6:  message = "RESULT_BASELINE_PROFILE_NOT_FOUND";    break;
            case 7:  message = "RESULT_IO_EXCEPTION";                  break;
            case 8:  message = "RESULT_PARSE_EXCEPTION";               break;
            case 10: message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";     break;
            case 11: message = "RESULT_DELETE_SKIP_FILE_SUCCESS";      break;
            default: message = "";                                     break;
        }
        // Only codes 6, 7 and 8 are logged at error level with extra cast to Throwable, so those
        // callers must pass a Throwable or null; for every other code extra is ignored. For
        // example, 7 logs RESULT_IO_EXCEPTION with its stack trace.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, (Throwable) extra);
        } else {
            Log.d("ProfileInstaller", message);
        }
        ((ProfileInstallReceiver) payload).setResultCode(resultCode);
    }

    @Override public float measureWidth(TextLayout layout) { return ((TextMetrics) payload).width(layout); }

    /**
     * Forwards unchanged to an Engine payload.
     */
    @Override public void dispatch(FrameInfo info, Scope scope, Map values, long time) { ((Engine) payload).dispatch(info, scope, values, time); }

    @Override public float measureHeight(TextLayout layout) { return ((TextMetrics) payload).height(layout); }
    /**
     * This holder never accepts a frame and never resolves one; onFrame below also does nothing.
     */
    @Override public boolean accepts(FrameInfo info) { return false; }
    @Override public Resolution resolve(FrameInfo info) { return null; }

    @Override public float getLimit() { return ((TextMetrics) payload).limit(); }
    @Override public void onFrame(long frameTimeNanos) { }

    /**
     * A node that is not attached is reported through DiagnosticLog.fail; the add below runs only
     * if that call returns.
     */
    public void addNode(Node node) {
        if (!node.isAttached()) {
            DiagnosticLog.fail("DepthSortedSet.add called on an unattached node");
        }
        ((DepthSortedSet) payload).add(node);
    }

    /**
     * Returns a future for profile loading. A load state of 1 gives an already resolved true
     * future without taking the lock. Otherwise a future starting at false is paired with a
     * FutureListener. Under the state's write lock, that listener is either posted straight to the
     * main handler with the current state, when loading already reached 1 or 2, or queued in
     * state.callbacks for later.
     */
    public LayoutSizeBuilder requestFuture() {
        ProfileState state = ProfileState.get();
        if (state.getLoadState() == 1) {
            return new ResolvedFuture(true);
        }
        ListenableValue future = FutureUtils.valueOf(Boolean.FALSE);
        FutureListener listener = new FutureListener(future, this);
        ((ReadWriteLock) state.lock).writeLock().lock();
        try {
            // Rechecked under the write lock, since the state may have changed after the unlocked
            // read above; a state of 1 or 2 is delivered now by posting instead of waiting in
            // callbacks.
            if (state.loadState == 1 || state.loadState == 2) {
                state.mainHandler.post(new ResultTask(
                        Arrays.asList(new FutureListener[]{listener}),
                        state.loadState,
                        null));
            } else {
                state.callbacks.add(listener);
            }
        } finally {
            ((ReadWriteLock) state.lock).writeLock().unlock();
        }
        return future;
    }

    /**
     * Shrinks the stored size by the four insets and shifts the bounds by the leading ones.
     * Example: a size of 100 by 50 with left 10, right 5, top 4 and bottom 6 becomes 85 by 40, and
     * the bounds move by (10, 4).
     */
    public void setBounds(float left, float top, float right, float bottom) {
        LoadAction action = (LoadAction) payload;
        Bounds bounds = action.getBounds();
        // Size left after removing the given insets; width and height are packed as two float bit patterns.
        float newWidth  = Float.intBitsToFloat((int)(action.getSize() >> 32)) - (right + left);
        float newHeight = Float.intBitsToFloat((int)(action.getSize() & 0xFFFFFFFFL)) - (bottom + top);
        // Masking the height bits keeps a negative height, whose sign bit is set, from
        // sign-extending over the width half.
        long size = ((long) Float.floatToRawIntBits(newWidth) << 32) | (Float.floatToRawIntBits(newHeight) & 0xFFFFFFFFL);
        // A negative or NaN width or height fails this test, since NaN compares false with 0.
        boolean valid = Float.intBitsToFloat((int)(size >> 32)) >= 0.0f
                && Float.intBitsToFloat((int)(size & 0xFFFFFFFFL)) >= 0.0f;
        if (!valid) {
            Validator.fail("Width and height must be greater than or equal to zero");
        }
        action.setSize(size);
        bounds.translate(left, top);
    }

    public void notifyVisibility(View view, int childId, boolean isVisible) {
        ((AutofillManager) payload).notifyViewVisibilityChanged(view, childId, isVisible);
    }

    /**
     * Turns a snapshot holding a list of StateKey into a new snapshot of StateUpdate keyed by id.
     * The SparseMap payload serves as the memory of which ids were active in the previous call.
     */
    public Snapshot mapStates(Snapshot snapshot, FrameClock clock) {
        SparseMap timerMap = (SparseMap) payload;
        List stateKeys = (List) snapshot.value;
        SparseMap result = new SparseMap(stateKeys.size());
        int count = stateKeys.size();
        // Pairs each incoming key with the entry stored for it last time, then updates the stored entries.
        for (int i = 0; i < count; i++) {
            StateKey key = (StateKey) stateKeys.get(i);
            long slotKey = key.id;
            // Binary search over the first size keys; a negative slot means the id is not stored.
            int slot = ArrayUtils.binarySearch(timerMap.keys, timerMap.size, slotKey);
            StateEntry entry;
            if (slot < 0) {
                entry = null;
            } else {
                Object val = timerMap.values[slot];
                // A slot holding Tombstone.marker is a removed entry and counts as absent.
                entry = (val == Tombstone.marker) ? null : (StateEntry) val;
            }
            long baseValue;
            long baseStartTime;
            boolean isActive;
            // With no stored entry the key is its own baseline: same value, inactive, and its
            // local start time. A stored entry supplies the previous value and active flag, and
            // its stored startTime is converted with clock.toLocal.
            if (entry == null) {
                baseValue     = key.value;
                isActive      = false;
                baseStartTime = key.localStartTime;
            } else {
                baseValue     = entry.value;
                isActive      = entry.active;
                baseStartTime = clock.toLocal(entry.startTime);
            }
            long resolvedStartTime = baseStartTime;
            result.put(key.id, new StateUpdate(key.id, key.value, key.localStartTime, key.active, key.weight, baseValue, resolvedStartTime, isActive, key.type, key.history, key.delta, key.origin));
            // Active keys overwrite their entry with the current value and startTime, so the next
            // call compares against them. Inactive keys are removed, so an id that goes inactive
            // and later returns starts again from its own value.
            if (key.active) {
                timerMap.put(slotKey, new StateEntry(key.value, key.startTime, key.active));
            } else {
                timerMap.remove(slotKey);
            }
        }
        // The new snapshot keeps the input snapshot as its third argument.
        return new Snapshot(6, result, snapshot);
    }

    /**
     * Same attachment check as addNode; returns whatever DepthSortedSet.remove reports.
     */
    public boolean removeNode(Node node) {
        if (!node.isAttached()) {
            DiagnosticLog.fail("DepthSortedSet.remove called on an unattached node");
        }
        return ((DepthSortedSet) payload).remove(node);
    }

    /**
     * Moves the bounds only; unlike setBounds, the stored size is untouched.
     */
    public void setOffsetPair(float x, float y) {
        ((LoadAction) payload).getBounds().translate(x, y);
    }

    /**
     * Renders the payload according to kind; unknown kinds fall back to Object.toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 17:
                return ((DepthSortedSet) payload).toString();
            case 19: {
                ComponentInfo ci = (ComponentInfo) payload;
                // Each extra is wrapped in a holder of the kind for its set field, checked in the
                // order string, int, long, double, bool. A single int extra n = 3 therefore prints
                // as keyToExtraMapping={n=AndroidIntExtra{value=3}}. A HashMap is used, so with
                // several extras their order is not fixed.
                StringBuilder androidActivity = new StringBuilder("AndroidActivity{");
                androidActivity.append("packageName=").append(ci.getPackageName());
                androidActivity.append(", className=").append(ci.getClassName());
                androidActivity.append(", keyToExtraMapping=");
                java.util.HashMap extras = new java.util.HashMap();
                for (java.util.Map.Entry entry : (Set<java.util.Map.Entry>) ci.getExtrasMap().entrySet()) {
                    String key = (String) entry.getKey();
                    ExtraValueType extraVal = (ExtraValueType) entry.getValue();
                    ValueHolder extra;
                    if (extraVal.hasStringValue()) {
                        StringValue sv = extraVal.getStringValue();
                        extra = new ValueHolder(24, sv);
                    } else if (extraVal.hasIntValue()) {
                        IntValue iv = extraVal.getIntValue();
                        extra = new ValueHolder(22, iv);
                    } else if (extraVal.hasLongValue()) {
                        LongValue lv = extraVal.getLongValue();
                        extra = new ValueHolder(23, lv);
                    } else if (extraVal.hasDoubleValue()) {
                        DoubleValue dv = extraVal.getDoubleValue();
                        extra = new ValueHolder(21, dv);
                    } else if (extraVal.hasBoolValue()) {
                        BoolValue bv = extraVal.getBoolValue();
                        extra = new ValueHolder(20, bv);
                    } else {
                        // An extra with none of the five fields set cannot be printed and aborts
                        // the whole string.
                        throw new IllegalStateException("Proto was not a recognised instance of AndroidExtra");
                    }
                    extras.put(key, extra);
                }
                androidActivity.append(java.util.Collections.unmodifiableMap(extras));
                return androidActivity.append("}").toString();
            }
            case 20: {
                StringBuilder sb = new StringBuilder("AndroidBooleanExtra{");
                sb.append("value=").append(((BoolValue) payload).getValue());
                return sb.append("}").toString();
            }
            case 21: {
                StringBuilder sb = new StringBuilder("AndroidDoubleExtra{");
                sb.append("value=").append(((DoubleValue) payload).getValue());
                return sb.append("}").toString();
            }
            case 22: {
                StringBuilder sb = new StringBuilder("AndroidIntExtra{");
                sb.append("value=").append(((IntValue) payload).getValue());
                return sb.append("}").toString();
            }
            case 23: {
                StringBuilder sb = new StringBuilder("AndroidLongExtra{");
                sb.append("value=").append(((LongValue) payload).getValue());
                return sb.append("}").toString();
            }
            case 24: {
                StringBuilder sb = new StringBuilder("AndroidStringExtra{");
                sb.append("value=").append(((StringValue) payload).getValue());
                return sb.append("}").toString();
            }
            case 25: {
                StringBuilder launchAction = new StringBuilder("LaunchAction{");
                AndroidActivityAction launch = (AndroidActivityAction) payload;
                ValueHolder activity;
                // A missing activity prints as androidActivity=null, since StringBuilder.append
                // writes null for a null reference.
                if (launch.hasAndroidActivity()) {
                    ComponentInfo activityInfo = launch.getAndroidActivity();
                    activity = new ValueHolder(19, activityInfo);
                } else {
                    activity = null;
                }
                launchAction.append("androidActivity=").append(activity);
                return launchAction.append("}").toString();
            }
            case 26: {
                StringBuilder loadAction = new StringBuilder("LoadAction{");
                RequestState rs = (RequestState) payload;
                ValueWrapper requestState;
                // As with the launch action, an absent request state prints as null.
                if (rs.hasRequestState()) {
                    ClickableState cs = rs.getRequestState();
                    requestState = new ValueWrapper(18, cs);
                } else {
                    requestState = null;
                }
                loadAction.append("requestState=").append(requestState);
                return loadAction.append("}").toString();
            }
            case 27: {
                StringBuilder colorStop = new StringBuilder("ColorStop{");
                ColorStop cs = (ColorStop) payload;
                colorStop.append("color=").append(Snapshot.colorToString(cs.getColor()));
                colorStop.append(", offset=");
                ValueWrapper offset;
                if (cs.hasOffset()) {
                    Opacity opacity = cs.getOffset();
                    offset = new ValueWrapper(24, opacity);
                } else {
                    offset = null;
                }
                colorStop.append(offset);
                return colorStop.append("}").toString();
            }
            case 28: {
                StringBuilder sweepGradient = new StringBuilder("SweepGradient{");
                java.util.ArrayList colorStops = new java.util.ArrayList();
                SweepGradient sg = (SweepGradient) payload;
                for (ColorStop cs : (Iterable<ColorStop>) sg.getColorStops()) {
                    // Each stop is wrapped as kind 27 so it prints through the ColorStop branch
                    // above.
                    colorStops.add(new ValueHolder(27, cs));
                }
                sweepGradient.append(java.util.Collections.unmodifiableList(colorStops));
                sweepGradient.append(", startAngle=");
                AngleWrapper startAngle;
                // A missing start angle is printed as an AnchorAngle built with a static value of
                // 0, and a missing end angle below as one with 360, so the output always shows
                // both angles.
                if (sg.hasStartAngle()) {
                    AnchorAngle angle = sg.getStartAngle();
                    startAngle = new AngleWrapper(angle, 2);
                } else {
                    MessageBuilder builder = AnchorAngle.newBuilder();
                    builder.c();
                    AnchorAngle.setValue((AnchorAngle) builder.e, 0.0F);
                    Float.floatToIntBits(0.0F);
                    if (((AnchorAngle) builder.e).hasDynamicValue() && !((AnchorAngle) builder.e).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    startAngle = new AngleWrapper((AnchorAngle) builder.a(), 2);
                }
                sweepGradient.append(startAngle);
                sweepGradient.append(", endAngle=");
                AngleWrapper endAngle;
                if (sg.hasEndAngle()) {
                    AnchorAngle angle = sg.getEndAngle();
                    endAngle = new AngleWrapper(angle, 2);
                } else {
                    MessageBuilder builder = AnchorAngle.newBuilder();
                    builder.c();
                    AnchorAngle.setValue((AnchorAngle) builder.e, 360.0F);
                    Float.floatToIntBits(360.0F);
                    if (((AnchorAngle) builder.e).hasDynamicValue() && !((AnchorAngle) builder.e).hasValue()) {
                        throw new IllegalStateException("Static value is missing.");
                    }
                    endAngle = new AngleWrapper((AnchorAngle) builder.a(), 2);
                }
                sweepGradient.append(endAngle);
                return sweepGradient.append("}").toString();
            }
            case 29: {
                StringBuilder sb = new StringBuilder("Capabilities{");
                sb.append("minimumFreshnessLimitMillis=").append(((Capabilities) payload).getMinimumFreshnessLimitMillis());
                return sb.append("}").toString();
            }
            default:
                return super.toString();
        }
    }

    // --- Constructors ---

    public ValueHolder(MeasureContext measureContext) {
        // Kind 18 wraps the context in a KeyedValue under Keys.empty; no method in this class
        // reads that payload.
        kind = 18;
        payload = new KeyedValue(Keys.empty, measureContext);
    }

    public ValueHolder(long[] longs) {
        // Kind 3 holds a LongList filled with a copy of longs, or an empty list of capacity 16
        // when longs is null.
        kind = 3;
        LongList list;
        if (longs != null) {
            long[] copy = Arrays.copyOf(longs, longs.length);
            list = new LongList(copy.length);
            // Inserts the copy at index at, the list's current size, opening a gap first only if
            // at is before the end.
            int at = list.size;
            if (at < 0) {
                ArrayUtils.throwIndexOutOfBounds("");
                throw null;
            }
            if (copy.length != 0) {
                int newSize = copy.length + at;
                long[] arr = list.content;
                // Growth picks the larger of the needed size and 1.5 times the old capacity:
                // capacity 4 needing 5 grows to 6.
                if (arr.length < newSize) {
                    list.content = Arrays.copyOf(arr, Math.max(newSize, arr.length * 3 / 2));
                }
                arr = list.content;
                int startGap = list.size;
                if (at != startGap) {
                    ArrayOps.copyInto(arr, arr, at + copy.length, at, startGap);
                }
                // Example: {7, 8, 9} gives a list of capacity 3 that needs no growth, receives all
                // three values at index 0 and ends with size 3.
                ArrayOps.copyInto(copy, arr, at, 0, copy.length);
                list.size += copy.length;
            }
        } else {
            list = new LongList(16);
        }
        payload = list;
    }

    public ValueHolder(ViewModelStore store, S_2 factory, Extras creationExtras) {
        // Kind 12 holds the LoadAction that setBounds and setOffsetPair cast the payload to.
        kind = 12;
        LoadAction action = new LoadAction(store, factory, creationExtras);
        payload = action;
    }

    public ValueHolder(Context context) {
        kind = 7;
        // Keeps the application context obtained from the given one, not the given context itself.
        payload = context.getApplicationContext();
    }

    public ValueHolder(int kind) {
        this.kind = kind;
        // Kind 9 gets a Counter, 13 an empty SparseMap of initial capacity 10 for mapStates, 17 a
        // DepthSortedSet ordered by NodeComparator for the node methods and toString, and any
        // other kind a CopyOnWriteArrayList.
        switch (kind) {
            case 9:
                payload = new Counter();
                break;
            case 13:
                payload = new SparseMap(10);
                break;
            case 17:
                payload = new DepthSortedSet(NodeComparator.instance);
                break;
            default:
                CopyOnWriteArrayList list = new CopyOnWriteArrayList();
                payload = list;
                new HashMap();
                break;
        }
    }

    public ValueHolder(int kind, boolean unused) {
        // The boolean only selects this overload; payload stays null until assigned.
        this.kind = kind;
    }

    public ValueHolder(int kind, Object payload) {
        // Used by toString to wrap nested values with the kind of the branch that prints them.
        this.kind = kind;
        this.payload = payload;
    }
}
