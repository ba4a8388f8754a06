/*
 * Turns a route-directions JSON response into lists of map points. parse walks each route, then
 * its legs, then their steps, and passes every step's encoded "polyline.points" string to
 * decodePoly. decodePoly expands that string into LatLng values. Each point is stored as a map
 * with "lat" and "lng" string entries. All points of one route's legs and steps are joined in
 * order into a single list. The class keeps no state between calls.
 */
package com.torvobex.parent.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathJSONParser {

    public PathJSONParser() {

    }

    /**
     * Receives a JSONObject and returns a list of lists containing latitude and
     * longitude
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        // One entry per fully read route. A JSON error part way through returns only the routes
        // finished before it, because a route's list is added only after all its legs are read.
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {

            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List path = new ArrayList();

                /** Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {
                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = "";
                        // A missing "polyline" or "points" key throws JSONException, which is
                        // printed. A value of another type throws ClassCastException, which the
                        // second catch swallows silently. Both end parsing.
                        polyline = (String) ((JSONObject) ((JSONObject) jSteps
                                .get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);

                        /** Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat",
                                    Double.toString((list.get(l)).latitude));
                            hm.put("lng",
                                    Double.toString((list.get(l)).longitude));
                            path.add(hm);
                        }
                    }
                }
                // Added once per route, after all its legs.
                routes.add(path);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
        }


        // An empty list is returned when "routes" is missing, is empty, or the first route fails.
        return routes;
    }
    /**
     * Method to decode polyline points
     * */
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<>();
        // lat and lng carry running totals, because each encoded pair is a difference from the
        // previous point rather than an absolute position.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character holds 5 data bits plus a continuation bit (0x20) after
                // subtracting 63. Chunks are joined lowest first by shifting 5 more bits each
                // time. A string that ends inside a value throws StringIndexOutOfBoundsException
                // from charAt.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign. For example, result 3 gives ~(1) = -2, and result 2
            // gives 1.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The totals are degrees scaled by 100000. For example, a running lat of 3850000
            // becomes 38.5.
            LatLng p = new LatLng(((lat / 1E5)),
                    ((lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }
}
