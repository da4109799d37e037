/*
 * Runs five small coroutine bodies in one class, with kind fixing which body invokeSuspend executes
 * and which fields it reads. Calling invoke first copies the instance through create with the given
 * completion, then runs invokeSuspend on that copy with the unit value, so each call works on fresh
 * fields. Kind 0 builds the friends tile and settles its future, and kind 1 registers and then
 * notifies a content observer. Kind 2 forwards a flow's current value while a set is empty, and the
 * last two pass every key of a set to a target unless a guard is true.
 */
package app.draberen;

import androidx.compose.runtime.State;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Set;

import app.layout.LayoutMsg;

import tech.teltario.draberen.wear.FriendsTileService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** Bound coroutine lambda impls, keyed by [kind]. */
public final class TileUpdateCoroutine extends coroutines.SuspendLambda implements Function2 {

    /**
     * Kinds 0, 1 and 3 are kept through create, and kind 2 is rebuilt by the three-argument
     * constructor. Every other value becomes 4.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Not final, because kind 2 copies set it after construction to the second argument given to
     * create.
     */
    public Object receiver;

    /**
     * Leaves receiver unset; create assigns it immediately afterwards.
     */
    public TileUpdateCoroutine(f1.O_2 first, Function2 second, coroutines.Continuation completion) {
        super(2, completion);
        this.kind = 2;
        this.first = first;
        this.second = second;
    }

