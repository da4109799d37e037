/*
 * Packs many unrelated one-argument callbacks into one class: the constructor stores an integer
 * kind and a captured target, and invoke dispatches on that kind, casting target and the argument
 * to the types that branch expects. Each branch either changes the captured object, fills an
 * object passed in, or returns a value such as Unit, a Boolean, an entry or a rebuilt object.
 * Callers must pair each kind with a target of the matching type, because every branch casts
 * without checking and a mismatch throws ClassCastException only when invoke runs. Branch 5
 * creates new instances of this class to walk nested nodes.
 */
package app.navigation.lambda

import B.G0_2
import B.e_2
import B.j0_2
import B.y_2
import B.z0_2
import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

/**
 * Single-argument lambda whose body is chosen by [kind]; [target] is the value it captured.
 */
class SwitchingLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /** The navigation options kind 9 hands to the navigator with each entry's arguments. */
    private var options: X0.H_2? = null

    /**
     * Fixes kind 9, so invoke runs the entry-mapping branch against navigator.
     */
    constructor(navigator: X0.K_2, options: X0.H_2?) : this(9, navigator) {
        this.options = options
    }

    /**
     * Fixes kind 13, so invoke adds a semantics action built from node.
     */
    constructor(node: f1.k0_2) : this(13, node)

    /**
     * The result type depends on kind: Unit for side-effect branches, Boolean for predicate
     * branches, and an object for mapping branches such as 9, 10 and 25.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                // arg may be null; it becomes the cause of the cancellation below, so a null
                // argument leaves the exception without a cause.
                val cause = arg as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed")
                cancellation.initCause(cause)
                val recomposer = target as G0_2
                // The job check and every state update happen while holding the monitor in
                // recomposer.b, so they cannot interleave with other code that locks it.
                synchronized(recomposer.b) {
                    val job = recomposer.c
                    // With a live job, t moves to ShuttingDown, the job is cancelled with the
                    // exception, q is cleared and an e_2 built from recomposer and cause is handed
                    // to job.j; with no job, the exception is kept in d and t goes straight to
                    // ShutDown.
                    if (job != null) {
                        recomposer.t.h(null, z0_2.ShuttingDown)
                        job.c(cancellation)
                        recomposer.q = null
                        job.j(e_2(2, recomposer, cause))
                    } else {
                        recomposer.d = cancellation
                        recomposer.t.h(null, z0_2.ShutDown)
                    }
                }
                Unit
            }

            1 -> {
                (target as y_2).x(arg)
                Unit
            }

            2 -> {
                // Only arguments of type L.A_2 get f(4) before being passed on; any other argument
                // reaches a unchanged.
                if (arg is L.A_2) {
                    arg.f(4)
                }
                (target as j.G_2).a(arg)
                Unit
            }

            3 -> {
                val callback = (target as K.h_2).c
                // With no callback in c the predicate returns true; otherwise the callback's
                // answer is returned.
                if (callback != null) callback.b(arg) else true
            }

            4 -> {
                val observer = target as L.w_2
                synchronized(observer.g) {
                    // Both i and its b are asserted non-null, so this branch throws
                    // NullPointerException unless a current scope is set.
                    val scopeMap = observer.i!!
                    val currentScope = scopeMap.b!!
                    val token = scopeMap.d
                    var reads = scopeMap.c
                    // The reads collection is created on the first read for the current scope and
                    // also stored in f under that scope, so later reads reuse it.
                    if (reads == null) {
                        reads = j.A_2()
                        scopeMap.c = reads
                        scopeMap.f.l(currentScope, reads)
                    }
                    scopeMap.c(arg, token, currentScope, reads)
                }
                Unit
            }

            5 -> {
                // Starts from ContinueTraversal; a node whose d.q_3 is false returns
                // SkipSubtreeAndContinueTraversal so its subtree is not visited.
                var action = j0.t0_2.ContinueTraversal
                val node = arg as Q.e_2
                if (!node.d.q_3) {
                    action = j0.t0_2.SkipSubtreeAndContinueTraversal
                } else {
                    val child = node.s
                    if (child != null) {
                        // A fresh kind-5 lambda on the same target first handles the child itself
                        // and, only if that returns ContinueTraversal, is passed to j0.i_2.x
                        // together with the child.
                        val visitor = SwitchingLambda(5, target as A0.i_2)
                        if (visitor.invoke(child) == action) {
                            j0.i_2.x(child, visitor)
                        }
                    }
                    // s and r are cleared once the node is handled, whether or not it had a child.
                    node.s = null
                    node.r = null
                }
                action
            }

            6 -> {
                val scope = arg as U.t_2
                val source = target as U.w_2
                scope.e(source.r)
                scope.g(source.s)
                scope.a(source.t)
                // m, n and d are always called with 0.0f, while the other calls copy values from
                // source.
                scope.m(0.0f)
                scope.n(0.0f)
                scope.d(0.0f)
                val cameraDistance = source.u
                // Camera distance is written to the field directly, and bit 0x800 of d is set only
                // when the value really differs, so an unchanged value leaves d untouched.
                if (scope.m != cameraDistance) {
                    scope.d = scope.d or 0x800
                    scope.m = cameraDistance
                }
                scope.k(source.v)
                scope.h(source.w)
                scope.c(source.x)
                val ambientColor = source.y
                // Colors are compared with U.k_2.c rather than ==; a differing ambient color sets
                // bit 0x40 and a differing spot color sets bit 0x80.
                if (!U.k_2.c(scope.j, ambientColor)) {
                    scope.d = scope.d or 0x40
                    scope.j = ambientColor
                }
                val spotColor = source.z
                if (!U.k_2.c(scope.k, spotColor)) {
                    scope.d = scope.d or 0x80
                    scope.k = spotColor
                }
                Unit
            }

            7 -> {
                val drawScope = arg as W.d_2
                val layer = target as X.b_2
                val clip = layer.l
                // The clip is applied only when n and w are both true and l is non-null; otherwise
                // the layer draws without clipping.
                if (layer.n && layer.w && clip != null) {
                    val context = drawScope.u()
                    val size = context.l()
                    // context.k().l() and the matching j() in finally bracket the clipped draw,
                    // and the size read beforehand is restored, so the canvas is reset even when
                    // drawing throws.
                    context.k().l()
                    try {
                        ((context.b as A0.i_2).e as A0.o_2).k().a(clip)
                        layer.c(drawScope)
                    } finally {
                        context.k().j()
                        context.v(size)
                    }
                } else {
                    layer.c(drawScope)
                }
                Unit
            }

            8 -> {
                val key = arg as String
                val deepLink = target as X0.x_2
                val pathArgs = deepLink.b
                // Both f and i are Lazy, so reading value here may compute them on first use.
                val params = ((deepLink.f as Lazy<*>).value as Map<*, *>).values
                val queryArgs = ArrayList<Any?>()
                for (param in params as Iterable<X0.u_2>) {
                    Q1.s_2.a0(param.b, queryArgs)
                }
                // Returns true when key is absent from the path arguments, the names gathered from
                // each query parameter's b, and the list in i; for example key "id" with path
                // arguments [id] gives false.
                !(pathArgs + queryArgs + ((deepLink.i as Lazy<*>).value as List<*>)).contains(key)
            }

            9 -> {
                val entry = arg as X0.h_2
                val navigator = target as X0.K_2
                var result: X0.h_2? = null
                val destination = entry.e
                // An entry with no destination maps to null, as does one whose destination the
                // navigator's c turns into null.
                if (destination != null) {
                    val navigated = navigator.c(destination, entry.f(), options)
                    if (navigated != null) {
                        // When c returns the same destination the original entry is reused; a
                        // different one gets a new entry whose arguments are rewritten by its c
                        // and combined with the controller's a, e() and o.
                        if (navigated == destination) {
                            result = entry
                        } else {
                            val state = navigator.b()
                            val args = navigated.c(entry.f())
                            val controller = state.h
                            result = A0.n_2.i(controller.a, navigated, args, controller.e(), controller.o)
                        }
                    }
                }
                result
            }

            10 -> {
                val bundle = arg as Bundle
                val controller = f2.a_2.j(target as Context)
                val savedStates = controller.m
                // The class loader must be set before the parcelable arrays are read so the saved
                // objects can be rebuilt with the controller's classes.
                bundle.setClassLoader(controller.a.getClassLoader())
                controller.d = bundle.getBundle("android-support-nav:controller:navigatorState")
                controller.e = bundle.getParcelableArray("android-support-nav:controller:backStack")
                // m is cleared before restoring, so any saved states it held earlier are dropped.
                savedStates.clear()
                val destIds = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                val backStackIds = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                // destIds and backStackIds are paired by position, the first destination id with
                // the first string id and so on; both lists must be present for any pair to be
                // stored.
                if (destIds != null && backStackIds != null) {
                    var index = 0
                    for (destId in destIds) {
                        controller.l.put(destId, backStackIds[index])
                        index++
                    }
                }
                val stateIds = bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                if (stateIds != null) {
                    val size = stateIds.size
                    var position = 0
                    // Each saved id has its own parcelable array under the backStackStates key
                    // plus a colon and the id; ids with no array are skipped.
                    while (position < size) {
                        val id = stateIds[position]
                        position++
                        val parcelables = bundle.getParcelableArray(
                            "android-support-nav:controller:backStackStates:" + id
                        )
                        if (parcelables != null) {
                            // The deque keeps the array's order, so element 0 is first in the
                            // restored queue.
                            val states = ArrayDeque<X0.j_2>(parcelables.size)
                            for (parcelable in parcelables) {
                                states.addLast(parcelable as X0.j_2)
                            }
                            savedStates.put(id, states)
                        }
                    }
                }
                // The flag is false when the key is absent from the bundle.
                controller.f = bundle.getBoolean("android-support-nav:controller:deepLinkHandled")
                controller
            }

            11 -> {
                val cause = arg as Throwable?
                val holder = target as d0.z_2
                val continuation = holder.f
                // The continuation in f receives cause at most once, because f is cleared
                // afterwards and a second call finds null.
                if (continuation != null) {
                    continuation.m(cause)
                }
                holder.f = null
                Unit
            }

            12 -> {
                val semantics = arg as q0.i_2
                val text = (target as f1.I_2).d
                // Stores the captured text, converted by C2.c_2.G, under q0.o_2.a, the same step
                // branch 28 takes with a plain string target.
                semantics.e(q0.o_2.a, C2.c_2.G(text))
                Unit
            }

            13 -> {
                val semantics = arg as q0.i_2
                val action = q0.g_2(f1.d0_2(target as f1.k0_2, 0), f1.r_2.k)
                q0.o_2.r.a(semantics, action)
                Unit
            }

            14 -> {
                (target as h1.b_2).c.a()
                Unit
            }

            15 -> {
                (arg as U.t_2).a((target as j0_2).g())
                Unit
            }

            16 -> {
                val scope = arg as f1.H_2
                val measurer = f1.M_2(target as t0.H_2)
                val extent = 4f
                val origin = 0f
                val bounds = f1.b_2(origin, origin, extent, extent)
                val marker = f1.C_2.a
                val first = f1.F_2(bounds)
                val entries = if (marker == marker) emptyList() else (marker as Any as f1.E_2).a
                C2.c_2.u(scope, "\u00b7", f1.E_2(entries + first), measurer, 3580)
                Unit
            }

            17 -> {
                val owner = arg as j0.a_2
                val calculator = target as j0.C_2
                // Nothing happens unless owner.v() is true; when c().b is set, r() runs before the
                // entries of c().g are read.
                if (owner.v()) {
                    if (owner.c().b) {
                        owner.r()
                    }
                    for (entry in owner.c().g.entries) {
                        j0.C_2.a(calculator, entry.key as h0.m_2, (entry.value as Number).toInt(), owner.n())
                    }
                    // Walks the q chain from owner's coordinator up to, but not including, the one
                    // from calculator.a, feeding each coordinator's keys and values into j0.C_2.a;
                    // a null q before that point throws.
                    var coordinator = owner.n().q!!
                    while (coordinator != (calculator.a as j0.a_2).n()) {
                        for (line in calculator.b(coordinator).keys as Set<h0.m_2>) {
                            j0.C_2.a(calculator, line, calculator.c(coordinator, line), coordinator)
                        }
                        coordinator = coordinator.q!!
                    }
                }
                Unit
            }

            18 -> {
                (target as D.e_2).c(arg as N.o_2)
                true
            }

            19 -> {
                c.b_2(1, target as k0.g0_2)
            }

            20 -> {
                // Only the first caller sends the signal
                if (k0.i0_2.b.compareAndSet(false, true)) {
                    (target as n2.c_2).l(Unit)
                }
                Unit
            }

            21 -> {
                val drawScope = arg as W.d_2
                val node = target as k0.j0_2
                val canvas = drawScope.u().k()
                val block = node.g
                // Nothing is drawn when g is null.
                if (block != null) {
                    block.f(canvas, drawScope.u().c as X.b_2)
                }
                Unit
            }

            22 -> {
                val node: n.e_2 = target as n.n_2
                // x.a() runs only while w is true.
                if (node.w) {
                    node.x.a()
                }
                Unit
            }

            23 -> {
                val node: n.e_2 = target as n.r_2
                // Same rule as the branch above: x.a() runs only while w is true.
                if (node.w) {
                    node.x.a()
                }
                Unit
            }

            24 -> {
                val coordinates = arg as h0.s_2
                val state = (target as o.g0_2).I
                state.v = coordinates
                // The rectangle check runs only when x was set, and x is cleared afterwards; w is
                // set and q0() called only when o0() yields a rect that p0 rejects against y.
                if (state.x) {
                    val rect = state.o0()
                    if (rect != null && !state.p0(rect, state.y)) {
                        state.w = true
                        state.q0()
                    }
                }
                state.x = false
                Unit
            }

            25 -> {
                val position = (arg as T.b_2).a
                val modifier = target as o.n0_2
                // The position is unwrapped from T.b_2, adjusted with the modifier's j and i, and
                // wrapped again.
                val adjusted = o.n0_2.a(modifier, modifier.j, position, modifier.i)
                T.b_2(adjusted)
            }

            26 -> {
                // A non-null cause cancels the captured signal; completion with null leaves it
                // alone.
                if (arg as Throwable? != null) {
                    (target as CancellationSignal).cancel()
                }
                Unit
            }

            27 -> {
                q0.q_2.c(arg as q0.i_2, (target as q0.f_2).a)
                Unit
            }

            28 -> {
                val semantics = arg as q0.i_2
                val text = target as String
                semantics.e(q0.o_2.a, C2.c_2.G(text))
                Unit
            }

            else -> {
                (arg as MutableList<Any?>).add((target as u.G_2).a() as Float)
                true
            }
        }
    }
}
