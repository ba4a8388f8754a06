package com.torvobex.parent.activity;

/**
 * Pickup request tab: the same layout and flow as BusRouteRequestFragmentDrop, which already
 * holds the pickup branches (trip type "pickup", and "null" with the trip-type dialog). Both tabs
 * can be shown together, so its GoogleApiClient is auto-managed under another id.
 */
public class BusRouteRequestFragment extends BusRouteRequestFragmentDrop {

    /**
     * This must differ from the id BusRouteRequestFragmentDrop returns, or the two auto-managed
     * clients would share one id.
     */
    @Override
    int clientId() {
        return 0;
    }
}