    public TileUpdateCoroutine(Object p1, Object p2, Object p3, coroutines.Continuation p4, int kind) {
        super(2, p4);
        this.kind = kind;
        this.receiver = p1;
        this.first = p2;
        this.second = p3;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // All cases are identical, because create already carries the kind into the copy.
        switch (this.kind) {
            case 0: {
                TileUpdateCoroutine coroutine = (TileUpdateCoroutine) create((coroutines.Continuation) p2, p1);
                coroutine.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 1: {
                TileUpdateCoroutine coroutine = (TileUpdateCoroutine) create((coroutines.Continuation) p2, p1);
                coroutine.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 2: {
                TileUpdateCoroutine coroutine = (TileUpdateCoroutine) create((coroutines.Continuation) p2, p1);
                coroutine.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 3: {
                TileUpdateCoroutine coroutine = (TileUpdateCoroutine) create((coroutines.Continuation) p2, p1);
                coroutine.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                TileUpdateCoroutine coroutine = (TileUpdateCoroutine) create((coroutines.Continuation) p2, p1);
                coroutine.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
        }
    }

    @Override
    public final coroutines.Continuation create(coroutines.Continuation p1, Object p2) {
        switch (this.kind) {
            case 0:
                return new TileUpdateCoroutine(this.receiver, this.first, this.second, p1, 0);
            case 1:
                return new TileUpdateCoroutine(this.receiver, this.first, this.second, p1, 1);
            case 2: {
                // For kind 2, the value passed to create, which invoke supplies as the scope,
                // becomes receiver, and invokeSuspend later hands it to the callback.
                TileUpdateCoroutine coroutine = new TileUpdateCoroutine((f1.O_2) this.first, (Function2) this.second, p1);
                coroutine.receiver = p2;
                return coroutine;
            }
            case 3:
                return new TileUpdateCoroutine(this.receiver, this.first, this.second, p1, 3);
            default:
                return new TileUpdateCoroutine(this.receiver, this.first, this.second, p1, 4);
        }
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        switch (this.kind) {
            case 0: {
                futures.Completer completer = (futures.Completer) this.second;
                ResultKt.throwOnFailure($result);
                try {
                    FriendsTileService service = (FriendsTileService) this.receiver;
                    proto.TileRequestMsg request = ((tiles.TileRequest) this.first).proto;
                    layout.RequestContext deviceParameters;
                    // Use the request's device parameters when present, else the defaults
                    if (request.hasDeviceConfiguration()) {
                        app.layout.DeviceParameters parameters = request.getDeviceConfiguration();
                        deviceParameters = new layout.RequestContext(parameters, 0);
                    } else {
                        app.layout.DeviceParameters parameters = app.layout.DeviceParameters.getDefaultInstance();
                        deviceParameters = new layout.RequestContext(parameters, 0);
                    }
                    // Any exception from building the layout or the tile reaches the catch below
                    // instead of escaping the coroutine.
                    tile.TileLayout layout = FriendsTileService.buildTile(service, deviceParameters);
                    // Every write to the builder follows a tile.copyOnWrite() call, and the root
                    // taken from tiles.Layout.of(layout) is set last before build() makes the
                    // message. Keep that pairing when adding fields.
                    androidx.wear.protolayout.protobuf.MessageBuilder tile = proto.TileMsg.newBuilder();
                    tile.copyOnWrite();
                    proto.TileMsg.setResourcesVersion((proto.TileMsg) tile.instance);
                    tile.copyOnWrite();
                    proto.TileMsg.setFreshnessIntervalMillis((proto.TileMsg) tile.instance);
                    LayoutMsg root = tiles.Layout.of(layout).proto;
                    tile.copyOnWrite();
                    proto.TileMsg.setLayout((proto.TileMsg) tile.instance, root);
                    proto.TileMsg tileProto = (proto.TileMsg) tile.build();
                    tiles.Tile value = new tiles.Tile(tileProto);
                    // Complete the pending future with the tile unless it is already completed
                    completer.attemptedSetting = true;
                    futures.SafeFuture future = completer.future;
                    if (future != null) {
                        futures.ResolvableFuture state = future.delegate;
                        if (futures.AbstractResolvableFuture.ATOMIC_HELPER.casValue(state, null, value)) {
                            futures.AbstractResolvableFuture.complete(state);
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    }
                } catch (Throwable th) {
                    // On any failure the future, when present, is failed with the throwable. The
                    // fields tag, future and cancellationFuture are cleared only if
                    // future.delegate.setException(th) returns true, mirroring
                    // the success path.
                    completer.attemptedSetting = true;
                    futures.SafeFuture future = completer.future;
                    if (future != null && future.delegate.setException(th)) {
                        completer.tag = null;
                        completer.future = null;
                        completer.cancellationFuture = null;
                    }
                }
                return Unit.INSTANCE;
            }
            case 1:
                // Registers the observer on the exact uri only, since descendants are turned off.
                // Only then does it send a change on that uri with the same observer, so the
                // registration is in place before the notification goes out.
                ResultKt.throwOnFailure($result);
                ((ContentResolver) this.receiver).registerContentObserver((Uri) this.first, false, (f1.s_2) this.second);
                ((ContentResolver) this.receiver).notifyChange((Uri) this.first, (f1.s_2) this.second);
                return Unit.INSTANCE;
            case 2: {
                ResultKt.throwOnFailure($result);
                CoroutineScope scope = (CoroutineScope) this.receiver;
                f1.O_2 flow = (f1.O_2) this.first;
                // The callback runs only while flow.b is empty; otherwise this body does nothing
                // and returns unit.
                if (flow.b.isEmpty()) {
                    ((Function2) this.second).invoke(scope, flow.a.getValue());
                }
                return Unit.INSTANCE;
            }
            case 3: {
                ResultKt.throwOnFailure($result);
                // The loop is skipped when the guard returns true. Otherwise each key of the set
                // is passed to target.b().b one at a time in the set's iteration order, and an
                // empty set makes no calls.
                if (!((f1.W_2) this.receiver).a.i()) {
                    Iterable keys = (Iterable) (Set) ((State) this.first).getValue();
                    X0.K_2 target = (k1.n_2) this.second;
                    for (X0.h_2 key : (Iterable<X0.h_2>) keys) {
                        target.b().b(key);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure($result);
                // Same key loop as kind 3, but the guard here is a boolean state value.
                if (!((Boolean) ((m.c_2) this.receiver).d.getValue()).booleanValue()) {
                    Iterable keys = (Iterable) (Set) ((State) this.first).getValue();
                    X0.K_2 target = (k1.n_2) this.second;
                    for (X0.h_2 key : (Iterable<X0.h_2>) keys) {
                        target.b().b(key);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
