/*
 * Renders a map marker's info window from custom_info_window, filling its title and snippet views
 * from the marker.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.torvobex.parent.R;

/**
 * Info window of a picked place: the marker's title, and its snippet below it.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final View window;

    public CustomInfoWindowAdapter(Context context) {
        // One view is inflated per adapter and reused for every marker. render overwrites both
        // texts each time it runs.
        window = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
    }

    private View render(Marker marker) {
        ((TextView) window.findViewById(R.id.info_window_title)).setText(marker.getTitle());
        ((TextView) window.findViewById(R.id.info_window_snippet)).setText(marker.getSnippet());
        return window;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Because a non-null view is returned here, the map uses it as the whole window and does
        // not call getInfoContents.
        return render(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return render(marker);
    }
}
