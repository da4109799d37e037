/*
 * Serves two roles. As a request handler, it builds a resources message, completes the pending
 * future with it and returns a label. Through invoke, it applies one of several numeric curves
 * picked by kind, and transform is a plain identity.
 */
package app.draberen;

import androidx.compose.animation.core.Easing;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;

import app.layout.ResourcesMsg;

/** Producer of the "friends tile resources"; [kind] also selects a color transfer function. */
public final class FriendsTileResources implements futures.Resolver, DoubleFunction, Easing {

    public final int kind;

    public FriendsTileResources(int kind) {
        this.kind = kind;
    }

    @Override
    public float transform(float p1) {
        return p1;
    }

    @Override
    public double invoke(double p1) {
        // Cases 1 and 2 invert each other: each has a linear segment near zero and a power segment
        // past a threshold. copySign makes both odd, so negative inputs mirror positive ones. For
        // example, case 2 with 0.02 is below 0.04045 and yields about 0.00155, while -0.5 gives
        // the negative of the result for 0.5.
        switch (this.kind) {
            case 1:
                double linearToSrgb = p1 < 0.0d ? -p1 : p1;
                return Math.copySign(linearToSrgb >= 0.0031308049535603718d ? (Math.pow(linearToSrgb, 0.4166666666666667d) - 0.05213270142180095d) / 0.9478672985781991d : linearToSrgb / 0.07739938080495357d, p1);
            case 2:
                double srgbToLinear = p1 < 0.0d ? -p1 : p1;
                return Math.copySign(srgbToLinear >= 0.04045d ? Math.pow(0.9478672985781991d * srgbToLinear + 0.05213270142180095d, 2.4d) : srgbToLinear * 0.07739938080495357d, p1);
            // Cases 3 to 6 delegate to V.d_2 with one of two stored values. Kind 0 and any other
            // unlisted value return the input unchanged.
            case 3:
                return V.d_2.b(V.d_2.c, p1);
            case 4:
                return V.d_2.a(V.d_2.c, p1);
            case 5:
                return V.d_2.d(V.d_2.d, p1);
            case 6:
                return V.d_2.c(V.d_2.d, p1);
            default:
                return p1;
        }
    }

    @Override
    public String attachCompleter(futures.Completer request) {
        // Each write to the builder comes after a resources.copyOnWrite() call, the same pattern
        // the tile builder in TileUpdateCoroutine uses. resources.build() then produces the
        // message.
        androidx.wear.protolayout.protobuf.MessageBuilder resources = ResourcesMsg.newBuilder();
        resources.copyOnWrite();
        ResourcesMsg.setVersion((ResourcesMsg) resources.instance);
        tiles.Resources value = new tiles.Resources((ResourcesMsg) resources.build());
        // Complete the pending future with the resources unless it is already completed
        request.attemptedSetting = true;
        futures.SafeFuture future = request.future;
        if (future != null) {
            futures.ResolvableFuture state = future.delegate;
            if (futures.AbstractResolvableFuture.ATOMIC_HELPER.casValue(state, null, value)) {
                futures.AbstractResolvableFuture.complete(state);
                request.tag = null;
                request.future = null;
                request.cancellationFuture = null;
            }
        }
        // The label is returned whether or not the future was completed, including when
        // request.future is null.
        return "friends tile resources";
    }
}
