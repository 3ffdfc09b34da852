/*
 * Static helpers read country codes from the default locale and the telephony service, test
 * strings for blank content, and build a device name from the manufacturer and model.
 */
package cas.capitan.slots.prefs;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {

    public static String getLocaleCountry()
    {
        return Locale.getDefault().getCountry().toUpperCase();
    }

    public static String getSimCountry(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = tm.getSimCountryIso().toUpperCase();

        // When the SIM gives an empty code, the country of the registered network is used instead,
        // and that may be empty as well.
        if (simCountry == null || "".equals(simCountry)) {
            simCountry = tm.getNetworkCountryIso().toUpperCase();
        }

        return simCountry;
    }

    public static boolean isBlank(String str) {
        return (str == null || str.trim().isEmpty());
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: manufacturer "google" with model "google Pixel" gives
        // "Google Pixel", while "samsung" with "SM-G960F" gives "Samsung SM-G960F".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes, so "lge" becomes "Lge" and the rest keeps its
            // case.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
