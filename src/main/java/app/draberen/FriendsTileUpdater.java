/*
 * Answers a tile request by launching a kind 0 TileUpdateCoroutine on the service's scope and
 * returning a label at once. That coroutine later completes the given completer with the built
 * tile or with the failure.
 */
package app.draberen;

import tech.teltario.draberen.wear.FriendsTileService;

/** Tile producer that builds the friends tile on the service's coroutine scope. */
public final class FriendsTileUpdater implements futures.Resolver {

    /**
     * Both fields are typed Object and are only cast inside attachCompleter, so a value of the
     * wrong type fails there with ClassCastException rather than at construction.
     */
    public final Object service;
    public final Object request;

    public FriendsTileUpdater(Object service, Object request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public String attachCompleter(futures.Completer completer) {
        FriendsTileService tileService = (FriendsTileService) this.service;
        tiles.TileRequest tileRequest = (tiles.TileRequest) this.request;
        // The launch does not wait, so the completer is still pending when this method returns.
        coroutines.Builders.launch(tileService.scope, null, new TileUpdateCoroutine(tileService, tileRequest, completer, null, 0), 3);
        return "friends tile";
    }
}
