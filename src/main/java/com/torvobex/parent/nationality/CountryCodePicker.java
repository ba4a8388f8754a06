/*
 * A TextView that shows the selected country either as its two-letter code or as its display name
 * in the chosen language. Tapping it opens a dialog listing every ISO country. Picking from the
 * dialog stores the code, redraws the text and then notifies the listener. Nothing is shown until
 * a country is picked or resetToDefaultCountry runs, because showSelectedCountry skips a null
 * selection.
 */
package com.torvobex.parent.nationality;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Shows a nationality and lets the user pick another from a list of every country. Countries are
 * the ISO 3166 codes and names that java.util.Locale knows, named in the chosen language.
 */
public class CountryCodePicker extends TextView {

    public enum Language {
        ENGLISH("en"), ARABIC("ar"), SPANISH("es");

        final String code;

        Language(String code) {
            this.code = code;
        }
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    /**
     * Used both to name the countries and to sort the dialog list; starts as English.
     */
    private Locale language = Locale.ENGLISH;
    private boolean showFullName;
    /**
     * Taken from the device locale when the view is built. It only takes effect through
     * resetToDefaultCountry.
     */
    private String defaultNameCode = Locale.getDefault().getCountry();
    private String selectedNameCode;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryDialog();
            }
        });
    }

    public void changeLanguage(Language language) {
        // Only the language part is set. For example, ARABIC gives new Locale("ar"), so names come
        // out in Arabic. The shown text is redrawn at once.
        this.language = new Locale(language.code);
        showSelectedCountry();
    }

    public void showFullName(boolean showFullName) {
        this.showFullName = showFullName;
        showSelectedCountry();
    }

    public void setDefaultCountryUsingNameCode(String nameCode) {
        // Uppercased with Locale.ROOT, so "ae" becomes "AE" whatever the device language. A null
        // nameCode throws NullPointerException. The text does not change until
        // resetToDefaultCountry is called.
        defaultNameCode = nameCode.toUpperCase(Locale.ROOT);
    }

    public void resetToDefaultCountry() {
        selectedNameCode = defaultNameCode;
        showSelectedCountry();
    }

    public String getSelectedCountryNameCode() {
        return selectedNameCode;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    private String countryName(String nameCode) {
        // A locale with only a country part; for "DE" in English, getDisplayCountry gives
        // "Germany".
        return new Locale("", nameCode).getDisplayCountry(language);
    }

    private void showSelectedCountry() {
        if (selectedNameCode != null) {
            setText(showFullName ? countryName(selectedNameCode) : selectedNameCode);
        }
    }

    private void showCountryDialog() {
        final String[] codes = Locale.getISOCountries();
        // The Collator orders names by the chosen language's rules rather than by raw character
        // codes.
        final Collator collator = Collator.getInstance(language);
        // The codes are sorted by their names, then the names array is built from the sorted
        // codes. This keeps codes[i] and names[i] aligned for the click handler.
        Arrays.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return collator.compare(countryName(a), countryName(b));
            }
        });
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = countryName(codes[i]);
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the names array, and thanks to the aligned sort the same
                        // index picks the matching code.
                        selectedNameCode = codes[which];
                        showSelectedCountry();
                        // The listener gets no argument; it reads the new code through
                        // getSelectedCountryNameCode.
                        if (onCountryChangeListener != null) {
                            onCountryChangeListener.onCountrySelected();
                        }
                    }
                })
                .show();
    }
}
